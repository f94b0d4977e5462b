// Stand-in for Minecraft 1.12.2 (the host game, not rebuilt here): a text looked up by key in the loaded
// lang files and formatted with its arguments; the raw key where no lang file has it.
package net.minecraft.util.text;

import java.util.Properties;

public class TextComponentTranslation implements ITextComponent {

    /** The English texts of the loaded mods' lang files, by key. */
    public static final Properties LANG = new Properties();

    private final String key;
    private final Object[] args;

    public TextComponentTranslation(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    @Override
    public String func_150260_c() {
        String format = LANG.getProperty(key);
        return format == null ? key : String.format(format, args);
    }
}
