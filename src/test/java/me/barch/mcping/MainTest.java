/*
 * Tests Main's command handling against the stub server, with a fresh server and plugin for each
 * test and config.yml deleted first so that onEnable writes the bundled one. join puts a
 * CraftPlayer with a given ping, operator flag and permissions online. ping runs the command as
 * that player and returns the chat lines the command sent. help repeats one set of arguments for
 * four players of rising rank and reduces each reply to its colour codes, which the help tests
 * compare with HELP.
 */
package me.barch.mcping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test starts the plugin as the stand-in server does, in target/, and has players type /ping.
class MainTest
{
	/**
	 * The texts the bundled config gives; the reload test shows they come from its prefix and
	 * noperm keys.
	 */
	static final String PREFIX = "§8[§6MCPing§8] ", NOPERM = PREFIX + "§cYou do not have permission to do that.";
	// The help for no permission, self, self and other, and op: 6 marks a command the player may use, 4 one struck through.
	static final String HELP = "46446 66446 66646 66666 ";
	/**
	 * This is relative to the working directory and is the file the JavaPlugin stub reads, so
	 * tests can edit it between commands.
	 */
	static final Path CONFIG = Path.of("plugins/MCPing/config.yml");
	final CraftServer server = new CraftServer();
	Main plugin;

	@BeforeEach
	void start() throws IOException
	{
		// This runs before onEnable so that edits from an earlier test do not carry over.
		Files.deleteIfExists(CONFIG);
		// This must come before onEnable and any command, since plugin code reaches players
		// through Bukkit's static server.
		Bukkit.setServer(server);
		plugin = new Main();
		plugin.onEnable();
	}

	CraftPlayer join(String name, int ping, boolean op, String... permissions)
	{
		CraftPlayer player = new CraftPlayer(name, ping, op, permissions);
		server.join(player);
		return player;
	}

	List<String> ping(CraftPlayer player, String... args)
	{
		// chat is the player's live list, so it is cleared to leave only this command's replies.
		player.chat.clear();
		assertTrue(plugin.onCommand(player, new Command("ping"), "ping", args));
		return player.chat;
	}

	String help(String... args)
	{
		String marks = "";
		// These are listed in HELP's order: no permission, self, self and other, then op.
		for (CraftPlayer player : List.of(join("a", 1, false), join("b", 1, false, "mcping.self"), join("c", 1, false, "mcping.self", "mcping.other"), join("d", 1, true)))
		{
			List<String> lines = ping(player, args);
			assertEquals(PREFIX + "§7§m---§6§lMC §c§lPinger§7§m---", lines.get(0));
			for (String line : lines.subList(1, lines.size()))
			{
				// This skips the prefix and the colour sign, keeping the colour code, so PREFIX +
				// "§6..." gives '6'.
				marks += line.charAt(PREFIX.length() + 1);
			}
			marks += " ";
		}
		return marks;
	}

	@Test
	void enableWritesConfigOnlyWhenMissing() throws IOException
	{
		// classes/config.yml is the bundled copy.
		assertEquals(Files.readString(Path.of("classes/config.yml")), Files.readString(CONFIG));
		Files.writeString(CONFIG, "capitals: false\n");
		new Main().onEnable();
		assertEquals("capitals: false\n", Files.readString(CONFIG));
	}

	@Test
	void ownPingColouredByTier()
	{
		// These are boundary pairs: substring(2) turns "§e101" into 101, so 100 is still green,
		// 101 yellow, 300 still red and 301 §0.
		for (String ping : List.of("§a100", "§e101", "§c300", "§0301"))
		{
			assertEquals(List.of(PREFIX + "§7Your ping: " + ping), ping(join("Steve", Integer.parseInt(ping.substring(2)), false, "mcping.self")));
		}
		// A negative ping sends nothing at all.
		assertEquals(List.of(), ping(join("Steve", -1, false, "mcping.self")));
		assertEquals(List.of(NOPERM), ping(join("Steve", 100, false)));
	}

	@Test
	void helpAndInfoByPermission()
	{
		assertEquals(HELP, help("help"));
		// Case is ignored, and info acts like help.
		assertEquals(HELP, help("INFO"));
	}

	@Test
	void twoOrMoreArgumentsShowHelp()
	{
		assertEquals(HELP, help("a", "b"));
	}

	@Test
	void reloadReadsEditedConfigForAdminsOnly() throws IOException
	{
		CraftPlayer alex = join("alex", 150, true), steve = join("Steve", 42, false, "mcping.self");
		// The edited file is not read until a reload. Keys it lacks keep their bundled values, and
		// &1 reaches chat as §1.
		Files.writeString(CONFIG, "prefix: '&1New '\nnoperm: Denied\npingself: 'Pong %ping%'\n");
		assertEquals(List.of(NOPERM), ping(steve, "reload"));
		assertEquals(List.of(PREFIX + "§7Your ping: §a42"), ping(steve));
		// alex is an op, so the reload is allowed, and the new prefix shows in its own reply.
		assertEquals(List.of("§1New §aReloaded configuration!"), ping(alex, "reload"));
		assertEquals(List.of("§1New Pong §e150"), ping(alex));
		assertEquals(List.of("§1New Denied"), ping(steve, "reload"));
	}

	@Test
	void authorShowsVersionAndServer()
	{
		// Steve has no permissions, yet the command still answers.
		assertEquals(List.of(PREFIX + "§eAuthor§8 - §cExampleAuthor", PREFIX + "§eVersion§8 - §c1.3", PREFIX + "§eServer§8 - §cv1.9.R2"), ping(join("Steve", 42, false), "author"));
	}

	@Test
	void otherPlayersPing() throws IOException
	{
		CraftPlayer steve = join("Steve", 42, false, "mcping.other");
		join("alex", 150, false);
		// The name is found regardless of case, and with the default capitals setting its first
		// letter is shown in upper case.
		assertEquals(List.of(PREFIX + "§7Alex's ping: §e150"), ping(steve, "ALEX"));
		Files.writeString(CONFIG, "capitals: false\n");
		plugin.reloadConfig();
		assertEquals(List.of(PREFIX + "§7alex's ping: §e150"), ping(steve, "ALEX"));
		// The not-found message carries no prefix.
		assertEquals(List.of("§cError. bob not found!"), ping(steve, "bob"));
		// mcping.self alone does not allow looking up others.
		assertEquals(List.of(NOPERM), ping(join("c", 1, false, "mcping.self"), "alex"));
	}

	@Test
	void consoleIsOnlyLogged()
	{
		List<String> logged = new ArrayList<>();
		// Logger.getLogger returns the same logger for the same name, so this handler sees what
		// the plugin logs.
		plugin.getLogger().addHandler(new Handler()
		{
			public void publish(LogRecord record) { logged.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		});
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The console sender prints to System.out, so an empty capture shows that no message was
		// sent to it.
		System.setOut(new PrintStream(printed));
		try
		{
			assertTrue(plugin.onCommand(server.getConsoleSender(), new Command("ping"), "ping", new String[0]));
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("", printed.toString());
		assertEquals(List.of("You may not use that command"), logged);
	}
}
