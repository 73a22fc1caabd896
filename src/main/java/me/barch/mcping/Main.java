/*
 * Handles the /ping command for a Bukkit server plugin: a player can see their own latency, look
 * up another online player's, read a help list suited to their permissions, reload the
 * configuration or show plugin and server info. onCommand branches on the argument count and then
 * on the first argument, reads latency through getPing, colors it by comparing it against three
 * thresholds from the config, and fills the pingself or pingother message template. The prefix and
 * noperm fields hold color-converted config text that every reply except the player-not-found
 * error starts with. Non-player senders only produce a log line.
 */
package me.barch.mcping;

import net.minecraft.server.v1_9_R2.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Field initializers run when Bukkit constructs the plugin object, before onEnable, so prefix and
 * noperm read the configuration before saveDefaultConfig has been called.
 */
public class Main extends JavaPlugin {

	/**
	 * Static handle to the running instance, assigned in onEnable and left set after onDisable.
	 */
	public static Main plugin;

	public void onEnable() 
	{
		Main.plugin = this;
		log("Plugin starting up...");
		log("Collecting player ping");
		log("Startup complete");
		// saveDefaultConfig writes the bundled config.yml to the plugin's data folder only when no
		// file exists there, so a server owner's edits are kept across restarts.
		saveDefaultConfig();
	}
	public void onDisable() 
	{
		log("MCPing: Plugin disabled.");
	}
	// SETUP OPTIONS
	public String prefix = (this.getConfig().getString("prefix").replaceAll("&", Character.toString((char) 167)));
	/**
	 * Like prefix above, this is read when the plugin object is built and again on
	 * /ping reload.
	 */
	public String noperm = (this.getConfig().getString("noperm").replaceAll("&", Character.toString((char) 167)));
	// GRAB COMMAND
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) 
	{
		// Any other command name falls through to the final return true without a reply.
		if (command.getName().equalsIgnoreCase("ping")) 
		{ 
			Player p = null;
			// Only players get replies; console and other senders reach the else at the end and
			// produce just a log entry.
			if (sender instanceof Player)
			{
				p = (Player) sender;
				// More than one argument is not a valid form, so it shows the same help as /ping
				// help, tiered by permission: dark red, struck-through (§4 and §m) lines mark
				// commands the player cannot use.
				if (args.length > 1) //IF USER ARGS > 1, SHOW HELP
				{
					if (!p.hasPermission("mcping.self")) //NO SELF
					{ 
						p.sendMessage(prefix + "§7§m---§6§lMC §c§lPinger§7§m---");
						p.sendMessage(prefix + "§4/ping§8 - §c§mGets ping");
						p.sendMessage(prefix + "§6/ping §ehelp/info§8  - §cGets ping info");
						p.sendMessage(prefix + "§4/ping §e[user]§8  - §c§mGet other's ping");
						p.sendMessage(prefix + "§4/ping §ereload§8  - §c§mReloads plugin");
						p.sendMessage(prefix + "§6/ping §eauthor§8  - §cDisplays author and plugin info");
					}
					// HAS SELF BUT NOT OTHER
					else if (!p.hasPermission("mcping.other") && p.hasPermission("mcping.self")) 
					{
						p.sendMessage(prefix + "§7§m---§6§lMC §c§lPinger§7§m---");
						p.sendMessage(prefix + "§6/ping§8 - §cGets ping");
						p.sendMessage(prefix + "§6/ping §ehelp/info§8  - §cGets ping info");
						p.sendMessage(prefix + "§4/ping §e[user]§8  - §c§mGet other's ping");
						p.sendMessage(prefix + "§4/ping §ereload§8  - §c§mReloads plugin");
						p.sendMessage(prefix + "§6/ping §eauthor§8  - §cDisplays author and plugin info");
					}
					// HAS SELF AND OTHER BUT NOT ADMIN OR OP
					else if (!p.hasPermission("mcping.admin") && !p.isOp()) 
					{
						// Reached only with both mcping.self and mcping.other, because the two
						// branches above catch every player missing either one.
						if (p.hasPermission("mcping.other") && !p.hasPermission("mcping.admin")) 
						{
							p.sendMessage(prefix + "§7§m---§6§lMC §c§lPinger§7§m---");
							p.sendMessage(prefix + "§6/ping§8 - §cGets ping");
							p.sendMessage(prefix + "§6/ping §ehelp/info§8  - §cGets ping info");
							p.sendMessage(prefix + "§6/ping §e[user]§8  - §cGet other's ping");
							p.sendMessage(prefix + "§4/ping §ereload/rl§8  - §c§mReloads plugin");
							p.sendMessage(prefix + "§6/ping §eauthor§8  - §cDisplays author and plugin info");
						}
					}
					// HAS ADMIN OR OP
					else 
					{
						p.sendMessage(prefix + "§7§m---§6§lMC §c§lPinger§7§m---");
						p.sendMessage(prefix + "§6/ping§8 - §cGets ping");
						p.sendMessage(prefix + "§6/ping §ehelp/info§8  - §cGets ping info");
						p.sendMessage(prefix + "§6/ping §e[user]§8  - §cGet other's ping");
						p.sendMessage(prefix + "§6/ping §ereload§8  - §cReloads plugin");
						p.sendMessage(prefix + "§6/ping §eauthor§8  - §cDisplays author and plugin info");
					}
					return true;
				}
				else if (args.length < 1) 
					{
						if (p.hasPermission("mcping.self")) 
						{
				        	// getPing reads the server's stored latency value for this player.
				        	int pong = this.getPing(p);
							// Each band re-reads its threshold from the config; with maxgthreshold
							// 100, maxythreshold 200 and maxrthreshold 300, a ping of 80 shows
							// green (§a), 150 yellow (§e), 250 red (§c) and 400 black (§0), while
							// a negative ping matches no band and sends nothing.
							if (pong >= 0 && pong <= this.getConfig().getInt("maxgthreshold"))
							{
								String ping = "§a" + pong;
								// & in the template becomes the section sign, char 167, which
								// Minecraft uses to start color codes, then %ping% is swapped for
								// the colored number; replaceAll treats its first argument as a
								// regex, but neither pattern contains special characters.
								p.sendMessage(prefix + this.getConfig().getString("pingself").replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
							} 
							else if (pong > this.getConfig().getInt("maxgthreshold") && pong <= this.getConfig().getInt("maxythreshold"))
							{
								String ping = "§e" + pong;
								p.sendMessage(prefix + this.getConfig().getString("pingself").replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
							} 
							else if (pong > this.getConfig().getInt("maxythreshold") && pong <= this.getConfig().getInt("maxrthreshold"))
							{
								String ping = "§c" + pong;
								p.sendMessage(prefix + this.getConfig().getString("pingself").replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
							}
							else if (pong > this.getConfig().getInt("maxrthreshold")) 
							{
								String ping = "§0" + pong;
								p.sendMessage(prefix + this.getConfig().getString("pingself").replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
							}
			            }
			            else {p.sendMessage(prefix + noperm);}
					// Returning true for both the granted and denied cases keeps Bukkit from
					// printing the command's usage text.
					return true;
				} 
				//HANDLE COMMAND HELP / INFO
				else if (args.length == 1) 
					  {
							// Subcommand words are tested before the player lookup, so an online
							// player named help, info, reload or author cannot be looked up by
							// name.
							if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("info")) 
							{
								// USERS WITHOUT SELF
								if (!p.hasPermission("mcping.self")) 
								{
									p.sendMessage(prefix + "§7§m---§6§lMC §c§lPinger§7§m---");
									p.sendMessage(prefix + "§4/ping§8 - §c§mGets ping");
									p.sendMessage(prefix + "§6/ping §ehelp/info§8  - §cGets ping info");
									p.sendMessage(prefix + "§4/ping §e[user]§8  - §c§mGet other's ping");
									p.sendMessage(prefix + "§4/ping §ereload§8  - §c§mReloads plugin");
									p.sendMessage(prefix + "§6/ping §eauthor§8  - §cDisplays author and plugin info");
								}
								// USERS WITH SELF BUT NOT OTHER
								else if (!p.hasPermission("mcping.other") && p.hasPermission("mcping.self")) 
								{
									p.sendMessage(prefix + "§7§m---§6§lMC §c§lPinger§7§m---");
									p.sendMessage(prefix + "§6/ping§8 - §cGets ping");
									p.sendMessage(prefix + "§6/ping §ehelp/info§8  - §cGets ping info");
									p.sendMessage(prefix + "§4/ping §e[user]§8  - §c§mGet other's ping");
									p.sendMessage(prefix + "§4/ping §ereload§8  - §c§mReloads plugin");
									p.sendMessage(prefix + "§6/ping §eauthor§8  - §cDisplays author and plugin info");
								}
								// USERS WITH SELF AND OTHER BUT NOT ADMIN OR OP
								else if (!p.hasPermission("mcping.admin") && !p.isOp()) 
								{
									if (p.hasPermission("mcping.other") && !p.hasPermission("mcping.admin")) 
									{
										p.sendMessage(prefix + "§7§m---§6§lMC §c§lPinger§7§m---");
										p.sendMessage(prefix + "§6/ping§8 - §cGets ping");
										p.sendMessage(prefix + "§6/ping §ehelp/info§8  - §cGets ping info");
										p.sendMessage(prefix + "§6/ping §e[user]§8  - §cGet other's ping");
										p.sendMessage(prefix + "§4/ping §ereload/rl§8  - §c§mReloads plugin");
										p.sendMessage(prefix + "§6/ping §eauthor§8  - §cDisplays author and plugin info");
									}
								}
								// USERS WITH ADMIN OR OP
								else 
								{
									p.sendMessage(prefix + "§7§m---§6§lMC §c§lPinger§7§m---");
									p.sendMessage(prefix + "§6/ping§8 - §cGets ping");
									p.sendMessage(prefix + "§6/ping §ehelp/info§8  - §cGets ping info");
									p.sendMessage(prefix + "§6/ping §e[user]§8  - §cGet other's ping");
									p.sendMessage(prefix + "§6/ping §ereload§8  - §cReloads plugin");
									p.sendMessage(prefix + "§6/ping §eauthor§8  - §cDisplays author and plugin info");
								}
							}
							//// HANDLE COMMAND FOR RELOAD
							else if (args[0].equalsIgnoreCase("reload")) 
									{
										// Reload is gated on mcping.admin or op status alone;
										// mcping.self and mcping.other play no part here.
										if (p.hasPermission("mcping.admin") || p.isOp()) 
										{
											// reloadConfig re-reads the file from disk, but prefix
											// and noperm are cached strings, so they are rebuilt
											// right after; without that they would keep their old
											// text until restart.
											reloadConfig();
											prefix = (this.getConfig().getString("prefix").replaceAll("&", Character.toString((char) 167)));
											noperm = (this.getConfig().getString("noperm").replaceAll("&", Character.toString((char) 167)));
											// Uses the freshly rebuilt prefix, so a changed prefix
											// shows up in this confirmation.
											p.sendMessage(prefix + "§aReloaded configuration!");
										}
										else{p.sendMessage(prefix + noperm); return true;}
									}
							//// HANDLE COMMAND FOR AUTHOR 	
							else if (args[0].equalsIgnoreCase("author")) 
									{
										// The server class lives in a version-named package, for
										// example org.bukkit.craftbukkit.v1_9_R2; the text after
										// the last dot is v1_9_R2, and replacing underscores gives
										// v1.9.R2.
										final String packageName = getServer().getClass().getPackage().getName();
										final String version = packageName.substring( packageName.lastIndexOf('.') + 1).replaceAll("_", ".");
										p.sendMessage(prefix + "§eAuthor§8 - §cExampleAuthor");
										p.sendMessage(prefix + "§eVersion§8 - §c1.3");
										p.sendMessage(prefix + "§eServer§8 - §c" + version);
									}
							else
							{
								//HANDLE PING LOOKUP FOR ANOTHER PLAYER
								if (p.hasPermission("mcping.other")) 
								{
									// getPlayerExact looks for a full-name match among online
									// players only, so partial names and offline players both land
									// in the not-found branch.
									Player find = Bukkit.getPlayerExact(args[0]);
									
									if(find == null)
									{
										// Unlike other replies, this error omits the configured
										// prefix and uses a fixed red color.
										p.sendMessage(ChatColor.RED + "Error. " + args[0] + " not found!");
										return true;
									}
									// name keeps the player's stored spelling and is used as is
									// when capitals is off.
									String name = find.getName();
									final int pong = this.getPing(find);
									if (this.getConfig().getBoolean("capitals")) 
									{
										// Only the first character is uppercased, so steve becomes
										// Steve and mcSteve becomes McSteve; the rest of the name
										// keeps its case.
										String output = name.substring(0, 1).toUpperCase() + name.substring(1);
										
										if (pong >= 0 && pong <= this.getConfig().getInt("maxgthreshold"))
										{
											String ping = "§a" + pong;
											// The player name goes in first, then & codes are
											// converted, then %ping% is filled, all on the
											// pingother template.
											p.sendMessage(prefix + this.getConfig().getString("pingother").replaceAll("%player%", output).replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
										} 
										
										else if (pong > this.getConfig().getInt("maxgthreshold") && pong <= this.getConfig().getInt("maxythreshold"))
										{
											String ping = "§e" + pong;
											p.sendMessage(prefix + this.getConfig().getString("pingother").replaceAll("%player%", output).replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
										} 
										else if (pong > this.getConfig().getInt("maxythreshold") && pong <= this.getConfig().getInt("maxrthreshold"))
										{
											String ping = "§c" + pong;
											p.sendMessage(prefix + this.getConfig().getString("pingother").replaceAll("%player%", output).replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
										}
										else if (pong > this.getConfig().getInt("maxrthreshold")) 
										{
											String ping = "§0" + pong;
											p.sendMessage(prefix + this.getConfig().getString("pingother").replaceAll("%player%", output).replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
										}
									} 
									else 
									{
										// Same color bands as the capitals branch above, but
										// inserting the name exactly as the server stores it.
										if (pong >= 0 && pong <= this.getConfig().getInt("maxgthreshold"))
										{
											String ping = "§a" + pong;
											p.sendMessage(prefix + this.getConfig().getString("pingother").replaceAll("%player%", name).replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
										} 
										else if (pong > this.getConfig().getInt("maxgthreshold") && pong <= this.getConfig().getInt("maxythreshold"))
										{
											String ping = "§e" + pong;
											p.sendMessage(prefix + this.getConfig().getString("pingother").replaceAll("%player%", name).replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
										} 
										else if (pong > this.getConfig().getInt("maxythreshold") && pong <= this.getConfig().getInt("maxrthreshold"))
										{
											String ping = "§c" + pong;
											p.sendMessage(prefix + this.getConfig().getString("pingother").replaceAll("%player%", name).replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
										}
										else if (pong > this.getConfig().getInt("maxrthreshold")) 
										{
											String ping = "§0" + pong;
											p.sendMessage(prefix + this.getConfig().getString("pingother").replaceAll("%player%", name).replaceAll("&", Character.toString((char) 167)).replaceAll("%ping%", ping));
										}
									}
								} 
								else { p.sendMessage(prefix + noperm); }
							}  
						}
			} else { log("You may not use that command"); }	
		}
		// Every path returns true, so Bukkit never shows the usage message from the plugin's
		// command definition.
		return true;
	}
	/**
	 * Writes at info level through the plugin's own logger, which tags each line with the plugin
	 * name.
	 */
	public void log(String msg) { getLogger().info(msg); }
	/**
	 * The cast to CraftPlayer and the read of EntityPlayer.ping rely on the server's internal
	 * v1_9_R2 classes, so this method only works on a server built on that implementation; a
	 * Player from another implementation would throw ClassCastException.
	 */
	public int getPing(Player player) 
	{
		CraftPlayer craftPlayer = (CraftPlayer)player;
		EntityPlayer entityPlayer  = craftPlayer.getHandle();
		return entityPlayer.ping;
	}
}
