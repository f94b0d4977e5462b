// Stand-in for FTB Library (a mod that cannot be had here): a colour.
package com.feed_the_beast.ftblib.lib.icon;

public class Color4I {

    private final int argb;

    public Color4I(int argb) {
        this.argb = argb;
    }

    /** The colour as 0xAARRGGBB. */
    public int rgba() {
        return argb;
    }
}
