// Stand-in for FTB Library (a mod that cannot be had here): a team's colour. FTB Library offers a set of
// named colours; here a team may have any, so that the host can choose it.
package com.feed_the_beast.ftblib.lib;

import com.feed_the_beast.ftblib.lib.icon.Color4I;

public class EnumTeamColor {

    private final Color4I color;

    public EnumTeamColor(int argb) {
        this.color = new Color4I(argb);
    }

    public Color4I getColor() {
        return color;
    }
}
