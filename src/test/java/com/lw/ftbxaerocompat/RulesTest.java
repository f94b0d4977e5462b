/*
 * Checks the helpers the jobs rely on, without starting a game: ChunkRange bounds and sizes,
 * ChunkPositionUtil keys, FTBClaimsManager's per-dimension cache and range status, the sync
 * packet's encoding, the highlighter's edge colours and the sync handler's retried map refresh.
 * Tests that fill the cache do it through setDimensionClaims and then read it back, the last one
 * through a real client tick.
 */
package com.lw.ftbxaerocompat;

import static com.lw.ftbxaerocompat.common.claim.FTBClaimsManager.makeKey;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lw.ftbxaerocompat.client.ClaimsHighlighter;
import com.lw.ftbxaerocompat.client.network.PacketSyncClaimsHandler;
import com.lw.ftbxaerocompat.common.claim.FTBClaimsManager;
import com.lw.ftbxaerocompat.common.claim.FTBClaimsManager.ClaimInfo;
import com.lw.ftbxaerocompat.common.network.PacketSyncClaims;
import com.lw.ftbxaerocompat.common.util.ChunkPositionUtil;
import com.lw.ftbxaerocompat.common.util.ChunkRange;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.Test;

import xaero.map.WorldMapSession;
import xaero.map.highlight.DimensionHighlighterHandler;

/**
 * The rules the jobs rest on, each dimension of the client cache used by one test only.
 */
public class RulesTest {

    @Test
    public void chunkRangeOrdersCornersAndLimitsSizeWithoutOverflow() {
        // Corners are sorted per axis: x 5 and -2 give left -2 and right 5, and z -3 and 7 give
        // top -3 and bottom 7.
        ChunkRange range = ChunkRange.of(5, -3, -2, 7);
        assertArrayEquals(new int[] {-2, -3, 5, 7}, new int[] {range.left, range.top, range.right, range.bottom});
        // 0 to 31 inclusive is 32 × 32 = 1024 chunks, exactly the limit, which does not count as
        // exceeding it.
        assertFalse(ChunkRange.of(0, 0, 31, 31).exceedsSizeLimit(1024));
        assertEquals(1024, ChunkRange.of(0, 0, 31, 31).cappedSize(1024));
        // One more column makes it 33 × 32 = 1056.
        assertTrue(ChunkRange.of(0, 0, 32, 31).exceedsSizeLimit(1024));
        // Each side spans 2^32 chunks, so the product 2^64 does not fit in a long. size saturates
        // at Long.MAX_VALUE, and cappedSize stops at limit + 1 = 1025.
        ChunkRange world = ChunkRange.of(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        assertTrue(world.exceedsSizeLimit(1024));
        assertEquals(1025, world.cappedSize(1024));
        assertEquals(Long.MAX_VALUE, world.size());
    }

    @Test
    public void chunkKeysKeepNegativeCoordinates() {
        // x and z share one long, so a negative x must not bleed into z; -1 and 5 must come back
        // unchanged.
        assertEquals(-1, ChunkPositionUtil.getX(ChunkPositionUtil.makeKey(-1, 5)));
        assertEquals(5, ChunkPositionUtil.getZ(ChunkPositionUtil.makeKey(-1, 5)));
        assertEquals(-2, ChunkPositionUtil.getZ(ChunkPositionUtil.makeKey(3, -2)));
    }

    @Test
    public void claimsCacheFindsTheRegionOfNegativeChunksAndHashesEachChange() {
        Map<Long, ClaimInfo> claims = new HashMap<>();
        // Chunk -1 -33 lies in region -1 -2 because the division rounds down (-33 / 32 gives -2).
        // Rounding toward zero would give region 0 -1, which the next assertion requires to be
        // empty.
        claims.put(makeKey(-1, -33), new ClaimInfo(0xFFFF0000, "red", false));
        FTBClaimsManager.setDimensionClaims(11, claims);
        assertTrue(FTBClaimsManager.hasClaimsInRegion(11, -1, -2));
        assertFalse(FTBClaimsManager.hasClaimsInRegion(11, 0, -1));
        int oneClaim = FTBClaimsManager.calculateRegionHash(11, -1, -2);

        // The map is passed in again after each change; the hash must change both for an added
        // claim and when only isLoaded flips.
        claims.put(makeKey(-2, -33), new ClaimInfo(0xFFFF0000, "red", false));
        FTBClaimsManager.setDimensionClaims(11, claims);
        int twoClaims = FTBClaimsManager.calculateRegionHash(11, -1, -2);
        assertNotEquals(oneClaim, twoClaims);

        claims.put(makeKey(-2, -33), new ClaimInfo(0xFFFF0000, "red", true));
        FTBClaimsManager.setDimensionClaims(11, claims);
        assertNotEquals(twoClaims, FTBClaimsManager.calculateRegionHash(11, -1, -2));
    }

    @Test
    public void rangeStatusReportsMixedClaimsAndNothingAboveTheScanLimit() {
        Map<Long, ClaimInfo> claims = new HashMap<>();
        claims.put(makeKey(0, 0), new ClaimInfo(0xFFFF0000, "red", true));
        claims.put(makeKey(1, 0), new ClaimInfo(0xFFFF0000, "red", false));
        FTBClaimsManager.setDimensionClaims(12, claims);
        // The corners 2 0 and 0 0 are sorted into chunks 0 to 2 of row 0: loaded, unloaded and
        // unclaimed, which sets all four flags.
        FTBClaimsManager.RangeStatus mixed = FTBClaimsManager.getRangeStatus(12, 2, 0, 0, 0);
        assertTrue(mixed.hasClaim && mixed.hasUnclaimed && mixed.hasLoadedClaim && mixed.hasUnloadedClaim);
        // 33 × 32 = 1056 chunks exceeds the scan limit, so every flag stays false even though two
        // claims lie inside.
        FTBClaimsManager.RangeStatus tooLarge = FTBClaimsManager.getRangeStatus(12, 0, 0, 32, 31);
        assertFalse(tooLarge.hasClaim || tooLarge.hasUnclaimed);
    }

    @Test
    public void syncPacketReadsBackWhatItWroteAndRefusesBadSizes() {
        ByteBuf buf = Unpooled.buffer();
        new PacketSyncClaims(-1, Collections.singletonMap(makeKey(-4, 9), new ClaimInfo(0xFF00FF00, "green", true)))
                .toBytes(buf);
        PacketSyncClaims read = new PacketSyncClaims();
        read.fromBytes(buf);
        ClaimInfo info = read.getClaims().get(makeKey(-4, 9));
        assertEquals(-1, read.getDimension());
        // The green 0xFF00FF00 is cached byte-reversed as 0x00FF00FF, and the border halves the
        // colour channel, 0xFF to 0x7F.
        assertEquals(0x00FF00FF, info.fillColor);
        assertEquals(0x007F00FF, info.borderColor);
        assertEquals("green", info.teamName);
        assertTrue(info.isLoaded);

        // Each buffer holds an int of 0 and then a claim count; a negative count and 1,048,577,
        // one more than 1024 × 1024, must be refused before any claim is read.
        for (int size : new int[] {-1, 1_048_577}) {
            ByteBuf bad = Unpooled.buffer().writeInt(0).writeInt(size);
            assertThrows(IllegalArgumentException.class, () -> new PacketSyncClaims().fromBytes(bad));
        }
    }

    @Test
    public void edgesAreStrongWhereTheNeighbourIsAnotherTeamOrUnclaimed() {
        Map<Long, ClaimInfo> claims = new HashMap<>();
        // A two by two red block with a blue chunk above it at 0 -1. For 0 0, top (blue) and left
        // (unclaimed) are strong; for 0 1, bottom and left (both unclaimed) are strong. 0xFF112233
        // becomes 0x332211 with alpha 46 for the centre and C8 for strong edges.
        for (long key : new long[] {makeKey(0, 0), makeKey(1, 0), makeKey(0, 1), makeKey(1, 1)}) {
            claims.put(key, new ClaimInfo(0xFF112233, "red", false));
        }
        claims.put(makeKey(0, -1), new ClaimInfo(0xFF112233, "blue", false));
        FTBClaimsManager.setDimensionClaims(14, claims);
        ClaimsHighlighter highlighter = new ClaimsHighlighter();
        // centre, then the top, right, bottom and left edges
        assertArrayEquals(new int[] {0x33221146, 0x332211C8, 0x33221146, 0x33221146, 0x332211C8},
                highlighter.getChunkHighlightColors(14, 0, 0));
        assertArrayEquals(new int[] {0x33221146, 0x33221146, 0x33221146, 0x332211C8, 0x332211C8},
                highlighter.getChunkHighlightColors(14, 0, 1));
    }

    @Test
    public void mapRefreshIsRetriedWhileTheMapIsNotReadyUpToTwentyTimes() {
        // {dimension, client ticks before the map is ready}: ready for the 20th attempt, then too late for it;
        // the first attempt runs in the first tick's tasks and each retry at the end of a tick
        MinecraftForge.EVENT_BUS.register(PacketSyncClaimsHandler.class);
        for (int[] refresh : new int[][] {{15, 18}, {16, 19}}) {
            // No session exists, so the handler's first attempt finds the map not ready and must
            // retry on later ticks.
            WorldMapSession.setCurrentSession(null);
            new PacketSyncClaimsHandler().onMessage(new PacketSyncClaims(refresh[0],
                    Collections.singletonMap(makeKey(0, 0), new ClaimInfo(0xFF112233, "red", false))),
                    new MessageContext(null, Side.CLIENT));
            for (int tick = 0; tick < refresh[1]; tick++) {
                Minecraft.func_71410_x().runTick();
            }
            WorldMapSession session = new WorldMapSession();
            DimensionHighlighterHandler hashes =
                    session.getMapProcessor().getMapWorld().getDimension(refresh[0]).getHighlightHandler();
            assertEquals(0, hashes.getRegionHash(0, 0));
            // No show command runs here, so the highlighter is added by hand, as the game would
            // add it.
            session.getMapProcessor().getHighlighterRegistry().getHighlighters().add(new ClaimsHighlighter());
            WorldMapSession.setCurrentSession(session);
            Minecraft.func_71410_x().runTick();
            // The first attempt runs in tick 1's tasks, and the retries at the end of ticks 1 to
            // 18 are attempts 2 to 19. After 18 ticks, this tick's end is attempt 20 and sets the
            // hash; after 19 ticks, the attempts have run out and the hash stays 0.
            assertEquals(refresh[1] < 19, hashes.getRegionHash(0, 0) != 0);
        }
    }
}
