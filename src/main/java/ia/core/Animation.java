package ia.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One animation of a model file ("animations"): its bone tracks and the sounds and particles of each
 * frame (a tick); as a player emote also its content-file options. Times in the file are seconds.
 */
public class Animation {
    public final String name;
    public final String loopMode;
    public boolean canPlayerMove;
    public final AnimationState state;
    /**
     * Ticks it plays before it is finished: a "loop" never finishes by itself.
     */
    public final double length;
    /**
     * Frames of one pass: a "loop" plays its frames from its loop start to its loop end (the whole
     * animation when the file gives no loop times) over and over.
     */
    public final int frameCount;
    public final int loopStart;
    /**
     * Ticks of the whole animation in the file.
     */
    public final int ticks;
    public List<BoneTrack> boneTracks = new ArrayList<>();
    public List<List<SoundEffect>> sounds = new LinkedList<>();
    public List<List<ParticleEffect>> particles = new LinkedList<>();
    public boolean hideHelmet;
    public boolean hideMainhand;
    public boolean hideOffhand;
    public boolean cancelOnSneak;
    public boolean cancelOnDamage;
    public boolean cancelOnAttack;
    public boolean cancelInAir;

    public Animation(String name, String loopMode, boolean canPlayerMove, String animType, double length, double loopStartTime, double loopEndTime) {
        this.name = name;
        this.loopMode = loopMode;
        this.canPlayerMove = canPlayerMove;
        this.state = AnimationState.fromString(animType);
        // Seconds to ticks at 20 per second, rounded: 1.26 s gives 25 ticks.
        ticks = (int) Math.round(length * 20);
        boolean loop = "loop".equalsIgnoreCase(loopMode);
        // Loop times count only for a loop, and a negative time means none was given. The pass
        // then runs from tick 0 to the last tick. E.g. a loop from 0.5 s to 2 s gives loopStart
        // 10, loop end 40, frameCount 30.
        this.loopStart = loop && loopStartTime >= 0 ? (int) Math.round(loopStartTime * 20) : 0;
        int loopEnd = loop && loopEndTime >= 0 ? (int) Math.round(loopEndTime * 20) : ticks;
        this.length = loop ? Double.POSITIVE_INFINITY : ticks;
        // At least one frame, so a zero-length or inverted loop still has a frame to play.
        this.frameCount = Math.max(1, loopEnd - loopStart);
    }

    public void setBoneTracks(List<BoneTrack> boneTracks) {
        this.boneTracks = boneTracks;
    }

    /**
     * One list per frame of the file; a loop keeps those of its pass.
     */
    public void setEffects(LinkedList<List<SoundEffect>> sounds, LinkedList<List<ParticleEffect>> particles) {
        // Both ends are clamped to the list sizes, so a file with fewer frames than the pass gives
        // shorter lists. E.g. loopStart 10 and frameCount 30 keep frames 10 to 39.
        this.sounds = new LinkedList<>(sounds.subList(Math.min(loopStart, sounds.size()), Math.min(loopStart + frameCount, sounds.size())));
        this.particles = new LinkedList<>(particles.subList(Math.min(loopStart, particles.size()), Math.min(loopStart + frameCount, particles.size())));
    }

    public boolean hasSounds() {
        return !sounds.isEmpty();
    }

    /**
     * One track per bone track, on that bone of the live model.
     */
    public List<AnimationTrack> buildTracks(EntityRenderer owner) {
        List<AnimationTrack> tracks = new ArrayList<>();
        for (BoneTrack track : boneTracks) {
            // A bone without a part is looked up in partlessBones. A bone in neither gives a null
            // render bone, which applyTo then skips.
            tracks.add(new AnimationTrack(track, owner.bones.getOrDefault(track.bone.getId(), owner.partlessBones.get(track.bone.getId()))));
        }
        return tracks;
    }

    public void setHiddenEquipment(boolean helmet, boolean mainhand, boolean offhand) {
        hideHelmet = helmet;
        hideMainhand = mainhand;
        hideOffhand = offhand;
    }

    public void setCanPlayerMove(boolean canPlayerMove) {
        this.canPlayerMove = canPlayerMove;
    }

    public void setCancelConditions(boolean sneak, boolean takeDamage, boolean dealDamage, boolean inAir) {
        cancelOnSneak = sneak;
        cancelOnDamage = takeDamage;
        cancelOnAttack = dealDamage;
        cancelInAir = inAir;
    }
}
