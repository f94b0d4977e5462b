// Stand-in for FTB Library (a mod that cannot be had here): a chunk in a dimension.
package com.feed_the_beast.ftblib.lib.math;

public final class ChunkDimPos {

    public final int posX;
    public final int posZ;
    public final int dim;

    public ChunkDimPos(int x, int z, int dim) {
        this.posX = x;
        this.posZ = z;
        this.dim = dim;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChunkDimPos)) {
            return false;
        }
        ChunkDimPos pos = (ChunkDimPos) o;
        return pos.posX == posX && pos.posZ == posZ && pos.dim == dim;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * posX + posZ) + dim;
    }
}
