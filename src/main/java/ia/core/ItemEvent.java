package ia.core;

/**
 * The events of a custom item that run its actions; toString() is the key under the item's "events".
 */
public enum ItemEvent {
    /** Right click, on a block or in the air. */
    INTERACT,
    /** Left click, on a block or in the air. */
    LEFT_CLICK,
    /** Right click on an entity. */
    INTERACT_ENTITY,
    /** Hitting an entity. */
    ATTACK,
    /** Breaking a block. */
    BREAK_BLOCK,
    /** Eating or drinking the item. */
    CONSUME;

    @Override
    public String toString() {
        // The lower-case name is the config key: BREAK_BLOCK gives "break_block".
        return name().toLowerCase();
    }
}
