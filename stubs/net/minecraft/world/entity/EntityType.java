// Stands in for Minecraft's EntityType: the kinds of entity, each with its id.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Entity kinds that hold their own ids here; Minecraft looks ids up in its registry through
 * EntityType.getKey.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("minecraft:item");
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = new EntityType<>("minecraft:experience_orb");
    public static final EntityType<Entity> ARROW = new EntityType<>("minecraft:arrow");
    public static final EntityType<Entity> SPECTRAL_ARROW = new EntityType<>("minecraft:spectral_arrow");
    public static final EntityType<Mob> ZOMBIE = new EntityType<>("minecraft:zombie");
    public static final EntityType<Animal> COW = new EntityType<>("minecraft:cow");

    private final ResourceLocation id;

    private EntityType(String id) {
        this.id = ResourceLocation.parse(id);
    }

    public ResourceLocation getId() {
        return id;
    }
}
