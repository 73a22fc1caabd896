// Stand-in for the Minecraft server's EntityPlayer.
package net.minecraft.server.v1_9_R2;

public class EntityPlayer
{
	// The latency in ms that the server tracks for the player's connection.
	public int ping;
}
