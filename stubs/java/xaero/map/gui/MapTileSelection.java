// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): a selection of map tiles, in chunks.
package xaero.map.gui;

public class MapTileSelection {

    private final int startX;
    private final int startZ;
    private final int endX;
    private final int endZ;

    public MapTileSelection(int startX, int startZ, int endX, int endZ) {
        this.startX = startX;
        this.startZ = startZ;
        this.endX = endX;
        this.endZ = endZ;
    }

    public int getLeft() {
        return Math.min(startX, endX);
    }

    public int getTop() {
        return Math.min(startZ, endZ);
    }

    public int getRight() {
        return Math.max(startX, endX);
    }

    public int getBottom() {
        return Math.max(startZ, endZ);
    }
}
