/*
 * Stores the dustbin in world saved data as one flat container, with all its slots under a single
 * ItemList key. The loading constructor fills it from that key when present, and save writes it
 * back. The static instance set through setINSTANCE backs getDustbin.
 */
package net.lorsara.royal_city_gladiolus_sweep.save_data;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.saveddata.SavedData;
import net.lorsara.royal_city_gladiolus_sweep.config.RoyalCityGladiolusSweepCommonConfig;

/**
 * 这个类声明在net.lorsara.royal_city_gladiolus_sweep.save_data.pack-info中，已被设置为默认非空。
 */
public class SweeperSavedData extends SavedData {

	private static SweeperSavedData INSTANCE;

	public static final String ID = "RoyalCityGladiolusSweep-SweeperSavedData";

	/**
	 * One flat container covers every page at 54 slots each, so 3 pages give 162 slots. Changes
	 * mark this data dirty.
	 */
	public final SimpleContainer dustbin = new SimpleContainer(54*RoyalCityGladiolusSweepCommonConfig.dustbinPage){
		@Override
		public void setChanged() {
			super.setChanged();
			SweeperSavedData.this.setDirty();
		}
	};

	/**
	 * Fresh data keeps the empty container built by the field initializer.
	 */
	public SweeperSavedData() {
	}

	public SweeperSavedData(CompoundTag pCompoundTag, HolderLookup.Provider pLevelRegistry) {
		// If the key is missing, the container stays empty.
		if (pCompoundTag.contains("ItemList", Tag.TAG_LIST)) {
			synchronized (dustbin) {
				dustbin.fromTag(pCompoundTag.getList("ItemList", Tag.TAG_COMPOUND), pLevelRegistry);
			}
		}
	}

	public static SavedData.Factory<SweeperSavedData> factory() {
		// Supplies empty data when none exists and uses the tag constructor to load saved data.
		return new SavedData.Factory<>(SweeperSavedData::new, SweeperSavedData::new);
	}

	public static SimpleContainer getDustbin() {
		// Throws NullPointerException until setINSTANCE has run.
		return INSTANCE.dustbin;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		synchronized (dustbin) {
			tag.put("ItemList", dustbin.createTag(registries));
		}
		return tag;
	}

	public static void setINSTANCE(SweeperSavedData INSTANCE) {
		SweeperSavedData.INSTANCE = INSTANCE;
	}

	public static SweeperSavedData getINSTANCE() {
		return INSTANCE;
	}
}
