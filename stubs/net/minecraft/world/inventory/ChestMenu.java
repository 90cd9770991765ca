// Stands in for Minecraft's ChestMenu: a chest screen of rows of nine slots over a container.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * A chest screen whose getItems gives only the chest's rows*9 stacks, unlike Minecraft's menu,
 * which also lists player inventory slots.
 */
public class ChestMenu extends AbstractContainerMenu {
    private final SimpleContainer container;
    private final int rows;

    public ChestMenu(MenuType menuType, int containerId, Inventory playerInventory, SimpleContainer container, int rows) {
        super(menuType, containerId);
        if (container.getContainerSize() < rows * 9) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than " + rows * 9);
        }
        this.container = container;
        this.rows = rows;
    }

    public SimpleContainer getContainer() {
        return container;
    }

    public int getRowCount() {
        return rows;
    }

    @Override
    public List<ItemStack> getItems() {
        return container.getItems().subList(0, rows * 9);
    }
}
