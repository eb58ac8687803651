// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer): the level's render stages; entities drawn by their renderers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Matrix4f;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Packed light: sky light in the high half, block light in the low half. */
    public static int m_109541_(Level level, BlockPos pos) {
        // The game also lifts block light to the block's own emission and gives emissive blocks
        // full light; this takes the two layers only.
        return level.m_45517_(LightLayer.SKY, pos) << 20 | level.m_45517_(LightLayer.BLOCK, pos) << 4;
    }

    public void standinRenderLevel(PoseStack pose, float partialTick, Camera camera, Matrix4f projection) {
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) renderEntities(pose, partialTick, camera);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, projection, partialTick, camera));
        }
    }

    private void renderEntities(PoseStack pose, float partialTick, Camera camera) {
        Vec3 cam = camera.m_90583_();
        MultiBufferSource.BufferSource buffers = minecraft.standinBuffers();
        for (Entity e : minecraft.f_91073_.m_104735_()) {
            // Every entity except the camera's is drawn, with no frustum culling as in the game.
            if (e == camera.m_90592_() || e.m_213877_()) continue;
            Vec3 p = e.m_20318_(partialTick);
            minecraft.m_91290_().m_114384_(e, p.f_82479_ - cam.f_82479_, p.f_82480_ - cam.f_82480_, p.f_82481_ - cam.f_82481_,
                e.m_146908_(), partialTick, pose, buffers, m_109541_(minecraft.f_91073_, e.m_20183_()));
        }
        buffers.m_109911_();
    }
}
