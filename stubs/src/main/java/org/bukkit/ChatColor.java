// Stand-in for the Bukkit API's ChatColor: the colours MCPing uses.
package org.bukkit;

public enum ChatColor
{
	RED('c');

	private final char code;

	ChatColor(char code) { this.code = code; }
	public String toString() { return "§" + code; }
}
