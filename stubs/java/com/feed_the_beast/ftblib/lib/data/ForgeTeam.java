// Stand-in for FTB Library (a mod that cannot be had here): a team, with its title and colour.
package com.feed_the_beast.ftblib.lib.data;

import com.feed_the_beast.ftblib.lib.EnumTeamColor;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

public class ForgeTeam {

    private final String title;
    private final EnumTeamColor color;

    public ForgeTeam(String title, int rgb) {
        this.title = title;
        this.color = new EnumTeamColor(0xFF000000 | rgb);
    }

    public EnumTeamColor getColor() {
        return color;
    }

    public ITextComponent getTitle() {
        return new TextComponentString(title);
    }

    public boolean equalsTeam(ForgeTeam team) {
        return team == this;
    }
}
