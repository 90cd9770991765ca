/*
 * Drives the mod end to end through ExampleHost. Each test may write config lines into a fresh
 * temporary directory, loads the configs, starts a server there, spawns a fixed set of entities in
 * the overworld and the nether, and joins a player at a chosen permission level. The test then
 * ticks the server or runs commands. It compares the player's recorded messages, the sorted entity
 * types left in all levels and the stacks shown on dustbin pages. The mod and its bus are set up
 * once for the class; config values are read back from static fields of the config class.
 */
package net.lorsara.royal_city_gladiolus_sweep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import example.ExampleHost;
import net.lorsara.royal_city_gladiolus_sweep.config.RoyalCityGladiolusSweepCommonConfig;
import net.lorsara.royal_city_gladiolus_sweep.save_data.SweeperPageSavedData;
import net.lorsara.royal_city_gladiolus_sweep.save_data.SweeperSavedData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Joins the mod as the example host does. Only scheduledSweep ticks with a non-zero interval, so
 * the mod's static countdown starts fresh there whatever order the tests run in.
 */
class RoyalCityGladiolusSweepTest {
    /**
     * Used both with and without a leading slash; runCommand strips one if present, so both forms
     * reach the same command.
     */
    private static final String DUSTBIN = "royalcitygladiolussweep dustbin";
    /** What spawnExamples leaves in the overworld and the nether, by type. */
    private static final String SPAWNED = "arrow cow experience_orb item item item item spectral_arrow zombie";
    /**
     * The dustbin after one item sweep of the spawned examples: the two dirt drops of 20 and 12
     * merge into 32, next to the 64 cobblestone and the 5 ender pearls from the nether.
     */
    private static final String SWEPT = "32 minecraft:dirt, 64 minecraft:cobblestone, 5 minecraft:ender_pearl";
    /**
     * Built once in loadMod for the whole class; every test's loadConfigs posts its config event
     * on this same bus, and container holds the configs it reads.
     */
    private static IEventBus modBus;
    private static ModContainer container;

    /**
     * JUnit makes a new directory for each test, so every test starts with no config file and an
     * empty world folder.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void loadMod() {
        modBus = BusBuilder.builder().build();
        container = ExampleHost.loadMod(modBus);
    }

    /** Loads the config (the given lines, if any), starts the server in dir, spawns the examples and joins a player. */
    private ServerPlayer start(int permissionLevel, String... configLines) throws IOException {
        Path configDir = dir.resolve("config");
        // With no lines no file is written here, so loadConfigs finds every entry missing and
        // writes the defaults out, as configFileIsWrittenWithDefaultsThenReadWhenEdited checks.
        if (configLines.length > 0) {
            Files.createDirectories(configDir);
            Files.write(configDir.resolve("RoyalCityGladiolusSweep.toml"), List.of(configLines));
        }
        // Sets the static config fields before the server exists, so ticks and commands in the
        // test see these values.
        ExampleHost.loadConfigs(container, modBus, configDir);
        // The world is saved under dir/world; dustbinIsKeptAcrossARestart starts a second server
        // on the same folder.
        MinecraftServer server = ExampleHost.startServer(dir.resolve("world"));
        ExampleHost.spawnExamples(server);
        return ExampleHost.join(server, permissionLevel);
    }

    /**
     * Gathers the entities of every level, keeps the id path (for example "cow"), sorts them and
     * joins them with spaces, so level and spawn order don't matter and duplicates stay, such as
     * the four "item" entries.
     */
    private static String entitiesLeft(ServerPlayer player) {
        return player.getServer().getAllLevels().stream()
                .flatMap(level -> StreamSupport.stream(level.getAllEntities().spliterator(), false))
                .map(entity -> entity.getType().getId().path()).sorted().collect(Collectors.joining(" "));
    }

    /** Opens the dustbin page and returns the stacks it shows. */
    private static String dustbin(ServerPlayer player, String page) {
        // The page text is appended directly, so callers pass "" for the default page or " 2" with
        // its space. The cast below fails if the command opened no chest, which is why refused
        // commands are run through runCommand directly.
        ExampleHost.runCommand(player, "/" + DUSTBIN + page);
        // Empty slots are dropped, so only filled slots appear, in slot order.
        return ((ChestMenu) player.containerMenu).getItems().stream().filter(stack -> !stack.isEmpty())
                .map(ItemStack::toString).collect(Collectors.joining(", "));
    }

    private static String lastMessage(ServerPlayer player) {
        // Needs at least one message, else the get throws.
        return player.seenMessages.get(player.seenMessages.size() - 1);
    }

    @Test
    void configFileIsWrittenWithDefaultsThenReadWhenEdited() throws IOException {
        start(4);
        String written = Files.readString(dir.resolve("config/RoyalCityGladiolusSweep.toml"));
        // The default interval of 600 is written just after its comment line.
        assertTrue(written.contains("#注：当时间为0s时，则不开启打扫。\ncleaningInterval = 600"), written);
        assertEquals(Set.of(EntityType.ARROW, EntityType.SPECTRAL_ARROW), RoyalCityGladiolusSweepCommonConfig.entityTypesWhite);

        // Rewrites the file while the server still runs, then reloads; the static fields change
        // without a restart.
        Files.writeString(dir.resolve("config/RoyalCityGladiolusSweep.toml"), String.join("\n", "dustbinPage = 3",
                "cleaningInterval = 5", "entityTypesWhite = [\"minecraft:cow\"]", "entityTypesBlack = [\"minecraft:zombie\"]",
                "sweepMobsMessage = \"mobs $1\"", "sweepMobsLevel = 2"));
        ExampleHost.loadConfigs(container, modBus, dir.resolve("config"));
        assertEquals(3, RoyalCityGladiolusSweepCommonConfig.dustbinPage);
        assertEquals(5, RoyalCityGladiolusSweepCommonConfig.cleaningInterval);
        assertEquals(Set.of(EntityType.COW), RoyalCityGladiolusSweepCommonConfig.entityTypesWhite);
        assertEquals(Set.of(EntityType.ZOMBIE), RoyalCityGladiolusSweepCommonConfig.entityTypesBlack);
        assertEquals("mobs $1", RoyalCityGladiolusSweepCommonConfig.sweepMobsMessage);
        assertEquals(2, RoyalCityGladiolusSweepCommonConfig.sweepMobsLevel);
    }

    @Test
    void refusedConfigEntriesTakeTheirDefaults() throws IOException {
        // Three bad entries: a page out of range, an interval that is not a number, and a list
        // with an unknown id.
        start(4, "dustbinPage = 500", "cleaningInterval = \"soon\"", "entityTypesWhite = [\"minecraft:arrow\", \"minecraft:no_such_entity\"]");
        assertEquals(1, RoyalCityGladiolusSweepCommonConfig.dustbinPage);
        assertEquals(600, RoyalCityGladiolusSweepCommonConfig.cleaningInterval);
        // The unknown id makes the whole list fall back to its default rather than keep only the
        // known arrow.
        assertEquals(Set.of(EntityType.ARROW, EntityType.SPECTRAL_ARROW), RoyalCityGladiolusSweepCommonConfig.entityTypesWhite);
        String written = Files.readString(dir.resolve("config/RoyalCityGladiolusSweep.toml"));
        // The corrected values are written back to the file, not just used in memory.
        assertTrue(written.contains("dustbinPage = 1\n") && written.contains("cleaningInterval = 600\n"), written);
    }

    @Test
    void scheduledSweepCountsDownThenSweeps() throws IOException {
        // Permission 0 shows that the scheduled sweep needs no operator level.
        ServerPlayer player = start(0, "cleaningInterval = 16", "cleaningTimeMessage = \"sweep in $1\"");
        // Ticks until the first chat line (the sweep report) appears; the cap of 400 ticks ends
        // the loop if it never comes.
        for (int tick = 0; tick < 400 && player.seenMessages.stream().noneMatch(line -> line.startsWith("[chat]")); tick++) {
            ExampleHost.tick(player.getServer());
        }
        // The same second is shown on several ticks, so distinct() keeps one entry per value.
        List<Integer> countdown = player.seenMessages.stream().filter(line -> line.startsWith("[action bar] sweep in "))
                .map(line -> Integer.parseInt(line.substring("[action bar] sweep in ".length()))).distinct().toList();
        assertEquals(List.of(15, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), countdown);
        // The report counts items by stack size, 20 + 12 + 64 + 5 = 101, and the 2 other entities
        // are the two arrows.
        assertTrue(player.seenMessages.get(player.seenMessages.size() - 2).contains("§6 101个 §f掉落物和§6 2个"), player.seenMessages.toString());
        assertTrue(lastMessage(player).contains("/royalcitygladiolussweep dustbin 或者"), lastMessage(player));
        // The scheduled sweep removes items and both arrows; the cow, the zombie and the orb stay.
        assertEquals("cow experience_orb zombie", entitiesLeft(player));
        assertEquals(SWEPT, dustbin(player, ""));
    }

    @Test
    void intervalZeroNeverSweeps() throws IOException {
        ServerPlayer player = start(0, "cleaningInterval = 0");
        IntStream.range(0, 200).forEach(tick -> ExampleHost.tick(player.getServer()));
        assertEquals(List.of(), player.seenMessages);
        assertEquals(SPAWNED, entitiesLeft(player));
    }

    @Test
    void dustbinOpensAChestOnThatPage() throws IOException {
        ServerPlayer player = start(0, "dustbinPage = 2");
        dustbin(player, "");
        ChestMenu first = (ChestMenu) player.containerMenu;
        assertEquals(MenuType.GENERIC_9x6, first.getType());
        assertEquals(6, first.getRowCount());
        // Page 1 is index 0 of the dustbin list, and " 2" opens index 1.
        assertEquals(SweeperPageSavedData.getDustbinList().get(0), first.getContainer());
        dustbin(player, " 2");
        assertEquals(SweeperPageSavedData.getDustbinList().get(1), ((ChestMenu) player.containerMenu).getContainer());
    }

    /**
     * all_entity reports 103, the 101 items plus the two arrows, and leaves mobs, animals and the
     * orb. The ender pearl in the nether is counted in every item total.
     */
    @ParameterizedTest
    @CsvSource({
            "item_entities, 此次清理了§6 101个, arrow cow experience_orb spectral_arrow zombie",
            "all_entity, 此次清理§6 103个, cow experience_orb zombie",
            "mobs, 此次清除§6 2个 §f怪物, arrow experience_orb item item item item spectral_arrow",
            "animals, 此次清除§6 1个 §f动物, arrow experience_orb item item item item spectral_arrow zombie",
            "other_entities, 此次清除§6 2个 §f其他实体, cow experience_orb item item item item zombie",
            "xp_entities, 此次清除§6 1个 §f经验值实体, arrow cow item item item item spectral_arrow zombie"})
    void sweepCommandKillsWhatItSelectsInEveryLevel(String what, String message, String left) throws IOException {
        // Level 4 lets every mode run; at level 0 item_entities still runs (see
        // dustbinIsKeptAcrossARestart) but mobs is refused.
        ServerPlayer player = start(4);
        ExampleHost.runCommand(player, "royalcitygladiolussweep sweep " + what);
        assertTrue(lastMessage(player).startsWith("[chat] §a[§6王城剑兰扫地姬§a]§f: " + message), lastMessage(player));
        assertEquals(left, entitiesLeft(player));
    }

    @Test
    void dustbinIsKeptAcrossARestart() throws IOException {
        ServerPlayer player = start(0);
        ExampleHost.runCommand(player, "royalcitygladiolussweep sweep item_entities");
        // Writes the saved data into the world folder that the second start reads.
        player.getServer().saveAll();
        // A new server process has no data loaded before the world's.
        SweeperSavedData.setINSTANCE(null);
        // With both instances cleared, the dustbin can only come back from disk, so the check
        // below fails if saving or loading loses it.
        SweeperPageSavedData.setINSTANCE(null);
        // The second start spawns the examples again, but nothing sweeps them, so the dustbin
        // still holds only the first sweep.
        assertEquals(SWEPT, dustbin(start(0), ""));
    }

    @Test
    void blackListWinsOverWhiteList() throws IOException {
        // The white list names what is swept beyond items. The arrow goes, the spectral arrow
        // (left off the list) stays, and the zombie, in both lists, stays.
        ServerPlayer player = start(4, "entityTypesWhite = [\"minecraft:arrow\", \"minecraft:zombie\"]", "entityTypesBlack = [\"minecraft:zombie\"]");
        ExampleHost.runCommand(player, "royalcitygladiolussweep sweep all_entity");
        assertEquals("cow experience_orb spectral_arrow zombie", entitiesLeft(player));
    }

    @Test
    void stacksMergeAndNewlySweptStacksComeFirst() throws IOException {
        // The first sweep leaves the SWEPT stacks in the dustbin.
        ServerPlayer player = start(0);
        ExampleHost.runCommand(player, "royalcitygladiolussweep sweep item_entities");
        player.getServer().getLevel(Level.OVERWORLD).addFreshEntity(new ItemEntity(new ItemStack(Item.ENDER_PEARL, 12)));
        player.getServer().getLevel(Level.OVERWORLD).addFreshEntity(new ItemEntity(new ItemStack(Item.COBBLESTONE, 10)));
        ExampleHost.runCommand(player, "royalcitygladiolussweep sweep item_entities");
        // 5 saved pearls plus 12 new make 17, which fills a stack of 16 and leaves 1. The 10
        // cobblestone can't join the full 64 stack, so they take a slot of their own.
        assertEquals("16 minecraft:ender_pearl, 64 minecraft:cobblestone, 32 minecraft:dirt, 10 minecraft:cobblestone, 1 minecraft:ender_pearl",
                dustbin(player, ""));
    }

    @Test
    void refusedCommandsDoNothing() throws IOException {
        // At level 0, sweep mobs is refused, page 2 is refused because the default dustbinPage is
        // 1, and page 0 is refused too.
        ServerPlayer player = start(0);
        ExampleHost.runCommand(player, "royalcitygladiolussweep sweep mobs");
        ExampleHost.runCommand(player, DUSTBIN + " 2");
        ExampleHost.runCommand(player, DUSTBIN + " 0");
        // runCommand prints refusals to standard output, so the player gets no message at all.
        assertEquals(List.of(), player.seenMessages);
        assertNull(player.containerMenu);
        assertEquals(SPAWNED, entitiesLeft(player));
    }
}
