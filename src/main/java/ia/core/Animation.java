package ia.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One animation of a model file ("animations"): its bone tracks and the sounds and particles of each
 * frame; as a player emote also its content-file options.
 */
public class Animation {
    public final String name;
    public final String loopMode;
    public boolean canPlayerMove;
    public final AnimationState state;
    public final double length;
    public final int frameCount;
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
        this.length = length;
        this.frameCount = (int) length;
    }

    public void setBoneTracks(List<BoneTrack> boneTracks) {
        this.boneTracks = boneTracks;
    }

    public void setEffects(LinkedList<List<SoundEffect>> sounds, LinkedList<List<ParticleEffect>> particles) {
        this.sounds = sounds;
        this.particles = particles;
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
            tracks.add(new AnimationTrack(track, (RenderBone) owner.bones.get(track.bone.getId())));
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
