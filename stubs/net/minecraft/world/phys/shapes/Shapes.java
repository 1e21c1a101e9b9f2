package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** Stand-in for Minecraft's {@code Shapes}. */
public final class Shapes {

    public static VoxelShape create(AABB box) {
        return new VoxelShape(box);
    }

    private Shapes() { }
}
