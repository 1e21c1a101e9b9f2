package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for FML's {@code ModContainer}: the loaded mod and the configs it registered. */
public class ModContainer {

    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    /** Loads the spec, as the loader loads its file, and keeps it under its type. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.load();
        configs.put(type, spec);
    }

    public ModConfigSpec getConfig(ModConfig.Type type) {
        return configs.get(type);
    }
}
