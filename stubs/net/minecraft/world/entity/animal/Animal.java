// Stands in for Minecraft's Animal: a mob such as a cow.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class Animal extends Mob {
    public Animal(EntityType<? extends Animal> type) {
        super(type);
    }
}
