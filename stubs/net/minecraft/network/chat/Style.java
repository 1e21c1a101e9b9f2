package net.minecraft.network.chat;

/** Stand-in for Minecraft's {@code Style}: an RGB colour and bold, each null while unset. */
public record Style(Integer color, Boolean bold) {

    public static final Style EMPTY = new Style(null, null);

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold);
    }
}
