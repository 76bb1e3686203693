package ia.core;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.nio.file.Path;

public class AnimationNames {
    /**
     * The namespace of the content folder (contents/&lt;namespace&gt;/...) that holds the file.
     */
    public static String getNamespace(File file) {
        Path relative = new File(Main.getInstance().getDataFolder(), "contents").toPath().relativize(file.toPath());
        // This is the first path element under contents. A file outside contents gives "..".
        return relative.getName(0).toString();
    }
}
