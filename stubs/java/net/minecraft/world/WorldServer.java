// Stand-in for Minecraft 1.12.2 (the host game, not rebuilt here): a world of the server; its tasks run on the server's ticks.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;

public class WorldServer {

    private final MinecraftServer server;

    public WorldServer(MinecraftServer server) {
        this.server = server;
    }

    public void func_152344_a(Runnable task) {
        server.func_152344_a(task);
    }
}
