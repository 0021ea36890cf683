/*
 * Blocks crafting and smelting of materials named in a YAML list, and lets permitted players edit
 * that list with the nocraft command. onEnable reads the list from NoCraft.yml in the plugin's
 * data folder and registers this one object as both event listener and command executor. The craft
 * and smelt handlers check each event's material names against the in-memory list. The add,
 * remove, clear and reload subcommands change that list, copy it into the shared configuration
 * under NoCraft.Items and save the file. onDisable saves the configuration once more.
 */
package me.minecraft.username.tylersyme.NoCraft;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener, CommandExecutor {
	
	File theFile;
	YamlConfiguration theConfig;
	
	ArrayList<String> bannedItems = new ArrayList<String>();
	ArrayList<String> bannedItemsBackup = new ArrayList<String>();
	
	HashMap<Block, ItemStack> furnaces = new HashMap<Block, ItemStack>();
	
	public void onEnable()
	{
		// The file handle and configuration are kept in fields because every command that changes
		// the list writes through them.
		theFile = new File (getDataFolder(), "NoCraft.yml");
		theConfig = YamlConfiguration.loadConfiguration(theFile);
		
		getServer().getPluginManager().registerEvents(this, this);
		getCommand("nocraft").setExecutor(this);
		
		try
		{
			bannedItems.clear();
			bannedItemsBackup.clear();
		}
		catch (NullPointerException e) {	}
		try
		{
			furnaces.clear();
		}
		catch (NullPointerException e) {	}
		// When the key is absent, for example on a first run with no file, the list stays empty,
		// so nothing is banned.
		if (theConfig.getList("NoCraft.Items") != null)
		{
			bannedItems = (ArrayList<String>) theConfig.getList("NoCraft.Items");
			bannedItemsBackup = bannedItems;
		}
	}
	
	public void onDisable()
	{
		try 
		{
			theConfig.save(theFile);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onCraftItem (CraftItemEvent e)
	{
		Player p = (Player) e.getWhoClicked();
		
		// Entries are stored upper-cased, matching the material's enum name such as DIAMOND_SWORD.
		if (bannedItems.contains(e.getRecipe().getResult().getType().toString()))
		{
			// Either the blanket permission or a per-item one lets the craft through. For
			// DIAMOND_SWORD the per-item node is NoCraft.diamond_sword.
			if (p.hasPermission("NoCraft.AllItems") || p.hasPermission("NoCraft." + e.getRecipe().getResult().getType().toString().toLowerCase()))
				return;
			else
			{
				// Clearing the result slot leaves nothing to take, and the message shows the name
				// with spaces, such as "diamond sword".
				e.getInventory().setResult(null);
				p.sendMessage(ChatColor.RED + "You are not allowed to craft " + ChatColor.GREEN + removeUnderscore(e.getRecipe().getResult().getType().toString().toLowerCase()));
			}
		}
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void smeltEvent (FurnaceSmeltEvent e)
	{
		 // A smelt is cancelled when either the input or the output material is listed, so banning
		 // IRON_INGOT also stops iron ore from smelting.
		 if (bannedItems.contains(e.getResult().getType().toString()) || bannedItems.contains(e.getSource().getType().toString()))
		 {
			 e.setCancelled(true);
		 }
	}
	
	@Override
	public boolean onCommand(CommandSender source, Command cmd, String label,
			String[] args) 
	{
		Player sender =  null;
		if (source instanceof Player)
		{
			sender = (Player) source;
    		// Non-player senders skip all of this and reach the final return true, so nothing
    		// happens for them.
    		if (cmd.getName().equalsIgnoreCase("nocraft"))
    		{
    			if (sender.hasPermission("NoCraft.commands"))
    			{
    				if (args.length == 2)
    				{
    					if (args[0].equalsIgnoreCase("add"))
    					{
    						// The argument is upper-cased before lookup and storage, so "stone"
    						// and "STONE" both become the entry STONE.
    						if (Material.getMaterial(args[1].toUpperCase()) != null)
    						{
	    						if (!bannedItems.contains(args[1].toUpperCase()))
	    						{
	    							bannedItems.add(args[1].toUpperCase());
	    							bannedItemsBackup = bannedItems;
	    							// The configuration is updated and saved right away, so the
	    							// file holds the change even if the server stops without a
	    							// clean shutdown.
	    							theConfig.set("NoCraft.Items", bannedItems);
	    							sender.sendMessage(ChatColor.GREEN + "Added " + ChatColor.RED + args[1] + ChatColor.GREEN + " to banned crafting items");
	    							try 
	    							{
										theConfig.save(theFile);
									} 
	    							catch (IOException e) 
									{
										e.printStackTrace();
									}
	    							return true;
	    						}
	    						else
	    						{
	    							sender.sendMessage(ChatColor.RED + "That item is already banned");
	    							return true;
	    						}
    						}
    						else
    						{
    							sender.sendMessage(ChatColor.RED + "That item type does not exist");
    							return true;
    						}
    					}
    					else if (args[0].equalsIgnoreCase("remove"))
    					{
    						if (bannedItems.contains(args[1].toUpperCase()))
    						{
	    						bannedItems.remove(args[1].toUpperCase());
	    						bannedItemsBackup = bannedItems;
	    						
	    						theConfig.set("NoCraft.Items", bannedItems);
	    						sender.sendMessage(ChatColor.GREEN + "Removed " + ChatColor.RED + args[1] + ChatColor.GREEN + " from banned item list");
    						}
    						else
    						{
    							sender.sendMessage(ChatColor.RED + "That item does not exist in the banlist");
    						}
    						// The save runs on both branches, even when nothing was removed.
    						try 
    						{
								theConfig.save(theFile);
							} 
    						catch (IOException e) 
							{
								e.printStackTrace();
							}
    						return true;
    					}
    					else if (args[0].equalsIgnoreCase("list"))
    					{
    						Integer totalItemsAmount = null;
    						try 
    						{
								// If the key was never written, getList returns null and the size
								// call throws, which is reported as an empty ban list.
								totalItemsAmount = theConfig.getList("NoCraft.Items").size();
							} 
    						catch (NullPointerException e) 
    						{
    							sender.sendMessage(ChatColor.RED + "You have no items on the ban list");
    							return true;
							}
    						
    						try
    						{
    							// Page n is shown when the list holds more than n*10-10 entries; the loop
    							// reads indices n*10-10 to n*10-1, so page 1 shows
    							// entries 0-9 and page 2 shows 10-19. A non-numeric page throws
    							// NumberFormatException here and is reported below.
    							if (totalItemsAmount > ((Integer.parseInt(args[1]) - 1) * 10) || totalItemsAmount < 11 && totalItemsAmount > 0 && Integer.parseInt(args[1]) == 1)
    							{
		    						sender.sendMessage(ChatColor.GREEN + "      ---------(Items)---------      ");
		    						
		    						// Show up to ten entries of the requested page
		    						for (int i = 0; i < 10; i++)
		    						{
		    							try
		    							{
		    								if (bannedItems.get((Integer.parseInt(args[1]) *10) + (i - 10)) != null)
		    									sender.sendMessage(ChatColor.RED + "Banned Item: " + ChatColor.GREEN + bannedItems.get((Integer.parseInt(args[1]) * 10) + (i - 10)));
		    								else
		    									Bukkit.broadcastMessage((Integer.parseInt(args[1])*10-10)+""+i);
		    							}
		    							catch (IndexOutOfBoundsException e)
		    							{
		    								
		    							}
		    						}
		    						
		    						return true;
    							}
    							else
    							{
    								sender.sendMessage(ChatColor.RED + "Out of bounds. Too high of a page number or you have not created any items");
    								return true;
    							}
    						}
    						catch (NumberFormatException e)
    						{
    							sender.sendMessage(ChatColor.RED + "Invalid argument. It has to be a number");
    							return true;
    						}
    					}
    				}
    				else if (args.length == 1)
    				{
    					if (args[0].equalsIgnoreCase("clear"))
    					{
	    					try 
	    					{
								bannedItems.clear();
							} 
	    					catch (NullPointerException e) {	}
	    					
	    					// After a clear the stored list is empty, so a later "list 1" gives
	    					// size 0. The paging test fails both ways, 0 > 0 and 0 > 0, and prints
	    					// the out-of-bounds message.
	    					theConfig.set("NoCraft.Items", bannedItems);
	    					sender.sendMessage(ChatColor.GREEN + "Cleared all banned crafting items");
	    					try 
	    					{
								theConfig.save(theFile);
							} 
	    					catch (IOException e) 
							{
								e.printStackTrace();
							}
	    					return true;
    					}
    					else if (args[0].equalsIgnoreCase("reload"))
    					{
	    					sender.sendMessage(ChatColor.GREEN + "Reloaded");
	    					
	    					try 
	    					{
								try 
								{
									// The file is read again. If it has no item list, the
									// in-memory list is kept as it was, and the configuration is
									// then saved back.
									theConfig.load(theFile);
									if (theConfig.getList("NoCraft.Items") != null)
									{
										bannedItems = (ArrayList<String>) theConfig.getList("NoCraft.Items");
										bannedItemsBackup = bannedItems;
									}
									theConfig.save(theFile);
								} 
								catch (InvalidConfigurationException e) 
								{
									e.printStackTrace();
								}
							} 
	    					catch (IOException e) 
	    					{
								e.printStackTrace();
							}
	    					return true;
    					}
    					else
    					{
    						// Returning false makes Bukkit show the command's usage text for an
    						// unknown single-word subcommand.
    						return false;
    					}
    				}
    			}
    			else
    			{
    				sender.sendMessage(ChatColor.RED + "You don't have permission to do that");
    			}
    		}
    		// Reached on a permission failure or when the argument count is neither one nor two,
    		// so Bukkit also shows the usage text.
    		return false;
		}
		return true;
	}
	
	/**
	 * Builds the result one character at a time and swaps each underscore for a space, so
	 * "iron_ingot" becomes "iron ingot". An empty string returns an empty string.
	 */
	public String removeUnderscore (String s)
	{
		String result = "";
		
		for (int i = 0; i < s.length(); i++)
		{
			if (!s.substring(i, i+1).equals("_"))
			{
				result += s.substring(i, i+1);
			}
			else
			{
				result += " ";
			}
		}
		
		return result;
	}
}
