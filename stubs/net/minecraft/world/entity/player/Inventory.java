// Stands in for Minecraft's player Inventory: handed to a menu with its player.
package net.minecraft.world.entity.player;

public class Inventory {
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }
}
