package ia.nms;

import ia.nms.core.NmsCrafting;

/**
 * The server-side bridges of this server version.
 */
public class NmsCore {
    /**
     * Built once when NmsCore is loaded and shared by every caller.
     */
    public static final NmsCrafting recipeHandler = new NmsCrafting();
}
