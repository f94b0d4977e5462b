/*
 * Holds claimed chunks per dimension for the client. Each setDimensionClaims call replaces a whole
 * dimension with an immutable DimensionClaims snapshot. The snapshot is keyed by packed chunk
 * position and also stores a precomputed sum of chunk hashes and a presence set for each
 * 32×32-chunk region. Readers ask about one chunk, a chunk range (for menu options), or a region
 * (for tile redraws). Every read and write of the dimension map happens under LOCK, because the
 * packet handler writes while rendering and GUI code read.
 */
package com.lw.ftbxaerocompat.common.claim;

import com.lw.ftbxaerocompat.common.util.ChunkPositionUtil;
import com.lw.ftbxaerocompat.common.util.ChunkRange;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Client-side cache of FTB Utilities claim status.
 * This manages which chunks are claimed and who owns them.
 */
public final class FTBClaimsManager {

    private FTBClaimsManager() {}

    // Claim data per dimension
    private static final Map<Integer, DimensionClaims> CLAIMS_BY_DIMENSION =
        new HashMap<>();

    /**
     * Information about a claimed chunk.
     */
    public static class ClaimInfo {
        /** Xaero format colors: 0xBBGGRRAA */
        public final int fillColor;
        /**
         * Derived in the ARGB constructor as the fill at half brightness with the same alpha. The
         * other constructor takes it as given.
         */
        public final int borderColor;
        /** Team name of the owner */
        public final String teamName;
        /** Whether this chunk is force loaded */
        public final boolean isLoaded;

        /**
         * Example: ARGB 0x80FF0000 becomes fill 0x0000FF80, and the border is then 0x00007F80
         * (0xFF × 0.5 truncates to 0x7F).
         */
        public ClaimInfo(int fillColorArgb, String teamName, boolean isLoaded) {
            this.fillColor = argbToXaero(fillColorArgb);
            this.borderColor = darken(this.fillColor, 0.5f);
            this.teamName = teamName;
            this.isLoaded = isLoaded;
        }

        /**
         * Both colours are already in Xaero byte order and are stored unchanged.
         */
        public ClaimInfo(int fillColorXaero, int borderColorXaero, String teamName, boolean isLoaded) {
            this.fillColor = fillColorXaero;
            this.borderColor = borderColorXaero;
            this.teamName = teamName;
            this.isLoaded = isLoaded;
        }

        /**
         * Reverses the byte order, so the alpha byte moves to the lowest byte and blue to the
         * highest.
         */
        private static int argbToXaero(int argb) {
            int a = (argb >> 24) & 0xFF;
            int r = (argb >> 16) & 0xFF;
            int g = (argb >> 8) & 0xFF;
            int b = argb & 0xFF;
            return ((b & 0xFF) << 24) | ((g & 0xFF) << 16) | ((r & 0xFF) << 8) | (a & 0xFF);
        }

        /**
         * Scales blue, green and red by the factor, dropping the fraction, and leaves alpha
         * unchanged.
         */
        private static int darken(int xaeroColor, float factor) {
            int b = (xaeroColor >> 24) & 0xFF;
            int g = (xaeroColor >> 16) & 0xFF;
            int r = (xaeroColor >> 8) & 0xFF;
            int a = xaeroColor & 0xFF;
            b = (int)(b * factor);
            g = (int)(g * factor);
            r = (int)(r * factor);
            return ((b & 0xFF) << 24) | ((g & 0xFF) << 16) | ((r & 0xFF) << 8) | (a & 0xFF);
        }
    }

    /**
     * Gets claim info for a chunk in the specified dimension.
     */
    @Nullable
    public static ClaimInfo getClaim(int dimension, int chunkX, int chunkZ) {
        // Returns null both for an unclaimed chunk and for a dimension that has never been synced.
        synchronized (LOCK) {
            DimensionClaims claims = CLAIMS_BY_DIMENSION.get(dimension);
            return claims == null ? null : claims.claims.get(makeKey(chunkX, chunkZ));
        }
    }

    /**
     * Checks if a chunk is claimed.
     */
    public static boolean isClaimed(int dimension, int chunkX, int chunkZ) {
        synchronized (LOCK) {
            DimensionClaims claims = CLAIMS_BY_DIMENSION.get(dimension);
            return claims != null && claims.claims.containsKey(makeKey(chunkX, chunkZ));
        }
    }

    /**
     * Region edge in chunks. Chunks map to regions with floorDiv by this value in
     * DimensionClaims.create.
     */
    private static final int REGION_CHUNK_SIZE = 32;
    /**
     * Ranges that exceedsSizeLimit rejects at this limit are not scanned and get RangeStatus.NONE.
     */
    private static final int MAX_RANGE_STATUS_SCAN_SIZE = 1024;

    public static final class RangeStatus {
        /**
         * All flags false. It is returned for oversized ranges, so callers offer no actions.
         */
        private static final RangeStatus NONE = new RangeStatus(false, false, false, false);
        /**
         * Used when a dimension has no data, so every chunk in the range counts as unclaimed.
         */
        private static final RangeStatus UNCLAIMED = new RangeStatus(false, true, false, false);

        public final boolean hasClaim;
        public final boolean hasUnclaimed;
        public final boolean hasLoadedClaim;
        public final boolean hasUnloadedClaim;

        private RangeStatus(boolean hasClaim, boolean hasUnclaimed, boolean hasLoadedClaim, boolean hasUnloadedClaim) {
            this.hasClaim = hasClaim;
            this.hasUnclaimed = hasUnclaimed;
            this.hasLoadedClaim = hasLoadedClaim;
            this.hasUnloadedClaim = hasUnloadedClaim;
        }
    }

    /**
     * Scans every chunk of the inclusive range. Example: a 2×2 range holding one loaded claim
     * gives hasClaim, hasUnclaimed and hasLoadedClaim true, and hasUnloadedClaim false.
     */
    public static RangeStatus getRangeStatus(
            int dimension,
            int minChunkX,
            int minChunkZ,
            int maxChunkX,
            int maxChunkZ) {
        ChunkRange range = ChunkRange.of(minChunkX, minChunkZ, maxChunkX, maxChunkZ);
        // The size check happens before taking the lock, so huge ranges never hold it.
        if (range.exceedsSizeLimit(MAX_RANGE_STATUS_SCAN_SIZE)) {
            return RangeStatus.NONE;
        }

        synchronized (LOCK) {
            DimensionClaims claims = CLAIMS_BY_DIMENSION.get(dimension);
            if (claims == null) {
                return RangeStatus.UNCLAIMED;
            }

            boolean hasClaim = false;
            boolean hasUnclaimed = false;
            boolean hasLoadedClaim = false;
            boolean hasUnloadedClaim = false;
            // The counters are long so that a bound at Integer.MAX_VALUE ends the loop instead of
            // wrapping around.
            for (long chunkX = range.left; chunkX <= range.right; chunkX++) {
                for (long chunkZ = range.top; chunkZ <= range.bottom; chunkZ++) {
                    ClaimInfo claim = claims.claims.get(makeKey((int) chunkX, (int) chunkZ));
                    if (claim == null) {
                        hasUnclaimed = true;
                    } else {
                        hasClaim = true;
                        if (claim.isLoaded) {
                            hasLoadedClaim = true;
                        } else {
                            hasUnloadedClaim = true;
                        }
                    }
                }
            }
            return new RangeStatus(hasClaim, hasUnclaimed, hasLoadedClaim, hasUnloadedClaim);
        }
    }

    /**
     * Sets claim data for a dimension.
     */
    public static void setDimensionClaims(int dimension, Map<Long, ClaimInfo> claims) {
        // Replaces the whole dimension, so chunks missing from the new map become unclaimed. An
        // empty map still stores a snapshot.
        synchronized (LOCK) {
            CLAIMS_BY_DIMENSION.put(dimension, DimensionClaims.create(claims));
        }
    }

    /**
     * Checks if any claim intersects the 32x32 chunk region.
     */
    public static boolean hasClaimsInRegion(int dimension, int regionX, int regionZ) {
        // Uses the precomputed region set instead of scanning 1024 chunks.
        synchronized (LOCK) {
            DimensionClaims claims = CLAIMS_BY_DIMENSION.get(dimension);
            return claims != null && claims.claimedRegions.contains(makeKey(regionX, regionZ));
        }
    }

    /**
     * Calculates a hash for a region based on all claims within it.
     * This is used to detect when claims change and require tile regeneration.
     */
    public static int calculateRegionHash(int dimension, int regionX, int regionZ) {
        // The region hash is the sum of its chunk hashes, so it does not depend on entry order. A
        // region with no claims, or an unsynced dimension, gives 0. Team names are not hashed, so
        // changing only the name leaves the hash unchanged.
        synchronized (LOCK) {
            DimensionClaims claims = CLAIMS_BY_DIMENSION.get(dimension);
            return claims == null ? 0 : claims.regionHashes.get(makeKey(regionX, regionZ));
        }
    }

    /**
     * Also used to pack region coordinates into region keys.
     */
    public static long makeKey(int chunkX, int chunkZ) {
        return ChunkPositionUtil.makeKey(chunkX, chunkZ);
    }

    /**
     * Guards CLAIMS_BY_DIMENSION, a plain HashMap that is read and written from different threads.
     */
    private static final Object LOCK = new Object();

    /**
     * The snapshot is never changed after create, so readers under LOCK see one consistent state.
     */
    private static final class DimensionClaims {
        private final Long2ObjectOpenHashMap<ClaimInfo> claims;
        private final Long2IntOpenHashMap regionHashes;
        private final LongOpenHashSet claimedRegions;

        private DimensionClaims(
                Long2ObjectOpenHashMap<ClaimInfo> claims,
                Long2IntOpenHashMap regionHashes,
                LongOpenHashSet claimedRegions) {
            this.claims = claims;
            this.regionHashes = regionHashes;
            this.claimedRegions = claimedRegions;
        }

        /**
         * floorDiv puts negative chunks in the correct region: chunk (-1, 33) lands in region (-1,
         * 1), not (0, 1).
         */
        private static DimensionClaims create(Map<Long, ClaimInfo> source) {
            Long2ObjectOpenHashMap<ClaimInfo> claims = new Long2ObjectOpenHashMap<>(source);
            Long2IntOpenHashMap regionHashes = new Long2IntOpenHashMap();
            LongOpenHashSet claimedRegions = new LongOpenHashSet();
            for (Map.Entry<Long, ClaimInfo> entry : source.entrySet()) {
                int chunkX = ChunkPositionUtil.getX(entry.getKey());
                int chunkZ = ChunkPositionUtil.getZ(entry.getKey());
                long regionKey = makeKey(
                    Math.floorDiv(chunkX, REGION_CHUNK_SIZE),
                    Math.floorDiv(chunkZ, REGION_CHUNK_SIZE));
                ClaimInfo info = entry.getValue();
                // addTo sums chunk hashes per region and wraps around on int overflow.
                regionHashes.addTo(regionKey, calculateChunkHash(chunkX, chunkZ, info));
                claimedRegions.add(regionKey);
            }
            return new DimensionClaims(claims, regionHashes, claimedRegions);
        }

        /**
         * Example: chunk (1, 2) with fill 0, not loaded: 1 → 32 → 994 → 30814 → 955234.
         */
        private static int calculateChunkHash(int chunkX, int chunkZ, ClaimInfo info) {
            int hash = 1;
            hash = 31 * hash + chunkX;
            hash = 31 * hash + chunkZ;
            hash = 31 * hash + info.fillColor;
            hash = 31 * hash + (info.isLoaded ? 1 : 0);
            return hash;
        }
    }
}
