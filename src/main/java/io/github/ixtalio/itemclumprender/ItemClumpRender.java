package io.github.ixtalio.itemclumprender;

import io.github.ixtalio.itemclumprender.config.ICRConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ICRD — visual-only clump merging for dropped items.
 *
 * <p>All grouping happens client-side for rendering only; server entities and item stacks
 * are never modified.
 */
@Mod(ItemClumpRender.MOD_ID)
public final class ItemClumpRender {

    public static final String MOD_ID = "itemclumprender";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Registered as a CLIENT config, so each client keeps its own settings file and the server
     * never reads these values.
     */
    public ItemClumpRender(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ICRConfig.SPEC);
    }
}
