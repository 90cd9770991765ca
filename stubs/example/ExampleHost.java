// The example host: does the NeoForge loader's and the Minecraft server's part, so that every job of the mod runs from here.
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.lorsara.royal_city_gladiolus_sweep.RoyalCityGladiolusSweep;
import net.lorsara.royal_city_gladiolus_sweep.command.SweeperLadyCommands;
import net.lorsara.royal_city_gladiolus_sweep.config.RoyalCityGladiolusSweepCommonConfig;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ExampleHost {
    private ExampleHost() {
    }

    /** Runs in run/: the first argument is the player's permission level, 4 when none is given. */
    public static void main(String[] args) throws InterruptedException {
        Path run = Path.of("run");
        IEventBus modBus = BusBuilder.builder().build();
        loadConfigs(loadMod(modBus), modBus, run.resolve("config"));
        MinecraftServer server = startServer(run.resolve("world"));
        ServerPlayer player = join(server, args.length > 0 ? Integer.parseInt(args[0]) : 4);
        spawnExamples(server);

        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    input.add(line.trim());
                }
            } catch (IOException e) {
                System.out.println("Input failed: " + e);
            }
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Server started; type commands, or stop.");

        while (true) {
            long tickStart = System.currentTimeMillis();
            tick(server);
            for (String line; (line = input.poll()) != null; ) {
                if (line.equals("stop") || line.equals("/stop")) {
                    server.saveAll();
                    return;
                }
                if (!line.isEmpty()) {
                    runCommand(player, line);
                }
            }
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - tickStart)));
        }
    }

    /** The loader: constructs the mod and registers each event bus subscriber on the bus it names. */
    public static ModContainer loadMod(IEventBus modBus) {
        ModContainer container = new ModContainer();
        new RoyalCityGladiolusSweep(modBus, container);
        for (Class<?> subscriber : List.of(RoyalCityGladiolusSweepCommonConfig.class, SweeperLadyCommands.class)) {
            EventBusSubscriber.Bus bus = subscriber.getAnnotation(EventBusSubscriber.class).bus();
            (bus == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
        }
        return container;
    }

    /**
     * Loads each registered config from its file in configDir, puts wrong or missing entries back
     * to their defaults and writes the file back if so, then posts the ModConfigEvent.
     */
    public static void loadConfigs(ModContainer container, IEventBus modBus, Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create " + configDir, e);
        }
        for (ModConfig config : container.getConfigs()) {
            CommentedFileConfig file = CommentedFileConfig.builder(configDir.resolve(config.fileName())).preserveInsertionOrder().sync().build();
            file.load();
            if (config.spec().correct(file)) {
                file.save();
            }
            config.spec().acceptConfig(file);
            modBus.post(new ModConfigEvent(config));
        }
    }

    /** The server, saving in worldDir: its commands are registered, then it is started. */
    public static MinecraftServer startServer(Path worldDir) {
        MinecraftServer server = new MinecraftServer(worldDir);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    public static ServerPlayer join(MinecraftServer server, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server, permissionLevel);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /**
     * Drops for a sweep: dirt in two drops that stack together, cobblestone, and ender pearls in
     * the nether; an arrow, a spectral arrow, a zombie, a cow and an experience orb.
     */
    public static void spawnExamples(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        for (Entity entity : List.of(new ItemEntity(new ItemStack(Item.DIRT, 20)), new ItemEntity(new ItemStack(Item.DIRT, 12)),
                new ItemEntity(new ItemStack(Item.COBBLESTONE, 64)), new Entity(EntityType.ARROW), new Entity(EntityType.SPECTRAL_ARROW),
                new Mob(EntityType.ZOMBIE), new Animal(EntityType.COW), new ExperienceOrb())) {
            overworld.addFreshEntity(entity);
        }
        server.getLevel(Level.NETHER).addFreshEntity(new ItemEntity(new ItemStack(Item.ENDER_PEARL, 5)));
    }

    /** One server tick: Pre, then Post. */
    public static void tick(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    /** Runs a typed line as the player's command; a refused or failing command prints why. */
    public static void runCommand(ServerPlayer player, String line) {
        try {
            player.getServer().getCommands().getDispatcher().execute(line.startsWith("/") ? line.substring(1) : line, player.createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("Command failed: " + e);
        }
    }
}
