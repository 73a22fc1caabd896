// Stand-in for CraftBukkit's CraftServer: it holds the online players, and main() starts the plugin
// on the class path and hands it the commands typed on standard input (see README.md).
package org.bukkit.craftbukkit.v1_9_R2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server
{
	private final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final CommandSender console = new CommandSender()
	{
		public void sendMessage(String message) { System.out.println(message); }
		public boolean hasPermission(String permission) { return true; }
		public boolean isOp() { return true; }
	};

	public Player getPlayerExact(String name) { return players.get(name); }
	public CommandSender getConsoleSender() { return console; }
	public void join(Player player) { players.put(player.getName(), player); }

	public static void main(String[] args) throws Exception
	{
		CraftServer server = new CraftServer();
		Bukkit.setServer(server);
		Map<String, Object> description = new Yaml().load(CraftServer.class.getResourceAsStream("/plugin.yml"));
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop"); )
		{
			if (line.isBlank()) continue;
			String[] words = line.trim().split(" +");
			if (words[0].equals("join"))
			{
				boolean op = words.length > 3 && words[3].equals("op");
				server.join(new CraftPlayer(words[1], Integer.parseInt(words[2]), op, Arrays.copyOfRange(words, op ? 4 : 3, words.length)));
				continue;
			}
			int at = words[0].startsWith("/") ? 0 : 1;
			CommandSender sender = at == 0 ? server.console : server.getPlayerExact(words[0]);
			String name = words[at].substring(1);
			if (commands.containsKey(name))
			{
				// The result of onCommand is ignored here, unlike Bukkit, which sends the
				// command's usage from plugin.yml when onCommand returns false.
				plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, at + 1, words.length));
			}
			else
			{
				sender.sendMessage("Unknown command.");
			}
		}
		plugin.onDisable();
	}
}
