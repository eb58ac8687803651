// Stand-in of Minecraft 1.19.2 (net.minecraft.client.renderer): the camera and the world part of each frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();
    private static final ShaderInstance POSITION_TEX = new ShaderInstance();
    /** The configured field of view (the options' default). */
    public static final double FOV = 70;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public static ShaderInstance m_172811_() { return POSITION_COLOR; }
    public static ShaderInstance m_172817_() { return POSITION_TEX; }

    public Camera m_109153_() { return mainCamera; }

    /** The world from the player's eyes: camera events, the level's stages with its entities, then the hand. */
    public void standinRenderLevel(float partialTick) {
        mainCamera.m_90575_(minecraft.f_91074_, partialTick);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(partialTick,
            mainCamera.m_90590_(), mainCamera.m_90589_());
        MinecraftForge.EVENT_BUS.post(angles);
        // Only the event's yaw and pitch reach the camera; a roll set by a handler is dropped,
        // where Forge rotates the view by it.
        mainCamera.m_90572_(angles.getYaw(), angles.getPitch());
        // Every frame starts from a fixed 70, where the game starts from the options' value and
        // scales it for speed and fluids.
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(partialTick, FOV, true);
        MinecraftForge.EVENT_BUS.post(fov);
        Window w = minecraft.m_91268_();
        Matrix4f projection = Matrix4f.m_27625_(fov.getFOV(), w.m_85441_() / (float) w.m_85442_(), 0.05f, 768);
        PoseStack pose = new PoseStack();
        pose.m_85845_(Vector3f.f_122223_.m_122240_(mainCamera.m_90589_()));
        pose.m_85845_(Vector3f.f_122225_.m_122240_(mainCamera.m_90590_() + 180));
        minecraft.f_91060_.standinRenderLevel(pose, partialTick, mainCamera, projection);
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(partialTick, 70, false)); // the hand's own fixed 70
        MinecraftForge.EVENT_BUS.post(new RenderHandEvent());
    }
}
