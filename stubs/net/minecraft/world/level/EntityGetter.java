package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in for Minecraft's {@code EntityGetter}: finds entities in an area. */
public interface EntityGetter {

    List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate);

    /** A shape for every other entity in the area that the entity can collide with. */
    default List<VoxelShape> getEntityCollisions(Entity entity, AABB area) {
        List<VoxelShape> shapes = new ArrayList<>();
        for (Entity other : getEntities(entity, area, entity::canCollideWith)) {
            shapes.add(Shapes.create(other.getBoundingBox()));
        }
        return shapes;
    }
}
