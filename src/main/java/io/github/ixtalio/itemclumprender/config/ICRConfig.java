/*
 * Declares the mod's client config through NeoForge's ModConfigSpec builder. Each static field
 * registers one key, in the order written, under the dotted groups render_dedup, label and compat.
 * SPEC is built last from the shared BUILDER. The class also holds a volatile runtime switch that
 * is combined with the configured master switch. Two helpers turn the hex colour strings into
 * opaque ARGB ints, with fallbacks for bad input.
 */
package io.github.ixtalio.itemclumprender.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ICRConfig {

    /**
     * Static initializers run top to bottom, so every define call on this shared builder has to
     * come before SPEC is built.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // render_dedup
    public static final ModConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Master switch for client-side render deduplication.")
            .define("render_dedup.enabled", true);

    public static final ModConfigSpec.IntValue THRESHOLD = BUILDER
            .comment("Only when the total item COUNT of a group exceeds this value do we skip renders.", "Strictly greater-than; equal renders normally to avoid boundary flicker.")
            .defineInRange("render_dedup.threshold", 256, 1, 1_000_000);

    /**
     * Range 1 to 16 blocks. With the default 2, x positions 4.0 and 5.9 both give floor(x / 2) = 2
     * and share a cell, while 6.0 gives 3.
     */
    public static final ModConfigSpec.IntValue GRID_SIZE = BUILDER
            .comment("Spatial grid size in blocks. grid = floor(pos / grid_size).", "2 = merge items of the same kind within a 2-block radius.")
            .defineInRange("render_dedup.grid_size", 2, 1, 16);

    public static final ModConfigSpec.IntValue UPDATE_INTERVAL_TICKS = BUILDER
            .comment("Full cache validation interval (ticks).")
            .defineInRange("render_dedup.update_interval_ticks", 5, 1, 100);

    public static final ModConfigSpec.BooleanValue SKIP_NON_REPRESENTATIVE_NAME_TAG = BUILDER
            .comment("Hide name tags of non-representative entities in a clumped group.")
            .define("render_dedup.skip_non_representative_name_tag", true);

    // label
    public static final ModConfigSpec.BooleanValue LABEL_ENABLED = BUILDER
            .comment("Show group count label above representative entity.")
            .define("label.enabled", true);

    public static final ModConfigSpec.BooleanValue SHOW_ITEM_NAME = BUILDER
            .comment("Show item name before count (e.g. 'Diamond x512'), otherwise only 'x512'.")
            .define("label.show_item_name", true);

    /**
     * Stored as a free-form string with no format check when it is defined; it is only parsed
     * later, by labelColorArgb.
     */
    public static final ModConfigSpec.ConfigValue<String> TEXT_COLOR = BUILDER
            .comment("Label text color as hex RGB, e.g. FFFFFF.")
            .define("label.text_color", "FFFFFF");

    public static final ModConfigSpec.BooleanValue LABEL_BOLD = BUILDER
            .comment("Render the label in bold.")
            .define("label.bold", false);

    public static final ModConfigSpec.IntValue EXPIRING_MARGIN_TICKS = BUILDER
            .comment("When the representative's remaining lifespan (ticks) falls below this margin, the label turns gray.")
            .defineInRange("label.expiring_margin_ticks", 60, 0, 1_000_000);

    public static final ModConfigSpec.ConfigValue<String> EXPIRING_COLOR = BUILDER
            .comment("Label color when the clump is about to expire, as hex RGB, e.g. 808080.")
            .define("label.expiring_color", "808080");

    // compat
    public static final ModConfigSpec.BooleanValue SODIUM_IRIS_SAFE_MODE = BUILDER
            .comment("If enabled, additionally check render pipeline compatibility (see design doc §5).")
            .define("compat.sodium_iris_safe_mode", false);

    /**
     * Must stay after every define call so that all the values above belong to the built spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    // 实际是否生效：配置 ENABLED 与运行时开关同时为真
    private static volatile boolean runtimeEnabled = true;

    /**
     * Deduplication is on only when both flags are true. A false config value wins whatever the
     * runtime flag says. The volatile field lets a toggle made on one thread be seen by readers on
     * another.
     */
    public static boolean effectiveEnabled() {
        return ENABLED.get() && runtimeEnabled;
    }

    /**
     * Changes only the in-memory flag. Nothing is written back to the config, and the flag starts
     * out true.
     */
    public static void setRuntimeEnabled(boolean enabled) {
        runtimeEnabled = enabled;
    }

    // ARGB 颜色转换（运行时读取 TEXT_COLOR）
    public static int labelColorArgb() {
        // Removes any '#' and surrounding whitespace, so "#FFAA00" and " FFAA00 " both parse. The
        // OR forces alpha to FF: 0x00FFAA00 becomes 0xFFFFAA00.
        String hex = TEXT_COLOR.get().replace("#", "").trim();
        try {
            return 0xFF000000 | Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            // Non-hex text, an empty string, or an eight-digit value such as "FFFFFFFF" (too large
            // for a signed int) lands here and gives opaque white.
            return 0xFFFFFFFF;
        }
    }

    /**
     * Parses the same way as labelColorArgb; a bad value falls back to opaque 0x808080, the same
     * as the default.
     */
    public static int expiringColorArgb() {
        String hex = EXPIRING_COLOR.get().replace("#", "").trim();
        try {
            return 0xFF000000 | Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return 0xFF808080;
        }
    }

    /**
     * The class holds only static state, so it is never instantiated.
     */
    private ICRConfig() {}
}
