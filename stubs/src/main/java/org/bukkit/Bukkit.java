// Stand-in for Bukkit's static access to the running server; it hands on to the stand-in Server.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static List<Player> getOnlinePlayers() {
		return server.players;
	}

	/**
	 * The online player with that name, ignoring case, else one whose name starts with it.
	 */
	public static Player getPlayer(String name) {
		for (Player player : server.players) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		for (Player player : server.players) {
			// The first prefix match wins here, while Bukkit picks the closest-length name.
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
				return player;
			}
		}
		return null;
	}

	public static String getMotd() {
		return server.motd;
	}

	public static int getMaxPlayers() {
		return server.maxPlayers;
	}
}
