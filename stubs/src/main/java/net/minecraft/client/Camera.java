// Stand-in of Minecraft 1.19.2 (net.minecraft.client): the eye the world is drawn from.
package net.minecraft.client;

import com.mojang.math.Quaternion;
import com.mojang.math.Vector3f;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    private final Vector3f forwards = new Vector3f(0, 0, 1), up = new Vector3f(0, 1, 0), left = new Vector3f(1, 0, 0);

    /** First person: at the entity's eyes, looking where it looks. */
    public void m_90575_(Entity entity, float partialTick) {
        // Unlike the game's five-argument setup, this takes no level or third-person flags, so the
        // camera is never detached from the eyes.
        this.entity = entity;
        position = entity.m_20299_(partialTick);
        m_90572_(Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()), Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()));
    }

    public void m_90572_(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        Quaternion q = Vector3f.f_122225_.m_122240_(-yRot);
        q.m_80148_(Vector3f.f_122223_.m_122240_(xRot));
        forwards.m_122245_(0, 0, 1);
        forwards.m_122251_(q);
        up.m_122245_(0, 1, 0);
        up.m_122251_(q);
        left.m_122245_(1, 0, 0);
        left.m_122251_(q);
    }

    public Entity m_90592_() { return entity; }
    public Vec3 m_90583_() { return position; }
    public float m_90589_() { return xRot; }
    public float m_90590_() { return yRot; }
    public Vector3f m_90596_() { return forwards; }
    public Vector3f m_90597_() { return up; }
    public Vector3f m_167686_() { return left; }
}
