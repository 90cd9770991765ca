// Stands in for Minecraft's Player: its inventory and the menu it has open.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;

import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class Player {
    @Nullable
    public AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory(this);

    public Inventory getInventory() {
        return inventory;
    }
}
