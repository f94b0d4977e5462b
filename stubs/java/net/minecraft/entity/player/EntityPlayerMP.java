// Stand-in for Minecraft 1.12.2 (the host game, not rebuilt here): a player on the server, with the chat its client shows.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {

    /** The chat lines this player has been sent and not yet read, oldest first. */
    public final List<String> chat = new ArrayList<>();

    private final String name;
    private final WorldServer world;

    public EntityPlayerMP(String name, WorldServer world) {
        this.name = name;
        this.world = world;
    }

    public void func_145747_a(ITextComponent message) {
        chat.add(message.func_150260_c());
    }

    public String func_70005_c_() {
        return name;
    }

    public WorldServer func_71121_q() {
        return world;
    }
}
