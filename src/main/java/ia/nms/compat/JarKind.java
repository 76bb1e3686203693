package ia.nms.compat;

/**
 * Where a class was loaded from.
 */
public enum JarKind {
    SERVER_JAR,
    OTHER,
    /**
     * The class could not be found from any source.
     */
    MISSING
}
