package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's {@code ItemStack}: a count of one item, with no components. */
public final class ItemStack {

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public int getCount() { return count; }

    public ItemStack copy() { return new ItemStack(item, count); }

    public Component getHoverName() { return Component.literal(item.toString()); }

    /** Same item; the count is not compared. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item;
    }
}
