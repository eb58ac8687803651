// Stand-in of Minecraft 1.19.2 (net.minecraft.world.phys.shapes): a block's shape, a full cube or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) { this.box = box; }

    public boolean m_83281_() { return box == null; }
}
