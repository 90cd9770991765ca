// Stands in for Minecraft's MenuType: the kind of screen a menu is.
package net.minecraft.world.inventory;

public enum MenuType {
    GENERIC_9x6
}
