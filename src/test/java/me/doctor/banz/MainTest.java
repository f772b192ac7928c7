package me.doctor.banz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;
import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

// Drives the plugin through the stand-in server, as the start does
public class MainTest {
	/**
	 * JUnit makes a new test instance and folder for each test, so server starts null and no
	 * config.yml carries over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The Server writes here through an autoflushing UTF-8 stream; run resets it before feeding
	 * lines, so it holds only the latest call's output.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Built lazily by run; setting it back to null makes the next run build a new server over the
	 * same folder, like a restart.
	 */
	private Server server;

	// Feeds lines to a server where Steve (op) and Alex are online; returns its output
	private String run(String... lines) throws Exception {
		// The setup joins go through run itself; server is set by then, so there is no recursion,
		// and the outer call's reset below drops the enable and join output.
		if (server == null) {
			server = new Server(folder.getRoot(), new PrintStream(printed, true, "UTF-8"));
			run("join Steve 1.1.1.1 op", "join Alex 5.6.7.8");
		}
		printed.reset();
		for (String line : lines) {
			server.line(line);
		}
		return printed.toString("UTF-8");
	}

	private File configFile() {
		return new File(folder.getRoot(), "plugins/DrBan/config.yml");
	}

	// config.yml as stored, or one name's section
	private String stored(String name) throws Exception {
		Map<?, ?> config = new Yaml().load(new String(Files.readAllBytes(configFile().toPath()), "UTF-8"));
		// A null name gives the whole file; a name with no section gives the text "null".
		return String.valueOf(name == null ? config : config.get(name));
	}

	/**
	 * Stops at the first part not found, using that part as the failure message.
	 */
	private static void has(String out, String... parts) {
		for (String part : parts) {
			assertTrue(part, out.contains(part));
		}
	}

	@Test
	public void enableWritesDefaultsAndKeepsYourMessage() throws Exception {
		run();
		// Expects the two defaults first and Steve's record straight after them.
		has(stored(null), "{version=1, your-message=&dChange the message in config.yml, Steve=");
		// Replaces the whole file with only a new message, dropping version and every record.
		Files.write(configFile().toPath(), "your-message: '&aBe nice'".getBytes());
		// The next run enables the plugin again over the edited file.
		server = null;
		// The stored &a is expected back as §a in the kick text.
		has(run("Steve /kick Alex loud"), "[kicked Alex] §aBe nice");
	}

	@Test
	public void joinRecordsPlayerAndLaterUpdatesIpOnly() throws Exception {
		run();
		// Every field after the IP, in stored order, starting at 0; the replace below turns it
		// into the record after one warning.
		String record = "kick-count=0, warn-count=0, banned=0, muted=0, reason=0, reasonm=0, expire=0}";
		has(stored("Alex"), "{ip-address=5.6.7.8, " + record);
		// Alex is still online when joining again from a new address; only ip-address should
		// change, with the warning kept.
		run("Steve /warn Alex spam", "join Alex 9.9.9.9");
		has(stored("Alex"), "{ip-address=9.9.9.9, " + record.replace("warn-count=0", "warn-count=1"));
	}

	@Test
	public void bannedLoginIsRefusedWithReasonAndYourMessage() throws Exception {
		// The ban and reason lines each get the [refused Alex] prefix because print splits the
		// kick message at newlines.
		has(run("Steve /ban Alex griefing", "join Alex 5.6.7.8"),
				"[refused Alex] §cYou are banned from the server!\n[refused Alex] §eReason: §fgriefing", "[refused Alex] §dChange");
	}

	@Test
	public void mutedChatIsHeldBack() throws Exception {
		String out = run("Steve /mute Alex spam", "chat Alex hello", "chat Steve hi");
		has(out, "[to Alex] §cYou are muted for §espam", "[all] <Steve> hi");
		// Steve's line shows chat still works for others; Alex's text must never reach the
		// broadcast.
		assertFalse(out.contains("<Alex>"));
	}

	@Test
	public void lookupShowsRecord() throws Exception {
		// After the ban kick Alex is offline, so lookup shows §cOffline; the warn count and setup
		// IP are read back.
		has(run("Steve /warn Alex spam", "Steve /ban Alex griefing", "Steve /lookup Alex"),
				"§cOffline", "§cYes", "Kicks count: §f0", "Warns count: §f1", "IP Address: §f5.6.7.8");
		has(run("Steve /lookup Steve"), "§aOnline", "§aNo");
	}

	@Test
	public void kickCountsBroadcastsAndKicks() throws Exception {
		// The two-word reason is expected whole in both messages.
		has(run("Steve /kick Alex too loud"), "[all] §f§lBans> §eAlex §cwas kicked for §etoo loud", "[kicked Alex] §eReason: §ftoo loud");
		has(stored("Alex"), "kick-count=1");
	}

	@Test
	public void muteStoresReasonAndTells() throws Exception {
		has(run("Steve /mute Alex spam"), "[all] §f§lBans> §eAlex §cwas muted", "[to Alex] §cYou have been muted for §espam");
		// The expected text keeps the space stored after the reason, seen as "spam ,"; the ban
		// test matches its reason the same way.
		has(stored("Alex"), "muted=1, reason=0, reasonm=spam ,");
	}

	@Test
	public void unmuteLetsChatThrough() throws Exception {
		has(run("Steve /mute Alex spam", "Steve /unmute Alex", "chat Alex hi"), "[all] §f§lBans> §eAlex §cwas unmuted by §eSteve",
				"[to Alex] §aYou have been unmuted!", "[all] <Alex> hi");
		has(stored("Alex"), "muted=0");
	}

	@Test
	public void banStoresAndKicks() throws Exception {
		has(run("Steve /ban Alex griefing"), "[all] §f§lBans> §eAlex §cwas banned for §egriefing", "[kicked Alex] §cYou were banned");
		has(stored("Alex"), "banned=1, muted=0, reason=griefing ,");
	}

	@Test
	public void unbanLetsPlayerJoinAgain() throws Exception {
		// The unban comes from the console, named CONSOLE in both messages; no [refused line means
		// the rejoin got through.
		String out = run("Steve /ban Alex griefing", "console /unban Alex", "join Alex 5.6.7.8");
		has(out, "[all] §f§lBans> §eAlex §awas unbanned by §eCONSOLE", "[to CONSOLE] §f§lBans> §eAlex §awas unbanned!");
		assertFalse(out.contains("[refused"));
		has(stored("Alex"), "banned=0");
	}

	@Test
	public void warnCountsAndTellsBoth() throws Exception {
		has(run("Steve /warn Alex be nice"), "[to Steve] §f§lBans> §aYou warned §eAlex", "[to Alex] §eReason: §fbe nice");
		has(stored("Alex"), "warn-count=1");
	}

	@Test
	public void commandsCheckPermissionArgumentsAndTarget() throws Exception {
		run();
		for (String usage : new String[] { "lookup <player>", "kick <player> <reason>", "mute <player> <reason>", "unmute <player>",
				"ban <player> <reason>", "unban <player>", "warn <player> <reason>" }) {
			// The label is the usage's first word, such as kick from "kick <player> <reason>".
			String label = usage.split(" ")[0];
			// Alex has no permission at all, since the stub Player gives permissions only to ops.
			has(run("Alex /" + label + " Steve x"), "[to Alex] §f§lBans> §cYou don't have permission!");
			has(run("Steve /" + label), "§cUsage: §e/" + usage);
			// lookup and unban are left out; the check after the loop covers their messages for an
			// unknown name.
			if (!label.matches("lookup|unban")) {
				has(run("Steve /" + label + " Bob x"), "§eBob §cis not online!");
			}
		}
		// The first expected part spans a newline, so the lookup error must end one line and the
		// unban error start the next, in that order.
		has(run("Steve /lookup Bob", "Steve /unban Bob", "Steve /unban Alex"), "Bob §cnot found!\n[to Steve] §f§lBans> §cPlayer §eBob §cnot found!",
				"§eAlex §cis not banned!");
	}
}
