// Stand-in for RealisticWorldGenerator's CustomBlockData (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api.block.impl;

import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockData;

public class CustomBlockData implements IBlockData {
    private final String namespace, id;

    public CustomBlockData(String namespace, String id) { this.namespace = namespace; this.id = id; }
    @Override public String getNamespace() { return namespace; }
    @Override public String getId() { return id; }
}
