// Stand-in for Minecraft 1.12.2 (the host game, not rebuilt here): a player, with the dimension it is in.
package net.minecraft.entity.player;

public abstract class EntityPlayer {

    public int field_71093_bK;
}
