// Stands in for Minecraft's SimpleContainer: a fixed number of item slots.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer {
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public List<ItemStack> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * Tops up stacks of the same item to its max stack size, then fills empty slots; returns what
     * does not fit. The given stack is not changed.
     */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (ItemStack slotStack : items) {
            if (!rest.isEmpty() && !slotStack.isEmpty() && slotStack.getItem() == rest.getItem()) {
                int moved = Math.min(rest.getCount(), slotStack.getMaxStackSize() - slotStack.getCount());
                slotStack.grow(moved);
                rest.shrink(moved);
            }
        }
        for (int slot = 0; slot < items.size() && !rest.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                int moved = Math.min(rest.getCount(), rest.getMaxStackSize());
                items.set(slot, rest.copyWithCount(moved));
                rest.shrink(moved);
            }
        }
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    /** The notice that the contents changed; nothing listens here, subclasses hook it. */
    public void setChanged() {
    }

    public ListTag createTag(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty()) {
                CompoundTag tag = items.get(slot).save(registries);
                tag.putInt("Slot", slot);
                list.add(tag);
            }
        }
        return list;
    }

    /** Replaces the contents with the listed stacks, then gives the change notice. */
    public void fromTag(ListTag list, HolderLookup.Provider registries) {
        Collections.fill(items, ItemStack.EMPTY);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getInt("Slot");
            if (slot >= 0 && slot < items.size()) {
                items.set(slot, ItemStack.parseOptional(registries, tag));
            }
        }
        setChanged();
    }
}
