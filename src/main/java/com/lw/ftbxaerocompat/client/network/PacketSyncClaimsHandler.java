/*
 * Stores each dimension's claim list from the server in the client claim cache, then makes Xaero's
 * world map redraw that dimension's claim highlights by clearing its highlight hashes. Each
 * refresh attempt runs as a task on the client thread. If the map session, processor, world or
 * dimension is not ready, the next attempt is parked in NEXT_REFRESH_ATTEMPTS and started at the
 * end of the next client tick, up to MAX_REFRESH_ATTEMPTS times. PENDING_REFRESH_DIMENSIONS allows
 * one such retry chain per dimension. The cache is always written before the refresh is requested,
 * so any redraw sees the newest claims.
 */
package com.lw.ftbxaerocompat.client.network;

import com.lw.ftbxaerocompat.FTBUXaeroCompat;
import com.lw.ftbxaerocompat.Tags;
import com.lw.ftbxaerocompat.common.claim.FTBClaimsManager;
import com.lw.ftbxaerocompat.common.network.PacketSyncClaims;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;

import xaero.map.MapProcessor;
import xaero.map.WorldMapSession;
import xaero.map.world.MapDimension;
import xaero.map.world.MapWorld;

/**
 * Client-side handler for PacketSyncClaims message.
 * Updates the client's cached claim data.
 */
@Mod.EventBusSubscriber(modid = Tags.MOD_ID, value = Side.CLIENT)
public class PacketSyncClaimsHandler implements IMessageHandler<PacketSyncClaims, IMessage> {

    /**
     * Attempt 1 runs when the packet arrives and attempts 2 to 20 follow one tick apart, so a
     * dimension whose map is not ready gets about 20 ticks before the refresh is dropped.
     */
    private static final int MAX_REFRESH_ATTEMPTS = 20;

    /**
     * Dimensions with a retry chain in progress. The handler adds to it and client-thread tasks
     * remove from it, so it is a concurrent set.
     */
    private static final Set<Integer> PENDING_REFRESH_DIMENSIONS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /** The next refresh attempt of each dimension, made on the next client tick. */
    private static final Map<Integer, Integer> NEXT_REFRESH_ATTEMPTS = new ConcurrentHashMap<>();

    /**
     * Replaces the cached claims for the packet's dimension and starts a highlight refresh. It
     * returns null because no reply is sent.
     */
    @Override
    public IMessage onMessage(PacketSyncClaims message, MessageContext ctx) {
        // Packets received on the server side are ignored.
        if (!ctx.side.isClient()) {
            return null;
        }

        int dimension = message.getDimension();
        FTBUXaeroCompat.LOGGER.debug("Received {} claims for dimension {}", message.getClaims().size(), dimension);

        // Update the cached claims
        FTBClaimsManager.setDimensionClaims(dimension, message.getClaims());

        // Ask Xaero's map to redraw claim highlights by clearing its highlight hashes
        requestRefresh(dimension);

        return null;
    }

    /**
     * Only the END phase is handled, so each parked attempt runs at most once per tick.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Iterates over a copy of the keys because the parked entry is removed here and
        // retryRefresh may put a new one for the same dimension while the task runs.
        for (Integer dimension : new ArrayList<>(NEXT_REFRESH_ATTEMPTS.keySet())) {
            scheduleRefreshAttempt(dimension, NEXT_REFRESH_ATTEMPTS.remove(dimension));
        }
    }

    /**
     * add returns false when a chain is already running for the dimension, so later packets start
     * no second chain. The running chain reads the cache after it has been updated.
     */
    private static void requestRefresh(int dimension) {
        if (PENDING_REFRESH_DIMENSIONS.add(dimension)) {
            scheduleRefreshAttempt(dimension, 1);
        }
    }

    private static void scheduleRefreshAttempt(int dimension, int attempt) {
        Minecraft.func_71410_x().func_152344_a(() -> {
            try {
                // On success the chain ends, and the next packet for this dimension can start a
                // new one.
                if (tryClearHighlightHashes(dimension)) {
                    PENDING_REFRESH_DIMENSIONS.remove(dimension);
                } else {
                    retryRefresh(dimension, attempt);
                }
            } catch (Exception e) {
                // An exception also ends the chain and clears the pending mark, so a later packet
                // can try again.
                PENDING_REFRESH_DIMENSIONS.remove(dimension);
                FTBUXaeroCompat.LOGGER.error("Failed to refresh Xaero claim highlight cache", e);
            }
        });
    }

    /**
     * Returns true when the hashes were cleared or the processor is finalizing, which ends the
     * chain. Returns false when any part of Xaero's map is missing, which asks for a retry.
     */
    private static boolean tryClearHighlightHashes(int dimension) {
        WorldMapSession session = WorldMapSession.getCurrentSession();
        if (session == null) {
            return false;
        }

        MapProcessor mapProcessor = session.getMapProcessor();
        if (mapProcessor == null) {
            return false;
        }

        // A finalizing processor counts as done, so no retries are spent on a map that is shutting
        // down.
        if (mapProcessor.isFinalizing()) {
            FTBUXaeroCompat.LOGGER.debug("MapProcessor is finalizing; skipping claim highlight refresh");
            return true;
        }

        MapWorld mapWorld = mapProcessor.getMapWorld();
        if (mapWorld == null) {
            return false;
        }

        MapDimension mapDimension = mapWorld.getDimension(dimension);
        // A dimension without layered map regions is treated as not yet loaded and is retried.
        if (mapDimension == null || mapDimension.getLayeredMapRegions() == null) {
            return false;
        }

        // Forces claim highlights of this dimension to be re-rendered
        mapDimension.getHighlightHandler().clearCachedHashes();
        FTBUXaeroCompat.LOGGER.debug("Cleared Xaero claim highlight hashes for dimension {}", dimension);
        return true;
    }

    /**
     * With attempt 5, for example, attempt 6 is parked for the next tick. With attempt 20 the
     * chain stops.
     */
    private static void retryRefresh(int dimension, int attempt) {
        if (attempt < MAX_REFRESH_ATTEMPTS) {
            // A task scheduled on the client thread runs at once, so the next attempt waits for the next tick
            NEXT_REFRESH_ATTEMPTS.put(dimension, attempt + 1);
        } else {
            // Clearing the pending mark after the last attempt lets a later packet start a fresh
            // chain.
            PENDING_REFRESH_DIMENSIONS.remove(dimension);
            FTBUXaeroCompat.LOGGER.debug(
                "Unable to refresh Xaero claim highlight cache for dimension {} after {} attempts",
                dimension,
                MAX_REFRESH_ATTEMPTS);
        }
    }
}
