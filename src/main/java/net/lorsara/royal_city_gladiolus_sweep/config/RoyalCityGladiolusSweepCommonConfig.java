/*
 * Defines the mod's common settings on a NeoForge config builder and copies each value into public
 * static fields when a config event fires. Static initialisation defines every entry on one shared
 * builder and then builds SPEC, which getConfig exposes. onLoad reads each entry and turns the
 * entity-type name lists into sets of registry entries. Other code reads the static fields, which
 * keep Java defaults (0 or null) until the first config event.
 */
package net.lorsara.royal_city_gladiolus_sweep.config;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.lorsara.royal_city_gladiolus_sweep.RoyalCityGladiolusSweep;

@EventBusSubscriber(modid = RoyalCityGladiolusSweep.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class RoyalCityGladiolusSweepCommonConfig {
    /**
     * One builder is shared by all entries, and static initialisers run top to bottom. Entries
     * therefore land in the spec in declaration order.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Accepts 1 to 100 and defaults to 1.
     */
    private static final ModConfigSpec.IntValue DUSTBIN_PAGE = BUILDER.comment("垃圾箱页面数")
            .defineInRange("dustbinPage", 1, 1, 100);
    /**
     * The range's lower bound of 0 lets the interval be set to zero, which the entry's own comment
     * says turns sweeping off. The default of 600 is ten minutes.
     */
    private static final ModConfigSpec.IntValue CLEANING_INTERVAL = BUILDER.comment("打扫间隔（以s为单位）。")
            .comment("注：当时间为0s时，则不开启打扫。")
            .defineInRange("cleaningInterval", 600, 0, Integer.MAX_VALUE);
    /**
     * Every element must pass validateEntityTypesName. The AllowEmpty variant lets the list be
     * empty.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ENTITY_TYPES_WHITE = BUILDER.comment(
                    "白名单")
            .comment("添加可清扫的实体")
            .defineListAllowEmpty(
                    "entityTypesWhite",
                    List.of(
                            "minecraft:arrow",
                            "minecraft:spectral_arrow"
                    ),
                    RoyalCityGladiolusSweepCommonConfig::validateEntityTypesName
            );
    /**
     * Uses the same validator as the whitelist, with an empty default.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ENTITY_TYPES_BLACK = BUILDER.comment(
                    "黑名单")
            .comment("添加不可清扫的实体")
            .defineListAllowEmpty(
                    "entityTypesBlack",
                    List.of(),
                    RoyalCityGladiolusSweepCommonConfig::validateEntityTypesName
            );
    /**
     * The stored key is "cleaningTimeMessage", not a name derived from this constant, so the
     * config file and the field read in onLoad both use that key. The § sequences are Minecraft
     * text formatting codes.
     */
    private static final ModConfigSpec.ConfigValue<String> CLEANING_INTERVAL_MESSAGE = BUILDER.comment(
                    "在60s内会向玩家发送什么信息。")
            .comment("这个\"$1\"代表的是剩余开始清扫的时间。（以s为单位）")
            .define(
                    "cleaningTimeMessage",
                    "§a[§6王城剑兰扫地姬§a]§f: 我会在§6$1§f秒内开始打扫！"
            );
    /**
     * Carries two placeholders, $1 and $2, unlike most of the other messages.
     */
    private static final ModConfigSpec.ConfigValue<String> AFTER_CLEANING_MESSAGE = BUILDER.comment(
                    "清理后会向玩家发送什么信息。\"$1\" 代表被" + "清理掉落物品的数量， \"$2\" 代表被" + "杀死实体的数量。")
            .define(
                    "afterCleaningMessage",
                    "§a[§6王城剑兰扫地姬§a]§f: 我会在§6 $1个 §f掉落物和§6 $2个 §f不重要的实体被清理掉了。"
            );
    private static final ModConfigSpec.ConfigValue<String> AFTER_CLEANING_MESSAGE_CHAT = BUILDER.comment(
                    "清理后会向玩家发送什么聊天消息。命令将附加到聊天消息的末尾。")
            .define(
                    "afterCleaningMessageChat",
                    "§a[§6王城剑兰扫地姬§a]§f: 你的东西少了吗？亲，请打开垃圾桶: "
            );
    /**
     * The message text ends with a colon and space, so the appended command reads as a
     * continuation.
     */
    private static final ModConfigSpec.ConfigValue<String> SWEEP_ITEM_ENTITIES_MESSAGE = BUILDER.comment(
                    "用指令(/royalcitygladiolussweep sweep item_entities)清除掉落物后，"
                            + "\"$1\" 代表被清理掉落物品的数量，命令将附加到聊天消息的末尾。")
            .define(
                    "sweepItemEntitiesMessage",
                    "§a[§6王城剑兰扫地姬§a]§f: 此次清理了§6 $1个 §f掉落物，你的东西少了吗？亲，请打开垃圾桶: "
            );


    private static final ModConfigSpec.ConfigValue<String> SWEEP_MOBS_MESSAGE = BUILDER.comment(
                    "用指令(/royalcitygladiolussweep sweep mobs)清除怪物后，" + "\"$1\"代表被杀死怪物的数量。")
            .define(
                    "sweepMobsMessage",
                    "§a[§6王城剑兰扫地姬§a]§f: 此次清除§6 $1个 §f怪物。"
            );

    private static final ModConfigSpec.ConfigValue<String> SWEEP_ALL_ENTITY_MESSAGE = BUILDER.comment(
                    "用指令(/royalcitygladiolussweep sweep all_entity)清除所有实体后，" + "\"$1\" 代表被杀死怪物的数量，命令将附加到聊天消息的末尾。")
            .define(
                    "sweepAllEntityMessage",
                    "§a[§6王城剑兰扫地姬§a]§f: 此次清理§6 $1个 §f实体，你的东西少了吗？亲，请打开垃圾桶: "
            );
    private static final ModConfigSpec.ConfigValue<String> SWEEP_ANIMALS_MESSAGE = BUILDER.comment(
                    "用指令(/royalcitygladiolussweep sweep animals)清除动物后，" + "\"$1\" 代表被杀死动物数量。")
            .define(
                    "sweepAnimalsMessage",
                    "§a[§6王城剑兰扫地姬§a]§f: 此次清除§6 $1个 §f动物。"
            );
    private static final ModConfigSpec.ConfigValue<String> SWEEP_OTHER_ENTITIES_MESSAGE = BUILDER.comment(
                    "用指令(/royalcitygladiolussweep sweep other_entities)清除其他实体后，" + "\"$1\" 代表被杀死其他实体的数量。")
            .define(
                    "sweepOtherEntitiesMessage",
                    "§a[§6王城剑兰扫地姬§a]§f: 此次清除§6 $1个 §f其他实体。"
            );

    private static final ModConfigSpec.ConfigValue<String> SWEEP_XP_ENTITIES_MESSAGE = BUILDER.comment(
                    "用指令(/royalcitygladiolussweep sweep xp_entities)清除经验值实体后，" + "\"$1\" 代表被杀死经验值实体的数量。")
            .define(
                    "sweepXpEntitiesMessage",
                    "§a[§6王城剑兰扫地姬§a]§f: 此次清除§6 $1个 §f经验值实体。"
            );

    /**
     * Permission levels are limited to 0 to 4. Defaults are 0 for opening the dustbin, items and
     * experience, and 1 for mobs, all entities, animals and other entities.
     */
    private static final ModConfigSpec.IntValue OPEN_DUSTBIN_LEVEL = BUILDER.comment("玩家打开垃圾桶的权限级别。")
            .defineInRange("openDustbinLevel", 0, 0, 4);
    private static final ModConfigSpec.IntValue SWEEP_ITEM_ENTITIES_LEVEL = BUILDER.comment("清除掉落物权限级别。")
            .defineInRange("sweepItemEntitiesLevel", 0, 0, 4);
    private static final ModConfigSpec.IntValue SWEEP_MOBS_LEVEL = BUILDER.comment("清除怪物权限级别。")
            .defineInRange("sweepMobsLevel", 1, 0, 4);
    private static final ModConfigSpec.IntValue SWEEP_ALL_ENTITY_LEVEL = BUILDER.comment("清除所有实体权限级别。")
            .defineInRange("sweepAllEntityLevel", 1, 0, 4);
    private static final ModConfigSpec.IntValue SWEEP_ANIMALS_LEVEL = BUILDER.comment("清除动物权限级别。")
            .defineInRange("sweepAnimalsLevel", 1, 0, 4);
    private static final ModConfigSpec.IntValue SWEEP_OTHER_ENTITIES_LEVEL = BUILDER.comment("清除其他实体权限级别。")
            .defineInRange("sweepOtherEntitiesLevel", 1, 0, 4);
    private static final ModConfigSpec.IntValue SWEEP_XP_ENTITIES_LEVEL = BUILDER.comment("清除经验值实体权限级别。")
            .defineInRange("sweepXpEntitiesLevel", 0, 0, 4);
    /**
     * Must stay after every define call, because entries added to the builder after build are not
     * part of SPEC.
     */
    private static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Mirrors of the spec values, written only by onLoad. Entries with a range keep that range
     * here.
     */
    public static int dustbinPage;
    public static int cleaningInterval;
    /**
     * Being a Set, any name listed twice in the config collapses to one entry type.
     */
    public static Set<EntityType<?>> entityTypesWhite;
    public static Set<EntityType<?>> entityTypesBlack;
    public static String cleaningTimeMessage;
    public static String afterCleaningMessage;
    public static String afterCleaningMessageChat;
    public static String sweepItemEntitiesMessage;
    public static String sweepMobsMessage;
    public static String sweepAllEntityMessage;
    public static String sweepAnimalsMessage;
    public static String sweepOtherEntitiesMessage;
    public static String sweepXpEntitiesMessage;
    public static int openDustbinLevel;
    public static int sweepItemEntitiesLevel;
    public static int sweepMobsLevel;
    public static int sweepAllEntityLevel;
    public static int sweepAnimalsLevel;
    public static int sweepOtherEntitiesLevel;
    public static int sweepXpEntitiesLevel;

    /**
     * Rejects non-String elements and names with no registered entity type. A bare name such as
     * "arrow" parses with the default minecraft namespace, so it matches "minecraft:arrow". A
     * string that is not a valid resource location makes ResourceLocation.parse throw rather than
     * return false.
     */
    private static boolean validateEntityTypesName(Object obj) {
        return obj instanceof String entityTypeName && BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse(
                entityTypeName));
    }

    /**
     * Copies every spec value into its static field. The names in both lists are resolved through
     * the entity-type registry, and the validator has already required each name to be registered.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        BUILDER.push("RoyalCityGladiolusSweep");
        dustbinPage = DUSTBIN_PAGE.get();
        cleaningInterval = CLEANING_INTERVAL.get();
        // Collecting with Collectors.toSet builds a new set on each event, so a reload replaces
        // the previous set instead of adding to it.
        entityTypesWhite = ENTITY_TYPES_WHITE.get()
                .stream()
                .map(entityTypeName -> BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(entityTypeName)))
                .collect(Collectors.toSet());
        entityTypesBlack = ENTITY_TYPES_BLACK.get()
                .stream()
                .map(entityTypeName -> BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(entityTypeName)))
                .collect(Collectors.toSet());
        cleaningTimeMessage = CLEANING_INTERVAL_MESSAGE.get();
        afterCleaningMessage = AFTER_CLEANING_MESSAGE.get();
        afterCleaningMessageChat = AFTER_CLEANING_MESSAGE_CHAT.get();
        sweepItemEntitiesMessage = SWEEP_ITEM_ENTITIES_MESSAGE.get();
        sweepMobsMessage = SWEEP_MOBS_MESSAGE.get();
        sweepAllEntityMessage = SWEEP_ALL_ENTITY_MESSAGE.get();
        sweepAnimalsMessage = SWEEP_ANIMALS_MESSAGE.get();
        sweepOtherEntitiesMessage = SWEEP_OTHER_ENTITIES_MESSAGE.get();
        sweepXpEntitiesMessage = SWEEP_XP_ENTITIES_MESSAGE.get();


        // The permission levels are copied last. Each stays within 0 to 4 because of the ranges
        // set in their definitions.
        openDustbinLevel = OPEN_DUSTBIN_LEVEL.get();
        sweepItemEntitiesLevel = SWEEP_ITEM_ENTITIES_LEVEL.get();
        sweepMobsLevel = SWEEP_MOBS_LEVEL.get();
        sweepAllEntityLevel = SWEEP_ALL_ENTITY_LEVEL.get();
        sweepAnimalsLevel = SWEEP_ANIMALS_LEVEL.get();
        sweepOtherEntitiesLevel = SWEEP_OTHER_ENTITIES_LEVEL.get();
        sweepXpEntitiesLevel = SWEEP_XP_ENTITIES_LEVEL.get();

        BUILDER.pop();
    }

    /**
     * Returns the single spec built during static initialisation, the same instance on every call.
     */
    public static ModConfigSpec getConfig() {
        return SPEC;
    }
}
