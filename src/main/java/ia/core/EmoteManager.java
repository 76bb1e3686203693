/*
 * Keeps a registry of loaded animated model definitions and of the live renderers built from them,
 * and drives their playback and syncing to players through repeating tasks. Models are read from
 * JSON or animation files into ModelEntry records keyed by namespaced id. Spawn, attach and
 * restore methods build an EntityRenderer from an entry, set its viewers and skin, and then
 * registerEntity adds it to lookup maps by base-entity UUID, entity id, world and bone part id.
 * Timers started in the constructor walk the shared synchronized collections through Scheduler and
 * through a private single-thread executor. Player emotes keep one EmoteSession per player, a seat
 * map tracks passengers, and removal undoes each index.
 */
package ia.core;

import com.google.common.collect.ImmutableList;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.PlayerEmoteEndEvent;
import dev.lone.itemsadder.api.Events.PlayerEmotePlayEvent;

import ia.nms.entity.EntityHandler;
import ia.nms.blockcheck.BlockHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.bukkit.Bukkit;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Consumer;

public class EmoteManager {
	
	/**
	 * Incremented by the asynchronous animation tickers.
	 */
	public static int tickCounter = 0;
	
	/**
	 * Period in milliseconds of the executor task that ticks playback and sends frames; 50 ms
	 * gives twenty runs a second.
	 */
	public final static int defaultPeriod = 50;
	
	/**
	 * Period, in ticks, of the task that despawns models moved out of view distance.
	 */
	private static final long fastTaskPeriod = 5;
	
	/**
	 * Period of the timer that calls cleanupAnimations on every renderer.
	 */
	private static final long slowTaskPeriod = 200;
	
	/**
	 * Period shared by the tickSecond/seat timer and the asynchronous refresh timer.
	 */
	private static final long mediumTaskPeriod = 20;
	
	public final static int defaultSize = 40;
	
	public final static int defaultLimit = 40;
	
	public final static double defaultSpeed = 0.30000001192092896;
	
	/**
	 * Period, in ticks, of the check that removes models whose base entity is no longer valid.
	 */
	public final static long checkDelay = 10;
	
	public final static double playerHeight = 1.75;
	
	public final static NamespacedKey seatKey = new NamespacedKey("itemsadder","entity_mount_seat");
	public final static NamespacedKey seatCustomEntityKey = new NamespacedKey("itemsadder","entity_mount_seat_custom_entity");
	/**
	 * Persistent-data key holding the model id of a custom entity; restoreEntity reads it to
	 * rebuild the renderer and hasCustomEntityKey tests for it.
	 */
	public final static NamespacedKey customEntityKey = new NamespacedKey("itemsadder","custom_entity");
	/**
	 * Persistent-data key holding a skin name; finishAttach and restoreEntity apply it when no
	 * explicit skin is given.
	 */
	public final static NamespacedKey customEntitySkinKey = new NamespacedKey("itemsadder","custom_entity_player_skin");
	
	/**
	 * loadPlayerAnimations splits this at ':' into the namespace "iainternal" and the id "player".
	 * The spawnEntity methods refuse this model unless an override skin is given.
	 */
	public final static String playerEmoteId = "iainternal:player";
	public final static String playerModelPath = "iainternal/models/entity/player/";
	public final static String playerAnimationsPath = "internal/player/player.player_animations";
	/**
	 * Extension of the files loadPlayerAnimations scans recursively in each content folder.
	 */
	public final static String playerAnimationExtension = "player_animations";

	public final static String defaultEncodedData = "ewogICJ0aW1lc3RhbXAiIDogMTY0MzE3MDI3Mjg4NywKICAicHJvZmlsZUlkIiA6ICIzZmM3ZmRmOTM5NjM0YzQxOTExOTliYTNmN2NjM2ZlZCIsCiAgInByb2ZpbGVOYW1lIiA6ICJZZWxlaGEiLAogICJzaWduYXR1cmVSZXF1aXJlZCIgOiB0cnVlLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTQ5MWUyZDMwNzFmNmYxNGQ5MTY3OGU4YTRjZWE2ZGIyMzUxMDI4MTVjNmZmM2QxOWIwYmI5ZTE2ZjlhYjUyZCIsCiAgICAgICJtZXRhZGF0YSIgOiB7CiAgICAgICAgIm1vZGVsIiA6ICJzbGltIgogICAgICB9CiAgICB9CiAgfQp9";


	/**
	 * ModelEntry per namespaced model id. addModel fills it and replaces any entry with the same
	 * id; clearModels and despawnAll empty it.
	 */
	public final Map modelsByName = Collections.synchronizedMap(new HashMap());
	/**
	 * Every registered renderer. The timers walk it, and the executor tasks first copy it with
	 * toArray.
	 */
	private final List entities = Collections.synchronizedList(new ArrayList());
	/**
	 * Base-entity UUID to renderer. Only renderers whose base has an entity are added, so
	 * isEntityTracked is false for free-standing models.
	 */
	private final Map entitiesByUuid = Collections.synchronizedMap(new HashMap());
	private final Map entitiesById = Collections.synchronizedMap(new IdMap());
	/**
	 * World to the renderers registered there, keyed by the world at registration time; used by
	 * onPlayerChangeWorld and findNearestEntity.
	 */
	private final Map entitiesByWorld = Collections.synchronizedMap(new HashMap());
	/**
	 * Bone part id to its owning renderer. getEntityById checks this before entitiesById, so a
	 * part's id resolves to the renderer it belongs to.
	 */
	private final Map seatsById = Collections.synchronizedMap(new IdMap());
	/**
	 * Passenger UUID to the Seat it occupies. The mount and unmount methods keep it in step with
	 * Seat.setPassenger and removePassenger.
	 */
	private final Map passengersByUuid = Collections.synchronizedMap(new HashMap());
	/**
	 * Player UUID to that player's running EmoteSession; createEmoteEntity keeps it to at most one
	 * per player.
	 */
	private final Map emotesByPlayer = Collections.synchronizedMap(new HashMap());
	public final List pendingEntities = Collections.synchronizedList(new ArrayList());

	/**
	 * Built lazily by getInstance and reset to null by shutdown.
	 */
	private static EmoteManager instance = null;
	/**
	 * True only while shutdown runs, so the constructor skips the listener and the timers.
	 */
	private static boolean shutdownFlag = false;

	private EmoteListener listener;
	/**
	 * A single thread runs both fixed-rate tasks below, so the frame task and the update task
	 * never run at the same time.
	 */
	ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * True from the first getInstance call until shutdown.
	 */
	public static boolean isLoaded() {
		return instance != null;
	}

	public static EmoteManager getInstance() {
		if(instance == null) instance = new EmoteManager();
		return instance;
	}

	/**
	 * While the manager shuts down, a new instance registers no listener and schedules no tasks.
	 */
	EmoteManager() {
		if(!shutdownFlag) {
			listener = new EmoteListener();
			listener.register(Main.getInstance());
			scheduleTasks();
		}
	}
	
	/**
	 * The flag is set first, so a getInstance call during teardown builds no new tasks. despawnAll
	 * also clears the loaded models. Afterwards getInstance builds a new manager.
	 */
	public void shutdown() {
		shutdownFlag = true;
		despawnAll();
		Scheduler.cancelTasksOf(getClass());
		// Stops further fixed-rate runs; a run already in progress still finishes.
		scheduler.shutdown();
		listener.unregister();
		instance = null;
		// Cleared again so the next manager built by getInstance registers its listener and
		// timers.
		shutdownFlag = false;
	}

	/**
	 * True once loadPlayerAnimations has registered the player model; spawnPlayerEntity and the
	 * in-air check in playEmote depend on it.
	 */
	public boolean hasPlayerModel() {
		return modelsByName.containsKey(playerEmoteId);
	}

	public int entityCount() {
		return entities.size();
	}

	public void clearModels() {
		modelsByName.clear();
	}

	/**
	 * Matches keys by substring, so an empty name matches every model, and the result order
	 * follows the hash map. With keys "a:zombie" and "iainternal:player", name "zom" gives
	 * ["a:zombie"]. If nothing matches, the single-element list "MobNotFound" is returned. If the
	 * player model is the only match and includePlayer is false, the list comes back empty
	 * instead.
	 */
	public List findModelNames(String name, boolean includePlayer) {
		Set keys = modelsByName.keySet();
		List names = new ArrayList();
		for (String key : (Set<String>) keys) {
			if (key.contains(name)) names.add(key);
		}
		if(names.size() > 0) {
			if(!includePlayer) names.remove(playerEmoteId);
			return names;
		} else {
			return Collections.singletonList("MobNotFound");
		}
	}

	/**
	 * Reads the file as UTF-8 and parses it as JSON. On any exception it logs, returns null and
	 * registers nothing. On success addModel stores the entry under the model's namespaced id, and
	 * the model is returned so callers can add emotes to it.
	 */
	public EntityModel loadModel(String namespace, String id, String modelPath, boolean allowVanilla, String fallback, EntityType baseEntity, boolean hideHelmet, boolean hideMainhand, boolean hideOffhand, boolean canPlayerMove, boolean cancelOnMove, boolean cancelOnDamage, double height, String overrideSkin, String skinData, double hitboxWidth, double hitboxHeight) {
		EntityModel model;
		try {
			model = new EntityModel(namespace,id);
			model.loadFromJson(FileUtils.readFileToString(new File(modelPath), StandardCharsets.UTF_8),allowVanilla);
		} catch (Exception e) {
			Messenger.error("Failed to load: " + namespace + ":" + id);
			e.printStackTrace();
			return null;
		}
		addModel(fallback,baseEntity,hideHelmet,hideMainhand,hideOffhand,canPlayerMove,cancelOnMove,cancelOnDamage,height,overrideSkin,skinData,hitboxWidth,hitboxHeight,model);
		return model;
	}
	
    /**
     * Variant that parses an animation file. Failures are only logged, and nothing is returned to
     * the caller.
     */
    public void loadModel(String namespace, String id, String modelPath, String fallback, EntityType baseEntity, boolean hideHelmet, boolean hideMainhand, boolean hideOffhand, boolean canPlayerMove, boolean cancelOnMove, boolean cancelOnDamage, double height, String overrideSkin, String skinData, double hitboxWidth, double hitboxHeight) {
		try {
			final EntityModel model = new EntityModel(namespace,id);
			model.loadAnimationFile(modelPath);
			addModel(fallback,baseEntity,hideHelmet,hideMainhand,hideOffhand,canPlayerMove,cancelOnMove,cancelOnDamage,height,overrideSkin,skinData,hitboxWidth,hitboxHeight,model);
		} catch (Exception e) {
			Messenger.error("Failed to load: " + namespace + ":" + id);
			e.printStackTrace();
		}
	}

	/**
	 * Adds the renderer to every index. UUID and entity-id entries exist only when the base has an
	 * entity, and a world list is created for the first renderer in that world. A renderer
	 * registered twice appears twice in entities and in its world list.
	 */
	void registerEntity(EntityRenderer entityRenderer) {
		entities.add(entityRenderer);
		if(entityRenderer.base.hasEntity()) {
			entitiesByUuid.put(entityRenderer.getEntity().getUniqueId(),entityRenderer);
			entitiesById.put(entityRenderer.getEntity().getEntityId(),entityRenderer);
		}
		((ArrayList) entitiesByWorld.computeIfAbsent(entityRenderer.getWorld(),(Function<World, ArrayList>) world -> new ArrayList())).add(entityRenderer);
		// Maps each bone part's id back to this renderer, so getEntityById and getSeatById resolve
		// a part id to its owner.
		entityRenderer.bones.forEach((BiConsumer<String, RenderBone>) (s,bone) -> seatsById.put(bone.part.getId(),entityRenderer));
	}

	void addModel(String fallback, EntityType baseEntity, boolean hideHelmet, boolean hideMainHand, boolean hideOffHand, boolean canPlayerMove, boolean cancelOnMove, boolean cancelAll, double height, String overrideSkin, String skinData, double hitboxWidth, double hitboxHeight, EntityModel model) {
		// The cancelAll parameter fills the ninth constructor slot; both loadModel overloads pass
		// their cancelOnDamage value here.
		ModelEntry entry = new ModelEntry(model,fallback,baseEntity,hideHelmet,hideMainHand,hideOffHand,canPlayerMove,cancelOnMove,cancelAll);
		entry.setHeight(height);
		entry.setOverrideSkin(overrideSkin);
		entry.setSkinData(skinData);
		entry.setHitboxWidth(hitboxWidth);
		entry.setHitboxHeight(hitboxHeight);
		modelsByName.put(model.getNamespacedID(),entry);
	}

	/**
	 * Loads the base player model from JSON with vanilla parts allowed, a zombie base, mainhand
	 * hidden, cancel on damage, height 20 and no hitbox size (-1). Then it adds the emotes from
	 * every .player_animations file found under the content folders. A file that fails is logged
	 * and skipped, and the others still load.
	 */
	public void loadPlayerAnimations() {
		final String namespace = playerEmoteId.split(":")[0];
		try {
			EntityModel animations = loadModel(namespace,playerEmoteId.split(":")[1],Main.resolvePath(playerAnimationsPath),true,"",EntityType.ZOMBIE,false,true,false,false,false,true,20,null,null,-1,-1);
			if(animations != null) {
				List<File> paths = CoreServices.getContentFolders();
				for (File path : paths) {
					Collection<File> animationFiles = FileUtils.listFiles(path,new String[]{playerAnimationExtension},true);
					animationFiles.forEach(animationFile -> {
						try {
							// Each file's emotes get the name namespace + "_" + base file name; a
							// file "wave.player_animations" whose namespace is "x" gives "x_wave".
							animations.loadEmotes(animationFile, AnimationNames.getNamespace(animationFile) + "_" + FilenameUtils.removeExtension(animationFile.getName()), FileUtils.readFileToString(animationFile, StandardCharsets.UTF_8.toString()));
						} catch (Exception e) {
							Messenger.error("Failed to load player animations from file: " + animationFile.getAbsolutePath());
							e.printStackTrace();
						}
					});
				}
			} else {
				Messenger.error("Failed to read player animation data. player model is null.");
			}
		} catch (IOException e) {
			Messenger.error("Failed to read player animation data.");
			e.printStackTrace();
		}
	}

	/**
	 * Only emotes already defined by the model can be configured. Entries with no id or an unknown
	 * id are skipped with a warning.
	 */
	public void loadEmotes(ConfigFile config,ModelEntry entry) {
		ConfigurationSection emotesSection = config.getSection("emotes");
		if(emotesSection == null) return;
		// Only the direct children of "emotes" are read; each child's "id" must name an animation
		// the model already has.
		for (String emoteKey : (Set<String>)emotesSection.getKeys(false)) {
			ConfigurationSection emoteSection = emotesSection.getConfigurationSection(emoteKey);
			String id = emoteSection.getString("id",null);
			if(id == null) {
				Messenger.warn("Missing id for emote '" + emoteKey + "'. File:" + config.getFileName());
				continue;
			}
			Animation emote = (Animation) entry.model.animationsById.get(id);
			if(emote == null) {
				Messenger.warn("Unknown emote '" + id + "'. File:" + config.getFileName());
				continue;
			}
			// enabled: false deletes the animation from the model, so later lookups of that id
			// fail as unknown.
			if(!emoteSection.getBoolean("enabled",true)) {
				entry.model.removeAnimation(id);
				continue;
			}
			// Equipment stays visible unless a hide_equipment flag is set.
			boolean hideHelmet = emoteSection.getBoolean("hide_equipment.helmet",false);
			boolean hideMainhand = emoteSection.getBoolean("hide_equipment.mainhand",false);
			boolean hideOffhand = emoteSection.getBoolean("hide_equipment.offhand",false);
			emote.setHiddenEquipment(hideHelmet,hideMainhand,hideOffhand);
			boolean canMove = emoteSection.getBoolean("can_player_move",false);
			emote.setCanPlayerMove(canMove);
			// All four cancel conditions default to true, so an emote is interrupted by sneaking,
			// taking or dealing damage and being in the air unless the config turns these off.
			boolean cancelOnSneak = emoteSection.getBoolean("cancel_conditions.sneak",true);
			boolean cancelOnDamage = emoteSection.getBoolean("cancel_conditions.take_damage",true);
			boolean cancelOnAttack = emoteSection.getBoolean("cancel_conditions.deal_damage",true);
			boolean cancelOnAir = emoteSection.getBoolean("cancel_conditions.in_air",true);
			emote.setCancelConditions(cancelOnSneak,cancelOnDamage,cancelOnAttack,cancelOnAir);
		}
	}

	public EntityRenderer spawnEntity(String id, Location location, boolean usePlayerSkin, boolean despawn, boolean hideNametag) {
		return spawnEntity(id,null,location,usePlayerSkin,despawn,hideNametag);
	}

	/**
	 * Same as the full spawn with no override skin, no despawn mode and a visible nametag.
	 */
	public EntityRenderer spawnEntity(String id, Location location, boolean usePlayerSkin) {
		return spawnEntity(id,null,location,usePlayerSkin,false,false);
	}

	/**
	 * Spawns a model seen only by the listed players. It returns null for a missing location or
	 * world, for the player model without a skin, or for an unknown name. restrictedViewers keeps
	 * onPlayerJoin, onPlayerChangeWorld and despawnEntity from adding other players.
	 * allowedPlayers must not be null, since it is iterated unchecked.
	 */
	public EntityRenderer spawnEntity(String name, Location location, String overrideSkin, List allowedPlayers, boolean usePlayerSkin, boolean despawn, boolean hideNametag, Consumer afterSpawn) {
		if(location == null || location.getWorld() == null) return null;
		if(overrideSkin == null && name.equals(playerEmoteId)) return null;
		ModelEntry entry = (ModelEntry) modelsByName.get(name);
		if(entry == null) return null;
		EntityRenderer entityRenderer = new EntityRenderer(entry,true);
		entityRenderer.usePlayerSkin = usePlayerSkin;
		entityRenderer.despawn = despawn;
		entityRenderer.hideNametag = hideNametag;
		entityRenderer.restrictedViewers = true;
		// In despawn mode the renderer is only placed, and afterSpawn runs at once with null;
		// otherwise spawnAt gets the callback.
		if(despawn) {
			entityRenderer.placeAt(location);
			if(afterSpawn != null) afterSpawn.accept(null);
		} else {
			entityRenderer.spawnAt(location,afterSpawn);
		}
		Iterator iterator = allowedPlayers.iterator();
		while(iterator.hasNext()) {
			Player player = (Player)iterator.next();
			entityRenderer.addViewer(player,true);
		}
		if(overrideSkin != null) {
			entityRenderer.changePlayerSkin(overrideSkin);
		}
		// Registration comes last, after viewers and skin are set.
		registerEntity(entityRenderer);
		return entityRenderer;
	}

	/**
	 * Spawns a model visible to the location's world. With despawn it is placed; otherwise only
	 * its location is set.
	 */
	public EntityRenderer spawnEntity(String name, String overrideSkin, Location location, boolean usePlayerSkin, boolean despawn, boolean hideNametag) {
		if(location == null || location.getWorld() == null) return null;
		if(overrideSkin == null && name.equals(playerEmoteId)) return null;
		ModelEntry entry = (ModelEntry) modelsByName.get(name);
		if(entry == null) return null;
		EntityRenderer entityRenderer = new EntityRenderer(entry,true);
		entityRenderer.addViewers(location.getWorld());
		entityRenderer.usePlayerSkin = usePlayerSkin;
		entityRenderer.hideNametag = hideNametag;
		entityRenderer.despawn = despawn;
		if(despawn) {
			entityRenderer.placeAt(location);
		} else {
			entityRenderer.setLocation(location);
		}
		if(overrideSkin != null) {
			entityRenderer.changePlayerSkin(overrideSkin);
		}
		registerEntity(entityRenderer);
		return entityRenderer;
	}

	public EntityRenderer attachEntity(String id, LivingEntity baseEntity, boolean saveToMemory) {
		// Defaults: use the player skin, keep the nametag, hide the base entity and take any skin
		// from persistent data.
		return attachEntity(id,null,baseEntity, true,saveToMemory,false,true);
	}
	
	/**
	 * A renderer already tracked for root is removed first, so one entity carries one renderer. An
	 * unknown name then returns null after the old renderer is already gone.
	 */
	public EntityRenderer attachEntity(String name, String overrideSkin, LivingEntity root, boolean usePlayerSkin, boolean saveToMemory, boolean hideNametag, boolean hideBaseEntity) {
		if(isEntityTracked(root)) removeEntity(root);
		ModelEntry entry = (ModelEntry) modelsByName.get(name);
		if(entry == null) return null;
		EntityRenderer entityRenderer = new EntityRenderer(entry,saveToMemory);
		entityRenderer.usePlayerSkin = usePlayerSkin;
		entityRenderer.hideNametag = hideNametag;
		entityRenderer.addViewers(root.getWorld());
		entityRenderer.attach(root,hideBaseEntity);
		return finishAttach(overrideSkin,root,entityRenderer);
	}
	
	/**
	 * Restricted variant: it always hides the base entity, and only the listed players, which must
	 * not be null, are added as viewers.
	 */
	public EntityRenderer attachEntity(String id,String overrideSkin, LivingEntity entity, List allowedPlayers, boolean usePlayerSkin, boolean saveToMemory) {
		if(isEntityTracked(entity)) removeEntity(entity);
		ModelEntry entry = (ModelEntry) modelsByName.get(id);
		if(entry == null) return null;
		EntityRenderer entityRenderer = new EntityRenderer(entry,saveToMemory);
		entityRenderer.usePlayerSkin = usePlayerSkin;
		entityRenderer.restrictedViewers = true;
		entityRenderer.attach(entity,true);
		Iterator iterator = allowedPlayers.iterator();
		while(iterator.hasNext()) {
			Player player = (Player)iterator.next();
			entityRenderer.addViewer(player,true);
		}
		return finishAttach(overrideSkin,entity,entityRenderer);
	}
	
	/**
	 * An explicit skin wins; otherwise the skin stored under customEntitySkinKey is used;
	 * otherwise the skin is left unchanged.
	 */
	private EntityRenderer finishAttach(String overrideSkin,LivingEntity root,EntityRenderer entityRenderer) {
		if(overrideSkin == null) {
			PersistentDataContainer pdc = root.getPersistentDataContainer();
			String specifiedSkin = pdc.get(customEntitySkinKey,PersistentDataType.STRING);
			if(specifiedSkin != null) entityRenderer.changePlayerSkin(specifiedSkin);
		} else {
			entityRenderer.changePlayerSkin(overrideSkin);
		}
		registerEntity(entityRenderer);
		return entityRenderer;
	}

	public EntityRenderer restoreEntity(LivingEntity entity) {
		return restoreEntity(entity,true);
	}

	/**
	 * Rebuilds a renderer from the model id stored on the entity. It returns null when the key is
	 * absent or that model is no longer loaded; in the second case any previous renderer has still
	 * been removed.
	 */
	public EntityRenderer restoreEntity(LivingEntity entity,boolean despawn) {
		if(!hasCustomEntityKey(entity)) return null;
		removeEntity(entity);
		PersistentDataContainer pdc = entity.getPersistentDataContainer();
		String modelName = pdc.get(customEntityKey,PersistentDataType.STRING);
		ModelEntry entry = (ModelEntry) modelsByName.get(modelName);
		if(entry == null) return null;
		String specifiedSkin = pdc.get(customEntitySkinKey,PersistentDataType.STRING);
		EntityRenderer entityRenderer = new EntityRenderer(entry,true);
		entityRenderer.despawn = despawn;
		entityRenderer.addViewers(entity.getWorld());
		entityRenderer.attach(entity,true);
		if(specifiedSkin != null) entityRenderer.changePlayerSkin(specifiedSkin);
		registerEntity(entityRenderer);
		return entityRenderer;
	}

	/**
	 * Re-sends the model to its viewers. Unrestricted renderers first pick up the world's players.
	 * Every bone is then hidden from every viewer, and only after that is each one shown again.
	 * Mount bones are updated after being shown so their mount follows the re-shown part. Finally
	 * the renderer refreshes and playback restarts from the beginning.
	 */
	public void despawnEntity(EntityRenderer r) {
		if(r == null) return;
		r.despawnParts();
		if(!r.restrictedViewers) {
			r.addViewers(r.getWorld());
		}
		int viewerCount = r.viewers.size();
		for(int i = 0; i < viewerCount; i++) {
			Viewer viewer = (Viewer)r.viewers.get(i);
			viewer.hidden = true;
			r.bones.forEach((BiConsumer<String, RenderBone>) (s,bone) -> bone.hide(viewer));
		}
		viewerCount = r.viewers.size();
		for(int i = 0; i < viewerCount; i++) {
			Viewer viewer = (Viewer)r.viewers.get(i);
			r.bones.forEach((BiConsumer<String, RenderBone>) (s,bone) -> {
				viewer.hidden = false;
				bone.show(viewer);
				if(bone.config.type == BoneType.MOUNT) {
					if(bone.getMount() != null) {
						bone.getMount().update();
					}
				}
			});
		}
		r.refresh();
		r.getPlayback().reset();
	}

	/* === Persistent data container methods === */
	
	public static void setCustomEntityId(Entity entity,String id) {
		// Writes the model id that restoreEntity later reads to rebuild the renderer.
		entity.getPersistentDataContainer().set(customEntityKey,PersistentDataType.STRING,id);
	}

	public static void setSkinId(Entity entity,String id) {
		// Writes the skin name that finishAttach and restoreEntity apply when no override is
		// given.
		entity.getPersistentDataContainer().set(customEntitySkinKey,PersistentDataType.STRING,id);
	}

	/* === Scheduler methods === */
	
	public void scheduleTasks() {
		// For each renderer, a change of world or a move of at least viewDistance*16-1 blocks
		// since the last run triggers despawnEntity. With view distance 10 the threshold is 159
		// blocks. The position then follows the mount target, else the follow target, else the
		// base location, and each visible viewer is updated.
		Scheduler.runTimer(task -> {
			for(int i = 0; i < entities.size(); i++) {
				EntityRenderer entityRenderer = (EntityRenderer)entities.get(i);
				int maxDistance = entityRenderer.getLocation().getWorld().getViewDistance() * 16;
				if(entityRenderer.lastLocation.getWorld() != entityRenderer.getLocation().getWorld() || entityRenderer.lastLocation.distance(entityRenderer.getLocation()) >= maxDistance - 1) {
					despawnEntity(entityRenderer);
				}
				// Recorded before setLocation, so the next run compares against this run's
				// starting position.
				entityRenderer.lastLocation = entityRenderer.getLocation();
				if(entityRenderer.hasMountTarget()) {
					entityRenderer.setLocation(entityRenderer.getMountTarget());
				} else if(entityRenderer.hasFollowTarget()) {
					entityRenderer.setLocation(entityRenderer.getFollowTarget());
				} else {
					entityRenderer.setLocation(entityRenderer.getBaseLocation());
				}
				List viewers = entityRenderer.getVisibleViewers();
				for(int j = 0; j < viewers.size(); j++) {
					((Viewer)viewers.get(j)).update();
				}
			}
		},0,fastTaskPeriod);
		Scheduler.runTimer(task -> {
			for(int i = 0; i < entities.size(); i++) {
				((EntityRenderer)entities.get(i)).cleanupAnimations();
			}
		},0,slowTaskPeriod);
		// Once per period: tickSecond, bounds for models without their own hitbox, and the
		// passenger position for occupied seats.
		Scheduler.runTimer(task -> {
			for(int i = 0; i < entities.size(); i++) {
				EntityRenderer model = (EntityRenderer)entities.get(i);
				model.tickSecond();
				if(!model.entry.model.hasHitbox()) model.updateBounds();
				for(Seat seat : (List<Seat>) model.seats) {
					if(seat.isOccupied()) {
						seat.updatePassenger();
						seat.syncPosition();
					}
				}
			}
		},0,mediumTaskPeriod);
		// Asynchronous pass over a snapshot of entities, sending seat rotations and refreshing
		// rotation and visibility.
		Scheduler.runTimerAsync(task -> {
			for(Object o : entities.toArray()) {
				EntityRenderer entityRenderer = (EntityRenderer)o;
				for(Seat seat : (List<Seat>) entityRenderer.seats) {
					if(seat.isOccupied()) seat.sendRotation();
				}
				entityRenderer.refresh();
				entityRenderer.updateRotation();
				entityRenderer.updateVisibility();
			}
		},0,mediumTaskPeriod);
        // Collects renderers whose base entity is invalid or dead, skipping those whose playback
        // is still active. They are removed only after the scan so removal does not shift the
        // indices being walked.
        Scheduler.runTimer(() -> {
			List despawned = new ArrayList();
			for(int i = 0; i < entities.size(); i++) {
				EntityRenderer entityRenderer = (EntityRenderer)entities.get(i);
				if(entityRenderer.base.hasEntity() && !entityRenderer.getPlayback().isActive()) {
					if(!entityRenderer.getEntity().isValid() || entityRenderer.getEntity().isDead()) {
						despawned.add(entityRenderer);
					}
				}
			}
			Iterator iterator = despawned.iterator();
			while(iterator.hasNext()) {
				EntityRenderer model = (EntityRenderer)iterator.next();
				removeEntity(model.getEntity());
			}
		},checkDelay);
        
		// Frame task: it skips removed renderers and those with no visible viewer, ticks playback,
		// moves parts and sends each viewer a frame. Hitboxes update on runs where tickCounter is
		// a multiple of 3.
		scheduler.scheduleAtFixedRate(() -> {
			try {
		 		for(Object o : entities.toArray()) {
		 			EntityRenderer r = (EntityRenderer)o;
					if(r.removed || r.getVisibleViewers().size() == 0) continue;
					r.getPlayback().tick();
					r.updateParts();
					if(tickCounter % 3 == 0 && r.hasHitbox()) {
						EntityHandler.getInstance().updateHitbox(r.getEntity(),true);
					}
					List viewers = r.getVisibleViewers();
					for(int j = 0; j < viewers.size(); j++) {
						((Viewer)viewers.get(j)).sendFrame();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Outside the try, so the counter advances even after a failed run.
			tickCounter++;
		}, 0,TimeUnit.MILLISECONDS.toNanos(defaultPeriod), TimeUnit.NANOSECONDS);
		
		// Every 200 ms, each visible viewer whose lag exceeds the renderer's maxLag gets a full
		// resync, and the others get an incremental update.
		scheduler.scheduleAtFixedRate(() -> {
			try {
		 		for(Object o : entities.toArray()) {
		 			EntityRenderer r = (EntityRenderer)o;
					if(r.removed || r.getVisibleViewers().size() == 0) continue;
					List viewers = r.getVisibleViewers();
					Viewer viewer;
					for(int j = 0; j < viewers.size(); j++) {
						viewer = (Viewer)viewers.get(j);
						if(viewer.lag > r.maxLag) {
							r.resync(viewer);
						} else {
							r.sendUpdate(viewer);
						}
					}
				}
				// This also advances tickCounter, so the frame task's every-third test also counts
				// these increments.
				tickCounter++;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}, 0, TimeUnit.MILLISECONDS.toNanos(200), TimeUnit.NANOSECONDS);

		// Sends seat rotations for every renderer that currently has passengers.
		Scheduler.runTimer(() -> {
			for(int i = 0; i < entities.size(); i++) {
				EntityRenderer entityRenderer = (EntityRenderer)entities.get(i);
				if(entityRenderer.hasPassengers()) {
					for(Seat seat : (List<Seat>) entityRenderer.seats) {
						if(seat.isOccupied()) seat.sendRotation();
					}
				}
			}
		},1);
	}

	/* === Player join / world change === */

	public void onPlayerJoin(Player player) {
		// Unrestricted renderers gain the joining player as a viewer; restricted ones keep only
		// their allowed players.
		for(int i = 0; i < entities.size(); i++) {
			EntityRenderer entityRenderer = (EntityRenderer)entities.get(i);
			if(entityRenderer.restrictedViewers) continue;
			entityRenderer.addViewer(player,true);
		}
	}

	public void removeViewer(Player p, EntityRenderer entityRenderer) {
		entityRenderer.removeViewer(p);
	}

	public void removeViewerFromAll(Player player) {
		for(int i = 0; i < entities.size(); i++) {
			EntityRenderer entityRenderer = (EntityRenderer)entities.get(i);
			entityRenderer.removeViewer(player);
		}
	}

	/**
	 * Deactivates each renderer and removes every online player from it, then clears every index
	 * including the loaded models, so models must be loaded again afterwards. With no players
	 * online, the renderers are dropped without being deactivated.
	 */
	public void despawnAll() {	
		Collection<? extends Player> players = Bukkit.getOnlinePlayers();
		for(Player player : players) {
			for(int e = 0; e < entities.size(); e++) {
				EntityRenderer entityRenderer = (EntityRenderer)entities.get(e);
				entityRenderer.setActive(false);
				removeViewer(player,entityRenderer);
			}
		}
		entities.clear();
		entitiesByUuid.clear();
		entitiesById.clear();
		entitiesByWorld.clear();
		seatsById.clear();
		passengersByUuid.clear();
		emotesByPlayer.clear();
		pendingEntities.clear();
		modelsByName.clear();
	}

	public void onPlayerChangeWorld(Player player) {
		// Uses the world each renderer had when registered. Unrestricted renderers are shown to
		// the player, and all of them are refreshed for it.
		ArrayList modelsInWorld = (ArrayList) entitiesByWorld.get(player.getWorld());
		if(modelsInWorld == null) return;
		for(int i = 0; i < modelsInWorld.size(); i++) {
			EntityRenderer entityRenderer = (EntityRenderer)modelsInWorld.get(i);
			if(!entityRenderer.restrictedViewers) {
				entityRenderer.showTo(player);
			}
			entityRenderer.refreshFor(player);
			entityRenderer.refresh();
		}
	}

	/* === Getters === */
	
	public boolean isEntityTracked(Entity entity) {
		// Only renderers with a base entity appear here.
		return entitiesByUuid.containsKey(entity.getUniqueId());
	}
	
	public boolean isTracked(UUID uuid) {
		return entitiesByUuid.containsKey(uuid);
	}

	/**
	 * Searches only the location's world, within 200 blocks. Because equal distances also replace
	 * the current pick, the last renderer at the smallest distance wins: two renderers both 5
	 * blocks away yield the later one in the list.
	 */
	public EntityRenderer findNearestEntity(Location location) {
		ArrayList modelsInWorld = (ArrayList) entitiesByWorld.get(location.getWorld());
		if (modelsInWorld == null) return null;
		double dMin = 200;
		EntityRenderer closest = null;
		for (int i = 0; i < modelsInWorld.size(); i++) {
			EntityRenderer entityRenderer = (EntityRenderer) modelsInWorld.get(i);
			double d = entityRenderer.getLocation().distance(location);
			if (d > dMin) continue;
			dMin = d;
			closest = entityRenderer;
		}
		return closest;
	}

	public static boolean hasCustomEntityKey(Entity entity) {
		return entity.getPersistentDataContainer().has(customEntityKey,PersistentDataType.STRING);
	}
	
	public boolean isCustomEntity(Entity entity) {
		// True for a live tracked renderer, or for an entity that only carries the model-id key
		// and has no renderer yet.
		return entitiesByUuid.containsKey(entity.getUniqueId()) || hasCustomEntityKey(entity);
	}
	
	public ModelEntry getModel(String id) {
		return (ModelEntry)modelsByName.get(id);
	}
	
	public EntityRenderer getEntityByUuid(UUID uuid) {
		return (EntityRenderer)entitiesByUuid.get(uuid);
	}
	
	public EntityRenderer getEntity(Entity entity) {
		if(entity == null) return null;
		return (EntityRenderer)entitiesByUuid.get(entity.getUniqueId());
	}
	
	public Entity getTargetedEntity(Player player) {
		// Traces 5 blocks from the player and returns the hit entity only when it carries a
		// tracked renderer.
		TargetRay ray = new TargetRay(player,5.0);
		if(!ray.trace(TraceType.ENTITY)) return null;
		if(!ray.hasHit()) return null;
		Entity entity = ray.getHitEntity();
		if(!isEntityTracked(entity)) return null;
		return entity;
	}

	public EntityRenderer getEntityById(int id) {
		// A bone part id is looked up first, then a base entity id.
		return (EntityRenderer) seatsById.getOrDefault(id,(EntityRenderer) (entitiesById.get(id)));
	}

	public EntityRenderer getSeatById(int id) {
		return (EntityRenderer) seatsById.get(id);
	}

	public ImmutableList getEntities() {
		// An immutable copy; later registrations don't change it.
		return ImmutableList.copyOf(entities);
	}

	/* === Removal === */
	
	public void removeEntity(Entity entity) {
		EntityRenderer entityRenderer;
		if(entity == null) return;
		entityRenderer = getEntityByUuid(entity.getUniqueId());
		if(entityRenderer != null) {
			entityRenderer.stop();
			entities.remove(entityRenderer);
			ArrayList entityList = (ArrayList) entitiesByWorld.get(entityRenderer.getWorld());
			if(entityList != null) entityList.remove(entityRenderer);
			entityRenderer.bones.forEach((BiConsumer<String, RenderBone>) (s,bone) -> seatsById.remove(bone.part.getId()));
		}
		HashMap<UUID, Seat> passengersByUuidCopy = new HashMap<>(passengersByUuid);
		passengersByUuidCopy.forEach((uuid,seat) -> {
			if(seat.getRenderer() == entityRenderer) unmountPassenger(uuid);
		});
		entitiesByUuid.remove(entity.getUniqueId());
		entitiesById.remove(entity.getEntityId());
	}
	
	/**
	 * A renderer with a base entity is removed through the entity overload. Otherwise it has no
	 * UUID or id entries, so only the lists, part ids and passengers are cleared.
	 */
	public void removeEntity(EntityRenderer entityRenderer) {
		if(entityRenderer != null) {
			if(entityRenderer.getEntity() != null) {
				removeEntity(entityRenderer.getEntity());
				return;
			}
			entityRenderer.stop();
			entities.remove(entityRenderer);
			ArrayList entityList = (ArrayList) entitiesByWorld.get(entityRenderer.getWorld());
			if(entityList!= null) entityList.remove(entityRenderer);
			entityRenderer.bones.forEach((BiConsumer<String, RenderBone>) (s,bone) -> seatsById.remove(bone.part.getId()));
		}
		HashMap<UUID, Seat> passengersByUuidCopy = new HashMap<>(passengersByUuid);
		passengersByUuidCopy.forEach((uuid,seat) -> {
			if(seat.getRenderer() == entityRenderer) unmountPassenger(uuid);
		});
	}
	
	public void stopEntity(EntityRenderer entityRenderer,boolean spawnParticles,boolean sound) {
		EmoteSession playerEmote;
		// Only a player base can own an emote session; that session is stopped and dropped before
		// the renderer finishes.
		if(entityRenderer.getEntity() instanceof Player && (playerEmote = (EmoteSession)emotesByPlayer.get(entityRenderer.getEntity().getUniqueId())) != null) {
			playerEmote.stop();
			emotesByPlayer.remove(entityRenderer.getEntity().getUniqueId());
		}
		entityRenderer.finish(spawnParticles,sound);
		removeEntity(entityRenderer);
	}


	/**
	 * The session's renderer must have a base entity, since its UUID keys emotesByPlayer. The
	 * sound and particles flags are passed to finish in the order (particles, sound).
	 */
	public void stopRenderer(EmoteSession emote,boolean sound,boolean particles) {
		EntityRenderer entityRenderer = emote.renderer;
		emote.stop();
		emotesByPlayer.remove(entityRenderer.getEntity().getUniqueId());
		entityRenderer.finish(particles,sound);
		removeEntity(entityRenderer);

	}

	public void destroyEntity(EntityRenderer entityRenderer) {
		// Unindexed first, then destroyed.
		removeEntity(entityRenderer);
		entityRenderer.destroy();
	}
	
	/* === Mounts === */
	
	public boolean mountPassenger(LivingEntity passenger, Seat seat) {
		// An entity already seated on any model is refused; otherwise the seat and the UUID map
		// both record it.
		if(isPassenger(passenger)) return false;
		seat.setPassenger(passenger);
		passengersByUuid.put(passenger.getUniqueId(),seat);
		return true;
	}

	/**
	 * Takes the renderer's first free seat, and returns false when none is free or the passenger
	 * is already seated.
	 */
	public boolean mountPassenger(LivingEntity passenger, EntityRenderer entityRenderer) {
		if(isPassenger(passenger)) return false;
		Seat seat = entityRenderer.getFreeSeat();
		if(seat == null) return false;
		seat.setPassenger(passenger);
		passengersByUuid.put(passenger.getUniqueId(),seat);
		return true;
	}

	public void removePassenger(LivingEntity entity) {
		unmountPassenger(entity.getUniqueId());
	}

	public void unmountPassenger(UUID passengerUuid) {
		// Does nothing for a UUID with no recorded seat.
		Seat seat = (Seat)passengersByUuid.get(passengerUuid);
		if(seat == null) return;
		seat.removePassenger();
		passengersByUuid.remove(passengerUuid);
	}

	public void unmountPassenger(Seat seat) {
		// An empty seat is ignored; the map entry is removed before the seat drops its passenger.
		if(seat == null || seat.passenger == null) return;
		passengersByUuid.remove(seat.passenger.getUniqueId());
		seat.removePassenger();
	}

	public void unmountAll(EntityRenderer entityRenderer) {
		for(Seat seat : (List<Seat>) entityRenderer.seats) unmountPassenger(seat);
	}
	
	public boolean isPassenger(LivingEntity passenger) {
		return passengersByUuid.containsKey(passenger.getUniqueId());
	}
	
	public boolean isMountedOn(LivingEntity passenger, EntityRenderer entityRenderer) {
		// False when not seated, or when seated on a different renderer.
		Seat seat = (Seat)passengersByUuid.get(passenger.getUniqueId());
		if(seat == null) return false;
		return seat.getRenderer() == entityRenderer;
	}
	
	public Seat getSeat(LivingEntity passenger) {
		return (Seat)passengersByUuid.get(passenger.getUniqueId());
	}
	
	/* === Misc === */
	
	/**
	 * Dismounts the player and moves it above the highest block at its position.
	 * @param player Player to move to the ground.
	 * @param safe Whether to run the teleport through the scheduler.
	 */
	public void teleportToGround(Player player,boolean safe) {
		removePassenger(player);
		Location loc = player.getLocation().clone();
		// One and a half blocks above the motion-blocking heightmap value; if getHeight returns
		// 64, the player lands at y 65.5.
		loc.setY(BlockHelper.getHeight(loc.getChunk(),loc.getBlockX(),loc.getBlockZ(), HeightMap.MOTION_BLOCKING) + 1.5F);
		if(safe) {
			Scheduler.runSync(() -> player.teleport(loc));
		} else {
			player.teleport(loc);
		}
	}

	/**
	 * Builds a renderer from the player model wearing the skin of the given name. It returns null
	 * without the player model or when normalEmote is not one of its emotes. Idle, walk, fly and
	 * jump animations are cleared so only played emotes move it. Without replaceEntity it stands
	 * at location; otherwise it attaches to that entity and leaves it visible.
	 */
	public EntityRenderer spawnPlayerEntity(LivingEntity replaceEntity, String name, Location location, String normalEmote) {
		if(!hasPlayerModel()) return null;
		EntityRenderer entityRenderer = new EntityRenderer(getModel(playerEmoteId), false);
		entityRenderer.setPlayerEmote(true);
		// Its parts wear the head of the player so named (set before they are made and shown).
		entityRenderer.usePlayerSkin = true;
		entityRenderer.changePlayerSkin(name);
		if (normalEmote != null && entityRenderer.getEmote(normalEmote) == null) return null;

		entityRenderer.addViewers(location.getWorld());
		entityRenderer.setIdleAnimation(null);
		entityRenderer.setWalkAnimation(null);
		entityRenderer.setFlyAnimation(null);
		entityRenderer.setJumpAnimation(null);

		if(replaceEntity == null) {
			entityRenderer.setLocation(location);
			entityRenderer.refresh();
			registerEntity(entityRenderer);
		} else {
			entityRenderer.attach(replaceEntity,false);
			registerEntity(entityRenderer);
		}

		return entityRenderer;
	}

	public EntityRenderer getRenderer(Player p) {
		EmoteSession playerEmote = getPlayerEmote(p);
		return playerEmote == null ? null : playerEmote.renderer;
	}

	public EmoteSession getPlayerEmote(Player p) {
		return (EmoteSession) emotesByPlayer.get(p.getUniqueId());
	}

	public EntityRenderer createEmoteEntity(Player player, String normalEmote) {
		// A running emote is stopped first, so each player has at most one emote renderer.
		if (getRenderer(player) != null) stopPlayerEmote(player);
		return spawnPlayerEntity(player,player.getName(),player.getLocation(),normalEmote);
	}

	/**
	 * Plays an emote for the given player.
	 *
	 * @return the result of playing the emote
	 */
	public EmoteResult playEmote(Player player, String emoteId) {

		// A cancelled play event stops the emote before anything is spawned.
		if (!EventBus.callEvent(new PlayerEmotePlayEvent(player,emoteId))) {
			return EmoteResult.CANCELLED;
		}

		// Emotes that cancel in air can't start while the player is off the ground.
		if (!player.isOnGround()) {
			Animation emote = hasPlayerModel() ? getPlayerModel().getEmote(emoteId) : null;
			if (emote != null && emote.cancelInAir) return EmoteResult.CANCELLED;
		}

		EntityRenderer model = createEmoteEntity(player, emoteId);
		// Null means the player model is missing or emoteId is not one of its emotes.
		if (model == null) return EmoteResult.UNKNOWN_EMOTE;

		// Not null here, because spawnPlayerEntity has already rejected an unknown emote id.
		Animation emote = model.getEmote(emoteId);

		EmoteSession emoteSession = new EmoteSession(player, model);
		// The session is stored before playback starts so stopPlayerEmote can find it at once.
		emotesByPlayer.put(player.getUniqueId(), emoteSession);
		
		// The session starts after a delay of 63, with the emote length truncated to an int.
		Scheduler.runLater(() -> emoteSession.start((int) emote.length), 63);
		// The completion callback runs onEmoteFinished through Scheduler.runSync.
		model.playAnimation(emoteId, 0, () -> Scheduler.runSync(() -> onEmoteFinished(emoteSession)));

		return EmoteResult.PLAY;
	}

	public ModelEntry getPlayerModel() {
		return getModel(playerEmoteId);
	}

	public void stopEmote(Player p, Animation emote) {
		// When a session was stopped, stopPlayerEmote has already fired the end event; otherwise a
		// STOP event is fired with this animation's name.
		if(stopPlayerEmote(p)) return;
		PlayerEmoteEndEvent event = new PlayerEmoteEndEvent(p, emote.name, PlayerEmoteEndEvent.Cause.STOP);
		EventBus.callEvent(event);
	}

	/**
	 * Stops an emote earlier than its normal playback duration, if playing.
	 *
	 * @param player the player whose emote should be stopped
	 * @return true if the player was playing an emote, false if not
	 */
    public boolean stopPlayerEmote(Player player) {
		EmoteSession emote = getPlayerEmote(player);
		if (emote != null) {
			// The event is fired before the renderer stops, so it carries the name of the
			// animation still playing.
			PlayerEmoteEndEvent event = new PlayerEmoteEndEvent(player, emote.renderer.getPlayback().getCurrentName(null), PlayerEmoteEndEvent.Cause.STOP);
			EventBus.callEvent(event);
			// Stopped without particles or sound.
			stopRenderer(emote, false, false);
			return true;
		}
		return false;
	}

	private void onEmoteFinished(EmoteSession emoteSession) {
		// A renderer already removed, for example by stopPlayerEmote, gets no second end event.
		if (emoteSession.renderer.removed) return;
		PlayerEmoteEndEvent event = new PlayerEmoteEndEvent(emoteSession.player, emoteSession.renderer.getPlayback().getCurrentName(null), PlayerEmoteEndEvent.Cause.FINISHED);
		EventBus.callEvent(event);
		// Ends with particles and no sound; stopEntity also drops the player's session.
		stopEntity(emoteSession.renderer, true, false);
	}

}
