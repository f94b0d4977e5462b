// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): the dimensions of the map.
package xaero.map.world;

import java.util.HashMap;
import java.util.Map;

import xaero.map.highlight.HighlighterRegistry;

public class MapWorld {

    private final HighlighterRegistry registry;
    private final Map<Integer, MapDimension> dimensions = new HashMap<>();

    public MapWorld(HighlighterRegistry registry) {
        this.registry = registry;
    }

    public MapDimension getDimension(int dimension) {
        return dimensions.computeIfAbsent(dimension, id -> new MapDimension(id, registry));
    }
}
