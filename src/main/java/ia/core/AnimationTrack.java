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

    public void applyTo(AnimationPlayer player) {
        if (renderBone == null || track.size() == 0) {
            return;
        }
        BoneKeyframe keyframe = track.getKeyframe(Math.min(player.frameIndex, track.size() - 1));
        boneState.rotation = keyframe.rotationMatrix;
        renderBone.offset = keyframe.pos;
        renderBone.pose = keyframe.rot;
        renderBone.modelData = track.bone.getCustomModelDataFor(keyframe.time);
    }

    /**
     * Nothing to do here: the bone's part follows the model's place in EntityRenderer.updateParts.
     */
    public void update(Location origin, AnimationPlayer player) {
    }

    /**
     * The bone's rotation in the current frame.
     */
    public class BoneState {
        public final Bone bone;
        public EulerRotation rotation;

        BoneState(Bone bone) {
            this.bone = bone;
            rotation = bone.getRotationMatrix();
        }

        /**
         * Back to the bone's rest pose.
         */
        public void reset() {
            rotation = bone.getRotationMatrix();
            if (renderBone != null) {
                renderBone.reset();
            }
        }
    }
}
