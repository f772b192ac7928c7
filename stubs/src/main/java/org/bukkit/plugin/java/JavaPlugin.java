// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	// Set before a subclass's fields ask for the config
	private final File configFile = new File(Bukkit.getServer().pluginFolder, "config.yml");
	private FileConfiguration config;

	// Read when first asked
	public FileConfiguration getConfig() {
		try {
			// No jar config.yml defaults are loaded, unlike Bukkit.
			if (config == null) {
				config = new FileConfiguration(configFile);
			}
			return config;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rethrows write failures; Bukkit's logs them.
	 */
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
