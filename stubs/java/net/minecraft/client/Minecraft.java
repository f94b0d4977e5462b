// Stand-in for Minecraft 1.12.2 (the host game, not rebuilt here): the client, its screen, its player and the tasks scheduled on it.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public GuiScreen field_71462_r;
    public EntityPlayerSP field_71439_g;
    /** The integrated server's end of this client's connection, once a player has joined. */
    public NetHandlerPlayServer connection;

    public static Minecraft func_71410_x() {
        return INSTANCE;
    }

    public void func_152344_a(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: the tasks scheduled before it run; those they schedule wait for the next tick. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (int pending = tasks.size(); pending > 0; pending--) {
            tasks.poll().run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
