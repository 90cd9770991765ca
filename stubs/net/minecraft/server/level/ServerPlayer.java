// Stands in for Minecraft's ServerPlayer: a player on the server with its permission level, messages and open menu.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    /** Each system message this player got, as "[action bar] text" or "[chat] text". */
    public final List<String> seenMessages = new ArrayList<>();
    private final MinecraftServer server;
    private final int permissionLevel;
    private int menuId;

    public ServerPlayer(MinecraftServer server, int permissionLevel) {
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }

    /** Opens the provider's menu on this player and prints its title and the stacks it shows. */
    public void openMenu(MenuProvider provider) {
        containerMenu = provider.createMenu(++menuId, getInventory(), this);
        String stacks = containerMenu == null ? "" : containerMenu.getItems().stream()
                .filter(stack -> !stack.isEmpty()).map(ItemStack::toString).collect(Collectors.joining(", "));
        System.out.println("[menu] " + provider.getDisplayName().getString() + ": " + (stacks.isEmpty() ? "(empty)" : stacks));
    }
}
