// Stand-in for Minecraft 1.12.2 (the host game, not rebuilt here): a screen of the client.
package net.minecraft.client.gui;

public class GuiScreen {
}
