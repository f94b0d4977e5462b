/*
 * Keeps clients' claim maps in step with FTB Utilities chunk claims. On login a player gets one
 * PacketSyncClaims per dimension built from every valid claimed chunk. Each claim, unclaim, load
 * or unload event rebuilds the affected dimension's claims from ClaimedChunks and broadcasts them
 * to every player in the server list. The ClaimedChunks queue is processed before a map is built
 * so pending changes are included. Each path returns early if ClaimedChunks is inactive or its
 * instance is null.
 */
package com.lw.ftbxaerocompat.server;

import com.feed_the_beast.ftblib.lib.data.ForgeTeam;
import com.feed_the_beast.ftblib.lib.data.Universe;
import com.feed_the_beast.ftbutilities.data.ClaimedChunk;
import com.feed_the_beast.ftbutilities.data.ClaimedChunks;
import com.feed_the_beast.ftbutilities.events.chunks.ChunkModifiedEvent;
import com.lw.ftbxaerocompat.FTBUXaeroCompat;
import com.lw.ftbxaerocompat.common.claim.FTBClaimsManager;
import com.lw.ftbxaerocompat.common.network.NetworkHandler;
import com.lw.ftbxaerocompat.common.network.PacketSyncClaims;
import com.lw.ftbxaerocompat.common.util.ChunkPositionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

public class ServerClaimSyncHandler {

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            sendFullSync((EntityPlayerMP) event.player);
        }
    }

    @SubscribeEvent
    public static void onChunkClaimed(ChunkModifiedEvent.Claimed event) {
        if (!ClaimedChunks.isActive()) return;
        resyncDimension(event.getChunk().getPos().dim);
    }

    @SubscribeEvent
    public static void onChunkUnclaimed(ChunkModifiedEvent.Unclaimed event) {
        if (!ClaimedChunks.isActive()) return;
        // Without an initialized ClaimedChunks nothing is broadcast; otherwise the queue is
        // applied before the dimension map is built.
        if (!tryProcessClaimQueue()) return;
        
        int dim = event.getChunk().getPos().dim;
        // Uses the same ChunkPositionUtil key as buildDimensionClaims, so the remove below hits
        // the matching entry; if the chunk is absent the remove does nothing.
        long key = makeChunkKey(event.getChunk());
        
        // 从列表中移除被取消认领的区块后再广播
        Map<Long, FTBClaimsManager.ClaimInfo> chunks = buildDimensionClaims(dim);
        chunks.remove(key);
        broadcastClaims(dim, chunks);
    }

    @SubscribeEvent
    public static void onChunkLoaded(ChunkModifiedEvent.Loaded event) {
        if (!ClaimedChunks.isActive()) return;
        resyncDimension(event.getChunk().getPos().dim);
    }

    @SubscribeEvent
    public static void onChunkUnloaded(ChunkModifiedEvent.Unloaded event) {
        if (!ClaimedChunks.isActive()) return;
        resyncDimension(event.getChunk().getPos().dim);
    }

    private static void sendFullSync(EntityPlayerMP player) {
        // Only dimensions with at least one valid claim get a packet, so a joining client receives
        // nothing for dimensions without claims.
        if (!ClaimedChunks.isActive()) return;
        
        Map<Integer, Map<Long, FTBClaimsManager.ClaimInfo>> all = buildAllClaims();
        FTBUXaeroCompat.LOGGER.debug("Sending full claim sync to {} across {} dimensions", player.func_70005_c_(), all.size());
        SimpleNetworkWrapper network = NetworkHandler.getNetwork();
        for (Map.Entry<Integer, Map<Long, FTBClaimsManager.ClaimInfo>> entry : all.entrySet()) {
            network.sendTo(new PacketSyncClaims(entry.getKey(), entry.getValue()), player);
        }
    }

    private static void resyncDimension(int dimension) {
        if (!ClaimedChunks.isActive()) return;
        if (!tryProcessClaimQueue()) return;

		// Sends the whole dimension's claim set rather than a delta, and an empty map is still
		// sent when the dimension has no claims.
		broadcastClaims(dimension, buildDimensionClaims(dimension));
	}

    private static void broadcastClaims(int dimension, Map<Long, FTBClaimsManager.ClaimInfo> claims) {
        Universe universe = Universe.get();
        // Without a Universe or server the update is dropped after a warning and is not retried.
        if (universe == null || universe.server == null) {
            FTBUXaeroCompat.LOGGER.warn("Unable to broadcast claim sync for dimension {} because the server is unavailable", dimension);
            return;
        }

        // One message object is built once and sent to each player.
        PacketSyncClaims msg = new PacketSyncClaims(dimension, claims);
        List<EntityPlayerMP> players = universe.server.func_184103_al().func_181057_v();
        SimpleNetworkWrapper network = NetworkHandler.getNetwork();
        for (EntityPlayerMP player : players) {
            network.sendTo(msg, player);
        }
        FTBUXaeroCompat.LOGGER.debug("Broadcasted {} claims for dimension {} to {} players", claims.size(), dimension, players.size());
    }

	private static Map<Integer, Map<Long, FTBClaimsManager.ClaimInfo>> buildAllClaims() {
		Map<Integer, Map<Long, FTBClaimsManager.ClaimInfo>> result = new HashMap<>();
		// When ClaimedChunks.instance is null the empty map is returned, so sendFullSync sends no
		// packets.
		if (!tryProcessClaimQueue()) return result;

		for (ClaimedChunk chunk : ClaimedChunks.instance.getAllChunks()) {
			if (!chunk.isInvalid()) {
				// Groups chunks by dimension, creating the inner map on the first chunk seen in
				// each dimension.
				result.computeIfAbsent(chunk.getPos().dim, k -> new HashMap<>())
					.put(makeChunkKey(chunk), createClaimInfo(chunk));
			}
		}
		return result;
	}

    private static Map<Long, FTBClaimsManager.ClaimInfo> buildDimensionClaims(int dimension) {
        Map<Long, FTBClaimsManager.ClaimInfo> claims = new HashMap<>();
        // Does not process the queue itself; both callers run tryProcessClaimQueue before calling
        // this.
        if (ClaimedChunks.instance == null) return claims;

        for (ClaimedChunk chunk : ClaimedChunks.instance.getAllChunks()) {
            // Invalid chunks and chunks in other dimensions are skipped; a dimension with no
            // claims yields an empty map.
            if (!chunk.isInvalid() && chunk.getPos().dim == dimension) {
                claims.put(makeChunkKey(chunk), createClaimInfo(chunk));
            }
        }
        return claims;
    }

    /**
     * Returns false only when the instance is null; true means processQueue has run.
     */
    private static boolean tryProcessClaimQueue() {
        if (ClaimedChunks.instance == null) {
            FTBUXaeroCompat.LOGGER.debug("Claim sync skipped because ClaimedChunks is not initialized");
            return false;
        }

        ClaimedChunks.instance.processQueue();
        return true;
    }

    private static long makeChunkKey(ClaimedChunk chunk) {
        return ChunkPositionUtil.makeKey(chunk);
    }

    private static FTBClaimsManager.ClaimInfo createClaimInfo(ClaimedChunk chunk) {
        ForgeTeam team = chunk.getTeam();
        // Carries the owning team's colour as an rgba int, the team title and the chunk's loaded
        // state; the loaded flag is why load and unload events also trigger a resync.
        return new FTBClaimsManager.ClaimInfo(
            team.getColor().getColor().rgba(),
            team.getTitle().func_150260_c(),
            chunk.isLoaded()
        );
    }
}
