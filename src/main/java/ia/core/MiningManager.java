/*
 * Owns the custom block mining state. A single, lazily created instance holds each player's
 * BlockMiningSession, the players who were sent a fatigue effect, and the block locations whose
 * break is being settled. register() wires the Bukkit handlers, the dig packet listener and a
 * timer that drops fatigue from players who walked away; unregister() reverses all three and
 * clears the instance. Arm swings advance sessions, while changing the held item or swapping hands
 * stops them, because the break time was computed from the tool held at start.
 */
package ia.core;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketListener;

import dev.lone.itemsadder.Main;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;

public class MiningManager implements CustomListener
{
	private static MiningManager instance;

	Plugin plugin;

	public static MiningManager getInstance()
	{
		// Created on first use with the main plugin instance.
		if(instance == null)
			instance = new MiningManager(Main.getInstance());
		return instance;
	}
	
	private static PacketListener digListener;

	/**
	 * Player keys are held weakly, so an entry can vanish once its player object is no longer
	 * referenced; the maps are raw and values are cast where they are used.
	 */
	public WeakHashMap miningSessions = new WeakHashMap();
	public WeakHashMap slowedPlayers = new WeakHashMap();
	public WeakHashMap pendingPlayers = new WeakHashMap();
	/**
	 * Maps a location to the session settling a break there; finish() checks it so two sessions
	 * cannot both break one block.
	 */
	private final Map blocksBeingMined = Collections.synchronizedMap(new HashMap());

	private MiningManager(Plugin plugin)
	{
		instance = this;
		this.plugin = plugin;
	}
	
	public void register()
	{
		EventBus.register(this, plugin);
		// The packet listener is what creates sessions; without it no custom mining starts.
		this.registerPacketListener();
		Scheduler.runTimer(t ->
		{
			for (Iterator<Map.Entry<Player, Location>> it = ((Set<Map.Entry<Player, Location>>)this.slowedPlayers.entrySet()).iterator(); it.hasNext(); )
			{
				Map.Entry<Player, Location> entry = it.next();
				// The world check comes first because Location.distance throws when the two
				// locations are in different worlds.
				if (entry.getValue().getWorld() != entry.getKey().getLocation().getWorld() || entry.getValue().distance(entry.getKey().getLocation()) > 7D)
				{
					// Only the packet effect is removed; real fatigue stays.
					if (!entry.getKey().hasPotionEffect(PotionEffectType.SLOW_DIGGING))
						BlockMiningSession.removeSlowDigging(entry.getKey());
					it.remove();
				}
			}
		}, 100, 60);
	}
	
	@Override
	public void unregister()
	{
		CustomListener.super.unregister();
		if (digListener != null)
			ProtocolLibrary.getProtocolManager().removePacketListener(digListener);
		for (Iterator<Map.Entry<Player, Location>> it = ((Set<Map.Entry<Player, Location>>)this.slowedPlayers.entrySet()).iterator(); it.hasNext(); )
		{
			Map.Entry<Player, Location> entry = it.next();
			// Every player without real fatigue gets the sent effect removed.
			if (!entry.getKey().hasPotionEffect(PotionEffectType.SLOW_DIGGING))
				BlockMiningSession.removeSlowDigging(entry.getKey());
		}
		// The running sessions and the fatigue timer stop; the next getInstance() makes a new manager.
		for (Object session : this.miningSessions.values().toArray())
			((BlockMiningSession) session).stop(false);
		Scheduler.cancelTasksOf(MiningManager.class);
		instance = null;
	}
	
	private void registerPacketListener()
	{
		// Listens only for BLOCK_DIG; the static field keeps it so unregister() can remove it.
		digListener = new DigPacketListener(this, this.plugin, ListenerPriority.NORMAL, PacketType.Play.Client.BLOCK_DIG);

		ListenerRegistry.register(digListener);
	}

	final void stopMining(Player p)
	{
		if (!this.miningSessions.containsKey(p))
			return;

		((BlockMiningSession) this.miningSessions.get(p)).onTaskTick();
		this.forgetPlayer(p);
	}
	
	public static boolean isHoldingTool(Player p)
	{
		return ItemFactory.isDiggingTool(p.getItemInHand().getType());
	}

	public void forgetPlayer(Player p)
	{
		this.miningSessions.remove(p);
		this.pendingPlayers.remove(p);
	}

	public synchronized boolean isBeingMined(Location location)
	{
		return this.blocksBeingMined.containsKey(location);
	}

	public synchronized void markBeingMined(Location location, BlockMiningSession session)
	{
		this.blocksBeingMined.put(location, session);
	}

	public synchronized void unmarkBeingMined(Location location, BlockMiningSession session)
	{
		// Removes only when the stored session is this one, so a later session's mark stays.
		this.blocksBeingMined.remove(location, session);
	}
	
	public static MaterialFlags flagsFor(Material m)
	{
		return new MaterialFlags
		(
			CustomBlock.requiresPickaxe(m),
			CustomBlock.requiresAxe(m),
			CustomBlock.requiresShovel(m)
		);
	}
	
	@EventHandler
	private void onQuit(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();

		this.forgetPlayer(player);
		// The slowed entry goes too, so the fatigue timer no longer tracks this player.
		this.slowedPlayers.remove(player);
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	private void onArmSwing(PlayerAnimationEvent event)
	{
		if (event.getAnimationType() != PlayerAnimationType.ARM_SWING)
			return;
		if (!this.miningSessions.containsKey(event.getPlayer()))
			return;

		BlockMiningSession session = (BlockMiningSession) this.miningSessions.get(event.getPlayer());

		// tick() returns true once the break was settled, so the session leaves the map.
		if (session.tick())
			this.miningSessions.remove(event.getPlayer());
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	private void onItemHeld(PlayerItemHeldEvent event)
	{
		// The held tool changes, so the session's timing no longer applies.
		this.stopMining(event.getPlayer());
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	private void onSwapHands(PlayerSwapHandItemsEvent event)
	{
		this.stopMining(event.getPlayer());
	}

	/**
	 * Carries out a custom break nothing cancelled: the block and its id go; it drops its items unless
	 * it was mined with a wrong tool or in creative.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	private void onCustomBreak(CustomBreakEvent event)
	{
		event.blockStore.clear(event.block, true, true);
		if (event.correctTool && event.player.getGameMode() != GameMode.CREATIVE)
			event.customBlock.dropItems(event.block.getLocation());
	}
}
