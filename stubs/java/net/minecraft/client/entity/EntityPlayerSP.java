// Stand-in for Minecraft 1.12.2 (the host game, not rebuilt here): the player of this client.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;

public class EntityPlayerSP extends EntityPlayer {
}
