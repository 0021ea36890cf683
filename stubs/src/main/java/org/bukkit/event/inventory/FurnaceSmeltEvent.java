// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's, it has no block and no setResult.
 */
public class FurnaceSmeltEvent
{
	private final ItemStack source;
	private final ItemStack result;
	private boolean cancelled;

	public FurnaceSmeltEvent(ItemStack source, ItemStack result)
	{
		this.source = source;
		this.result = result;
	}

	public ItemStack getSource()
	{
		return source;
	}

	public ItemStack getResult()
	{
		return result;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}
}
