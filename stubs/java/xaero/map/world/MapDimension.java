// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): a dimension of the map.
package xaero.map.world;

import java.util.ArrayList;
import java.util.List;

import xaero.map.highlight.DimensionHighlighterHandler;
import xaero.map.highlight.HighlighterRegistry;

public class MapDimension {

    /** The map's regions, which are not drawn here. */
    private final List<Object> layeredMapRegions = new ArrayList<>();
    private final DimensionHighlighterHandler highlightHandler;

    public MapDimension(int dimension, HighlighterRegistry registry) {
        this.highlightHandler = new DimensionHighlighterHandler(dimension, registry);
    }

    public List<Object> getLayeredMapRegions() {
        return layeredMapRegions;
    }

    public DimensionHighlighterHandler getHighlightHandler() {
        return highlightHandler;
    }
}
