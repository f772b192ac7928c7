// Stand-in for the Bukkit API: an online player; an op holds every permission, others none.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
	private final InetSocketAddress address;
	private final boolean op;

	public Player(String name, String ip, boolean op) {
		super(name);
		this.address = new InetSocketAddress(ip, 25565);
		this.op = op;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("to " + getName(), message);
	}

	/**
	 * Removes the player at once and fires no kick or quit event, unlike a Bukkit kick.
	 */
	public void kickPlayer(String message) {
		Bukkit.getServer().players.remove(getName());
		Bukkit.getServer().print("kicked " + getName(), message);
	}
}
