// Stand-in for Minecraft 1.12.2 (the host game, not rebuilt here): a chat or tooltip text.
package net.minecraft.util.text;

public interface ITextComponent {

    String func_150260_c();
}
