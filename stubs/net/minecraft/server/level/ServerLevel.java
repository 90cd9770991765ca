// Stands in for Minecraft's ServerLevel: one dimension's entities and saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Keeps entities in a list; addFreshEntity returns nothing here, unlike Minecraft, which returns
 * whether the entity was added.
 */
public class ServerLevel extends Level {
    private final List<Entity> entities = new ArrayList<>();
    private final DimensionDataStorage dataStorage;

    public ServerLevel(Path dataFolder, HolderLookup.Provider registries) {
        super(false);
        this.dataStorage = new DimensionDataStorage(dataFolder, registries);
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    /** The entities not yet removed. */
    public Iterable<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return Collections.unmodifiableList(entities);
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }
}
