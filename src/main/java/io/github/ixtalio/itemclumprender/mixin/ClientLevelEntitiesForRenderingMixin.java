/*
 * Injects at the return of ClientLevel.entitiesForRendering and asks ClientClumpCache about each
 * ItemEntity in the result. Non-item entities always pass through.
 */
package io.github.ixtalio.itemclumprender.mixin;

import io.github.ixtalio.itemclumprender.client.ClientClumpCache;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 从 entitiesForRendering() 的返回结果中过滤掉 ClientClumpCache 判定为无需渲染的物品实体；
 * 没有任何实体被过滤时保留原返回值。
 */
@Mixin(ClientLevel.class)
public class ClientLevelEntitiesForRenderingMixin {

    @Inject(method = "entitiesForRendering", at = @At("RETURN"), cancellable = true)
    private void icrd$filterNonRepresentative(CallbackInfoReturnable<Iterable<Entity>> cir) {
        Iterable<Entity> original = cir.getReturnValue();
        // One pass copies the kept entities, in their original order, into a fresh list.
        List<Entity> filtered = new ArrayList<>();
        boolean removed = false;
        for (Entity e : original) {
            if (e instanceof ItemEntity item && ClientClumpCache.shouldSkipRender(item)) {
                removed = true;
                continue;
            }
            filtered.add(e);
        }
        // The copy is swapped in only when something was dropped. For example, 10 entities with 3
        // skipped items yield a 7-element list; with no skips, the original iterable is returned
        // as it was.
        if (removed) {
            cir.setReturnValue(filtered);
        }
    }
}
