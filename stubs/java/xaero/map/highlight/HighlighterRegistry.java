// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): the highlighters the map draws.
package xaero.map.highlight;

import java.util.ArrayList;
import java.util.List;

public class HighlighterRegistry {

    private List<AbstractHighlighter> highlighters = new ArrayList<>();

    public List<AbstractHighlighter> getHighlighters() {
        return highlighters;
    }
}
