// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material
{
	/**
	 * Only these eleven materials exist here; Bukkit has many more.
	 */
	STONE, COBBLESTONE, STICK, DIAMOND, DIAMOND_SWORD, IRON_ORE, IRON_INGOT, GOLD_ORE, GOLD_INGOT, SAND, GLASS;

	public static Material getMaterial(String name)
	{
		for (Material material : values())
			if (material.name().equals(name))
				return material;
		return null;
	}
}
