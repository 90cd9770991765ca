/*
 * Clears dropped items and selected entities from every loaded level on a timer and keeps the
 * swept items in a saved dustbin that players browse in pages. onTickPre counts down, announces
 * the time left and raises OnSweep when the count runs out. onTickPost consumes that flag in the
 * same tick and performs the sweep. Both do nothing while cleaningInterval is 0. onServerStarted
 * loads the dustbin containers from overworld saved data.
 */
package net.lorsara.royal_city_gladiolus_sweep;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.lorsara.royal_city_gladiolus_sweep.config.RoyalCityGladiolusSweepCommonConfig;
import net.lorsara.royal_city_gladiolus_sweep.save_data.SweeperPageSavedData;
import net.lorsara.royal_city_gladiolus_sweep.save_data.SweeperSavedData;

@Mod(RoyalCityGladiolusSweep.MODID)
public class RoyalCityGladiolusSweep {
	public static final String MODID = "royal_city_gladiolus_sweep";
	/**
	 * Ticks left until the next sweep, at 20 per second; starting at 0 makes the first pre-tick
	 * reload it with cleaningInterval * 20.
	 */
	private static int sweepTick = 0;
	/**
	 * Set when the countdown expires and cleared by onTickPost, so the sweep runs in the post
	 * phase of that tick.
	 */
	private static boolean OnSweep = false;
	/**
	 * True only until the first onTickPost, which cancels the OnSweep raised by the first
	 * countdown tick so no sweep runs at startup.
	 */
	private static boolean endTick = true;
	
	public RoyalCityGladiolusSweep(IEventBus modEventBus, ModContainer modContainer) {
		// Puts this instance on the game bus so its @SubscribeEvent methods receive server events.
		NeoForge.EVENT_BUS.register(this);
		
		// Register our mod's ModConfigSpec so that FML can create and load the config file for us
		modContainer.registerConfig(ModConfig.Type.COMMON, RoyalCityGladiolusSweepCommonConfig.getConfig(),"RoyalCityGladiolusSweep.toml");
	}
	
	@SubscribeEvent
	public void onTickPre(ServerTickEvent.Pre event) {
		if (!isRun()) return;
		
		sweepTick--;
		// Integer division: ticks 300 to 319 all give 15, so the 15, 30 and 60 notices repeat on
		// every tick of that second, while the modulo test sends the last ten once per second.
		int secondsLeft = sweepTick / 20;
		
		if(sweepTick <= 0){
			OnSweep = true;
			sweepTick = RoyalCityGladiolusSweepCommonConfig.cleaningInterval * 20;
		}else if(secondsLeft == 15 || secondsLeft == 30 || secondsLeft == 60|| (sweepTick % 20 == 0 && secondsLeft <= 10)){
			// $1 becomes the seconds left; true shows it as an overlay, not a chat line.
			event.getServer().getPlayerList().broadcastSystemMessage(Component.literal(RoyalCityGladiolusSweepCommonConfig.cleaningTimeMessage.replaceAll("\\$1",""+ secondsLeft)),true);
		}
	}
	
	@SubscribeEvent
	public void onTickPost(ServerTickEvent.Post event) {
		if (!isRun()) return;
		SimpleContainer sourceDustbins = SweeperSavedData.getDustbin();
		List<SimpleContainer> sourcedustbinList = SweeperPageSavedData.getDustbinList();
		if(endTick){
			endTick = false;
			OnSweep = false;
		}else if(OnSweep){
			OnSweep = false;
			// Compacted snapshot of the pages: non-empty stacks packed from slot 0, anything past
			// the flat dustbin's size not copied.
			SimpleContainer oldDustbin = new SimpleContainer(sourceDustbins.getContainerSize());
			AtomicInteger itemCount = new AtomicInteger();
			AtomicInteger entityCount = new AtomicInteger();
			int oldDustbinIndex = 0;
			for(SimpleContainer pageContainer:sourcedustbinList){
				for(int slot = 0; slot < pageContainer.getContainerSize(); slot++){
					ItemStack itemStack = pageContainer.getItem(slot);
					if(oldDustbinIndex < oldDustbin.getContainerSize() && !itemStack.isEmpty()) {
						oldDustbin.setItem(oldDustbinIndex++,itemStack);
					}
				}
			}
			
			// The flat dustbin and every page are emptied so the rebuild starts from nothing.
			for(int i = 0; i < sourceDustbins.getContainerSize(); i++){
				sourceDustbins.setItem(i, ItemStack.EMPTY);
			}
			
			for(SimpleContainer pageContainer:sourcedustbinList) {
				for(int slot = 0; slot < pageContainer.getContainerSize(); slot++){
					pageContainer.setItem(slot,ItemStack.EMPTY);
				}
			}
			
			
			// Entities are collected first and killed after the loop, so the level's entity
			// iteration is not altered mid-loop.
			event.getServer().getAllLevels().forEach(serverLevel -> {
				Iterable<Entity> entities = serverLevel.getAllEntities();
				List<Entity> entityList = new ArrayList<>();
				for (Entity entity : entities) {
					if (entity instanceof ItemEntity itemEntity) {
						sourceDustbins.addItem(itemEntity.getItem());
						itemCount.addAndGet(itemEntity.getItem().getCount());
						entityList.add(itemEntity);
					}else if(entity != null && !RoyalCityGladiolusSweepCommonConfig.entityTypesBlack.contains(entity.getType()) && RoyalCityGladiolusSweepCommonConfig.entityTypesWhite.contains(entity.getType())){
						// Removed only if the type is white-listed and not black-listed, so the
						// black list wins when a type is in both.
						entityCount.addAndGet(1);
						entityList.add(entity);
					}
				}
				entityList.forEach(Entity::kill);
			});
			
			// Older contents go in after this sweep's items, so when space runs out the remainder
			// addItem returns is from the older stacks and is not kept.
			for(int i = 0; i < oldDustbin.getContainerSize(); i++){
				sourceDustbins.addItem(oldDustbin.getItem(i));
			}
			
			int totalSlots = sourceDustbins.getContainerSize();
			int slotsPerPage = 54;
			// Pages needed, rounded up but capped at the pages that exist: 270 slots give (270 +
			// 53) / 54 = 5.
			int totalPages = Math.min(sourcedustbinList.size(),(totalSlots + slotsPerPage - 1) / slotsPerPage);
			
			synchronized (sourcedustbinList) {
				for (int page = 0; page < totalPages; page++) {
					SimpleContainer pageContainer = sourcedustbinList.get(page);
					int startSlot = page * slotsPerPage;
					int endSlot = Math.min(startSlot + slotsPerPage, totalSlots);
					
					for (int slot = startSlot; slot < endSlot; slot++) {
						// Flat slot 130 lands on page 2 (startSlot 108) at page slot 22.
						pageContainer.setItem(slot - startSlot, sourceDustbins.getItem(slot));
					}
				}
			}
			
			// $1 is the swept item count, $2 the removed entity count.
			event.getServer().getPlayerList().broadcastSystemMessage(Component.literal(RoyalCityGladiolusSweepCommonConfig.afterCleaningMessage.replaceAll("\\$1",itemCount.toString()).replaceAll("\\$2",entityCount.toString())),true);
			// The clickable parts only fill the chat box with the command, they do not run it.
			event.getServer().getPlayerList().broadcastSystemMessage(
					Component.literal(RoyalCityGladiolusSweepCommonConfig.afterCleaningMessageChat)
							.append(Component.literal("/royalcitygladiolussweep dustbin").withStyle(style -> style.withColor(ChatFormatting.GREEN)
									.withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/royalcitygladiolussweep dustbin"))
							))
							.append(Component.literal(" 或者 ").withStyle(ChatFormatting.WHITE))
							.append(Component.literal("/royalcitygladiolussweep dustbin (page)").withStyle(style -> style.withColor(ChatFormatting.GREEN)
									.withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/royalcitygladiolussweep dustbin 1"))
							))
					,false);
			sourceDustbins.setChanged();
			for(SimpleContainer container:sourcedustbinList) container.setChanged();
		}
	}
	
	/**
	 * A cleaningInterval of 0 switches off both countdown and sweep.
	 */
	private static boolean isRun(){
		return RoyalCityGladiolusSweepCommonConfig.cleaningInterval != 0;
	}
	
	@SubscribeEvent
	public void onServerStarted(ServerStartedEvent event) {
		ServerLevel level = event.getServer().getLevel(Level.OVERWORLD);
		assert level != null;
		if (!level.isClientSide) {
			// Read from overworld storage, so one dustbin serves every level; computeIfAbsent
			// loads it or builds it through the factory.
			SweeperSavedData world_dustbin_Data = level.getDataStorage().computeIfAbsent(SweeperSavedData.factory(), SweeperSavedData.ID);
			SweeperPageSavedData world_dustbin_page_Data = level.getDataStorage().computeIfAbsent(SweeperPageSavedData.factory(), SweeperPageSavedData.ID);
			SweeperSavedData.setINSTANCE(world_dustbin_Data);
			SweeperPageSavedData.setINSTANCE(world_dustbin_page_Data);
		}
	}
}
