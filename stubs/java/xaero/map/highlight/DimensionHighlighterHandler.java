// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): the region hashes the map keeps for a
// dimension's highlights; a region is redrawn when its hash changes, and a kept hash stays until the cache is cleared.
package xaero.map.highlight;

import java.util.HashMap;
import java.util.Map;

public class DimensionHighlighterHandler {

    private final int dimension;
    private final HighlighterRegistry registry;
    private final Map<Long, Integer> hashes = new HashMap<>();

    public DimensionHighlighterHandler(int dimension, HighlighterRegistry registry) {
        this.dimension = dimension;
        this.registry = registry;
    }

    public int getRegionHash(int regionX, int regionZ) {
        return hashes.computeIfAbsent(((long) regionZ << 32) | (regionX & 0xFFFFFFFFL), key -> {
            int hash = 0;
            for (AbstractHighlighter highlighter : registry.getHighlighters()) {
                if (highlighter.regionHasHighlights(dimension, regionX, regionZ)) {
                    hash = 31 * hash + highlighter.calculateRegionHash(dimension, regionX, regionZ);
                }
            }
            return hash;
        });
    }

    public void clearCachedHashes() {
        hashes.clear();
    }
}
