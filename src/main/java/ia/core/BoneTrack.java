/*
 * Pairs a bone with its ordered keyframes in one animation. getKeyframe reads the list directly,
 * so an index outside 0 to size() - 1 throws.
 */
package ia.core;

import java.util.List;

public class BoneTrack {
    public final Animation animation;
    public final Bone bone;
    private final List keyframes;

    public BoneTrack(Animation animation, Bone bone, List keyframes) {
        this.animation = animation;
        this.bone = bone;
        this.keyframes = keyframes;
    }

    public BoneKeyframe getKeyframe(int index) {
        return (BoneKeyframe) keyframes.get(index);
    }

    public int size() {
        return keyframes.size();
    }
}
