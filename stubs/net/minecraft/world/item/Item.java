// Stands in for Minecraft's Item and its Items: a kind of item with its id and max stack size.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public final class Item {
    private static final Map<String, Item> BY_ID = new HashMap<>();
    public static final Item COBBLESTONE = new Item("minecraft:cobblestone", 64);
    public static final Item DIRT = new Item("minecraft:dirt", 64);
    public static final Item ENDER_PEARL = new Item("minecraft:ender_pearl", 16);

    private final String id;
    private final int maxStackSize;

    private Item(String id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
        BY_ID.put(id, this);
    }

    /** The item of that id, or null when there is none. */
    @Nullable
    public static Item byId(String id) {
        return BY_ID.get(id);
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        return id;
    }
}
