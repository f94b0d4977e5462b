// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): the world map screen. A right-click on it
// opens a menu of options for the block clicked, or for the tile selection clicked in.
package xaero.map.gui;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiScreen;

import xaero.map.gui.dropdown.rightclick.RightClickOption;

public class GuiMap extends GuiScreen implements IRightClickableElement {

    private int rightClickX;
    private int rightClickZ;
    private Integer rightClickDim;
    private MapTileSelection mapTileSelection;
    private ArrayList<RightClickOption> rightClickMenu;

    /** Right-clicks a block of the map, in a dimension (null: the player's) and a tile selection or none. */
    public ArrayList<RightClickOption> rightClick(int blockX, int blockZ, Integer dimension, MapTileSelection selection) {
        rightClickX = blockX;
        rightClickZ = blockZ;
        rightClickDim = dimension;
        mapTileSelection = selection;
        rightClickMenu = getRightClickOptions();
        return rightClickMenu;
    }

    /** Picks an entry of the open menu, which closes it. */
    public void choose(RightClickOption option) {
        rightClickMenu = null;
        option.onAction(this);
    }

    public ArrayList<RightClickOption> getRightClickOptions() {
        ArrayList<RightClickOption> options = new ArrayList<>();
        options.add(new MapOption("X: " + rightClickX + ", Z: " + rightClickZ, options.size(), this));
        options.add(new MapOption("Create Waypoint", options.size(), this));
        return options;
    }

    /** Xaero's own entries, whose waypoints are not rebuilt here. */
    private static final class MapOption extends RightClickOption {
        MapOption(String name, int index, IRightClickableElement target) {
            super(name, index, target);
        }

        @Override
        public void onAction(GuiScreen screen) {
        }
    }
}
