/*
 * An inclusive rectangle of chunk coordinates whose corners are normalised so that left is at most
 * right and top is at most bottom; it gives overflow-safe width, height and area, and checks the
 * area against a limit.
 */
package com.lw.ftbxaerocompat.common.util;

public final class ChunkRange {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private ChunkRange(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The corners may be given in any order, so (5, 3, 2, 7) becomes left 2, top 3, right 5,
     * bottom 7.
     */
    public static ChunkRange of(final int minChunkX, final int minChunkZ, final int maxChunkX, final int maxChunkZ) {
        return new ChunkRange(
                Math.min(minChunkX, maxChunkX),
                Math.min(minChunkZ, maxChunkZ),
                Math.max(minChunkX, maxChunkX),
                Math.max(minChunkZ, maxChunkZ)
        );
    }

    public long width() {
        // Widening to long before subtracting keeps a span from Integer.MIN_VALUE to
        // Integer.MAX_VALUE from overflowing int.
        return (long) right - left + 1L;
    }

    public long height() {
        return (long) bottom - top + 1L;
    }

    public boolean exceedsSizeLimit(final long limit) {
        if (limit < 1L) return true;
        final long width = width();
        final long height = height();
        // Height is at least 1, so the division is safe; comparing width with limit / height
        // avoids multiplying. With limit 1024, a 33 by 32 range gives 33 > 32 and exceeds the
        // limit.
        return width > limit || height > limit || width > limit / height;
    }

    public long cappedSize(final long limit) {
        // Over the limit, the result is limit + 1 and not the real area.
        return exceedsSizeLimit(limit) ? (limit + 1L) : size();
    }

    public long size() {
        final long width = width();
        final long height = height();
        if (width > Long.MAX_VALUE / height) return Long.MAX_VALUE;
        return width * height;
    }

    public boolean isSingleChunk() {
        return left == right && top == bottom;
    }
}
