// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): an entry of a right-click menu.
package xaero.map.gui.dropdown.rightclick;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.text.TextComponentTranslation;

import xaero.map.gui.IRightClickableElement;

public abstract class RightClickOption {

    private final String name;

    public RightClickOption(String name, int index, IRightClickableElement target) {
        this.name = name;
    }

    public abstract void onAction(GuiScreen screen);

    /** The label the menu shows: the name, translated. */
    public String getDisplayName() {
        return new TextComponentTranslation(name).func_150260_c();
    }
}
