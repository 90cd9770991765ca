// Stands in for Minecraft's Level: the dimension ids, and which side a level runs on.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceLocation;

public abstract class Level {
    public static final ResourceLocation OVERWORLD = ResourceLocation.parse("minecraft:overworld");
    public static final ResourceLocation NETHER = ResourceLocation.parse("minecraft:the_nether");

    public final boolean isClientSide;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }
}
