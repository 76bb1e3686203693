package ia.core;

import org.bukkit.entity.LivingEntity;

/**
 * The seat of a model's mount bone, which one entity can sit on.
 */
public class Seat {
    public final RenderBone bone;
    public LivingEntity passenger;

    public Seat(RenderBone bone) {
        this.bone = bone;
    }

    public EntityRenderer getRenderer() {
        return bone.renderer;
    }

    public boolean isOccupied() {
        return passenger != null;
    }

    public void setPassenger(LivingEntity passenger) {
        this.passenger = passenger;
    }

    public void removePassenger() {
        passenger = null;
    }

    /**
     * Lets go of a passenger that is no longer in the world.
     */
    public void updatePassenger() {
        // A dead or removed passenger frees the seat.
        if (passenger != null && !passenger.isValid()) {
            passenger = null;
        }
    }

    /**
     * Puts the passenger on the seat.
     */
    public void syncPosition() {
        if (passenger != null) {
            // Goes to the bone's current place, so call this after the bone has moved.
            passenger.teleport(bone.place);
        }
    }

    /**
     * Turns the passenger's head the way the model faces.
     */
    public void sendRotation() {
        ia.nms.entity.EntityHandler handler = ia.nms.entity.EntityHandler.getInstance();
        // Nothing is sent when no entity handler is available.
        if (passenger != null && handler != null) {
            handler.setHeadRotation(passenger, bone.place.getYaw());
        }
    }

    /**
     * After the seat's part was made again for the viewers: the passenger is put back on it.
     */
    public void update() {
        syncPosition();
    }
}
