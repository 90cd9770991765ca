// Stands in for Minecraft's Mob: a living creature such as a zombie.
package net.minecraft.world.entity;

public class Mob extends Entity {
    public Mob(EntityType<? extends Mob> type) {
        super(type);
    }
}
