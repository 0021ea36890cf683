// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit
{
	static StandInServer server;

	public static int broadcastMessage(String message)
	{
		// Only players receive it here; Bukkit also tells the console.
		for (Player player : server.players.values())
			player.sendMessage(message);
		return server.players.size();
	}
}
