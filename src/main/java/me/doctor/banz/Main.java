/*
 * Moderation plugin that keeps a record per player in config.yml, stored at the root under the
 * player's name, and applies kicks, bans, mutes and warnings. Joining creates or refreshes a
 * player's record, and the command handler updates its counters and flags before messaging the
 * server and the target. Bans go through the server's own ban list, so the login listener only
 * rewrites the kick text of a banned login to add the stored reason and the configurable message.
 * The chat listener reads the muted flag from the same record to cancel chat.
 */
package me.doctor.banz;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Taken once at construction; it is the same object getConfig() returns later as long as the
	 * config is not reloaded, which is why the code can mix the two.
	 */
	FileConfiguration config = this.getConfig();

	
	 public void onEnable() 
	{
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		
		// Default values do not overwrite keys already in the file, so copyDefaults plus
		// saveConfig only fills in missing keys and writes them to disk.
		config.addDefault("version", 1);
		if (!config.contains("your-message")) {
		config.addDefault("your-message", "&dChange the message in config.yml");
		}
		
		config.options().copyDefaults(true);
		saveConfig();
	}
	 
	public static String getIp(Player player) {
		// The socket address prints as a slash, the address, a colon and the port, so dropping the
		// first character and keeping the part before the colon leaves just the address.
		return player.getAddress().toString().substring(1).split(":")[0];
	}
	@EventHandler
	public void playerBanLoginEvent(PlayerLoginEvent e) {
		PlayerLoginEvent.Result r = e.getResult();
		Player p = e.getPlayer();
		ConfigurationSection csb = getConfig().getConfigurationSection(p.getName());
		// Players logging in for the first time have no section yet
		String reason = csb == null ? "" : csb.getString("reason");
		String msg = config.getString("your-message");
		// Turns the config's & colour codes into the section sign the client renders, so "&dText"
		// becomes "§dText".
		msg = msg.replace("&", "§");
        // Only logins the server refuses because of its ban list get the custom text; on any other
        // result the event is left as it is.
        if (r == PlayerLoginEvent.Result.KICK_BANNED) {
            e.setKickMessage("§cYou are banned from the server!" + "\n" + "§eReason: §f" + reason + "\n \n \n" + msg);
		return;
        }
	}
	 	@EventHandler
        public void join(PlayerJoinEvent e) {
	 		Player p= e.getPlayer();
	 		
	 		// A new player gets a record with every counter and flag at 0; the flags use 1 for set
	 		// and 0 for clear, and reason fields go back to 0 when cleared.
	 		if (!getConfig().contains(p.getName())) {
	 			getConfig().createSection(p.getName());
	 			saveConfig();
	 			ConfigurationSection cs = getConfig().getConfigurationSection(p.getName());
	 			cs.set("ip-address", getIp(p));
	 			cs.set("kick-count", 0);
	 			cs.set("warn-count", 0);
	 			cs.set("banned", 0);
	 			cs.set("muted", 0);
	 			cs.set("reason", 0);
	 			cs.set("reasonm", 0);
	 			cs.set("expire", 0);
	 			saveConfig();
	 			
	 		} else {
	 			// A known player only has the stored address refreshed, so /lookup shows the
	 			// latest address while the counters keep their values.
	 			ConfigurationSection cs = getConfig().getConfigurationSection(p.getName());
	 			cs.set("ip-address", getIp(p));
	 			saveConfig();
	 		}
	 	}
	 	@EventHandler
	 	public void mute(PlayerChatEvent e) {
	 		Player p = e.getPlayer();
	 		ConfigurationSection cs = getConfig().getConfigurationSection(p.getName());
	 		// The chat is cancelled while muted is 1, and the player sees the reason stored by
	 		// /mute.
	 		if (cs.getInt("muted") == 1) {
	 			e.setCancelled(true);
	 			p.sendMessage("§cYou are muted for §e" + cs.getString("reasonm"));
	 		}
	 	}
		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		String cmd = command.getName();
		// The sender may be the console as well as a player, since only CommandSender methods are
		// used.
		CommandSender p = sender;
		
		if (cmd.equalsIgnoreCase("lookup")) {
		 if (!p.hasPermission("drban.lookup")) {
			 p.sendMessage("§f§lBans> §cYou don't have permission!");
			 return true;
		 }
		 if (args.length < 1) {
			 p.sendMessage("§f§lBans> §cUsage: §e/lookup <player>");
			 return true;
		 }
		 // Lookup works only for names that already have a record, which join creates; the Online
		 // or Offline status comes from whether an exact-name player is online now.
		 if (!getConfig().contains(args[0])) {
			 p.sendMessage("§f§lBans> §cPlayer §e" + args[0] + " §cnot found!");
			 return true;
		 }
		 ConfigurationSection cse = getConfig().getConfigurationSection(args[0]);
		 String stat = "";
		 Player kp = Bukkit.getPlayerExact(args[0]);
		 if (kp == null) {
			 stat = "§cOffline";
		 } else {
			 stat = "§aOnline";
		 }
		 String banned = "";
		 if (cse.getInt("banned") == 1) {
			 banned = "§cYes";
		 } else {
			 banned = "§aNo";
		 }	
		 p.sendMessage("§b§m===============================" + "\n" + "§eName: §f" + args[0] + "\n" + "§eStatus: " + stat + "\n" + "§eBanned: " + banned + "\n" + "§eKicks count: §f" + cse.getInt("kick-count") + "\n" + "§eWarns count: §f" + cse.getInt("warn-count") + "\n \n" + "§eIP Address: §f" + cse.getString("ip-address") + "\n" + "§b§m===============================") ;
		
		}
		 if (cmd.equalsIgnoreCase("kick")) {
				 if (!p.hasPermission("drban.kick")) {
					 p.sendMessage("§f§lBans> §cYou don't have permission!");
					 return true;
				 }
				 if (args.length < 2) {
					 p.sendMessage("§f§lBans> §cUsage: §e/kick <player> <reason>");
					 return true;
				 }
				 Player kp = Bukkit.getPlayerExact(args[0]);
				 if (kp == null) {
					 p.sendMessage("§f§lBans> §e" + args[0] + " §cis not online!");
					 return true;
				 }
				 // Join all arguments and strip the target's name to get the reason
				 String re = "";
				 // Every argument is joined with a trailing space, and then each occurrence of the
				 // target's name followed by a space is removed: "Steve spam links" becomes "Steve
				 // spam links " and then "spam links ".
				 for (int i = 0; i < args.length; i++) {
					 re += args[i] + " ";
				 }
				 re = re.replace(kp.getName() + " ", "");
				 ConfigurationSection cs = getConfig().getConfigurationSection(kp.getName());
				 // The kick counter is read and written back plus one, and it is saved before the
				 // broadcast and the kick.
				 cs.set("kick-count", cs.getInt("kick-count") + 1);
				 saveConfig();
				 Bukkit.broadcastMessage("§f§lBans> §e" + kp.getName() + " §cwas kicked for §e" + re );
				String msg = config.getString("your-message");
				msg = msg.replace("&", "§");
				kp.kickPlayer("§cYou were kicked from the server!" + "\n" + "§eReason: §f" + re + "\n \n \n" + msg
						); 
				} 
		 if (cmd.equalsIgnoreCase("mute")) {
			 if (!p.hasPermission("drban.mute")) {
				 p.sendMessage("§f§lBans> §cYou don't have permission!");
				 return true;
			 }
			 if (args.length < 2) {
				 p.sendMessage("§f§lBans> §cUsage: §e/mute <player> <reason>");
				 return true;
			 }
			 Player kp = Bukkit.getPlayerExact(args[0]);
			 if (kp == null) {
				 p.sendMessage("§f§lBans> §e" + args[0] + " §cis not online!");
				return true;
			 }
			 String re = "";
			 for (int i = 0; i < args.length; i++) {
				 re += args[i] + " ";
			 }
			 re = re.replace(kp.getName() + " ", "");
			 ConfigurationSection cs = getConfig().getConfigurationSection(kp.getName());
			 // Only the record changes here; the chat listener enforces the mute on each message
			 // that follows.
			 cs.set("muted", 1);
			 cs.set("reasonm", re);
			 saveConfig();
			 Bukkit.broadcastMessage("§f§lBans> §e" + kp.getName() + " §cwas muted for §e" + re );
			 kp.sendMessage("§cYou have been muted for §e" + re);		 
		 }
		 if (cmd.equalsIgnoreCase("unmute")) {
			 if (!p.hasPermission("drban.unmute")) {
				 p.sendMessage("§f§lBans> §cYou don't have permission!");
				 return true;
			 }
			 if (args.length < 1) {
				 p.sendMessage("§f§lBans> §cUsage: §e/unmute <player>");
				return true;
			 }
			 Player kp = Bukkit.getPlayerExact(args[0]);
			 if (kp == null) {
				 p.sendMessage("§f§lBans> §e" + args[0] + " §cis not online!");
				return true;
			 }
			 // Unmute also needs the target online, because the record is looked up by the online
			 // player's exact name.
			 ConfigurationSection cs = getConfig().getConfigurationSection(kp.getName());
			 cs.set("muted", 0);
			 cs.set("reasonm", 0);
			 saveConfig();
			 Bukkit.broadcastMessage("§f§lBans> §e" + kp.getName() + " §cwas unmuted by §e" + p.getName());
			 kp.sendMessage("§aYou have been unmuted!");
		 }
		 if (cmd.equalsIgnoreCase("unban")) {
			 if (!p.hasPermission("drban.unban")) {
				 p.sendMessage("§f§lBans> §cYou don't have permission!");
				 return true;
			 }
			 if (args.length < 1) {
				 p.sendMessage("§f§lBans> §cUsage: §e/unban <player>");
				return true;
			 }
			 if (!getConfig().contains(args[0])) {
				 p.sendMessage("§f§lBans> §cPlayer §e" + args[0] + " §cnot found!");
				 return true;
			 }
			 ConfigurationSection csb = getConfig().getConfigurationSection(args[0]);
			 // The stored banned flag decides whether the unban goes ahead, so a player banned
			 // only through the server's ban list, not this command, is refused.
			 if (csb.getInt("banned") == 0) {
				 p.sendMessage("§f§lBans> §e" + args[0] + " §cis not banned!");
				 return true; 
			 }
			// Unlike the other commands, this works for players who are offline, because the name
			// is resolved to an offline player for the ban list.
			OfflinePlayer kp = Bukkit.getOfflinePlayer(args[0]);
			 kp.setBanned(false);
			Bukkit.broadcastMessage("§f§lBans> §e" + kp.getName() + " §awas unbanned by §e" + p.getName() + "§a!");
			p.sendMessage("§f§lBans> §e" + kp.getName() + " §awas unbanned!");
			csb.set("banned", 0);
			csb.set("reason", 0);
			saveConfig();
		 }		 
		 if (cmd.equalsIgnoreCase("ban")) {
			 if (!p.hasPermission("drban.ban")) {
				 p.sendMessage("§f§lBans> §cYou don't have permission!");
				 return true;
			 }
			 if (args.length < 2) {
				 p.sendMessage("§f§lBans> §cUsage: §e/ban <player> <reason>");
				return true;
			 }
			 Player kp = Bukkit.getPlayerExact(args[0]);
			 if (kp == null) {
				 p.sendMessage("§f§lBans> §e" + args[0] + " §cis not online!");
				 return true;
			 }
			 String re = "";
			 for (int i = 0; i < args.length; i++) {
				 re += args[i] + " ";
			 }
			 re = re.replace(kp.getName() + " ", "");
			 ConfigurationSection csb = getConfig().getConfigurationSection(kp.getName());
			 // The reason is saved before the ban so that a later login attempt can show it
			 // through the login listener's KICK_BANNED message.
			 csb.set("banned", 1);
			 csb.set("reason", re);
			 saveConfig();
			 Bukkit.broadcastMessage("§f§lBans> §e" + kp.getName() + " §cwas banned for §e" + re);
			 String msg = config.getString("your-message");
			 msg = msg.replace("&", "§");
			 // The player is put on the server ban list before the kick, so any rejoin is refused
			 // with the KICK_BANNED result.
			 kp.setBanned(true);
			 kp.kickPlayer("§cYou were banned from the server!" + "\n" + "§eReason: §f" + re + "\n \n \n" + msg
						);
				}
			 if (cmd.equalsIgnoreCase("warn")){
				if (!p.hasPermission("drban.warn")) {
				p.sendMessage("§f§lBans> §cYou don't have permission!");
				return true;
				} 
				if (args.length < 2) 
				{
					p.sendMessage("§f§lBans> §cUsage: §e/warn <player> <reason>");
					return true;
				} 
					Player kp = Bukkit.getPlayerExact(args[0]);
						if (kp == null) {
							p.sendMessage("§f§lBans> §e" + args[0] + " §cis not online!");
						return true;
						} 
						String re = "";
						for (int i = 0; i < args.length; i++) {
							re += args[i] + " ";
						}
						re = re.replace(kp.getName() + " ", "");
						ConfigurationSection cs = getConfig().getConfigurationSection(kp.getName());
						// Warnings only increase the stored count and message both sides; nothing
						// here acts on how many warnings a player has.
						cs.set("warn-count", cs.getInt("warn-count") + 1);
						saveConfig();
						p.sendMessage("§f§lBans> §aYou warned §e" + kp.getName() + " §afor §e" + re );
						kp.sendMessage("§b§m============================" + "\n" + "§cYou were warned!" + "\n" + "§eReason: §f" + re + "\n" + "§b§m============================");
						// A false return makes Bukkit treat the command as failed and send its
						// usage text after the warning.
						return false;
					} 
			// Branches that do not return early end up here, including successful lookup, kick,
			// mute, unmute, unban and ban.
			return false;
	}
}
