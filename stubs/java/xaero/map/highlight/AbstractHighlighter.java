// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): what the map asks a highlighter.
package xaero.map.highlight;

import java.util.List;

import net.minecraft.util.text.ITextComponent;

public abstract class AbstractHighlighter {

    public abstract boolean regionHasHighlights(int dimension, int regionX, int regionZ);

    public abstract int calculateRegionHash(int dimension, int regionX, int regionZ);

    public abstract boolean chunkIsHighlit(int dimension, int chunkX, int chunkZ);

    public abstract ITextComponent getChunkHighlightSubtleTooltip(int dimension, int chunkX, int chunkZ);

    public abstract ITextComponent getChunkHighlightBluntTooltip(int dimension, int chunkX, int chunkZ);

    public abstract ITextComponent getBlockHighlightBluntTooltip(int dimension, int blockX, int blockZ);

    public abstract void addMinimapBlockHighlightTooltips(
            List<ITextComponent> list, int dimension, int blockX, int blockZ, int width);
}
