// Stands in for Minecraft's PlayerList: the players on the server and the messages sent to all of them.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** Prints the message on the console and gives it to every player; overlay is the action bar. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        String line = (overlay ? "[action bar] " : "[chat] ") + message.getString();
        System.out.println(line);
        players.forEach(player -> player.seenMessages.add(line));
    }
}
