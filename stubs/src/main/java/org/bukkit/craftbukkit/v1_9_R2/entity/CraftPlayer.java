// Stand-in for CraftBukkit's CraftPlayer: an online player with a ping, an operator flag and permissions.
package org.bukkit.craftbukkit.v1_9_R2.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_9_R2.EntityPlayer;

import org.bukkit.entity.Player;

public class CraftPlayer implements Player
{
	// What this player's chat has shown, oldest first.
	public final List<String> chat = new ArrayList<>();
	private final String name;
	private final boolean op;
	private final List<String> permissions;
	private final EntityPlayer handle = new EntityPlayer();

	public CraftPlayer(String name, int ping, boolean op, String... permissions)
	{
		this.name = name;
		this.op = op;
		this.permissions = List.of(permissions);
		handle.ping = ping;
	}
	public String getName() { return name; }
	public boolean isOp() { return op; }
	// A plugin's permissions are granted to operators by default.
	public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
	public EntityPlayer getHandle() { return handle; }
	public void sendMessage(String message)
	{
		chat.add(message);
		System.out.println("[" + name + "] " + message);
	}
}
