package ia.core;

import org.bukkit.entity.EntityType;

/**
 * A loaded model with the options its content-file entry gives it.
 */
public class ModelEntry {
    public final EntityModel model;
    public final String fallback;
    public final EntityType baseEntity;
    public final boolean hideHelmet;
    public final boolean hideMainHand;
    public final boolean hideOffHand;
    public final boolean canPlayerMove;
    public final boolean cancelOnMove;
    public final boolean cancelAll;
    /**
     * These fields are not final and have setters. They are filled after construction, so until
     * then they hold 0 or null.
     */
    public double height;
    /**
     * Skin the model's parts wear instead of their items, null for none.
     */
    public String overrideSkin;
    public String skinData;
    /**
     * Hitbox of the entity wearing the model (blocks), -1 when the model file's is used.
     */
    public double hitboxWidth;
    public double hitboxHeight;

    /**
     * Takes only the options fixed for the entry's life; height, skins and hitbox come later
     * through the setters.
     */
    public ModelEntry(EntityModel model, String fallback, EntityType baseEntity, boolean hideHelmet, boolean hideMainHand, boolean hideOffHand, boolean canPlayerMove, boolean cancelOnMove, boolean cancelAll) {
        this.model = model;
        this.fallback = fallback;
        this.baseEntity = baseEntity;
        this.hideHelmet = hideHelmet;
        this.hideMainHand = hideMainHand;
        this.hideOffHand = hideOffHand;
        this.canPlayerMove = canPlayerMove;
        this.cancelOnMove = cancelOnMove;
        this.cancelAll = cancelAll;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setOverrideSkin(String overrideSkin) {
        this.overrideSkin = overrideSkin;
    }

    public void setSkinData(String skinData) {
        this.skinData = skinData;
    }

    public void setHitboxWidth(double hitboxWidth) {
        this.hitboxWidth = hitboxWidth;
    }

    public void setHitboxHeight(double hitboxHeight) {
        this.hitboxHeight = hitboxHeight;
    }

    /**
     * The model's animation of that name, null when it has none.
     */
    public Animation getEmote(String id) {
        // The constructor does not check model, so this needs a non-null model. The id must equal
        // the animation's key exactly.
        return model.animationsById.get(id);
    }
}
