// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public interface CraftingInventory
{
	void setResult(ItemStack result);
}
