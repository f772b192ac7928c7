// Stand-in for the Bukkit API.
package org.bukkit;

public class OfflinePlayer {
	private final String name;

	public OfflinePlayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setBanned(boolean banned) {
		if (banned) {
			Bukkit.server.bans.add(name);
		} else {
			Bukkit.server.bans.remove(name);
		}
	}
}
