package ia.core;

public class EnumUtils {
    /**
     * True when the enum has a constant of exactly that name; false for null.
     */
    public static boolean isEnumValue(String name, Class<? extends Enum> type) {
        // Names match case-sensitively, so "mainhand" does not find MAINHAND.
        for (Enum constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The constant of exactly that name, else the default.
     */
    public static <E extends Enum<E>> E getEnum(String name, Class<E> type, E def) {
        // A null name never matches and yields the default, which may itself be null.
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return def;
    }
}
