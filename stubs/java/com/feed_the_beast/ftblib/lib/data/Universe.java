// Stand-in for FTB Library (a mod that cannot be had here): the loaded world's players and server.
package com.feed_the_beast.ftblib.lib.data;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class Universe {

    private static Universe instance;

    public final MinecraftServer server;
    private final Map<String, ForgePlayer> players = new HashMap<>();

    private Universe(MinecraftServer server) {
        this.server = server;
    }

    /** The world of this server is loaded. */
    public static Universe load(MinecraftServer server) {
        instance = new Universe(server);
        return instance;
    }

    public static Universe get() {
        return instance;
    }

    public static boolean loaded() {
        return instance != null;
    }

    public ForgePlayer getPlayer(EntityPlayerMP player) {
        return players.computeIfAbsent(player.func_70005_c_(), name -> new ForgePlayer());
    }
}
