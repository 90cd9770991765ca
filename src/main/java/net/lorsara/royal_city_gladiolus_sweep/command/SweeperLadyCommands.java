/*
 * Registers the royalcitygladiolussweep command tree when RegisterCommandsEvent fires and
 * implements each of its branches. One branch opens a page of a paged dustbin as a 9x6 chest. The
 * others kill chosen kinds of entities in every level the server holds. Each subcommand is gated
 * by a permission level from the common config, and each sweep broadcasts a config message with
 * "$1" replaced by a count. The item and all-entity sweeps first store item entity stacks in the
 * SweeperSavedData dustbin, then copy that container slot by slot into the SweeperPageSavedData
 * page containers.
 */
package net.lorsara.royal_city_gladiolus_sweep.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.lorsara.royal_city_gladiolus_sweep.config.RoyalCityGladiolusSweepCommonConfig;
import net.lorsara.royal_city_gladiolus_sweep.save_data.SweeperPageSavedData;
import net.lorsara.royal_city_gladiolus_sweep.save_data.SweeperSavedData;

@EventBusSubscriber
public class SweeperLadyCommands {
    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        // Root literal that every subcommand below hangs from.
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.literal("royalcitygladiolussweep");
        // Both dustbin literals are added under this root, and Brigadier merges children with the
        // same name, so /royalcitygladiolussweep dustbin opens page 1 and /royalcitygladiolussweep
        // dustbin <page> opens the given page.
        event.getDispatcher().register(
                //打开垃圾桶
                command.then(Commands.literal("dustbin").requires((source) -> source.hasPermission(RoyalCityGladiolusSweepCommonConfig.openDustbinLevel)).executes((arguments) -> {
                    // The page bound in the argument below is read from dustbinPage once, when
                    // commands are registered, while each requires lambda reads its permission
                    // level from config on every check.
                    openDustbinPage(arguments.getSource().getPlayer(), 1);
                    // Every executes here returns 0 whatever happened, so the command result
                    // carries no count; counts reach players only through the broadcast messages.
                    return 0;
                })
                ).then(
                        Commands.literal("dustbin").then(
                                Commands.argument("page", IntegerArgumentType.integer(1, RoyalCityGladiolusSweepCommonConfig.dustbinPage))
                                        .requires((source) -> source.hasPermission(RoyalCityGladiolusSweepCommonConfig.openDustbinLevel))
                                        .executes((arguments) -> {
                                            // The argument type already limits page to
                                            // 1..dustbinPage, so openDustbinPage receives a 1-based
                                            // page number.
                                            openDustbinPage(arguments.getSource().getPlayer(), IntegerArgumentType.getInteger(arguments, "page"));
                                            return 0;
                                        })
                        )
                ).then(
                        //清理实体
                        Commands.literal("sweep")
                                //只清理物品实体
                                .then(
                                        Commands.literal("item_entities")
                                                .requires((source) -> source.hasPermission(RoyalCityGladiolusSweepCommonConfig.sweepItemEntitiesLevel))
                                                .executes((arguments) -> {
                                                    sweep_item_entities(arguments);
                                                    return 0;
                                                })
                                )
                                //清理所有实体
                                //包括生物实体和特殊实体
                                .then(
                                        Commands.literal("all_entity")
                                                .requires((source) -> source.hasPermission(RoyalCityGladiolusSweepCommonConfig.sweepAllEntityLevel))
                                                .executes((arguments) -> {
                                                    sweep_all_entity(arguments);
                                                    return 0;
                                                })
                                )
                                //清理怪物
                                .then(
                                        Commands.literal("mobs")
                                                .requires((source) -> source.hasPermission(RoyalCityGladiolusSweepCommonConfig.sweepMobsLevel))
                                                .executes((arguments) -> {
                                                    sweep_mobs(arguments);
                                                    return 0;
                                                })
                                )
                                //清理动物
                                .then(
                                        Commands.literal("animals")
                                                .requires((source) -> source.hasPermission(RoyalCityGladiolusSweepCommonConfig.sweepAnimalsLevel))
                                                .executes((arguments) -> {
                                                    sweep_animals(arguments);
                                                    return 0;
                                                })
                                )
                                .then(
                                        Commands.literal("other_entities")
                                                .requires((source) -> source.hasPermission(RoyalCityGladiolusSweepCommonConfig.sweepOtherEntitiesLevel))
                                                .executes((arguments) -> {
                                                    // other_entities selects only by the configured
                                                    // entity type lists and has no dustbin step.
                                                    sweep_other_entities(arguments);
                                                    return 0;
                                                })
                                )
                                //清理经验实体
                                .then(
                                        Commands.literal("xp_entities")
                                                .requires((source) -> source.hasPermission(RoyalCityGladiolusSweepCommonConfig.sweepXpEntitiesLevel))
                                                .executes((arguments) -> {
                                                    sweep_xp_entities(arguments);
                                                    return 0;
                                                })
                                )
                )
        );
    }

    //清理所有实体
    private static void sweep_all_entity(CommandContext<CommandSourceStack> arguments) {
        //进行复位操作，所有物品存进垃圾桶
        SimpleContainer sourceDustbins = SweeperSavedData.getDustbin();
        // Page containers shown by the dustbin menus; at the end of the sweep they are refilled
        // from sourceDustbins in 54-slot chunks.
        List<SimpleContainer> sourcedustbinList = SweeperPageSavedData.getDustbinList();

        // Snapshot of every non-empty stack on the pages, packed from slot 0 and sized like the
        // main dustbin; once it is full, further page stacks are not copied. It must be taken
        // before the pages are cleared below.
        SimpleContainer oldDustbin = new SimpleContainer(sourceDustbins.getContainerSize());
        // Counters are AtomicInteger because the per-level forEach lambda can only capture
        // effectively final locals, yet must add to them.
        AtomicInteger itemCount = new AtomicInteger();
        AtomicInteger entityCount = new AtomicInteger();

        int oldDustbinIndex = 0;
        for (SimpleContainer pageContainer : sourcedustbinList) {
            for (int slot = 0; slot < pageContainer.getContainerSize(); slot++) {
                ItemStack itemStack = pageContainer.getItem(slot);
                if (oldDustbinIndex < oldDustbin.getContainerSize() && !itemStack.isEmpty()) {
                    oldDustbin.setItem(oldDustbinIndex++, itemStack);
                }
            }
        }

        // Main dustbin and pages are emptied so their contents can be rebuilt with freshly swept
        // items first and the snapshot after them.
        for (int i = 0; i < sourceDustbins.getContainerSize(); i++) {
            sourceDustbins.setItem(i, ItemStack.EMPTY);
        }
        for (SimpleContainer pageContainer : sourcedustbinList) {
            for (int slot = 0; slot < pageContainer.getContainerSize(); slot++) {
                pageContainer.setItem(slot, ItemStack.EMPTY);
            }
        }

        //进行清理操作
        arguments.getSource().getServer().getAllLevels().forEach(serverLevel -> {
            // Kills are collected in entityList and applied after the loop, so the level's entity
            // collection is not changed while it is being walked.
            Iterable<Entity> entities = serverLevel.getAllEntities();
            List<Entity> entityList = new ArrayList<>();

            for (Entity entity : entities) {
                if (entity instanceof ItemEntity itemEntity) {
                    // 将物品添加到sourceDustbins中
                    sourceDustbins.addItem(itemEntity.getItem());
                    // Counts items, not entities: an item entity holding a stack of 16 adds 16.
                    itemCount.addAndGet(itemEntity.getItem().getCount());
                    // addItem's leftover is not kept, so when the dustbin has no room the stack is
                    // not stored, yet the entity is still killed.
                    entityList.add(itemEntity);
                } else if (entity != null &&
                        (!RoyalCityGladiolusSweepCommonConfig.entityTypesBlack.contains(entity.getType())) &&
                        RoyalCityGladiolusSweepCommonConfig.entityTypesWhite.contains(entity.getType())) {
                    // A non-item entity counts only if its type is on the white list and not on
                    // the black list; a type on both lists is spared. Item entities are always
                    // taken by the branch above, whatever the lists say.
                    entityCount.addAndGet(1);
                    entityList.add(entity);
                }
            }

            // Each level's kills run once that level's scan has finished.
            entityList.forEach(Entity::kill);
        });

        // Old contents go back in after the new items, so the newest items take the lowest slots;
        // addItem can merge them into matching stacks, and what no longer fits is not kept.
        for (int i = 0; i < oldDustbin.getContainerSize(); i++) {
            sourceDustbins.addItem(oldDustbin.getItem(i));
        }

        int totalSlots = sourceDustbins.getContainerSize();
        // One page is a 9x6 chest, matching the GENERIC_9x6 menu that openDustbinPage opens.
        int slotsPerPage = 6 * 9;
        // Ceiling division of main slots by 54, capped by the page count. With 100 slots and 5
        // pages, (100 + 53) / 54 = 2, so page 0 gets slots 0-53, page 1 gets 54-99 in its slots
        // 0-45, and pages 2-4 stay empty from the clearing above.
        int totalPages = Math.min(sourcedustbinList.size(), (totalSlots + slotsPerPage - 1) / slotsPerPage);

        // Holds the page list's monitor during the copy; this only excludes other code that
        // synchronizes on the same list object.
        synchronized (sourcedustbinList) {
            for (int page = 0; page < totalPages; page++) {
                SimpleContainer pageContainer = sourcedustbinList.get(page);
                int startSlot = page * slotsPerPage;
                // endSlot is clamped for the last, partial page; slot - startSlot runs from 0 to
                // 53, so each page container needs at least 54 slots.
                int endSlot = Math.min(startSlot + slotsPerPage, totalSlots);

                for (int slot = startSlot; slot < endSlot; slot++) {
                    pageContainer.setItem(slot - startSlot, sourceDustbins.getItem(slot));
                }
            }
        }

        // "$1" is replaced by item count plus killed non-item entities; the escaped pattern
        // matches a literal "$1". The green parts suggest their command into the chat box when
        // clicked instead of running it, the second one suggesting page 1, and false sends the
        // message to chat rather than the action bar.
        arguments.getSource().getServer().getPlayerList().broadcastSystemMessage(
                Component.literal(
                        RoyalCityGladiolusSweepCommonConfig.sweepAllEntityMessage.replaceAll(
                                "\\$1", String.valueOf(entityCount.get() + itemCount.get())))
                        .append(
                                Component.literal("/royalcitygladiolussweep dustbin").withStyle((style) ->
                                        style.withColor(ChatFormatting.GREEN)
                                                .withClickEvent(new ClickEvent(
                                                        ClickEvent.Action.SUGGEST_COMMAND,
                                                        "/royalcitygladiolussweep dustbin")))
                        ).append(
                                Component.literal(" 或者 ").withStyle(ChatFormatting.WHITE)
                        ).append(
                                Component.literal("/royalcitygladiolussweep dustbin (page)").withStyle((style) ->
                                        style.withColor(ChatFormatting.GREEN)
                                                .withClickEvent(new ClickEvent(
                                                        ClickEvent.Action.SUGGEST_COMMAND,
                                                        "/royalcitygladiolussweep dustbin 1")))
                        ), false);

        // Signals the change to whatever listens on the main dustbin and on each page container.
        sourceDustbins.setChanged();
        for (SimpleContainer container : sourcedustbinList) {
            container.setChanged();
        }
    }


    /**
     * Same snapshot, reset, refill and paging steps as sweep_all_entity, but only item entities
     * are stored and killed, and the broadcast count is the sum of their stack sizes.
     */
    private static void sweep_item_entities(CommandContext<CommandSourceStack> arguments) {
        //进行复位操作，所有物品存进垃圾桶
        SimpleContainer sourceDustbins = SweeperSavedData.getDustbin();
        List<SimpleContainer> sourcedustbinList = SweeperPageSavedData.getDustbinList();

        // Built before the pages are cleared; when it fills up, the rest of the page stacks are
        // not copied into it.
        SimpleContainer oldDustbin = new SimpleContainer(sourceDustbins.getContainerSize());
        AtomicInteger itemCount = new AtomicInteger();

        int oldDustbinIndex = 0;
        for (SimpleContainer pageContainer : sourcedustbinList) {
            for (int slot = 0; slot < pageContainer.getContainerSize(); slot++) {
                ItemStack itemStack = pageContainer.getItem(slot);
                if (oldDustbinIndex < oldDustbin.getContainerSize() && !itemStack.isEmpty()) {
                    oldDustbin.setItem(oldDustbinIndex++, itemStack);
                }
            }
        }

        for (int i = 0; i < sourceDustbins.getContainerSize(); i++) {
            sourceDustbins.setItem(i, ItemStack.EMPTY);
        }
        for (SimpleContainer pageContainer : sourcedustbinList) {
            for (int slot = 0; slot < pageContainer.getContainerSize(); slot++) {
                pageContainer.setItem(slot, ItemStack.EMPTY);
            }
        }

        //进行清理操作
        arguments.getSource().getServer().getAllLevels().forEach(serverLevel -> {
            Iterable<Entity> entities = serverLevel.getAllEntities();
            List<Entity> entityList = new ArrayList<>();

            for (Entity entity : entities) {
                if (entity instanceof ItemEntity itemEntity) {
                    // 将物品添加到sourceDustbins中
                    sourceDustbins.addItem(itemEntity.getItem());
                    // A single item entity holding 64 items adds 64 here.
                    itemCount.addAndGet(itemEntity.getItem().getCount());
                    // The entity is killed even when addItem could not fit its stack into the
                    // dustbin.
                    entityList.add(itemEntity);
                }
            }
            entityList.forEach(Entity::kill);
        });

        // Previous contents are appended after the swept items and may merge into matching stacks;
        // what does not fit is not kept.
        for (int i = 0; i < oldDustbin.getContainerSize(); i++) {
            sourceDustbins.addItem(oldDustbin.getItem(i));
        }

        int totalSlots = sourceDustbins.getContainerSize();
        int slotsPerPage = 6 * 9;
        // With 270 slots but only 3 pages, the ceiling of 270 / 54 = 5 is capped to 3, so only
        // slots 0-161 reach the pages.
        int totalPages = Math.min(sourcedustbinList.size(), (totalSlots + slotsPerPage - 1) / slotsPerPage);

        synchronized (sourcedustbinList) {
            for (int page = 0; page < totalPages; page++) {
                SimpleContainer pageContainer = sourcedustbinList.get(page);
                int startSlot = page * slotsPerPage;
                int endSlot = Math.min(startSlot + slotsPerPage, totalSlots);

                for (int slot = startSlot; slot < endSlot; slot++) {
                    pageContainer.setItem(slot - startSlot, sourceDustbins.getItem(slot));
                }
            }
        }

        // "$1" is replaced by the decimal item total, and the clickable suffix matches the one in
        // sweep_all_entity.
        arguments.getSource().getServer().getPlayerList().broadcastSystemMessage(
                Component.literal(
                        RoyalCityGladiolusSweepCommonConfig.sweepItemEntitiesMessage.replaceAll(
                        "\\$1", itemCount.toString()))
                        .append(
                        Component.literal("/royalcitygladiolussweep dustbin").withStyle((style) ->
                                style.withColor(ChatFormatting.GREEN)
                                        .withClickEvent(new ClickEvent(
                                                ClickEvent.Action.SUGGEST_COMMAND,
                                                "/royalcitygladiolussweep dustbin")))
                ).append(
                        Component.literal(" 或者 ").withStyle(ChatFormatting.WHITE)
                ).append(
                        Component.literal("/royalcitygladiolussweep dustbin (page)").withStyle((style) ->
                                style.withColor(ChatFormatting.GREEN)
                                        .withClickEvent(new ClickEvent(
                                                ClickEvent.Action.SUGGEST_COMMAND,
                                                "/royalcitygladiolussweep dustbin 1")))
                ), false);

        sourceDustbins.setChanged();
        for (SimpleContainer container : sourcedustbinList) {
            container.setChanged();
        }
    }

    /**
     * Kills every Mob in every level. In Minecraft Animal is a subclass of Mob, so animals are
     * included here, and nothing is stored in the dustbin.
     */
    private static void sweep_mobs(CommandContext<CommandSourceStack> arguments) {
        AtomicInteger mobsCount = new AtomicInteger();
        arguments.getSource().getServer().getAllLevels().forEach(serverLevel -> {
            Iterable<Entity> entities = serverLevel.getAllEntities();
            List<Entity> entityList = new ArrayList<>();

            for (Entity entity : entities) {
                if (entity instanceof Mob mobs) {
                    // One per entity, not per health or size.
                    mobsCount.addAndGet(1);
                    entityList.add(mobs);
                }
            }

            // Killing waits until the scan of the level ends, as in the other sweeps.
            entityList.forEach(Entity::kill);
        });
        arguments.getSource().getServer().getPlayerList()
                .broadcastSystemMessage(Component.literal(RoyalCityGladiolusSweepCommonConfig.sweepMobsMessage.replaceAll("\\$1", mobsCount.toString())), false);
    }

    /**
     * Kills every Animal in every level; the count is one per entity and no items are saved.
     */
    private static void sweep_animals(CommandContext<CommandSourceStack> arguments) {
        AtomicInteger count = new AtomicInteger();
        arguments.getSource().getServer().getAllLevels().forEach(serverLevel -> {
            Iterable<Entity> entities = serverLevel.getAllEntities();
            List<Entity> entityList = new ArrayList<>();

            for (Entity entity : entities) {
                if (entity instanceof Animal animal) {
                    count.addAndGet(1);
                    entityList.add(animal);
                }
            }

            entityList.forEach(Entity::kill);
        });
        arguments.getSource().getServer().getPlayerList()
                .broadcastSystemMessage(Component.literal(RoyalCityGladiolusSweepCommonConfig.sweepAnimalsMessage.replaceAll("\\$1", count.toString())), false);
    }

    private static void sweep_other_entities(CommandContext<CommandSourceStack> arguments) {
        // Kills the entities whose type is on the white list and not on the black list; the count is
        // reported through sweepOtherEntitiesMessage.
        AtomicInteger count = new AtomicInteger();
        arguments.getSource().getServer().getAllLevels().forEach(serverLevel -> {
            Iterable<Entity> entities = serverLevel.getAllEntities();
            List<Entity> entityList = new ArrayList<>();

            for (Entity entity : entities) {
                // There is no item entity branch and no null check here, unlike sweep_all_entity,
                // so an item entity whose type is on the white list is killed without its stack
                // reaching the dustbin.
                if (!RoyalCityGladiolusSweepCommonConfig.entityTypesBlack.contains(entity.getType()) &&
                        RoyalCityGladiolusSweepCommonConfig.entityTypesWhite.contains(entity.getType())) {
                    count.addAndGet(1);
                    entityList.add(entity);
                }
            }

            entityList.forEach(Entity::kill);
        });
        arguments.getSource().getServer().getPlayerList()
                .broadcastSystemMessage(Component.literal(RoyalCityGladiolusSweepCommonConfig.sweepOtherEntitiesMessage.replaceAll("\\$1", count.toString())), false);
    }


    /**
     * Kills every experience orb; count is the number of orbs, not the experience they hold.
     */
    private static void sweep_xp_entities(CommandContext<CommandSourceStack> arguments) {
        AtomicInteger count = new AtomicInteger();
        arguments.getSource().getServer().getAllLevels().forEach(serverLevel -> {
            Iterable<Entity> entities = serverLevel.getAllEntities();
            List<Entity> entityList = new ArrayList<>();
            for (Entity entity : entities) {
                if (entity instanceof ExperienceOrb experienceOrb) {
                    count.addAndGet(1);
                    entityList.add(experienceOrb);
                }
            }
            entityList.forEach(Entity::kill);
        });
        arguments.getSource().getServer().getPlayerList()
                .broadcastSystemMessage(Component.literal(RoyalCityGladiolusSweepCommonConfig.sweepXpEntitiesMessage.replaceAll("\\$1", count.toString())), false);

    }

    /**
     * getPlayer gives null when the command source is not a player, such as the server console.
     * With Java assertions off, which is the JVM default, a null player then fails at openMenu
     * with a NullPointerException.
     */
    private static void openDustbinPage(@Nullable ServerPlayer player, int page) {
        assert player != null;
        // openMenu calls createMenu on this provider with a new container id and shows
        // getDisplayName as the window title.
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal("垃圾桶").withStyle((style) -> style.withColor(ChatFormatting.YELLOW));
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player viewer) {
                // page arrives 1-based from the command, hence page - 1 for getDustbin. Six rows
                // over GENERIC_9x6 need a page container of at least 54 slots, and the menu works
                // on that container directly, so items moved in the menu change the stored page.
                return new ChestMenu(MenuType.GENERIC_9x6, id, inventory,
                        SweeperPageSavedData.getINSTANCE().getDustbin(page - 1), 6);
            }
        });
    }
}
