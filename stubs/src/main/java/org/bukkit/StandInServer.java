// Stand-in for a Minecraft server: it starts the plugin that plugin.yml names and plays the lines typed in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager
{
	final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final PrintStream out;
	private final JavaPlugin plugin;

	public StandInServer(File pluginsFolder, PrintStream out) throws ReflectiveOperationException
	{
		this.out = out;
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
		for (String name : declared.keySet())
			commands.put(name, new PluginCommand(name, declared.get(name).get("usage")));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")), commands);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception
	{
		new StandInServer(new File("plugins"), System.out).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public void run(BufferedReader in) throws IOException
	{
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop"))
		{
			try
			{
				play(line.trim().split(" +"));
			}
			catch (RuntimeException e)
			{
				out.println(e);
			}
		}
		plugin.onDisable();
	}

	private void play(String[] words)
	{
		if (words[0].equals("join"))
			players.put(words[1], new Player()
			{
				@Override
				public boolean hasPermission(String permission)
				{
					// A player holds only the names listed after it on its join line, compared
					// ignoring case; Bukkit also weighs operator status and permission defaults.
					return Arrays.stream(words, 2, words.length).anyMatch(permission::equalsIgnoreCase);
				}

				@Override
				public void sendMessage(String message)
				{
					tell(words[1], message);
				}
			});
		else if (words[0].startsWith("/"))
			command(message -> tell("console", message), words, 0);
		else if (words[1].startsWith("/"))
			command(players.get(words[0]), words, 1);
		else if (words[0].equals("smelt"))
		{
			FurnaceSmeltEvent event = new FurnaceSmeltEvent(item(words[1]), item(words[2]));
			fire(event);
			out.println(event.isCancelled() ? "smelting cancelled" : "furnace made " + event.getResult().getType());
		}
		else if (words[1].equals("craft"))
		{
			ItemStack result = item(words[2]);
			ItemStack[] slot = { result };
			fire(new CraftItemEvent(players.get(words[0]), () -> result, stack -> slot[0] = stack));
			out.println(words[0] + " got " + (slot[0] == null ? "nothing" : slot[0].getType()));
		}
	}

	private void command(CommandSender sender, String[] words, int at)
	{
		String label = words[at].substring(1);
		commands.get(label).execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
	}

	private ItemStack item(String name)
	{
		return new ItemStack(Material.valueOf(name.toUpperCase()));
	}

	private void fire(Object event)
	{
		// Handlers run in registration order whatever their priority, and a handler's exception
		// ends the line, whereas Bukkit sorts by priority and logs the exception.
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
				{
					try
					{
						method.invoke(listener, event);
					}
					catch (ReflectiveOperationException e)
					{
						throw new IllegalStateException(e.getCause());
					}
				}
	}

	private void tell(String name, String message)
	{
		out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}

	@Override
	public PluginManager getPluginManager()
	{
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin)
	{
		// The plugin argument is ignored here; Bukkit keeps each listener with its plugin.
		listeners.add(listener);
	}
}
