// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): the map of a session.
package xaero.map;

import xaero.map.highlight.HighlighterRegistry;
import xaero.map.world.MapWorld;

public class MapProcessor {

    private final HighlighterRegistry highlighterRegistry = new HighlighterRegistry();
    private final MapWorld mapWorld = new MapWorld(highlighterRegistry);
    /** True while the map shuts down. */
    public boolean finalizing;

    public HighlighterRegistry getHighlighterRegistry() {
        return highlighterRegistry;
    }

    public boolean isFinalizing() {
        return finalizing;
    }

    public MapWorld getMapWorld() {
        return mapWorld;
    }
}
