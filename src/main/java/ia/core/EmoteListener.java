/*
 * Routes server events and clicks on model parts to the emote manager. register adds this
 * listener, an entities-load listener where the server has that event, and a packet adapter;
 * unregister removes whichever were added. Joins, quits and world changes update model viewers,
 * loads bring attached models back, deaths drop them, and sneaking, damage, attacks or leaving the
 * ground end an emote whose animation asks for it.
 */
package ia.core;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import ia.nms.reflect.FieldAccess;

import java.util.function.Predicate;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the live models' viewers and base entities in step with the server: players joining, leaving
 * and changing world, entities loading (their model comes back) and dying (their model goes). Ends a
 * player's emote as its cancel conditions say, and seats players on the models they use.
 */
public class EmoteListener implements Listener {
    /**
     * Kept so unregister can remove them; entitiesLoad stays null on servers without that event.
     */
    private Listener entitiesLoad;
    private PacketAdapter useEntity;

    /**
     * Entities load apart from their chunk since 1.17 (EntitiesLoadEvent); before, with it.
     */
    public void register(Plugin plugin) {
        EventBus.register(this, plugin);
        // Probed by class name so the handler using EntitiesLoadEvent is only made where the
        // server has it; elsewhere onChunkLoad alone brings models back.
        if (FieldAccess.classExists("org.bukkit.event.world.EntitiesLoadEvent")) {
            entitiesLoad = new Listener() {
                @EventHandler
                public void onEntitiesLoad(EntitiesLoadEvent event) {
                    event.getEntities().forEach(EmoteListener::restore);
                }
            };
            EventBus.register(entitiesLoad, plugin);
        }
        // A model's parts exist only on the clients: a player using one is told by its packet.
        useEntity = new PacketAdapter(plugin, ListenerPriority.NORMAL, PacketType.Play.Client.USE_ENTITY) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                // The packet's first integer is the id of the entity clicked.
                int id = event.getPacket().getIntegers().read(0);
                Player player = event.getPlayer();
                // Packets arrive off the server thread, so the model lookup and seating are handed
                // to it.
                Scheduler.runSync(() -> {
                    EntityRenderer model = EmoteManager.getInstance().getEntityById(id);
                    if (model != null) {
                        EmoteManager.getInstance().mountPassenger(player, model);
                    }
                });
            }
        };
        ListenerRegistry.register(useEntity);
    }

    public void unregister() {
        EventBus.unregister(this);
        if (entitiesLoad != null) {
            EventBus.unregister(entitiesLoad);
        }
        ListenerRegistry.unregister(useEntity);
    }

    /**
     * Ends the player's emote if its cancel conditions name what happened.
     */
    private static void cancelEmote(Player player, Predicate<Animation> condition) {
        EmoteSession session = EmoteManager.getInstance().getPlayerEmote(player);
        // A player with no session, or a session with nothing playing, is left alone.
        Animation emote = session == null ? null : session.renderer.getPlayback().currentAnimation;
        if (emote != null && condition.test(emote)) {
            EmoteManager.getInstance().stopPlayerEmote(player);
        }
    }

    /**
     * Sneaking gets a seated player off its seat, onto the ground.
     */
    @EventHandler(ignoreCancelled = true)
    public void onSneak(PlayerToggleSneakEvent event) {
        // Only the press counts; releasing sneak fires this event too.
        if (!event.isSneaking()) {
            return;
        }
        if (EmoteManager.getInstance().isPassenger(event.getPlayer())) {
            EmoteManager.getInstance().teleportToGround(event.getPlayer(), false);
        }
        // Unseating happens whether or not an emote plays; the emote ends only if it cancels on
        // sneak.
        cancelEmote(event.getPlayer(), emote -> emote.cancelOnSneak);
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            cancelEmote(player, emote -> emote.cancelOnDamage);
        }
        // A player hitting a player can end both emotes: the victim's on damage, the attacker's on
        // attack.
        if (event instanceof EntityDamageByEntityEvent byEntity && byEntity.getDamager() instanceof Player player) {
            cancelEmote(player, emote -> emote.cancelOnAttack);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (!event.getPlayer().isOnGround()) {
            // Runs on every move made while airborne, so a jump ends an emote that cancels in the
            // air.
            cancelEmote(event.getPlayer(), emote -> emote.cancelInAir);
        }
    }

    private static void restore(Entity entity) {
        // Only living entities can carry a model; others in the chunk are skipped.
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
        // The quitting player leaves every model's viewers and any seat, and its own emote ends,
        // so no model keeps sending to it.
        EmoteManager.getInstance().removeViewerFromAll(event.getPlayer());
        EmoteManager.getInstance().removePassenger(event.getPlayer());
        EmoteManager.getInstance().stopPlayerEmote(event.getPlayer());
    }

    @EventHandler
    public void onChangeWorld(PlayerChangedWorldEvent event) {
        EmoteManager.getInstance().onPlayerChangeWorld(event.getPlayer());
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        // On servers without EntitiesLoadEvent this is the only path that brings attached models
        // back.
        for (Entity entity : event.getChunk().getEntities()) {
            restore(entity);
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        // The model attached to the dying entity goes with it.
        EmoteManager.getInstance().removeEntity(event.getEntity());
    }
}
