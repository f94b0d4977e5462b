// Stand-in for FTB Utilities (a mod that cannot be had here): a claimed chunk, its team and whether it is force loaded.
package com.feed_the_beast.ftbutilities.data;

import com.feed_the_beast.ftblib.lib.data.ForgeTeam;
import com.feed_the_beast.ftblib.lib.math.ChunkDimPos;

public class ClaimedChunk {

    private final ChunkDimPos pos;
    private final ForgeTeam team;
    boolean loaded;
    boolean invalid;

    ClaimedChunk(ChunkDimPos pos, ForgeTeam team) {
        this.pos = pos;
        this.team = team;
    }

    public ChunkDimPos getPos() {
        return pos;
    }

    public ForgeTeam getTeam() {
        return team;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** True once the chunk has been unclaimed. */
    public boolean isInvalid() {
        return invalid;
    }
}
