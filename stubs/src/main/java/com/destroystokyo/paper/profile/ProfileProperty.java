// Stand-in for the Paper API's com.destroystokyo.paper.profile.ProfileProperty (stubs/: not shipped with the plug-in).
package com.destroystokyo.paper.profile;

/** A named value of a game profile ("textures": the base64 skin). */
public record ProfileProperty(String getName, String getValue) {
}
