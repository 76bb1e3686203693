/*
 * Holds fixed resource pack locations as string constants, every path but MINECRAFT_ATLASES_PATH
 * rooted at assets/minecraft, plus the list of asset folder names.
 */
package ia.nms.compat;

import java.util.Arrays;
import java.util.List;

public class ResourcePackPaths
{
    /**
     * Built with Arrays.asList, so the list is fixed-size and add or remove throws
     * UnsupportedOperationException.
     */
    public static final List ASSET_FOLDERS;
    public static final String DEFAULT_FONT_PATH = "assets/minecraft/font/default.json";
    public static final String ITEM_MODELS_PATH = "assets/minecraft/models/item/";
    public static final String BLOCKSTATES_PATH = "assets/minecraft/blockstates/";
    public static final String LANG_PATH = "assets/minecraft/lang/";
    public static final String ATLASES_PATH = "assets/minecraft/atlases/";
    public static final String MINECRAFT_ATLASES_PATH = "minecraft/atlases/";
    
    static {
        ASSET_FOLDERS = Arrays.asList("atlases", "blockstates", "font", "lang", "models", "particles", "shaders", "texts", "textures");
    }
}
