// Stand-in for Minecraft 1.12.2 (the host game, not rebuilt here): the server, its players and the tasks scheduled on it.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.management.PlayerList;

public class MinecraftServer {

    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public PlayerList func_184103_al() {
        return playerList;
    }

    public void func_152344_a(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: the tasks scheduled before it run; those they schedule wait for the next tick. */
    public void tick() {
        for (int pending = tasks.size(); pending > 0; pending--) {
            tasks.poll().run();
        }
    }
}
