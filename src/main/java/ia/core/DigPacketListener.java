/*
 * Turns the client's block dig packets into mining sessions for custom blocks. A start packet on a
 * custom block ends any running session and opens a new BlockMiningSession stored in the manager's
 * map; stop and abort packets end the session. Creative players and other dig actions are passed
 * over.
 */
package ia.core;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;

class DigPacketListener extends PacketAdapter
{
	final MiningManager manager;
	
	DigPacketListener(MiningManager manager, Plugin plugin, ListenerPriority priority, PacketType... types)
	{
		super(plugin, priority, types);
		this.manager = manager;
	}
	
	@Override
	public void onPacketReceiving(PacketEvent event)
	{
		if (event.isCancelled())
			return;
		
		PlayerDigType digType = event.getPacket().getPlayerDigTypes().read(0);

		if ((digType != PlayerDigType.START_DESTROY_BLOCK) && (digType != PlayerDigType.ABORT_DESTROY_BLOCK) && (digType != PlayerDigType.STOP_DESTROY_BLOCK))
			return;
		
		Player player = event.getPlayer();
		
		if(player.getGameMode() == GameMode.CREATIVE)
			return;

		BlockPosition blockPosition = event.getPacket().getBlockPositionModifier().read(0);
		Block bukkitBlock = blockPosition.toLocation(player.getWorld()).getBlock();
		
		// Read here, before handing off, to decide later whether the fatigue packet may be
		// removed.
		boolean hadVanillaMiningPotion = player.hasPotionEffect(PotionEffectType.SLOW_DIGGING);

		// The packet arrives on the network thread; the sessions and their maps are handled on the
		// main thread.
		Scheduler.runSync(() -> {
		switch (digType)
		{
			case START_DESTROY_BLOCK:
				// Starting a new dig always ends the previous session first.
				if(manager.miningSessions.containsKey(player))
					this.manager.stopMining(player);

				BlockIdentifier blockStore = CoreServices.get().getBlockIdentifier(bukkitBlock);
				if (!blockStore.isCustomBlock(bukkitBlock))
				{
					// Players who start on a plain block lose the packet-sent fatigue, unless they
					// really had fatigue.
					if (!hadVanillaMiningPotion)
						BlockMiningSession.removeSlowDigging(event.getPlayer());
					return;
				}


				CustomBlock customBlock = CoreServices.get().getCustomBlock(blockStore.getId(bukkitBlock));
				if (customBlock == null)
				{
					// An id with no matching custom block is dropped from the store and reported.
					Scheduler.runSync(() -> blockStore.removeBlock(bukkitBlock));
					Messenger.warn(player.getName() + " mined unknown block " + blockStore.getId(bukkitBlock) + " " + BlockFaces.describeLocation(bukkitBlock.getLocation()));
					return;
				}

				BlockMiningSession session = new BlockMiningSession(bukkitBlock, player, customBlock, blockStore);

				// The session enters the map before start(), so a break that finishes inside
				// start() removes it again through forgetPlayer.
				this.manager.miningSessions.put(player, session);
				session.start();
				break;
			case STOP_DESTROY_BLOCK:
			case ABORT_DESTROY_BLOCK:
				this.manager.stopMining(player);
				break;
			default:
				break;
		}
		});
	}
}
