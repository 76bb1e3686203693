package ia.core;

import org.bukkit.Location;

/**
 * One bone's track of an animation on a live model: poses the bone as its keyframe at the player's
 * frame says.
 */
public class AnimationTrack {
    public final BoneTrack track;
    public final RenderBone renderBone;
    public final BoneState boneState;

    public AnimationTrack(BoneTrack track, RenderBone renderBone) {
        this.track = track;
        this.renderBone = renderBone;
        this.boneState = new BoneState(track.bone);
    }

    /**
     * The keyframes are spread evenly over the animation's ticks (one per tick, or fewer: the frames
     * between them get their pose by linear interpolation); a loop's frames follow its loop start.
     */
    public void applyTo(AnimationPlayer player) {
        // With no live bone or no keyframes, the bone keeps its current pose.
        if (renderBone == null || track.size() == 0) {
            return;
        }
        Animation animation = track.animation;
        // Maps the frame onto keyframe indexes. With 21 ticks and 5 keyframes, frame 12 sits at
        // 12/20*4 = 2.4, which is 40% of the way from keyframe 2 to 3. The position is clamped at
        // the last keyframe, and under 2 ticks it is always the first.
        double at = animation.ticks < 2 ? 0 : Math.min(1, (animation.loopStart + player.frameIndex) / (animation.ticks - 1.0)) * (track.size() - 1);
        int index = (int) at;
        float t = (float) (at - index);
        BoneKeyframe from = track.getKeyframe(index);
        // At the end this is the last keyframe again, so there is nothing to blend.
        BoneKeyframe to = track.getKeyframe(Math.min(index + 1, track.size() - 1));
        renderBone.offset = lerp(from.pos, to.pos, t);
        renderBone.pose = lerp(from.rot, to.rot, t);
        // Model data is not interpolated; it follows the earlier keyframe's scale key.
        renderBone.modelData = track.bone.getCustomModelDataFor(from.scaleKey);
    }

    private static Vector3 lerp(Vector3 a, Vector3 b, float t) {
        return new Vector3(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }

    /**
     * Nothing to do here: the bone's part follows the model's place in EntityRenderer.updateParts.
     */
    public void update(Location origin, AnimationPlayer player) {
    }

    /**
     * The bone the track poses.
     */
    public class BoneState {
        public final Bone bone;

        BoneState(Bone bone) {
            this.bone = bone;
        }

        /**
         * Back to the bone's rest pose.
         */
        public void reset() {
            if (renderBone != null) {
                renderBone.reset();
            }
        }
    }
}
