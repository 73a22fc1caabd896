// Stand-in for the Bukkit API's JavaPlugin: the plugin's logger, its data folder plugins/<name in
// plugin.yml> and its config.yml there, over the bundled config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin
{
	/**
	 * Making a plugin with new works in this stub, unlike Bukkit, whose JavaPlugin constructor
	 * throws unless the class was loaded by its plugin class loader.
	 */
	private final String name = new Yaml().<Map<String, Object>>load(getClass().getResourceAsStream("/plugin.yml")).get("name").toString();
	private final File configFile = new File("plugins/" + name, "config.yml");
	private FileConfiguration config;

	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
	public Server getServer() { return Bukkit.getServer(); }
	public Logger getLogger() { return Logger.getLogger(name); }
	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			reloadConfig();
		}
		return config;
	}
	public void reloadConfig()
	{
		config = new FileConfiguration();
		config.load(getClass().getResourceAsStream("/config.yml"));
		if (configFile.exists())
		{
			try (InputStream in = new FileInputStream(configFile))
			{
				config.load(in);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}
	public void saveDefaultConfig()
	{
		if (!configFile.exists())
		{
			try (InputStream in = getClass().getResourceAsStream("/config.yml"))
			{
				configFile.getParentFile().mkdirs();
				Files.copy(in, configFile.toPath());
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}
}
