// Stands in for Minecraft's Entity: something in a level, of a type, until it is killed.
package net.minecraft.world.entity;

public class Entity {
    private final EntityType<?> type;
    private boolean removed;

    public Entity(EntityType<?> type) {
        this.type = type;
    }

    public EntityType<?> getType() {
        return type;
    }

    /** Takes the entity out of its level. */
    public void kill() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
