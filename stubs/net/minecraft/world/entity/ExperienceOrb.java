// Stands in for Minecraft's ExperienceOrb.
package net.minecraft.world.entity;

public class ExperienceOrb extends Entity {
    public ExperienceOrb() {
        super(EntityType.EXPERIENCE_ORB);
    }
}
