package ia.core;

/**
 * What a TargetRay stops at.
 */
public enum TraceType {
    /**
     * Stops at the first entity hitbox other than the player's.
     */
    ENTITY
}
