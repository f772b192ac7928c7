// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
	public enum Result {
		ALLOWED, KICK_BANNED
	}

	/**
	 * Result is fixed; Bukkit's event can disallow.
	 */
	private final Result result;
	public String kickMessage;

	public PlayerLoginEvent(Player player, Result result) {
		super(player);
		this.result = result;
	}

	public Result getResult() {
		return result;
	}

	public void setKickMessage(String message) {
		kickMessage = message;
	}
}
