/*
 * Drives the mod through a client-side Game with text commands and checks both what the game
 * prints and what the client claim cache in FTBClaimsManager holds. play creates the Game on first
 * use and returns only the output of its own lines. pick and send build on play: pick chooses a
 * menu entry by its label, and send pushes a packet straight to the server. twoTeams and
 * assertRefusals are a shared setup and a shared check, reused by the claim, unclaim, force-load
 * and unload tests. Some tests change ClaimedChunks directly to show that server-side changes
 * reach the logged-in client.
 */
package com.lw.ftbxaerocompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.feed_the_beast.ftblib.lib.data.ForgePlayer;
import com.feed_the_beast.ftblib.lib.data.ForgeTeam;
import com.feed_the_beast.ftblib.lib.math.ChunkDimPos;
import com.feed_the_beast.ftbutilities.data.ClaimedChunks;
import com.lw.ftbxaerocompat.client.ClaimsHighlighter;
import com.lw.ftbxaerocompat.client.network.PacketSyncClaimsHandler;
import com.lw.ftbxaerocompat.common.claim.FTBClaimsManager;
import com.lw.ftbxaerocompat.common.network.NetworkHandler;
import com.lw.ftbxaerocompat.common.network.PacketClaimChunk;
import com.lw.ftbxaerocompat.common.network.PacketForceLoadChunk;
import com.lw.ftbxaerocompat.common.network.PacketSyncClaims;
import com.lw.ftbxaerocompat.common.network.PacketUnclaimChunk;
import com.lw.ftbxaerocompat.common.network.PacketUnloadChunk;
import com.lw.ftbxaerocompat.example.Game;
import com.lw.ftbxaerocompat.proxy.ClientProxy;
import com.lw.ftbxaerocompat.proxy.CommonProxy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.Test;
import org.junit.runner.RunWith;

import xaero.map.WorldMapSession;
import xaero.map.highlight.AbstractHighlighter;

/**
 * One test a job of the mod, each in a new game: the mod loaded by the host, played through the example's commands.
 */
@RunWith(GameRunner.class)
public class JobsTest {

    /**
     * The Game's PrintStream writes into this buffer, and play resets it before each call, so
     * earlier output never leaks into a later answer.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Created lazily, so a test that never calls play, such as the dedicated-server one, builds no
     * client game at all.
     */
    private Game game;

    /**
     * With no lines, as in the registration test, this only starts the game and returns an empty
     * string, because the buffer is reset after construction.
     */
    private String play(String... lines) throws Exception {
        if (game == null) {
            // Autoflush is on, so each printed line is already in the buffer when the output is
            // read back.
            game = new Game(Side.CLIENT, new PrintStream(output, true, "UTF-8"));
        }
        output.reset();
        for (String line : lines) {
            game.play(line);
        }
        return output.toString("UTF-8");
    }

    /** Opens the menu, picks the entry with that label, and answers what the player then reads. */
    private String pick(String menuCommand, String label) throws Exception {
        String menu = play(menuCommand);
        // Entries are matched as a number, a colon and the exact label ending in a newline, and
        // the label is quoted so it is matched literally; for example "  2: Claim chunk\n" gives
        // group 1 = "2", and the entry is then chosen with "choose 2".
        Matcher entry = Pattern.compile("(\\d+): " + Pattern.quote(label) + "\n").matcher(menu);
        // The whole menu is the failure message, so a missing label shows what was offered
        // instead.
        assertTrue(menu, entry.find());
        return play("choose " + entry.group(1));
    }

    private String send(IMessage message) throws Exception {
        // Skips the menu, so a range the menu would never offer can still reach the server; the
        // output of the following show then carries the server's reply, which assertRefusals
        // reads.
        NetworkHandler.getNetwork().sendToServer(message);
        return play("show 0 0");
    }

    /** bob (blue) holds chunk 2 0; alice (red) holds 0 0 and 1 0 and plays. */
    private void twoTeams() throws Exception {
        // Click takes block coordinates: 40 8 falls in chunk 2 0 (40 / 16 = 2, 8 / 16 = 0), just
        // as 8 8 falls in chunk 0 0 in later tests.
        play("login bob", "team blue 0000ff");
        pick("click 40 8", "Claim chunk");
        // Alice logs in and makes her team after bob's claim, so she is the playing player for the
        // rest of each test.
        play("login alice", "team red ff0000");
        pick("select 0 0 1 0", "Claim selected chunks");
    }

    /**
     * Checks three refusals in a fixed order and leaves the player with no team and claims off, so
     * it must come last in a test. The size reply names 1025, the count capped at the limit plus
     * one, rather than the true size. The last check runs with no team and claims off and still
     * expects the claims-off message, so that refusal must be checked before the team one.
     */
    private void assertRefusals(IMessage tooMany, String click, String label, String done, String verb) throws Exception {
        assertTrue(send(tooMany).contains("1025 or more chunks selected; at most 1024 can be " + done + " at once."));
        play("team -");
        assertTrue(pick(click, label).contains("You must be in a team to " + verb + " chunks."));
        play("claims off");
        assertTrue(pick(click, label).contains("Chunks cannot be " + done + " here."));
    }

    @Test
    public void clientStartRegistersTheMessagesWithTheRealSyncHandler() throws Exception {
        // Only starting the client is enough for registration. Server-side handlers must be
        // exactly the four action packets, and the client-side sync handler must be the real one.
        play();
        assertEquals(ClientProxy.class, FTBUXaeroCompat.proxy.getClass());
        Map<Side, Map<Class<?>, IMessageHandler<?, ?>>> handlers =
                NetworkRegistry.INSTANCE.channels.get(Tags.MOD_ID).handlers;
        assertTrue(handlers.get(Side.CLIENT).get(PacketSyncClaims.class) instanceof PacketSyncClaimsHandler);
        assertEquals(new HashSet<>(Arrays.asList(PacketClaimChunk.class, PacketUnclaimChunk.class,
                PacketForceLoadChunk.class, PacketUnloadChunk.class)), handlers.get(Side.SERVER).keySet());
    }

    @Test
    public void dedicatedServerStartRegistersTheNoOpSyncHandler() throws Exception {
        // Starts the mod as a dedicated server without a Game; the client side of the channel must
        // still hold a handler for sync packets, the no-op one.
        Loader.loadMods(Side.SERVER);
        assertEquals(CommonProxy.class, FTBUXaeroCompat.proxy.getClass());
        assertTrue(NetworkRegistry.INSTANCE.channels.get(Tags.MOD_ID).handlers.get(Side.CLIENT)
                .get(PacketSyncClaims.class) instanceof PacketSyncClaims.NoOpHandler);
    }

    @Test
    public void loginSendsEveryClaimAndRedrawsTheMap() throws Exception {
        // Chunk 3 -2 lies in region 0 -1 (3 / 32 = 0, and -2 / 32 rounds down to -1), whose hash
        // is 0 while nothing is drawn there.
        assertTrue(play("show 3 -2").contains("region 0 -1 hash: 0"));
        ForgePlayer owner = new ForgePlayer();
        owner.team = new ForgeTeam("red", 0xFF0000);
        // These claims are made before anyone logs in, so the client cache is still empty until
        // the login sends every claim at once.
        ClaimedChunks.instance.claimChunk(owner, new ChunkDimPos(3, -2, 0));
        ClaimedChunks.instance.claimChunk(owner, new ChunkDimPos(7, 7, -1));
        ClaimedChunks.instance.loadChunk(owner, owner.team, new ChunkDimPos(7, 7, -1));
        assertNull(FTBClaimsManager.getClaim(0, 3, -2));

        play("login alice");
        assertEquals("red", FTBClaimsManager.getClaim(0, 3, -2).teamName);
        // The team colour 0xFF0000 gets full alpha as 0xFFFF0000 and is cached with its bytes
        // reversed as 0x0000FFFF.
        assertEquals(0x0000FFFF, FTBClaimsManager.getClaim(0, 3, -2).fillColor);
        assertTrue(FTBClaimsManager.getClaim(-1, 7, 7).isLoaded);
        // A non-zero hash for the region shows that the login also made the map redraw it.
        assertFalse(play("show 3 -2").contains("region 0 -1 hash: 0\n"));
    }

    @Test
    public void claimChangesAreSentToOnlinePlayers() throws Exception {
        // No ticks or commands run between a server change and its assertion, so each claim event
        // must reach the client cache as it is posted.
        play("login alice");
        ForgePlayer owner = new ForgePlayer();
        owner.team = new ForgeTeam("green", 0x00FF00);
        ChunkDimPos pos = new ChunkDimPos(5, 5, 0);
        ClaimedChunks.instance.claimChunk(owner, pos);
        assertEquals("green", FTBClaimsManager.getClaim(0, 5, 5).teamName);
        ClaimedChunks.instance.loadChunk(owner, owner.team, pos);
        assertTrue(FTBClaimsManager.getClaim(0, 5, 5).isLoaded);
        ClaimedChunks.instance.unloadChunk(owner, pos);
        assertFalse(FTBClaimsManager.getClaim(0, 5, 5).isLoaded);
        ClaimedChunks.instance.unclaimChunk(owner, pos);
        assertNull(FTBClaimsManager.getClaim(0, 5, 5));
    }

    @Test
    public void eachMapSessionGetsOneClaimsHighlighter() throws Exception {
        // Shows the map twice in the first session and once in the second; each must still end
        // with exactly one ClaimsHighlighter, so showing again never adds a duplicate, and a new
        // session gets its own.
        play("show 0 0");
        WorldMapSession first = WorldMapSession.getCurrentSession();
        WorldMapSession second = new WorldMapSession();
        WorldMapSession.setCurrentSession(second);
        play("show 0 0");
        WorldMapSession.setCurrentSession(first);
        play("show 0 0", "show 0 0");
        for (WorldMapSession session : Arrays.asList(first, second)) {
            List<AbstractHighlighter> highlighters = session.getMapProcessor().getHighlighterRegistry().getHighlighters();
            assertEquals(1, highlighters.size());
            assertTrue(highlighters.get(0) instanceof ClaimsHighlighter);
        }
    }

    @Test
    public void mapDrawsClaimsInTeamColoursWithTooltips() throws Exception {
        play("login alice", "team red ff0000");
        pick("select 0 0 1 0", "Claim selected chunks");
        String claimed = play("show 0 0");
        // Edges are listed top, right, bottom and left; only the right edge is weak (46 rather
        // than c8), because chunk 1 0 belongs to the same team.
        assertTrue(claimed, claimed.contains("chunk 0 0: colours 0000ff46, edges 0000ffc8 0000ff46 0000ffc8 0000ffc8\n"
                + "  tooltips: chunk red / red, block red, minimap red\n"));

        pick("click 8 8", "Force load chunk");
        String loaded = play("show 0 0");
        assertTrue(loaded.contains("tooltips: chunk red (force loaded) / red (force loaded), block red (force loaded)"));
        // Force loading changes the tooltips and also the region hash, so the map redraws the
        // region.
        assertNotEquals(claimed.substring(claimed.indexOf("hash")), loaded.substring(loaded.indexOf("hash")));

        assertTrue(play("click 8 8", "show 0 0").contains("tooltips: chunk red (force loaded) / -, block -, minimap red"));
        // An unclaimed chunk has no highlight at all.
        assertTrue(play("show 5 5").contains("chunk 5 5: nothing drawn"));
    }

    @Test
    public void menuOffersWhatTheClaimsInRangeAllow() throws Exception {
        play("login alice", "team red ff0000");
        String single = play("click 8 8");
        assertTrue(single.contains("2: Claim chunk\n"));
        // A single unclaimed chunk offers only the claim entry, numbered 2.
        assertFalse(single.contains("3:"));
        pick("click 8 8", "Claim chunk");
        // With 0 0 claimed and unloaded and 1 0 unclaimed, claim, unclaim and force load are
        // offered, but not unload, because no chunk in the range is loaded.
        assertTrue(play("select 0 0 1 0").endsWith("2: Claim selected chunks\n  3: Unclaim selected chunks\n"
                + "  4: Force load selected chunks\n"));
        // 0 0 to 32 31 spans 33 × 32 = 1056 chunks, above the 1024 scan limit, so no action
        // entries are offered.
        assertFalse(play("select 0 0 32 31").contains("2:"));
    }

    @Test
    public void claimAnswersTheResultOrTheRangeCounts() throws Exception {
        play("login alice");
        assertTrue(pick("click 8 8", "Claim chunk").contains("You must be in a team to claim chunks."));
        // Without a team, every chunk of the range counts as failed rather than being refused
        // outright.
        assertTrue(pick("select 0 0 1 0", "Claim selected chunks")
                .contains("Claimed 0 chunks; 0 already claimed, 2 failed (of 2)."));
        play("team red ff0000");
        assertTrue(pick("click 8 8", "Claim chunk").contains("Chunk claimed."));
        // 0 0 was claimed just before, so the range claims only 1 0.
        assertTrue(pick("select 0 0 1 0", "Claim selected chunks")
                .contains("Claimed 1 chunks; 1 already claimed, 0 failed (of 2)."));
        assertRefusals(new PacketClaimChunk(0, 0, 0, 32, 32), "click 100 8", "Claim chunk", "claimed", "claim");
    }

    @Test
    public void unclaimFreesOnlyOwnChunks() throws Exception {
        twoTeams();
        // Of chunks 0 to 3 in row 0, alice frees 0 and 1, 2 belongs to bob and 3 is unclaimed.
        assertTrue(pick("select 0 0 3 0", "Unclaim selected chunks")
                .contains("Unclaimed 2 chunks; 1 not claimed, 1 not owned, 0 failed (of 4)."));
        assertNull(FTBClaimsManager.getClaim(0, 1, 0));
        assertEquals("blue", FTBClaimsManager.getClaim(0, 2, 0).teamName);
        assertRefusals(new PacketUnclaimChunk(0, 0, 0, 32, 32), "click 40 8", "Unclaim chunk", "unclaimed", "unclaim");
    }

    @Test
    public void forceLoadLoadsOnlyOwnClaimedChunks() throws Exception {
        twoTeams();
        pick("click 8 8", "Force load chunk");
        // Chunk 0 is already loaded, 1 gets loaded, 2 is bob's and 3 is unclaimed.
        assertTrue(pick("select 0 0 3 0", "Force load selected chunks")
                .contains("Force loaded 1 chunks; 1 already loaded, 1 unclaimed, 1 not owned, 0 failed (of 4)."));
        assertTrue(FTBClaimsManager.getClaim(0, 1, 0).isLoaded);
        assertFalse(FTBClaimsManager.getClaim(0, 2, 0).isLoaded);
        assertRefusals(new PacketForceLoadChunk(0, 0, 0, 32, 32), "click 40 8", "Force load chunk", "force loaded", "force load");
    }

    @Test
    public void unloadUnloadsOnlyOwnLoadedChunks() throws Exception {
        twoTeams();
        pick("click 8 8", "Force load chunk");
        // Chunk 0 gets unloaded, 1 is not loaded, 2 is bob's and 3 is unclaimed.
        assertTrue(pick("select 0 0 3 0", "Unload selected chunks")
                .contains("Unloaded 1 chunks; 1 not loaded, 1 unclaimed, 1 not owned, 0 failed (of 4)."));
        assertFalse(FTBClaimsManager.getClaim(0, 0, 0).isLoaded);
        // Reloads 0 0 so that the single-chunk refusals at 8 8 have one of alice's loaded chunks
        // to refuse.
        pick("click 8 8", "Force load chunk");
        assertRefusals(new PacketUnloadChunk(0, 0, 0, 32, 32), "click 8 8", "Unload chunk", "unloaded", "unload");
    }
}
