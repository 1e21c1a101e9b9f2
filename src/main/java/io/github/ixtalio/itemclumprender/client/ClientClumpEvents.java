package io.github.ixtalio.itemclumprender.client;

import io.github.ixtalio.itemclumprender.ItemClumpRender;
import io.github.ixtalio.itemclumprender.config.ICRConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** Client-side tick + entity join hooks that drive {@link ClientClumpCache}. */
@EventBusSubscriber(modid = ItemClumpRender.MOD_ID, value = Dist.CLIENT)
public final class ClientClumpEvents {

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only client-level entities; the integrated server fires this event on its own thread too.
        if (event.getLevel().isClientSide() && event.getEntity() instanceof ItemEntity item) {
            ClientClumpCache.insert(item);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // mc.level is null outside a world, and the instanceof check skips the tick then.
        Minecraft mc = Minecraft.getInstance();
        if (mc.level instanceof ClientLevel clientLevel) {
            ClientClumpCache.tick(clientLevel);
        }
    }

    /**
     * Draw a visual label on representative items when their group exceeds the threshold,
     * and hide the name tag of the other members.
     */
    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // Unlike the render skip, this compares the live total with the threshold, so labels can
        // change before the next cache refresh.
        if (!ICRConfig.LABEL_ENABLED.get()) return;
        if (!(event.getEntity() instanceof ItemEntity item)) return;
        ClientClumpCache.ClumpGroup group = ClientClumpCache.getGroup(item);
        if (group == null || group.totalCount() <= ICRConfig.THRESHOLD.get()) return;
        if (!group.isRepresentative(item)) {
            // Only the representative carries the clump label. The other members' tags are
            // suppressed while skip_non_representative_name_tag is on, else left to the host.
            if (ICRConfig.SKIP_NON_REPRESENTATIVE_NAME_TAG.get()) event.setCanRender(TriState.FALSE);
            return;
        }
        String text = ICRConfig.SHOW_ITEM_NAME.get()
                ? item.getItem().getHoverName().getString() + " x" + group.totalCount()
                : "x" + group.totalCount();
        // The representative's own lifespan stands in for every member of the group.
        int lifespan = item.lifespan;
        int margin = ICRConfig.EXPIRING_MARGIN_TICKS.get();
        int color = group.isExpiringSoon(lifespan, margin)
                ? ICRConfig.expiringColorArgb()
                : ICRConfig.labelColorArgb();
        // TRUE forces the label even on items without a custom name.
        event.setCanRender(TriState.TRUE);
        event.setContent(Component.literal(text).withStyle(style -> style.withColor(color)
                .withBold(ICRConfig.LABEL_BOLD.get())));
    }

    private ClientClumpEvents() { }
}
