// Stand-in for FTB Utilities (a mod that cannot be had here): a claim changed.
package com.feed_the_beast.ftbutilities.events.chunks;

import com.feed_the_beast.ftbutilities.data.ClaimedChunk;

import net.minecraftforge.fml.common.eventhandler.Event;

public class ChunkModifiedEvent extends Event {

    private final ClaimedChunk chunk;

    public ChunkModifiedEvent(ClaimedChunk chunk) {
        this.chunk = chunk;
    }

    public ClaimedChunk getChunk() {
        return chunk;
    }

    public static class Claimed extends ChunkModifiedEvent {
        public Claimed(ClaimedChunk chunk) {
            super(chunk);
        }
    }

    public static class Unclaimed extends ChunkModifiedEvent {
        public Unclaimed(ClaimedChunk chunk) {
            super(chunk);
        }
    }

    public static class Loaded extends ChunkModifiedEvent {
        public Loaded(ClaimedChunk chunk) {
            super(chunk);
        }
    }

    public static class Unloaded extends ChunkModifiedEvent {
        public Unloaded(ClaimedChunk chunk) {
            super(chunk);
        }
    }
}
