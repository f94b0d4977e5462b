// Stand-in for FTB Utilities (a mod that cannot be had here): the claims, per chunk, with their team and
// force-loaded state. Each change posts its ChunkModifiedEvent on the Forge event bus; Unclaimed is posted while the
// chunk is still listed.
package com.feed_the_beast.ftbutilities.data;

import com.feed_the_beast.ftblib.lib.data.ForgePlayer;
import com.feed_the_beast.ftblib.lib.data.ForgeTeam;
import com.feed_the_beast.ftblib.lib.math.ChunkDimPos;
import com.feed_the_beast.ftbutilities.events.chunks.ChunkModifiedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.MinecraftForge;

public class ClaimedChunks {

    public static ClaimedChunks instance;
    /** FTB Utilities' chunk claiming setting. */
    public static boolean enabled = true;

    private final Map<ChunkDimPos, ClaimedChunk> chunks = new LinkedHashMap<>();

    public static boolean isActive() {
        return instance != null && enabled;
    }

    public ClaimedChunk getChunk(ChunkDimPos pos) {
        return chunks.get(pos);
    }

    public Collection<ClaimedChunk> getAllChunks() {
        return new ArrayList<>(chunks.values());
    }

    public ClaimResult claimChunk(ForgePlayer player, ChunkDimPos pos) {
        if (!player.hasTeam()) {
            return ClaimResult.NO_TEAM;
        }
        if (chunks.containsKey(pos)) {
            return ClaimResult.ALREADY_CLAIMED;
        }
        ClaimedChunk chunk = new ClaimedChunk(pos, player.team);
        chunks.put(pos, chunk);
        MinecraftForge.EVENT_BUS.post(new ChunkModifiedEvent.Claimed(chunk));
        return ClaimResult.SUCCESS;
    }

    public boolean unclaimChunk(ForgePlayer player, ChunkDimPos pos) {
        ClaimedChunk chunk = chunks.get(pos);
        if (chunk == null) {
            return false;
        }
        MinecraftForge.EVENT_BUS.post(new ChunkModifiedEvent.Unclaimed(chunk));
        chunks.remove(pos);
        chunk.invalid = true;
        return true;
    }

    public boolean loadChunk(ForgePlayer player, ForgeTeam team, ChunkDimPos pos) {
        ClaimedChunk chunk = chunks.get(pos);
        if (chunk == null || chunk.loaded || !chunk.getTeam().equalsTeam(team)) {
            return false;
        }
        chunk.loaded = true;
        MinecraftForge.EVENT_BUS.post(new ChunkModifiedEvent.Loaded(chunk));
        return true;
    }

    public boolean unloadChunk(ForgePlayer player, ChunkDimPos pos) {
        ClaimedChunk chunk = chunks.get(pos);
        if (chunk == null || !chunk.loaded) {
            return false;
        }
        chunk.loaded = false;
        MinecraftForge.EVENT_BUS.post(new ChunkModifiedEvent.Unloaded(chunk));
        return true;
    }

    /** FTB Utilities applies queued claim changes here; this store applies each change at once, so none wait. */
    public void processQueue() {
    }
}
