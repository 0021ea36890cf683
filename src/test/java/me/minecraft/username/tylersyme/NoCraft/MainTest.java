/*
 * Runs the NoCraft plugin end to end on a StandInServer. A test may first write the plugin's YAML
 * ban file into a temporary plugins folder. It then starts a server, which enables the plugin
 * named in plugin.yml, plays a script and compares everything the server printed. Chat lines come
 * out as "[name] text" with colour codes removed. Craft and smelt lines report what the player or
 * furnace ended up with.
 */
package me.minecraft.username.tylersyme.NoCraft;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// alice may run the commands, bob may not; each test types lines on the stand-in server and reads its answers
public class MainTest
{
	/**
	 * This is the page header as alice sees it: tell puts her name in front and strips each
	 * section-sign code pair, so only the header's plain text and its padding spaces remain.
	 */
	private static final String HEADER = "[alice]       ---------(Items)---------      \n";
	private static final String OUT_OF_BOUNDS = "[alice] Out of bounds. Too high of a page number or you have not created any items\n";

	/**
	 * Each test gets a new folder, so ban files and saved lists never carry over from one test to
	 * the next.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	/**
	 * All server output collects here; every play call on this test instance shares it and clears
	 * it first.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private StandInServer start() throws Exception
	{
		// The constructor already enables the plugin, so any ban file it should load must be
		// written before this call.
		return new StandInServer(plugins.getRoot(), new PrintStream(out, true));
	}

	private String play(StandInServer server, String... lines) throws Exception
	{
		// Without this reset, a server's earlier output would leak into the result, such as the
		// first run of the restart test.
		out.reset();
		// The joins come first so that script lines can name alice or bob. On a reused server they
		// replace the same two map entries. run stops at the end of input and then calls
		// onDisable.
		server.run(new BufferedReader(new StringReader("join alice NoCraft.commands\njoin bob\n" + String.join("\n", lines))));
		return out.toString();
	}

	private String play(String... lines) throws Exception
	{
		return play(start(), lines);
	}

	// Writes the file by hand
	private void ban(String... items) throws Exception
	{
		new File(plugins.getRoot(), "NoCraft").mkdirs();
		// For items STONE and GLASS, this writes a NoCraft section whose Items list holds STONE
		// and then GLASS. A later call overwrites the whole file.
		Files.writeString(new File(plugins.getRoot(), "NoCraft/NoCraft.yml").toPath(), "NoCraft:\n  Items:\n  - " + String.join("\n  - ", items) + "\n");
	}

	private static String lines(String... lines)
	{
		// The trailing newline matches the last println of the server.
		return String.join("\n", lines) + "\n";
	}

	@Test
	public void addBansAKnownItemOnce() throws Exception
	{
		// STONE after stone is answered as already banned, so matching ignores case. dirtt names
		// no Material. Bob's craft result is cleared to nothing.
		assertEquals(lines("[alice] Added stone to banned crafting items", "[alice] That item is already banned", "[alice] That item type does not exist", "[bob] You are not allowed to craft stone", "bob got nothing"),
				play("alice /nocraft add stone", "alice /nocraft add STONE", "alice /nocraft add dirtt", "bob craft stone"));
	}

	@Test
	public void removeUnbansAnItem() throws Exception
	{
		// The file is written before the server starts, so onEnable loads STONE.
		ban("STONE");
		assertEquals(lines("[alice] Removed stone from banned item list", "[alice] That item does not exist in the banlist", "bob got STONE"),
				play("alice /nocraft remove stone", "alice /nocraft remove stone", "bob craft stone"));
	}

	@Test
	public void listShowsTenItemsAPage() throws Exception
	{
		// No file exists yet in this folder, so the plugin reports an empty list.
		assertEquals(lines("[alice] You have no items on the ban list"), play("alice /nocraft list 1"));
		String page = HEADER;
		for (int i = 0; i < 10; i++)
			page += "[alice] Banned Item: I" + i + "\n";
		// With eleven items, page 1 shows I0 to I9 and page 2 only I10. Page 3 starts past the end
		// and gives OUT_OF_BOUNDS, and "two" fails the number check.
		ban("I0", "I1", "I2", "I3", "I4", "I5", "I6", "I7", "I8", "I9", "I10");
		assertEquals(page + HEADER + "[alice] Banned Item: I10\n" + OUT_OF_BOUNDS + lines("[alice] Invalid argument. It has to be a number"),
				play("alice /nocraft list 1", "alice /nocraft list 2", "alice /nocraft list 3", "alice /nocraft list two"));
	}

	@Test
	public void clearEmptiesTheList() throws Exception
	{
		ban("STONE");
		// After clear, list 1 answers OUT_OF_BOUNDS rather than the empty-list line that a fresh
		// folder gives.
		assertEquals(lines("[alice] Cleared all banned crafting items") + OUT_OF_BOUNDS + lines("bob got STONE"),
				play("alice /nocraft clear", "alice /nocraft list 1", "bob craft stone"));
	}

	@Test
	public void craftingABannedItemNeedsAPermission() throws Exception
	{
		ban("DIAMOND_SWORD");
		// carol holds the catch-all permission and dave one named after the item. The refusal
		// spells the item in lower case with spaces.
		assertEquals(lines("[bob] You are not allowed to craft diamond sword", "bob got nothing", "carol got DIAMOND_SWORD", "dave got DIAMOND_SWORD"),
				play("join carol NoCraft.AllItems", "join dave NoCraft.diamond_sword", "bob craft diamond_sword", "carol craft diamond_sword", "dave craft diamond_sword"));
	}

	@Test
	public void smeltingIsCancelledForABannedSourceOrResult() throws Exception
	{
		ban("IRON_ORE", "GLASS");
		// Smelting is cancelled when either the source or the result is banned; cobblestone into
		// stone goes through.
		assertEquals(lines("smelting cancelled", "smelting cancelled", "furnace made STONE"), play("smelt iron_ore iron_ingot", "smelt sand glass", "smelt cobblestone stone"));
	}

	@Test
	public void commandsNeedThePermission() throws Exception
	{
		// The usage line appears because PluginCommand.execute sends it whenever the executor
		// returns false.
		assertEquals(lines("[bob] You don't have permission to do that", "[bob] /nocraft <add|remove> <item> | list <page> | clear | reload"),
				play("bob /nocraft add stone"));
	}

	@Test
	public void theBanListIsKeptAcrossARestart() throws Exception
	{
		// stop ends the run and calls onDisable. The next play builds a fresh server on the same
		// folder, so STONE can only come back from the saved file.
		play("alice /nocraft add stone", "stop");
		assertEquals(HEADER + lines("[alice] Banned Item: STONE"), play("alice /nocraft list 1"));
	}

	@Test
	public void reloadTakesAHandEditOfTheFile() throws Exception
	{
		ban("STONE");
		StandInServer server = start();
		// The file is rewritten after start, so the running plugin keeps STONE banned until the
		// reload.
		ban("DIAMOND_SWORD");
		assertEquals(lines("[alice] Reloaded", "bob got STONE", "[bob] You are not allowed to craft diamond sword", "bob got nothing") + HEADER + lines("[alice] Banned Item: DIAMOND_SWORD"),
				play(server, "alice /nocraft reload", "bob craft stone", "bob craft diamond_sword", "alice /nocraft list 1"));
	}
}
