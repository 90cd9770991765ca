// Stands in for the Minecraft server: an overworld and a nether, the players and the commands.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    /** Each level keeps its saved data in its own folder of the world folder. */
    public MinecraftServer(Path worldFolder) {
        levels.put(Level.OVERWORLD, new ServerLevel(worldFolder.resolve("data"), registries));
        levels.put(Level.NETHER, new ServerLevel(worldFolder.resolve("DIM-1").resolve("data"), registries));
    }

    @Nullable
    public ServerLevel getLevel(ResourceLocation dimension) {
        return levels.get(dimension);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /** Writes the dirty saved data of every level. */
    public void saveAll() {
        levels.values().forEach(level -> level.getDataStorage().save());
    }
}
