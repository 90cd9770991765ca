// Stands in for Minecraft's NBT Tag: a saved value that knows its type id.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    int getId();
}
