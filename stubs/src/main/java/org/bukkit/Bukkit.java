// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player getPlayerExact(String name) {
		return server.players.get(name);
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return new OfflinePlayer(name);
	}

	/**
	 * Prints one line under "all"; Bukkit's returns the recipient count.
	 */
	public static void broadcastMessage(String message) {
		server.print("all", message);
	}
}
