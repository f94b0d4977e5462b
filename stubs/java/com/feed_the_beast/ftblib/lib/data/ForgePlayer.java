// Stand-in for FTB Library (a mod that cannot be had here): a player and the team it is in, if any.
package com.feed_the_beast.ftblib.lib.data;

public class ForgePlayer {

    public ForgeTeam team;

    public boolean hasTeam() {
        return team != null;
    }
}
