package dev.lone.itemsadder.api;

import ia.core.CoreServices;

/**
 * The plug-in's calls for other plug-ins.
 */
public class ItemsAdder {
    /**
     * True once the custom items have been loaded from the content files.
     */
    public static boolean areItemsLoaded() {
        // Also false while there are no core services yet.
        return CoreServices.get() != null && CoreServices.get().itemsLoaded;
    }
}
