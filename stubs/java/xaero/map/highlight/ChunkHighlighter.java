// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): a highlighter that colours whole chunks.
package xaero.map.highlight;

public abstract class ChunkHighlighter extends AbstractHighlighter {

    protected ChunkHighlighter(boolean coversWholeDimension) {
    }

    /** Colours of a chunk as 0xBBGGRRAA: its centre, then its top, right, bottom and left edges; null for none. */
    protected abstract int[] getColors(int dimension, int chunkX, int chunkZ);

    /** The colours the map draws for a chunk, or null where it draws nothing. */
    public int[] getChunkHighlightColors(int dimension, int chunkX, int chunkZ) {
        return chunkIsHighlit(dimension, chunkX, chunkZ) ? getColors(dimension, chunkX, chunkZ) : null;
    }
}
