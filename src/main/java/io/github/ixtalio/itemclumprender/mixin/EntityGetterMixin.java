/*
 * Hooks the head of EntityGetter.getEntityCollisions, but only when the moving entity is an
 * ItemEntity. Items that ClientClumpCache marks get no collision shapes at all. Other items get
 * shapes from the surrounding entities with every ItemEntity left out. Whenever this hook sets a
 * return value, the original method body does not run.
 */
package io.github.ixtalio.itemclumprender.mixin;

import com.google.common.collect.ImmutableList;

import io.github.ixtalio.itemclumprender.client.ClientClumpCache;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityGetter.class)
public interface EntityGetterMixin {

    // 拦截物品实体的 getEntityCollisions，去掉物品与物品之间的碰撞。
    @Inject(method = "getEntityCollisions", at = @At("HEAD"), cancellable = true)
    default void icrd$skipItemItemCollision(Entity entity, AABB area,
                                            CallbackInfoReturnable<List<VoxelShape>> cir) {
        // Returning without setting a value leaves the call uncancelled, so non-item entities keep
        // the normal behaviour.
        if (!(entity instanceof ItemEntity item)) return;

        if (ClientClumpCache.shouldSkipCollision(item)) {
            cir.setReturnValue(List.of());
            return;
        }

        // An area smaller than 1e-7 is answered with an empty list, before any entity query is
        // made.
        if (area.getSize() < 1.0E-7) {
            cir.setReturnValue(List.of());
            return;
        }

        // 按原版默认实现收集碰撞形状，但跳过其中的物品实体。
        EntityGetter self = (EntityGetter) (Object) this;
        Predicate<Entity> predicate = EntitySelector.NO_SPECTATORS.and(entity::canCollideWith);
        // The small inflation also catches entities that only touch the box edge. Passing the item
        // as the first argument keeps it out of its own result.
        List<Entity> list = self.getEntities(entity, area.inflate(1.0E-7), predicate);
        if (list.isEmpty()) {
            cir.setReturnValue(List.of());
            return;
        }
        // The list size is an upper bound on capacity, because item entities are skipped in the
        // loop.
        ImmutableList.Builder<VoxelShape> builder = ImmutableList.builderWithExpectedSize(list.size());
        for (Entity e : list) {
            // 物品实体之间不产生碰撞
            if (e instanceof ItemEntity) continue;
            // Each remaining entity contributes its whole bounding box as a single box shape.
            builder.add(Shapes.create(e.getBoundingBox()));
        }
        cir.setReturnValue(builder.build());
    }
}
