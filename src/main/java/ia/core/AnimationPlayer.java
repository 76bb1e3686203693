/*
 * Plays the animations of one EntityRenderer's model. A track list for each animation is built
 * once into poseCache, and play swaps the current one into tracks through applyAnimation. Each
 * tick walks the tracks to apply and update them. It then spawns the frame's particles for visible
 * viewers at matching locator bones, plays the frame's sounds at the owner's location and advances
 * the frame. Loop counting, the queued animation, onFinish and the ready flag are shared state
 * that tick, play, queue and finish all read and change.
 */
package ia.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Location;

public class AnimationPlayer {
    public final EntityRenderer owner;
    private Map poseCache;
    public Animation currentAnimation;
    public List tracks;
    public Animation queuedAnimation;
    private Runnable onFinish;
    public boolean ready;
    /**
     * Loops still to play. tick decrements it on each last frame, and a queued animation may start
     * only when it is 0 or below.
     */
    private int loopsLeft;
    public int frameIndex;
    public long tickCount;
    public boolean pendingReset;
    /**
     * Set whenever applyAnimation swaps tracks. The next tick or tickWithoutEffects clears it and
     * returns before touching a track or advancing the frame.
     */
    AtomicBoolean needsRefresh = new AtomicBoolean(false);
    boolean stopped;
    /**
     * Set once onFinish has run from tick's finish branch or from finish, and both of those then
     * skip the callback; play clears it.
     */
    boolean finishCalled = false;

    public AnimationPlayer(EntityRenderer owner, Animation animation) {
        this.owner = owner;
        this.currentAnimation = animation;
        this.owner.initialize();
        initPoses();
        applyAnimation();
        ready = true;
    }

    private void initPoses() {
        poseCache = Collections.synchronizedMap(new HashMap<Animation, List>());
        owner.getModel().animationsById.forEach((k, animation) -> {
            poseCache.put(animation, animation.buildTracks(owner));
        });
        applyAnimation();
    }

    public void tick() {
        // tracks stays null until the cache holds a list for currentAnimation.
        if (tracks == null) {
            return;
        }
        owner.refresh();
        Location loc = owner.getLocation();
        int length = tracks.size();
        for (int i = 0; i < length; i++) {
            if (needsRefresh.get() || currentAnimation == null) {
                needsRefresh.set(false);
                return;
            }
            if (tracks.size() == 0) {
                return;
            }
            AnimationTrack track = (AnimationTrack) tracks.get(i);
            // A switch can only happen on the first track, and it returns, so advanceFrame is
            // skipped for that tick. The current onFinish runs first, then the queued animation
            // plays with the leftover loopsLeft and no callback.
            if (queuedAnimation != null && loopsLeft <= 0) {
                if (canPlay(queuedAnimation)) {
                    if (onFinish != null) {
                        onFinish.run();
                    }
                    startQueued();
                    return;
                }
            }
            // On the last frame a remaining loop restarts the same animation with the loops left
            // and its onFinish, keeping what is queued.
            if (frameIndex + 1 >= currentAnimation.frameCount) {
                // With loops 2, the first pass over the last frame drops loopsLeft to 1 and
                // restarts. On the next pass the first track drops it to 0, so play is not called
                // and advanceFrame wraps to frame 0.
                loopsLeft--;
                if (loopsLeft > 0) {
                    play(currentAnimation, loopsLeft, onFinish);
                    return;
                }
            }
            // Once a non-movable animation has run length ticks, ready goes false and no track is
            // applied again. finishCalled is set only when a callback exists.
            if (!finishCalled && !currentAnimation.canPlayerMove && isFinished()) {
                ready = false;
                if (onFinish != null) {
                    onFinish.run();
                    finishCalled = true;
                }
            } else if (ready) {
                track.applyTo(this);
            }
            track.update(loc, this);
            if (currentAnimation != null) {
                if (frameIndex < currentAnimation.particles.size()) {
                    List frameEffects = (List) currentAnimation.particles.get(frameIndex);
                    if (frameEffects.size() > 0) {
                        List viewers = owner.getVisibleViewers();
                        if (viewers.size() > 0) {
                            Location at = track.renderBone.place;
                            for (int j = 0; j < viewers.size(); j++) {
                                Viewer viewer = (Viewer) viewers.get(j);
                                for (ParticleEffect effect : (List<ParticleEffect>) frameEffects) {
                                    // For each viewer, only the first effect whose locator is this
                                    // track's bone spawns, at the track's placed bone location.
                                    if (track.boneState.bone.equals(effect.locator)) {
                                        effect.spawnFor(viewer.player, at.getX(), at.getY(), at.getZ());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (currentAnimation != null) {
            if (currentAnimation.hasSounds()) {
                if (frameIndex < currentAnimation.sounds.size()) {
                    for (SoundEffect sound : (List<SoundEffect>) currentAnimation.sounds.get(frameIndex)) {
                        sound.play(loc);
                    }
                }
            }
        }
        advanceFrame();
    }

    /**
     * Uses the same early exits as tick but only updates tracks, with no applying, loop counting,
     * callbacks, effects or frame advance.
     */
    public void tickWithoutEffects() {
        if (tracks == null) {
            return;
        }
        owner.refresh();
        Location loc = owner.getLocation();
        int length = tracks.size();
        for (int i = 0; i < length; i++) {
            if (needsRefresh.get() || currentAnimation == null) {
                needsRefresh.set(false);
                return;
            }
            if (tracks.size() == 0) {
                return;
            }
            AnimationTrack track = (AnimationTrack) tracks.get(i);
            track.update(loc, this);
        }
    }

    public void markNotReady() {
        ready = false;
    }

    public void finish(boolean callFinish, boolean stop) {
        if (stop) {
            markNotReady();
        }
        stopped = true;
        if (callFinish) {
            if (!finishCalled) {
                if (onFinish != null) {
                    onFinish.run();
                    finishCalled = true;
                }
            }
        }
    }

    /**
     * frameIndex wraps while tickCount keeps growing until reset: with frameCount 20, index 19
     * goes back to 0.
     */
    private void advanceFrame() {
        if (currentAnimation == null) {
            return;
        }
        tickCount++;
        if (frameIndex + 1 > currentAnimation.frameCount - 1) {
            frameIndex = 0;
        } else {
            frameIndex++;
        }
    }

    public void play(Animation animation, int loops, Runnable onFinish) {
        frameIndex = 0;
        ready = true;
        finishCalled = false;
        loopsLeft = loops;
        currentAnimation = animation;
        this.onFinish = onFinish;
        applyAnimation();
    }

    private void startQueued() {
        if (queuedAnimation == null) {
            return;
        }
        Animation next = queuedAnimation;
        queuedAnimation = null;
        play(next, loopsLeft, null);
    }

    public void clearQueued() {
        queuedAnimation = null;
    }

    /**
     * Replaces any earlier queued animation. If the player is not ready, the queued one starts at
     * once instead of waiting for tick.
     */
    public void queue(Animation next) {
        queuedAnimation = next;
        if (!ready) {
            startQueued();
        }
    }

    /**
     * reset runs on the old tracks before the swap. play has already zeroed frameIndex, so old
     * bone states are reset only if tickCount is above 0.
     */
    private void applyAnimation() {
        owner.resetPending = false;
        List tracks = (List) poseCache.get(currentAnimation);
        if (tracks != null) {
            reset();
            this.tracks = tracks;
            needsRefresh.set(true);
        }
    }

    public void reset() {
        if (tracks != null) {
            tracks.forEach(i -> {
                AnimationTrack track = (AnimationTrack) i;
                if (tickCount > 0 || frameIndex > 0) {
                    track.boneState.reset();
                }
            });
        }
        owner.resetPending = false;
        owner.dirty = false;
        frameIndex = 0;
        tickCount = 0;
    }

    public boolean isFinished() {
        return currentAnimation != null && tickCount >= currentAnimation.length;
    }

    public boolean canTransition() {
        if (currentAnimation.canPlayerMove && isFinished()) {
            return true;
        }
        return !currentAnimation.canPlayerMove;
    }

    /**
     * If nothing is playing, any animation is allowed. If the current one is finished, it is
     * allowed too, except an IDLE candidate after a movable current whose state is OTHER. If the
     * current one is unfinished, it is allowed only while the current one is IDLE.
     */
    public boolean canPlay(Animation animation) {
        if (currentAnimation == null) {
            return true;
        }
        if (isFinished()) {
            if (currentAnimation.canPlayerMove && animation.state == AnimationState.IDLE) {
                return currentAnimation.state != AnimationState.OTHER;
            }
            return true;
        }
        return currentAnimation.state == AnimationState.IDLE;
    }

    public boolean isPlaying(String animation) {
        if (currentAnimation == null) {
            return false;
        }
        return animation.equals(currentAnimation.name);
    }

    public boolean isPlaying(Animation animation) {
        if (currentAnimation == null) {
            return false;
        }
        return currentAnimation.equals(animation);
    }

    public String getCurrentName(String otherwise) {
        if (currentAnimation == null) {
            return otherwise;
        }
        return currentAnimation.name;
    }

    public boolean isActive() {
        return ready && currentAnimation != null && !currentAnimation.canPlayerMove;
    }

    /**
     * tracks is the very list stored in poseCache, so clearing it also empties that cached entry
     * before the whole cache is cleared.
     */
    public void dispose() {
        markNotReady();
        currentAnimation = null;
        if (tracks != null) {
            tracks.clear();
        }
        poseCache.clear();
    }
}
