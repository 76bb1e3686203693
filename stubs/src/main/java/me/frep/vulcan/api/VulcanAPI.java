// Stand-in for Vulcan's API (stubs/: not shipped with the plug-in).
package me.frep.vulcan.api;

import java.util.Map;
import me.frep.vulcan.Vulcan;
import me.frep.vulcan.api.check.Check;

public interface VulcanAPI {
    /** The enabled checks by name and type, e.g. "BadPacketsV". */
    Map<String, Check> getEnabledChecks();

    class Factory {
        /** The enabled Vulcan plug-in's API. */
        public static VulcanAPI getApi() { return Vulcan.api; }
    }
}
