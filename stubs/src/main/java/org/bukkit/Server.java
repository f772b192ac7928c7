// Stand-in for a Minecraft server with the Bukkit API: runs the plugin that plugin.yml names for typed lines.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final Map<String, Player> players = new HashMap<>();
	final Set<String> bans = new HashSet<>();
	public final File pluginFolder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<?, ?> commands;
	private final JavaPlugin plugin;
	// The console holds every permission
	private final CommandSender console = new CommandSender() {
		public boolean hasPermission(String permission) {
			return true;
		}

		public void sendMessage(String message) {
			print("to CONSOLE", message);
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	// Enables the plugin, with its data in folder/plugins/<name>
	public Server(File folder, PrintStream out) throws Exception {
		this.out = out;
		// Replaced by each new server, whereas Bukkit refuses to set its server twice.
		Bukkit.server = this;
		Map<?, ?> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		pluginFolder = new File(folder, "plugins/" + yml.get("name"));
		commands = (Map<?, ?>) yml.get("commands");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(System.out, true, "UTF-8"));
		Scanner in = new Scanner(System.in, "UTF-8");
		while (in.hasNextLine()) {
			server.line(in.nextLine());
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// Prints each line behind its recipient
	public void print(String to, String message) {
		for (String line : message.split("\n")) {
			out.println("[" + to + "] " + line);
		}
	}

	// join NAME IP [op], chat NAME TEXT..., or NAME /LABEL ARGS... (console as NAME)
	public void line(String line) {
		String[] w = line.trim().split(" +");
		try {
			String name = w[0].equals("join") || w[0].equals("chat") ? w[1] : w[0];
			String label = w[1].substring(1);
			Player p = players.get(name);
			CommandSender sender = name.equals("console") ? console : p;
			if (w[0].equals("join")) {
				p = new Player(name, w[2], line.endsWith(" op"));
				PlayerLoginEvent login = new PlayerLoginEvent(p, bans.contains(name) ? Result.KICK_BANNED : Result.ALLOWED);
				pluginManager.callEvent(login);
				if (login.getResult() == Result.ALLOWED) {
					players.put(name, p);
					pluginManager.callEvent(new PlayerJoinEvent(p));
				} else {
					print("refused " + name, login.kickMessage);
				}
			} else if (sender == null) {
				out.println(name + " is not online");
			} else if (w[0].equals("chat")) {
				PlayerChatEvent chat = new PlayerChatEvent(p);
				pluginManager.callEvent(chat);
				if (!chat.cancelled) {
					print("all", "<" + name + "> " + String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
				}
			} else if (commands.containsKey(label)) {
				plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(w, 2, w.length));
			} else {
				out.println("Unknown command: " + w[1]);
			}
		} catch (Exception e) {
			out.println("[error] " + e);
		}
	}
}
