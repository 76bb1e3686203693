package ia.nms.blockcheck;

/**
 * Kinds of block the world generators look for.
 */
public enum BlockKind {
    /**
     * These names are read as static field names through BlockRules.getRulesClass(); renaming a
     * constant changes that lookup.
     */
    AIR,
    /**
     * Plants a placed block may replace: grass, ferns, dead bushes...
     */
    REPLACEABLE_PLANT
}
