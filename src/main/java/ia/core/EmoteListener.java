package ia.core;

import ia.nms.reflect.FieldAccess;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the live models' viewers and base entities in step with the server: players joining, leaving
 * and changing world, entities loading (their model comes back) and dying (their model goes).
 */
public class EmoteListener implements Listener {
    private Listener entitiesLoad;

    /**
     * Entities load apart from their chunk since 1.17 (EntitiesLoadEvent); before, with it.
     */
    public void register(Plugin plugin) {
        EventBus.register(this, plugin);
        if (FieldAccess.classExists("org.bukkit.event.world.EntitiesLoadEvent")) {
            entitiesLoad = new Listener() {
                @EventHandler
                public void onEntitiesLoad(EntitiesLoadEvent event) {
                    event.getEntities().forEach(EmoteListener::restore);
                }
            };
            EventBus.register(entitiesLoad, plugin);
        }
    }

    public void unregister() {
        EventBus.unregister(this);
        if (entitiesLoad != null) {
            EventBus.unregister(entitiesLoad);
        }
    }

    private static void restore(Entity entity) {
        if (entity instanceof LivingEntity) {
            EmoteManager.getInstance().restoreEntity((LivingEntity) entity);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        EmoteManager.getInstance().onPlayerJoin(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        EmoteManager.getInstance().removeViewerFromAll(event.getPlayer());
    }

    @EventHandler
    public void onChangeWorld(PlayerChangedWorldEvent event) {
        EmoteManager.getInstance().onPlayerChangeWorld(event.getPlayer());
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        for (Entity entity : event.getChunk().getEntities()) {
            restore(entity);
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        EmoteManager.getInstance().removeEntity(event.getEntity());
    }
}
