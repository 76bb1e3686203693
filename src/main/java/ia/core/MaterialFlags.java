/*
 * Records which tool kinds a material requires; anyTool is true when at least one is required.
 */
package ia.core;

public class MaterialFlags
{
	public boolean needsPickaxe, needsAxe, needsShovel, anyTool;
	
	public MaterialFlags(boolean pickaxe, boolean axe, boolean shovel)
	{
		this.needsPickaxe = pickaxe;
		this.needsAxe = axe;
		this.needsShovel = shovel;
		this.anyTool = pickaxe || axe || shovel;
	}
}
