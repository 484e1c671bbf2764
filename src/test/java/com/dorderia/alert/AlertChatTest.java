/*
 * Each test types command lines into the server and compares, in order, the lines captured from
 * standard output. The buffer is emptied after loading and after every run, so each run result
 * holds only the output of its own lines. Console output arrives bare and a player's output as
 * "[name] text", so each expected list shows who received what.
 */
package com.dorderia.alert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Starts the stand-in server in a temporary folder, loads the plug-in from target/classes and
 * reads what the console and each player received.
 */
class AlertChatTest {
	/**
	 * The default prefix "&8[&cAlert&8] " with each & turned into §, followed by §f, as the reload
	 * test also shows where "&aNews: " arrives as "§aNews: §f".
	 */
	private static final String PREFIX = "§8[§cAlert§8] §f";
	/**
	 * Only [ needs escaping for the regex lines of assertLinesMatch, since in Java regex a ] with
	 * no opening [ is literal, and so are §, letters and spaces.
	 */
	private static final String PREFIX_PATTERN = PREFIX.replace("[", "\\[");
	@TempDir
	File dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Redirected before load so the plug-in's enable lines land in the buffer and not on the
		// console; UTF-8 on both ends keeps § and ♥ intact when run decodes them.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new Server(dir);
		server.load(new File("target/classes"));
		// Drops those enable lines so the first run in a test returns only its own output.
		out.reset();
	}

	@AfterEach
	void restore() {
		System.setOut(stdout);
	}

	/**
	 * With no lines it just collects what was printed since the last reset, which the loading test
	 * relies on.
	 */
	private List<String> run(String... lines) {
		for (String line : lines) {
			server.execute(line);
		}
		List<String> printed = out.toString(StandardCharsets.UTF_8).lines().toList();
		out.reset();
		return printed;
	}

	private Map<String, Object> config(File folder) throws Exception {
		// The same path Server.load builds for the data folder: "plugins/" plus the plugin.yml
		// name.
		return new Yaml().load(Files.readString(new File(folder, "plugins/AlertChat/config.yml").toPath()));
	}

	@Test
	void loadingEnablesAndWritesVersionOverAnOlderConfig() throws Exception {
		assertEquals("1.0", config(dir).get("Version"));
		assertEquals(Map.of("prefix", "&8[&cAlert&8] ", "noperm", "&cYou do not have permission!"), config(dir).get("Messages"));

		File old = new File(dir, "old");
		new File(old, "plugins/AlertChat").mkdirs();
		Files.writeString(new File(old, "plugins/AlertChat/config.yml").toPath(), "Version: '0.9'\nMessages:\n  prefix: '&aOld '\n");
		// Its constructor also repoints Bukkit's static server to this second instance.
		new Server(old).load(new File("target/classes"));
		assertEquals(List.of("§f[Alert 1.0] Enabled", "§f[Alert 1.0] made by SampleDev"), run());
		assertEquals("1.0", config(old).get("Version"));
		// The custom prefix survives and the missing noperm is filled in from the bundled
		// defaults.
		assertEquals(Map.of("prefix", "&aOld ", "noperm", "&cYou do not have permission!"), config(old).get("Messages"));
	}

	@Test
	void headerAndHelpForConsoleAndPlayer() {
		List<String> header = List.of("§9§lAlertChat Commands", "§f/alertchat help", "§eAlertChat by SampleDev");
		assertEquals(header, run("alertchat"));
		// Upper-case AC works because Server stores commands and aliases in lower case and looks
		// them up lower-cased.
		assertEquals(header.stream().map(line -> "[alice] " + line).toList(), run("join alice world op", "as alice AC"));
		List<String> help = run("ac help");
		assertEquals(7, help.size());
		assertEquals("§f/alertchat reload", help.get(6));
	}

	@Test
	void allFillsEachRecipientsOwnPlaceholders() {
		run("join alice world op", "join bob world_nether op", "damage bob 6");
		// bob's 6 damage leaves 14.0 of 20.0 health and lastdamage 6.0; the spawn 8.5, 64, -8.5
		// prints as 8 64 -8, and %world% follows each recipient's own world.
		assertLinesMatch(List.of("\\[alice\\] " + PREFIX_PATTERN + "alice §4♥♥♥♥♥§7 20.0 20.0 0.0 127.0.0.1 A Minecraft Server 2 20 8 64 -8 x: 8 y: 64 z: -8 world (alice|bob) ",
				"\\[bob\\] " + PREFIX_PATTERN + "bob §4♥♥♥§7♥♥ 14.0 20.0 6.0 127.0.0.1 A Minecraft Server 2 20 8 64 -8 x: 8 y: 64 z: -8 world_nether (alice|bob) "),
				run("ac all %player% %heart-bar% %heart% %maxheart% %lastdamage% %ip-player% %motd% %online% %max% %x% %y% %z% %xyz% %world% %randomname%"));
		assertEquals(List.of("[alice] " + PREFIX + "hi ", "[bob] " + PREFIX + "hi "), run("as bob alertchat all hi"));
		assertEquals(List.of("§f/alertchat all <Message>"), run("ac all"));
	}

	@Test
	void worldsListsTheServersWorlds() {
		List<String> worlds = List.of("§bAvailable Worlds:§f", "§7- §aworld§f", "§7- §aworld_nether§f", "§7- §aworld_the_end§f");
		assertEquals(worlds, run("ac worlds"));
		assertEquals(worlds.stream().map(line -> "[alice] " + line).toList(), run("join alice world op", "as alice ac worlds"));
	}

	@Test
	void worldSendsOneConfirmationAndReachesOnlyThatWorld() {
		run("join alice world op", "join bob world", "join carol world_nether op");
		// bob is no op yet still receives, so recipients need no permission; carol in world_nether
		// gets nothing.
		assertEquals(List.of("§7(world): hi there §f", "[alice] " + PREFIX + "hi there ", "[bob] " + PREFIX + "hi there "), run("ac world world hi there"));
		assertEquals(List.of("[carol] §7(world): hi §f", "[alice] " + PREFIX + "hi ", "[bob] " + PREFIX + "hi "), run("as carol ac world world hi"));
		assertEquals(List.of("§7(world_the_end): hi §f"), run("ac world world_the_end hi"));
		assertEquals(List.of("§cInvalid world! §7You can see world list: /ac worlds§f"), run("ac world moon hi"));
		assertEquals(List.of("§f/alertchat world <world> <Message>"), run("ac world"));
	}

	@Test
	void playerReachesTheNamedPlayerOnly() {
		run("join alice world op", "join bob world");
		// "BO" reaches bob through Bukkit.getPlayer, which tries a case-insensitive exact name
		// first and then a name prefix.
		assertEquals(List.of("§eTo §7bob§7: hi §f", "[bob] " + PREFIX + "hi "), run("ac player BO hi"));
		assertEquals(List.of("[alice] §eTo §7bob§7: hi §f", "[bob] " + PREFIX + "hi "), run("as alice ac player bob hi"));
		assertEquals(List.of("§cPlayer offline!§f"), run("ac player zed hi"));
		assertEquals(List.of("§f/alertchat player <player> <Message>"), run("ac player"));
	}

	@Test
	void randomReachesOneOnlinePlayer() {
		assertEquals(List.of("§cPlayer online is empty§f"), run("ac random hi"));
		run("join alice world op", "join bob world");
		List<String> lines = run("ac random hi");
		assertLinesMatch(List.of("§eTo §7(alice|bob)§7: hi §f", "\\[(alice|bob)\\] " + PREFIX_PATTERN + "hi "), lines);
		// The confirmation must name the player who actually got the message: "§eTo §7bob§7: hi
		// §f" split on §7 gives "bob" at index 1, and "[bob] ..." split on spaces gives "[bob]".
		assertEquals("[" + lines.get(0).split("§7")[1] + "]", lines.get(1).split(" ")[0]);
	}

	@Test
	void reloadReadsTheChangedPrefix() throws Exception {
		File file = new File(dir, "plugins/AlertChat/config.yml");
		// The file is edited while the server runs; alice joins first so she is online to receive
		// the message sent after the reload.
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("&8[&cAlert&8] ", "&aNews: "));
		assertEquals(List.of("§bReload complete!§f", "[alice] §aNews: §fhi "), run("join alice world op", "ac reload", "ac all hi"));
	}

	@Test
	void playerWithoutPermissionGetsOnlyNoperm() {
		// eve is no op and so holds no permissions; she alone gets noperm, and alice, though
		// online, receives nothing.
		assertEquals(List.of("[eve] §cYou do not have permission!"), run("join alice world op", "join eve world", "as eve ac all hi"));
	}
}
