// Stands in for Minecraft's AbstractContainerMenu: a screen of item slots open on a player.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType menuType;

    protected AbstractContainerMenu(MenuType menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType getType() {
        return menuType;
    }

    /** The stacks the menu shows. */
    public abstract List<ItemStack> getItems();
}
