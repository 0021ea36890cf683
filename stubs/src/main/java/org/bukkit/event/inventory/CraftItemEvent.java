// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;

/**
 * Unlike Bukkit's version, this stub is no Event and cannot be cancelled.
 */
public class CraftItemEvent
{
	private final HumanEntity whoClicked;
	private final Recipe recipe;
	private final CraftingInventory inventory;

	public CraftItemEvent(HumanEntity whoClicked, Recipe recipe, CraftingInventory inventory)
	{
		this.whoClicked = whoClicked;
		this.recipe = recipe;
		this.inventory = inventory;
	}

	public HumanEntity getWhoClicked()
	{
		return whoClicked;
	}

	public Recipe getRecipe()
	{
		return recipe;
	}

	public CraftingInventory getInventory()
	{
		return inventory;
	}
}
