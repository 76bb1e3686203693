/*
 * Guards custom blocks built on chorus plants and other base materials against vanilla behaviour.
 * Chorus breaks are carried out by hand and reported to the chorus tracker, and fruit drops at
 * custom or tracked chorus blocks are cancelled. Projectiles are stopped against custom chorus
 * blocks, and water buckets cannot be used on or emptied into certain custom blocks. Placing a
 * base material is passed on to BlockAccess. Nothing is handled until register() is called.
 */
package ia.core;

import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import ia.nms.world.BlockAccess;
import ia.nms.entities.ProjectileUtil;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.plugin.Plugin;

public final class ChorusListener implements CustomListener
{
    public void register(Plugin plugin)
    {
        EventBus.register(this, plugin);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onChorusBreak(BlockBreakEvent event)
    {
    	if (EventBus.shouldIgnore(event))
    		return;
    	
        if (event.getBlock().getType() != Material.CHORUS_PLANT)
            return;

        Block up = event.getBlock().getRelative(BlockFace.UP);
        Block down = event.getBlock().getRelative(BlockFace.DOWN);

        // When chorus is above or nothing is below, the break is cancelled. The
        // block is cleared through BlockAccess and reported to the chorus tracker.
        if (up.getType() == Material.CHORUS_PLANT || down.getType() == Material.AIR)
        {
            event.setCancelled(true);
            BlockAccess.get().setType(event.getBlock(), Material.AIR);
            CoreServices.get().chorusTracker.onBreak(event.getBlock().getLocation());
        } else {
        	// Otherwise the event is left to go ahead and the block is cleared with physics on, so
        	// neighbouring blocks update as after a normal break.
        	event.getBlock().setType(Material.AIR, true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onChorusFruitSpawn(ItemSpawnEvent event)
    {
        if (event.getEntity().getItemStack().getType() != Material.CHORUS_FRUIT)
            return;

        // The item's spawn block is checked, so fruit never drops from a custom block or a tracked
        // chorus block.
        if (CoreServices.isCustomBlock(event.getLocation().getBlock()) || CoreServices.get().chorusTracker.isTracked(event.getLocation().getBlock()))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onProjectileHitChorus(ProjectileHitEvent event)
    {
        if (event.getHitBlock() == null || event.getHitBlock().getType() != Material.CHORUS_PLANT)
            return;

        // Only stored custom blocks stop the projectile; plain chorus plants behave as in vanilla.
        BlockIdentifier blockStore = CoreServices.get().getBlockIdentifier(event.getHitBlock());
        if (!blockStore.isCustomBlock(event.getHitBlock()))
            return;

        ProjectileUtil.stopProjectile(event.getEntity());
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onBucketInteract(CustomBlockInteractEvent event)
    {
        if (event.getItem() == null || event.getItem().getType() != Material.WATER_BUCKET)
            return;
        
        // Only the REAL_TRANSPARENT and REAL_WIRE block types refuse water; at LOWEST priority,
        // later listeners see the cancellation.
        if (event.internal.blockType == BlockType.REAL_TRANSPARENT ||
        		event.internal.blockType == BlockType.REAL_WIRE)
        	event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBucketEmpty(PlayerBucketEmptyEvent event)
    {
        if (event.getBlockClicked().getType() != Material.CHORUS_PLANT)
            return;

            BlockIdentifier blockStore = CoreServices.get().getBlockIdentifier(event.getBlockClicked());
            if (!blockStore.isCustomBlock(event.getBlockClicked()))
                return;
        
        // Reached only for a custom chorus block, so emptying a bucket against one is cancelled
        // even at MONITOR priority.
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onChorusPlace(BlockPlaceEvent event)
    {
    	if (EventBus.shouldIgnore(event))
    		return;
    	
        if(BlockHelper.hasBypass(event.getPlayer())) {
            return;
        }

        if(!CustomBlock.isBaseMaterial(event.getBlockPlaced().getType()))
            return;

        // Reached only for materials that can back a custom block, when the player has no bypass.
        BlockAccess.get().updatePlaced(event.getBlock());
    }
}
