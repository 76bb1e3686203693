package ia.core;

/**
 * The outcome of placing a custom block's item (CoreServices.placement).
 */
public enum PlacementResult {
    PLACED,
    /**
     * The target is taken by a block that cannot be replaced.
     */
    OCCUPIED,
    /**
     * The item does not stand for a block.
     */
    NOT_A_BLOCK
}
