/*
 * Packs a chunk's X and Z into one long key and unpacks it again, and builds FTB Utilities chunk
 * positions from a dimension and chunk coordinates.
 */
package com.lw.ftbxaerocompat.common.util;

import com.feed_the_beast.ftblib.lib.math.ChunkDimPos;
import com.feed_the_beast.ftbutilities.data.ClaimedChunk;

public final class ChunkPositionUtil {
    private ChunkPositionUtil() {
    }

    public static long makeKey(final int chunkX, final int chunkZ) {
        // X fills the low 32 bits and Z the high 32 bits; the mask stops a negative X from
        // sign-extending over Z, so (-1, 2) packs to 0x00000002FFFFFFFF, and getX and getZ recover
        // -1 and 2.
        return (chunkX & 0xFFFFFFFFL) | ((chunkZ & 0xFFFFFFFFL) << 32);
    }

    public static int getX(final long key) {
        return (int) key;
    }

    public static int getZ(final long key) {
        return (int) (key >> 32);
    }

    public static long makeKey(final ClaimedChunk chunk) {
        return makeKey(chunk.getPos().posX, chunk.getPos().posZ);
    }

    public static ChunkDimPos toFtbPos(final int dimension, final int chunkX, final int chunkZ) {
        // ChunkDimPos takes the dimension last, so the argument order is rearranged here.
        return new ChunkDimPos(chunkX, chunkZ, dimension);
    }
}
