package ia.core;

import java.util.Collections;
import java.util.List;

public class ListUtils {
    /**
     * Sorts the list in natural order; returns it.
     */
    public static List<String> sort(List<String> list) {
        // Sorts in place, so the caller's list changes; an unmodifiable list throws.
        Collections.sort(list);
        return list;
    }
}
