// Stand-in of Minecraft 1.19.2 (net.minecraft.world.level): a ray from one point to another through the blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    public Vec3 m_45702_() { return from; }
    public Vec3 m_45693_() { return to; }

    /** Every block shape is a full cube or nothing, so collider, outline and visual shapes agree. */
    boolean hits(Level level, BlockPos pos) {
        var state = level.m_8055_(pos);
        return !state.m_60812_(level, pos).m_83281_() || fluid != Fluid.NONE && !state.m_60819_().m_76178_();
    }

    public enum Block { COLLIDER }
    public enum Fluid { NONE }
}
