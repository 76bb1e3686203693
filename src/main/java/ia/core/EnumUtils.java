package ia.core;

public class EnumUtils {
    /**
     * The constant of exactly that name, else the default.
     */
    public static <E extends Enum<E>> E getEnum(String name, Class<E> type, E def) {
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return def;
    }
}
