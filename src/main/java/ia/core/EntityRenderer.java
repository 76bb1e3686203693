package ia.core;

import ia.nms.entity.EntityHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Consumer;

/**
 * A live model: one part per bone of its model, standing where its base entity is (or where it was
 * placed) and shown to its viewers.
 */
public class EntityRenderer {
    public final ModelEntry entry;
    /**
     * What the model stands on.
     */
    public final Base base = new Base();
    /**
     * The parts by bone id, made when the model is first placed.
     */
    public final Map<String, RenderBone> bones = new LinkedHashMap<>();
    /**
     * The bones a revision with no armor-stand parts (1.15.2, 1.16.5) gets no part for: only their places,
     * where their animations' particles show.
     */
    final Map<String, RenderBone> partlessBones = new LinkedHashMap<>();
    /**
     * A copy-on-write list: looping over it sees a snapshot and never fails while viewers are
     * added or removed.
     */
    public final List<Viewer> viewers = new CopyOnWriteArrayList<>();
    public final List<Seat> seats = new ArrayList<>();
    public Location lastLocation;
    public boolean usePlayerSkin;
    public boolean despawn;
    public boolean hideNametag;
    /**
     * Shown only to the players given, not to every player of its world.
     */
    public boolean restrictedViewers;
    /**
     * Volatile, so a change is seen at once by every thread reading it.
     */
    public volatile boolean removed;
    /**
     * Frames a viewer may be sent with no update from the server thread before it is sent the parts again.
     */
    public int maxLag = 20;
    public boolean resetPending;
    public boolean dirty;
    /**
     * An entity the model stands on instead of its base (mounted on), or goes with (follows); null for none.
     */
    public Entity mountTarget;
    public Entity followTarget;
    private final boolean saveToMemory;
    /**
     * Volatile, and replaced whole rather than changed in place; setLocation always stores a copy.
     */
    private volatile Location location;
    private AnimationPlayer playback;
    private boolean hidesBase;
    private String skin;
    private float headPitch;
    private float headYaw;
    private boolean playerEmote;
    private Animation idleAnimation;
    private Animation walkAnimation;
    private Animation flyAnimation;
    private Animation jumpAnimation;

    /**
     * saveToMemory: the entity it is attached to keeps the model's id (persistent data), so the model
     * comes back with it.
     */
    public EntityRenderer(ModelEntry entry, boolean saveToMemory) {
        this.entry = entry;
        this.saveToMemory = saveToMemory;
        this.skin = entry.overrideSkin;
        // Null when the model has no idle animation.
        this.idleAnimation = entry.model.animationsByState.get(AnimationState.IDLE);
    }

    /**
     * The entity the model is attached to, none for a model placed on its own.
     */
    public static class Base {
        LivingEntity entity;

        public boolean hasEntity() {
            return entity != null;
        }
    }

    public EntityModel getModel() {
        return entry.model;
    }

    public LivingEntity getEntity() {
        return base.entity;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public Location getBaseLocation() {
        return base.hasEntity() ? base.entity.getLocation() : location;
    }

    public boolean hasMountTarget() {
        // A target that died or was unloaded no longer counts, and the model falls back to its
        // base.
        return mountTarget != null && mountTarget.isValid();
    }

    public Location getMountTarget() {
        return mountTarget.getLocation();
    }

    public boolean hasFollowTarget() {
        return followTarget != null && followTarget.isValid();
    }

    public Location getFollowTarget() {
        return followTarget.getLocation();
    }

    /**
     * Moves the model there; the parts follow in the next frame. The first place makes the parts and
     * shows them to the viewers.
     */
    public void setLocation(Location location) {
        // Stored as a copy, so changes to the caller's Location never move the model.
        this.location = location.clone();
        // lastLocation is null only before the first place. The parts must exist before they can
        // be shown.
        if (lastLocation == null) {
            lastLocation = this.location;
            initialize();
            getVisibleViewers().forEach(this::showParts);
        }
    }

    /**
     * Moves the model there and its parts at once.
     */
    public void placeAt(Location location) {
        setLocation(location);
        updateParts();
    }

    /**
     * Spawns the model's base entity there and attaches the model to it (hidden); afterSpawn is given
     * the entity.
     */
    public void spawnAt(Location location, Consumer afterSpawn) {
        // The entry's base entity type must be a living one, or this cast fails.
        LivingEntity entity = (LivingEntity) location.getWorld().spawnEntity(location, entry.baseEntity);
        attach(entity, true);
        if (afterSpawn != null) {
            afterSpawn.accept(entity);
        }
    }

    /**
     * The model stands where the entity is from now on; hideBase makes the entity invisible. The
     * model's hitbox (content entry, else model file) becomes the entity's.
     */
    public void attach(LivingEntity entity, boolean hideBase) {
        base.entity = entity;
        hidesBase = hideBase;
        EntityHandler handler = EntityHandler.getInstance();
        // With no version layer, the base stays visible but hidesBase is still recorded.
        if (hideBase && handler != null) {
            handler.setEntityFlag(entity, true);
        }
        if (saveToMemory) {
            EmoteManager.setCustomEntityId(entity, getModel().getNamespacedID());
        }
        // A width in the content entry takes precedence over the model's hitbox.
        if (handler != null && entry.hitboxWidth > 0) {
            handler.setDimensions(entity, (float) entry.hitboxWidth, (float) entry.hitboxHeight);
        } else if (handler != null && getModel().hasHitbox()) {
            // Model hitboxes are in pixels, 16 to a block, so 32 becomes 2 blocks.
            handler.setDimensions(entity, getModel().hitboxSize.x / 16, getModel().hitboxSize.y / 16);
        }
        // This comes last, so a first attach makes the parts where the entity stands.
        setLocation(entity.getLocation());
    }

    /**
     * Makes the parts, one per bone, where the model stands; once.
     */
    public void initialize() {
        // The parts are made once only, and never before the model has a place.
        if (!bones.isEmpty() || location == null) {
            return;
        }
        for (Bone bone : getModel().bonesById.values()) {
            RenderBone renderBone = new RenderBone(this, bone, location);
            // A bone the revision makes no part for keeps only its place.
            if (renderBone.part != null) {
                renderBone.part.playerSkin = skin;
                bones.put(bone.getId(), renderBone);
                // Every mount bone that has a part gets a seat.
                if (bone.type == BoneType.MOUNT) {
                    renderBone.seat = new Seat(renderBone);
                    seats.add(renderBone.seat);
                }
            } else {
                partlessBones.put(bone.getId(), renderBone);
            }
        }
    }

    /**
     * A base entity sized to the model's hitbox, and a version layer that can size it (none before 1.19.3).
     */
    public boolean hasHitbox() {
        return base.hasEntity() && (entry.hitboxWidth > 0 || getModel().hasHitbox()) && EntityHandler.getInstance() != null;
    }

    /**
     * Sizes the base entity's hitbox for a model file with none: as the content entry says, else to
     * span the parts where they stand.
     */
    public void updateBounds() {
        EntityHandler handler = EntityHandler.getInstance();
        // Nothing is done before the parts exist, without a base, or without a version layer.
        if (!base.hasEntity() || handler == null || bones.isEmpty()) {
            return;
        }
        if (entry.hitboxWidth > 0) {
            handler.setDimensions(base.entity, (float) entry.hitboxWidth, (float) entry.hitboxHeight);
            return;
        }
        double width = 0;
        double height = 0;
        for (RenderBone bone : bones.values()) {
            // Width is twice the farthest horizontal offset, because the hitbox is centred on the
            // entity: a part 0.75 east gives 1.5.
            width = Math.max(width, 2 * Math.max(Math.abs(bone.place.getX() - location.getX()), Math.abs(bone.place.getZ() - location.getZ())));
            // Height is the highest part above the base. Parts below it never lower the height,
            // which starts at 0.
            height = Math.max(height, bone.place.getY() - location.getY());
        }
        handler.setDimensions(base.entity, (float) width, (float) height);
    }

    /* === Viewers === */

    public Viewer getViewer(Player player) {
        for (Viewer viewer : viewers) {
            // Viewers are compared by Player object identity, not by equals.
            if (viewer.player == player) {
                return viewer;
            }
        }
        return null;
    }

    /**
     * The viewers that are sent the model: online and not hidden.
     */
    public List<Viewer> getVisibleViewers() {
        List<Viewer> visible = new ArrayList<>();
        for (Viewer viewer : viewers) {
            if (!viewer.hidden && viewer.isActive()) {
                visible.add(viewer);
            }
        }
        return visible;
    }

    /**
     * The player becomes a viewer (once); with show, a placed model's parts are sent to it at once.
     */
    public void addViewer(Player player, boolean show) {
        if (getViewer(player) != null) {
            return;
        }
        // The client's protocol is not known here (no ViaVersion hook), so it counts as another one.
        Viewer viewer = new Viewer(player, -1);
        viewers.add(viewer);
        // A model not yet placed has no parts. They are sent to every visible viewer on its first
        // place.
        if (show && !bones.isEmpty()) {
            showParts(viewer);
        }
    }

    public void addViewers(World world) {
        for (Player player : world.getPlayers()) {
            addViewer(player, true);
        }
    }

    /**
     * The player stops being a viewer; the parts are destroyed for it.
     */
    public void removeViewer(Player player) {
        Viewer viewer = getViewer(player);
        if (viewer == null) {
            return;
        }
        viewers.remove(viewer);
        // A hidden viewer already had its parts destroyed.
        if (!viewer.hidden) {
            bones.values().forEach(bone -> bone.hide(viewer));
        }
    }

    /**
     * The player becomes a viewer; refreshFor sends it the parts.
     */
    public void showTo(Player player) {
        addViewer(player, false);
    }

    /**
     * Sends a viewer the parts again (its client dropped them, e.g. on a world change).
     */
    public void refreshFor(Player player) {
        Viewer viewer = getViewer(player);
        if (viewer != null && !bones.isEmpty()) {
            // The viewer is unhidden first so that later frames reach it too.
            viewer.hidden = false;
            showParts(viewer);
        }
    }

    private void showParts(Viewer viewer) {
        bones.values().forEach(bone -> bone.show(viewer));
    }

    /**
     * Viewers out of the world's view distance are hidden (their parts destroyed), and shown again
     * when back in range.
     */
    public void updateVisibility() {
        // The view distance is in chunks of 16 blocks, so 10 chunks gives 160 blocks.
        int range = getWorld().getViewDistance() * 16;
        for (Viewer viewer : viewers) {
            Location at = viewer.player.getLocation();
            // distance() throws across worlds, so the world is compared first.
            boolean far = at.getWorld() != getWorld() || at.distance(location) > range;
            // Only a change in hidden state sends anything, so steady viewers get no packets here.
            if (far != viewer.hidden) {
                viewer.hidden = far;
                bones.values().forEach(bone -> {
                    if (far) {
                        bone.hide(viewer);
                    } else {
                        bone.show(viewer);
                    }
                });
            }
        }
    }

    /**
     * A viewer the server thread has not updated for maxLag frames is sent the parts again.
     */
    public void resync(Viewer viewer) {
        bones.values().forEach(bone -> {
            // Destroying the parts before sending them makes the client build them afresh.
            bone.hide(viewer);
            bone.show(viewer);
        });
        viewer.lag = 0;
    }

    /**
     * Sends the viewer the parts' items that changed since it was last sent them.
     */
    public void sendUpdate(Viewer viewer) {
        bones.values().forEach(bone -> bone.sendEquipment(viewer));
    }

    /**
     * Drops the viewers that left the server.
     */
    public void tickSecond() {
        viewers.removeIf(viewer -> !viewer.isActive());
    }

    /* === Frames === */

    /**
     * Takes the model's place again: its mount or follow target, else its base.
     */
    public void refresh() {
        if (location != null) {
            // An unplaced model stays unplaced. A mount target comes before a follow target, which
            // comes before the base.
            location = hasMountTarget() ? getMountTarget() : hasFollowTarget() ? getFollowTarget() : getBaseLocation().clone();
        }
    }

    /**
     * Turns the head bones with the base entity's head, within the model's head limits.
     */
    public void updateRotation() {
        EntityHandler handler = EntityHandler.getInstance();
        if (!getModel().hasHeadBone || !base.hasEntity() || handler == null) {
            return;
        }
        Location at = base.entity.getLocation();
        // Head yaw is taken relative to the body and normalized: head 350 and body 10 give -20.
        float yaw = Location.normalizeYaw(handler.getHeadRotation(base.entity) - at.getYaw());
        // Clamped to plus or minus the model's limit; pitch is taken as it is.
        headYaw = Math.max(-getModel().maxHeadRotY, Math.min(getModel().maxHeadRotY, yaw));
        headPitch = Math.max(-getModel().maxHeadRotX, Math.min(getModel().maxHeadRotX, at.getPitch()));
    }

    /**
     * Puts every part at its bone's place and pose for the current frame and sends the visible viewers
     * what changed; a bone with no part only takes its place.
     */
    public void updateParts() {
        // The visible viewers are gathered once for all bones in the frame.
        List<Viewer> visible = getVisibleViewers();
        for (RenderBone bone : bones.values()) {
            bone.update(location, headPitch, headYaw, visible);
        }
        partlessBones.values().forEach(bone -> bone.moveTo(location));
    }

    public synchronized AnimationPlayer getPlayback() {
        // Synchronized, so two threads never each create a playback.
        if (playback == null) {
            playback = new AnimationPlayer(this, idleAnimation);
        }
        return playback;
    }

    /**
     * Lets go of a finished animation: the bones go back to their rest pose.
     */
    public void cleanupAnimations() {
        if (playback != null && playback.isFinished()) {
            playback.reset();
        }
    }

    public void changePlayerSkin(String skin) {
        this.skin = skin;
        for (RenderBone bone : bones.values()) {
            // Every bone in bones has a part, so this never reads a missing one.
            bone.part.playerSkin = skin;
            // The items are sent again so the new skin shows without remaking the parts.
            getVisibleViewers().forEach(viewer -> bone.part.sendEquipmentTo(viewer, bone.modelData));
        }
    }

    /* === Lifecycle === */

    /**
     * Destroys the parts for every viewer.
     */
    public void despawnParts() {
        for (Viewer viewer : viewers) {
            bones.values().forEach(bone -> bone.hide(viewer));
        }
    }

    /**
     * An inactive model is sent no more frames.
     */
    public void setActive(boolean active) {
        removed = !active;
    }

    /**
     * Takes the model away: its parts are destroyed for every viewer, and a base it hid shows again.
     */
    public void stop() {
        // Marked removed first, so no more frames are sent while the parts are destroyed.
        removed = true;
        despawnParts();
        EntityHandler handler = EntityHandler.getInstance();
        // The base is shown again only if this model hid it and it is still in the world.
        if (hidesBase && handler != null && base.hasEntity() && base.entity.isValid()) {
            handler.setEntityFlag(base.entity, false);
        }
    }

    /**
     * Ends the playing animation; a puff of smoke and a sound where the model stands, if asked, tell
     * the viewers it went.
     */
    public void finish(boolean spawnParticles, boolean sound) {
        if (playback != null) {
            playback.finish(false, true);
        }
        for (Viewer viewer : getVisibleViewers()) {
            if (spawnParticles) {
                viewer.player.spawnParticle(Particle.EXPLOSION_NORMAL, location, 10, 0.3, 0.5, 0.3, 0.02);
            }
            if (sound) {
                viewer.player.playSound(location, "entity.item.pickup", SoundCategory.MASTER, 1, 1);
            }
        }
    }

    /**
     * Also removes the base entity from its world.
     */
    public void destroy() {
        if (base.hasEntity()) {
            // Only the base is removed; the parts stay until stop().
            base.entity.remove();
        }
    }

    /* === Seats and animations === */

    public boolean hasPassengers() {
        for (Seat seat : seats) {
            if (seat.isOccupied()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when every seat is taken, or when the model has no seats.
     */
    public Seat getFreeSeat() {
        for (Seat seat : seats) {
            if (!seat.isOccupied()) {
                return seat;
            }
        }
        return null;
    }

    public void setPlayerEmote(boolean playerEmote) {
        this.playerEmote = playerEmote;
    }

    public Animation getEmote(String id) {
        return entry.getEmote(id);
    }

    public void setIdleAnimation(Animation animation) {
        idleAnimation = animation;
    }

    public void setWalkAnimation(Animation animation) {
        walkAnimation = animation;
    }

    public void setFlyAnimation(Animation animation) {
        flyAnimation = animation;
    }

    public void setJumpAnimation(Animation animation) {
        jumpAnimation = animation;
    }

    /**
     * Plays the model's animation of that name (loops times); onFinish runs when it ends, and then
     * the idle animation plays again.
     */
    public void playAnimation(String id, int loops, Runnable onFinish) {
        Animation animation = getEmote(id);
        // An unknown id plays nothing, and onFinish never runs.
        if (animation != null) {
            getPlayback().play(animation, loops, onFinish);
            // The idle animation is queued to follow, except when idle is what plays.
            if (idleAnimation != null && animation != idleAnimation) {
                getPlayback().queue(idleAnimation);
            }
        }
    }
}
