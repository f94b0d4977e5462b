// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): an element with a right-click menu.
package xaero.map.gui;

public interface IRightClickableElement {
}
