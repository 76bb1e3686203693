package ia.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The behaviours a custom item declares under "behaviours", by name.
 */
public class ItemBehaviours {
    final Map<String, Object> values = new HashMap<>();

    public boolean has(String name) {
        // True even for a name mapped to null, where get also returns null.
        return values.containsKey(name);
    }

    /**
     * The behaviour's value, null when the item lacks it.
     */
    public Object get(String name) {
        return values.get(name);
    }
}
