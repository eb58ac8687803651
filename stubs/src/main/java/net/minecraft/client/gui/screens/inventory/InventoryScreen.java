// Stand-in of Minecraft 1.19.2 (net.minecraft.client.gui.screens.inventory): only the entity portrait helper the mods call.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {}

    /** Draws the entity standing at GUI (x, y), scale pixels a block, turned toward the mouse. */
    public static void m_98850_(int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        PoseStack pose = new PoseStack();
        pose.m_85837_(x, y, 1050);
        pose.m_85841_(scale, scale, -scale);
        pose.m_85845_(Vector3f.f_122227_.m_122240_(180));
        pose.m_85845_(Vector3f.f_122223_.m_122240_((float) Math.atan(mouseY / 40f) * 20));
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91290_().m_114384_(entity, 0, 0, 0, 180 + (float) Math.atan(mouseX / 40f) * 20, 1, pose, mc.standinBuffers(), 15728880);
    }
}
