// Stands in for Minecraft's BuiltInRegistries: the entity types, by id.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Only six entity types in a plain map; Minecraft's registry holds every type.
 */
public final class BuiltInRegistries {
    public static final Map<ResourceLocation, EntityType<?>> ENTITY_TYPE = Stream.<EntityType<?>>of(
                    EntityType.ITEM, EntityType.EXPERIENCE_ORB, EntityType.ARROW, EntityType.SPECTRAL_ARROW,
                    EntityType.ZOMBIE, EntityType.COW)
            .collect(Collectors.toUnmodifiableMap(EntityType::getId, Function.identity()));

    private BuiltInRegistries() {
    }
}
