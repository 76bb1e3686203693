package ia.core;

/**
 * Anything shown through an item model of the resource pack, worn with its own custom model data.
 */
public interface ModelElement {
    boolean hasCustomModelPath();

    int getCustomModelData();

    boolean isRotatable();

    /**
     * Deprecated, so new callers should use getModelPath.
     */
    @Deprecated
    String getLegacyModelPath(boolean json, boolean namespace);

    String getModelPath();

    String getNamespace();

    String getId();

    String getNamespacedID();
}
