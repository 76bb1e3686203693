/*
 * Describes one supported release: major and minor come from the first two dot parts of the name,
 * and the build bounds from the first and last listed builds.
 */
package ia.nms.compat;

import java.util.Arrays;
import java.util.List;

class SupportedVersion
{
    public final String name;
    public final List supportedBuilds;
    public final int major;
    public final int minor;
    public final int minBuild;
    public final int maxBuild;
    
    /**
     * For example, "1.19.3" with "2", "3", "4" gives 1, 19, min 2 and max 4; with no builds both
     * bounds are 0; a name without two numeric dot parts throws.
     */
    public SupportedVersion(final String name, final String... supportedBuilds) {
        this.name = name;
        this.supportedBuilds = Arrays.asList(supportedBuilds);
        final String[] split = name.split("\\.");
        this.major = Integer.parseInt(split[0]);
        this.minor = Integer.parseInt(split[1]);
        if (supportedBuilds.length > 0) {
            this.maxBuild = Integer.parseInt(supportedBuilds[supportedBuilds.length - 1]);
            this.minBuild = Integer.parseInt(supportedBuilds[0]);
        }
        else {
            this.maxBuild = 0;
            this.minBuild = 0;
        }
    }
}
