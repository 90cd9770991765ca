/*
 * Stores the dustbin in world saved data as a list of 54-slot containers, one for each configured
 * page. Both constructors start by building every page empty. The loading constructor then fills
 * each page whose list tag is present. save writes each page under its own indexed key. The static
 * instance set through setINSTANCE backs getDustbinList, so it must be set before that call.
 */
package net.lorsara.royal_city_gladiolus_sweep.save_data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.saveddata.SavedData;
import net.lorsara.royal_city_gladiolus_sweep.config.RoyalCityGladiolusSweepCommonConfig;

/**
 * 这个类声明在net.lorsara.royal_city_gladiolus_sweep.save_data.pack-info中，已被设置为默认非空。
 */
public class SweeperPageSavedData extends SavedData {

	private static SweeperPageSavedData INSTANCE;

	public static final String ID = "RoyalCityGladiolusSweep-SweeperPageSavedData";

	public final List<SimpleContainer> dustbin = new ArrayList<>();

	public SweeperPageSavedData() {
		synchronized (dustbin) {
			// The page count comes from config. Loading and saving use the same count, so page i
			// always maps to the key ItemList plus i.
			for (int i = 0; i < RoyalCityGladiolusSweepCommonConfig.dustbinPage; i++) {
				// Slot changes mark this data dirty.
				dustbin.add(new SimpleContainer(54 ) {
					@Override
					public void setChanged() {
						super.setChanged();
						SweeperPageSavedData.this.setDirty();
					}
				});
			}
		}
	}

	public SweeperPageSavedData(CompoundTag pCompoundTag, HolderLookup.Provider pLevelRegistry) {
		// Create the empty pages first so that the saved items can be loaded into them
		this();
		for (int i = 0; i < RoyalCityGladiolusSweepCommonConfig.dustbinPage; i++) {
			// If the key is missing or is not a list, that page stays empty instead of failing.
			if (pCompoundTag.contains("ItemList" + i, Tag.TAG_LIST)) {
				synchronized (dustbin) {
					dustbin.get(i).fromTag(pCompoundTag.getList("ItemList" + i, Tag.TAG_COMPOUND), pLevelRegistry);
				}
			}
		}
	}

	public static List<SimpleContainer> getDustbinList() {
		// Throws NullPointerException if setINSTANCE has not run yet.
		return INSTANCE.dustbin;
	}

	public static SavedData.Factory<SweeperPageSavedData> factory() {
		// The no-argument constructor creates fresh data when none exists, and the tag constructor
		// loads saved data.
		return new SavedData.Factory<>(SweeperPageSavedData::new, SweeperPageSavedData::new);
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		for (int i = 0; i < RoyalCityGladiolusSweepCommonConfig.dustbinPage; i++) {
			synchronized (dustbin) {
				// Uses the same indexed key the loading constructor reads, for example ItemList0
				// for the first page.
				tag.put("ItemList" + i, dustbin.get(i).createTag(registries));
			}

		}
		return tag;
	}

	public SimpleContainer getDustbin(int pageNumber) {
		SimpleContainer container;
		synchronized (dustbin) {
			// A page number outside 0 to size minus one throws IndexOutOfBoundsException.
			container = dustbin.get(pageNumber);
		}
		return container;
	}

	public static void setINSTANCE(SweeperPageSavedData INSTANCE) {
		SweeperPageSavedData.INSTANCE = INSTANCE;
	}

	public static SweeperPageSavedData getINSTANCE() {
		return INSTANCE;
	}
}
