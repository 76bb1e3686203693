package ia.core;

/**
 * Where a set_block action puts its block.
 */
public enum BlockTarget {
    /** Against the clicked face, where a placed block would go. */
    RELATIVE;

    /**
     * The target of that name, RELATIVE when unknown.
     */
    public static BlockTarget fromString(String name) {
        return EnumUtils.isEnumValue(name, BlockTarget.class) ? valueOf(name) : RELATIVE;
    }
}
