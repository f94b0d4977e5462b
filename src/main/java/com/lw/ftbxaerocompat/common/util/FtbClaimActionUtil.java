/*
 * Runs chunk claim, unclaim, force-load and unload actions over a rectangle of chunks for a server
 * player and sends that player one translated summary. Each range method normalises its corners
 * with ChunkRange and rejects a rectangle larger than the per-action limit before touching any
 * chunk. Unclaim, force-load and unload then check up front that the claim system is available and
 * that the player has a team, while claiming repeats its availability check for each chunk. Each
 * chunk's outcome is tallied, and the tallies and the total are passed as arguments to a result
 * message.
 */
package com.lw.ftbxaerocompat.common.util;

import com.feed_the_beast.ftblib.lib.data.ForgePlayer;
import com.feed_the_beast.ftblib.lib.data.Universe;
import com.feed_the_beast.ftblib.lib.math.ChunkDimPos;
import com.feed_the_beast.ftbutilities.data.ClaimResult;
import com.feed_the_beast.ftbutilities.data.ClaimedChunk;
import com.feed_the_beast.ftbutilities.data.ClaimedChunks;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.TextComponentTranslation;

public final class FtbClaimActionUtil {
    /**
     * Caps the number of chunks one range action may visit; it also keeps every total and counter
     * far inside int range, so casting the total to int is exact.
     */
    private static final int MAX_CLAIMS_PER_ACTION = 1024;

    private FtbClaimActionUtil() {
    }

    /**
     * Handles one chunk and builds the message key from the result's enum name, so ALREADY_CLAIMED
     * yields "ftbxaerocompat.claim.result.already_claimed".
     */
    public static void claimChunk(final EntityPlayerMP player, final int dimension, final int chunkX, final int chunkZ) {
        final ClaimResult result = claimChunkResult(player, dimension, chunkX, chunkZ);

        player.func_145747_a(new TextComponentTranslation(
                "ftbxaerocompat.claim.result." + result.name().toLowerCase()
        ));
    }

    public static void claimChunks(
            final EntityPlayerMP player,
            final int dimension,
            final int minChunkX,
            final int minChunkZ,
            final int maxChunkX,
            final int maxChunkZ
    ) {
        final ChunkRange range = ChunkRange.of(minChunkX, minChunkZ, maxChunkX, maxChunkZ);

        // A one-chunk range goes through the single-chunk path, so the player gets the specific
        // result message and not range counts.
        if (range.isSingleChunk()) {
            claimChunk(player, dimension, range.left, range.top);
            return;
        }

        // The size check happens before any claim is attempted, so an oversized request changes
        // nothing.
        if (range.exceedsSizeLimit(MAX_CLAIMS_PER_ACTION)) {
            player.func_145747_a(new TextComponentTranslation(
                    "ftbxaerocompat.claim.result.too_many",
                    range.cappedSize(MAX_CLAIMS_PER_ACTION),
                    MAX_CLAIMS_PER_ACTION
            ));
            return;
        }

        final long total = range.size();
        final Map<ClaimResult, Integer> results = new EnumMap<>(ClaimResult.class);

        // The loop counters are long, because an int counter would overflow past Integer.MAX_VALUE
        // when right is that value, and the loop would never end; the casts back to int are exact
        // because every value lies between left and right.
        for (long chunkX = range.left; chunkX <= range.right; chunkX++) {
            for (long chunkZ = range.top; chunkZ <= range.bottom; chunkZ++) {
                // Each chunk gets its own availability and player lookup, so if the claim system
                // becomes unavailable midway, the remaining chunks count as BLOCKED.
                final ClaimResult result = claimChunkResult(player, dimension, (int) chunkX, (int) chunkZ);
                results.merge(result, 1, Integer::sum);
            }
        }

        final int success = results.getOrDefault(ClaimResult.SUCCESS, 0);
        final int alreadyClaimed = results.getOrDefault(ClaimResult.ALREADY_CLAIMED, 0);
        // Every result other than SUCCESS and ALREADY_CLAIMED, such as BLOCKED or NO_TEAM, counts
        // as failed; for example, 12 chunks with 8 successes and 3 already claimed give 1 failure.
        final int failed = (int) total - success - alreadyClaimed;

        player.func_145747_a(new TextComponentTranslation(
                "ftbxaerocompat.claim.result.range",
                success,
                alreadyClaimed,
                failed,
                total
        ));
    }

    public static void forceLoadChunks(
            final EntityPlayerMP player,
            final int dimension,
            final int minChunkX,
            final int minChunkZ,
            final int maxChunkX,
            final int maxChunkZ
    ) {
        final ChunkRange range = ChunkRange.of(minChunkX, minChunkZ, maxChunkX, maxChunkZ);

        // The size limit is checked before availability and team, so an oversized request reports
        // too_many even when the claim system is down.
        if (range.exceedsSizeLimit(MAX_CLAIMS_PER_ACTION)) {
            player.func_145747_a(new TextComponentTranslation(
                    "ftbxaerocompat.force_load.result.too_many",
                    range.cappedSize(MAX_CLAIMS_PER_ACTION),
                    MAX_CLAIMS_PER_ACTION
            ));
            return;
        }

        final long total = range.size();

        if (isClaimSystemUnavailable()) {
            player.func_145747_a(new TextComponentTranslation("ftbxaerocompat.force_load.result.blocked"));
            return;
        }

        final ForgePlayer forgePlayer = getForgePlayer(player);
        // A player with no team cannot own claims, so nothing can be force-loaded.
        if (forgePlayer == null || !forgePlayer.hasTeam()) {
            player.func_145747_a(new TextComponentTranslation("ftbxaerocompat.force_load.result.no_team"));
            return;
        }

        int loaded = 0;
        int alreadyLoaded = 0;
        int unclaimed = 0;
        int notOwned = 0;
        int failed = 0;

        for (long chunkX = range.left; chunkX <= range.right; chunkX++) {
            for (long chunkZ = range.top; chunkZ <= range.bottom; chunkZ++) {
                final ChunkDimPos pos = ChunkPositionUtil.toFtbPos(dimension, (int) chunkX, (int) chunkZ);
                final ClaimedChunk claimedChunk = ClaimedChunks.instance.getChunk(pos);

                if (claimedChunk == null) {
                    unclaimed++;
                    continue;
                }

                // A chunk claimed by another team is skipped and counted as notOwned.
                if (!claimedChunk.getTeam().equalsTeam(forgePlayer.team)) {
                    notOwned++;
                    continue;
                }

                // A chunk that is already loaded is counted separately and not loaded again.
                if (claimedChunk.isLoaded()) {
                    alreadyLoaded++;
                    continue;
                }

                // A false return from loadChunk counts as a failure; the loop goes on to the
                // remaining chunks.
                if (ClaimedChunks.instance.loadChunk(forgePlayer, forgePlayer.team, pos)) {
                    loaded++;
                } else {
                    failed++;
                }
            }
        }

        player.func_145747_a(new TextComponentTranslation(
                "ftbxaerocompat.force_load.result.range",
                loaded,
                alreadyLoaded,
                unclaimed,
                notOwned,
                failed,
                total
        ));
    }

    public static void unclaimChunks(
            final EntityPlayerMP player,
            final int dimension,
            final int minChunkX,
            final int minChunkZ,
            final int maxChunkX,
            final int maxChunkZ
    ) {
        final ChunkRange range = ChunkRange.of(minChunkX, minChunkZ, maxChunkX, maxChunkZ);

        if (range.exceedsSizeLimit(MAX_CLAIMS_PER_ACTION)) {
            player.func_145747_a(new TextComponentTranslation(
                    "ftbxaerocompat.unclaim.result.too_many",
                    range.cappedSize(MAX_CLAIMS_PER_ACTION),
                    MAX_CLAIMS_PER_ACTION
            ));
            return;
        }

        final long total = range.size();

        // When this returns null, the blocked or no_team message has already been sent, so the
        // method only returns.
        final ForgePlayer forgePlayer = getReadyForgePlayer(player, "ftbxaerocompat.unclaim.result");
        if (forgePlayer == null) return;

        int unclaimed = 0;
        int unclaimedAlready = 0;
        int notOwned = 0;
        int failed = 0;

        for (long chunkX = range.left; chunkX <= range.right; chunkX++) {
            for (long chunkZ = range.top; chunkZ <= range.bottom; chunkZ++) {
                final ChunkDimPos pos = ChunkPositionUtil.toFtbPos(dimension, (int) chunkX, (int) chunkZ);
                final ClaimedChunk claimedChunk = ClaimedChunks.instance.getChunk(pos);

                // A chunk with no claim counts as already unclaimed and not as a failure.
                if (claimedChunk == null) {
                    unclaimedAlready++;
                    continue;
                }

                // Only chunks owned by the player's own team are released; chunks of other teams
                // are counted as notOwned.
                if (!claimedChunk.getTeam().equalsTeam(forgePlayer.team)) {
                    notOwned++;
                    continue;
                }

                if (ClaimedChunks.instance.unclaimChunk(forgePlayer, pos)) {
                    unclaimed++;
                } else {
                    failed++;
                }
            }
        }

        player.func_145747_a(new TextComponentTranslation(
                "ftbxaerocompat.unclaim.result.range",
                unclaimed,
                unclaimedAlready,
                notOwned,
                failed,
                total
        ));
    }

    public static void unloadChunks(
            final EntityPlayerMP player,
            final int dimension,
            final int minChunkX,
            final int minChunkZ,
            final int maxChunkX,
            final int maxChunkZ
    ) {
        final ChunkRange range = ChunkRange.of(minChunkX, minChunkZ, maxChunkX, maxChunkZ);

        if (range.exceedsSizeLimit(MAX_CLAIMS_PER_ACTION)) {
            player.func_145747_a(new TextComponentTranslation(
                    "ftbxaerocompat.unforce_load.result.too_many",
                    range.cappedSize(MAX_CLAIMS_PER_ACTION),
                    MAX_CLAIMS_PER_ACTION
            ));
            return;
        }

        final long total = range.size();

        final ForgePlayer forgePlayer = getReadyForgePlayer(player, "ftbxaerocompat.unforce_load.result");
        if (forgePlayer == null) return;

        int unloaded = 0;
        int notLoaded = 0;
        int unclaimed = 0;
        int notOwned = 0;
        int failed = 0;

        for (long chunkX = range.left; chunkX <= range.right; chunkX++) {
            for (long chunkZ = range.top; chunkZ <= range.bottom; chunkZ++) {
                final ChunkDimPos pos = ChunkPositionUtil.toFtbPos(dimension, (int) chunkX, (int) chunkZ);
                final ClaimedChunk claimedChunk = ClaimedChunks.instance.getChunk(pos);

                if (claimedChunk == null) {
                    unclaimed++;
                    continue;
                }

                if (!claimedChunk.getTeam().equalsTeam(forgePlayer.team)) {
                    notOwned++;
                    continue;
                }

                // A claimed chunk of the team that is not loaded counts as notLoaded, so
                // unloadChunk is only called on loaded chunks.
                if (!claimedChunk.isLoaded()) {
                    notLoaded++;
                    continue;
                }

                if (ClaimedChunks.instance.unloadChunk(forgePlayer, pos)) {
                    unloaded++;
                } else {
                    failed++;
                }
            }
        }

        player.func_145747_a(new TextComponentTranslation(
                "ftbxaerocompat.unforce_load.result.range",
                unloaded,
                notLoaded,
                unclaimed,
                notOwned,
                failed,
                total
        ));
    }

    /**
     * Maps the claim-system and player checks onto ClaimResult values, so single and range claims
     * share one outcome type; this method does not check for a team itself.
     */
    private static ClaimResult claimChunkResult(
            final EntityPlayerMP player,
            final int dimension,
            final int chunkX,
            final int chunkZ
    ) {
        if (isClaimSystemUnavailable()) return ClaimResult.BLOCKED;

        final ForgePlayer forgePlayer = getForgePlayer(player);
        if (forgePlayer == null) return ClaimResult.NO_TEAM;

        final ChunkDimPos pos = ChunkPositionUtil.toFtbPos(dimension, chunkX, chunkZ);
        return ClaimedChunks.instance.claimChunk(forgePlayer, pos);
    }

    /**
     * Returns null when the claim system is unavailable, when Universe.get() is null, or when
     * getPlayer finds nothing, and callers treat every one of these as having no team.
     */
    private static ForgePlayer getForgePlayer(final EntityPlayerMP player) {
        if (isClaimSystemUnavailable()) return null;

        final Universe universe = Universe.get();
        return universe == null ? null : universe.getPlayer(player);
    }

    /**
     * Combines the availability and team checks and sends the matching message itself, using the
     * prefix to select the action's keys, so "ftbxaerocompat.unclaim.result" yields
     * "ftbxaerocompat.unclaim.result.no_team".
     */
    private static ForgePlayer getReadyForgePlayer(final EntityPlayerMP player, final String translationPrefix) {
        if (isClaimSystemUnavailable()) {
            player.func_145747_a(new TextComponentTranslation(translationPrefix + ".blocked"));
            return null;
        }

        final ForgePlayer forgePlayer = getForgePlayer(player);
        if (forgePlayer == null || !forgePlayer.hasTeam()) {
            player.func_145747_a(new TextComponentTranslation(translationPrefix + ".no_team"));
            return null;
        }

        return forgePlayer;
    }

    /**
     * The conditions short-circuit in order, so ClaimedChunks.instance and Universe.get() are
     * checked only after the active and loaded flags.
     */
    private static boolean isClaimSystemUnavailable() {
        return !ClaimedChunks.isActive()
                || ClaimedChunks.instance == null
                || !Universe.loaded()
                || Universe.get() == null;
    }
}
