/*
 * Runs a console session of one client and its integrated server against the loaded mods and
 * Xaero's world map. The constructor loads the mods for a side, loads a Universe on this server,
 * installs a fresh ClaimedChunks and WorldMapSession, and makes the map the current screen. main
 * feeds each input line to play. play parses the line through run, then ticks the server and then
 * the client, and prints the logged-in player's new chat. Between commands, the player field holds
 * who is logged in and the menu field holds the last opened right-click menu until one entry is
 * chosen.
 */
package com.lw.ftbxaerocompat.example;

import com.feed_the_beast.ftblib.lib.data.ForgeTeam;
import com.feed_the_beast.ftblib.lib.data.Universe;
import com.feed_the_beast.ftbutilities.data.ClaimedChunks;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.Side;

import xaero.map.WorldMapSession;
import xaero.map.gui.GuiMap;
import xaero.map.gui.MapTileSelection;
import xaero.map.gui.dropdown.rightclick.RightClickOption;
import xaero.map.highlight.AbstractHighlighter;
import xaero.map.highlight.ChunkHighlighter;

/**
 * The host's part for one client with its integrated server: loads the mod as Forge does, opens Xaero's world map,
 * plays typed commands and prints what the player sees. Started through {@code zone.rong.mixinbooter.MixinHost}.
 */
public final class Game {

    static final String USAGE = "commands: login <player> | team <name> <RRGGBB> | team - | claims on|off"
            + " | click <blockX> <blockZ> | select <chunkX1> <chunkZ1> <chunkX2> <chunkZ2> | choose <n> | show <chunkX> <chunkZ>";

    private final PrintStream out;
    /**
     * The client singleton; login replaces its player and connection on it.
     */
    private final Minecraft minecraft = Minecraft.func_71410_x();
    private final MinecraftServer server = new MinecraftServer();
    private final WorldServer world = new WorldServer(server);
    private final GuiMap map = new GuiMap();
    private final Map<String, ForgeTeam> teams = new HashMap<>();
    /**
     * The player from the latest login, or null before any; team commands need it.
     */
    private EntityPlayerMP player;
    /**
     * Options of the last click or select, or null when no menu is open.
     */
    private List<RightClickOption> menu;

    public Game(Side side, PrintStream out) throws Exception {
        this.out = out;
        Loader.loadMods(side);
        Universe.load(server);
        ClaimedChunks.instance = new ClaimedChunks();
        WorldMapSession.setCurrentSession(new WorldMapSession());
        minecraft.field_71462_r = map;
    }

    public static void main(String[] args) throws Exception {
        Game game = new Game(Side.CLIENT, System.out);
        game.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            game.play(line);
        }
    }

    /** Plays one command, ticks the server and the client once, and prints the player's new chat lines. */
    public void play(String line) {
        // A blank line splits to a single empty word, which reaches the default case and prints
        // the usage.
        String[] words = line.trim().split("\\s+");
        // Bad numbers land in the catch too, since NumberFormatException is an
        // IllegalArgumentException; missing words give ArrayIndexOutOfBoundsException. A failed
        // command prints the usage and skips the tick.
        try {
            run(words);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println(USAGE);
            return;
        }
        server.tick();
        minecraft.runTick();
        if (player != null) {
            player.chat.forEach(text -> out.println("[chat] " + text));
            player.chat.clear();
        }
    }

    private void run(String[] words) {
        switch (words[0]) {
            case "login":
                login(words[1]);
                break;
            case "team":
                // A team is made only the first time its name is seen, so its colour is fixed
                // then: after "team red FF0000", "team red 00FF00" keeps 0xFF0000. "-" clears the
                // player's team.
                Universe.get().getPlayer(current()).team = "-".equals(words[1])
                        ? null
                        : teams.computeIfAbsent(words[1], name -> new ForgeTeam(name, Integer.parseInt(words[2], 16)));
                break;
            case "claims":
                // Both words are checked before assigning, so a mistyped value changes nothing
                // instead of turning claims off.
                if (!"on".equals(words[1]) && !"off".equals(words[1])) {
                    throw new IllegalArgumentException(words[1]);
                }
                ClaimedChunks.enabled = "on".equals(words[1]);
                break;
            case "click":
                open(map.rightClick(number(words[1]), number(words[2]), null, null));
                break;
            case "select":
                // Chunk coordinates become block coordinates by shifting left 4, so the click
                // lands on the first chunk's corner: chunk 3 gives block 48 and chunk -2 gives
                // block -32.
                open(map.rightClick(number(words[1]) << 4, number(words[2]) << 4, null,
                        new MapTileSelection(number(words[1]), number(words[2]), number(words[3]), number(words[4]))));
                break;
            case "choose":
                if (menu == null) {
                    throw new IllegalArgumentException("no menu is open");
                }
                // An index outside the menu throws IndexOutOfBoundsException before the menu is
                // cleared, so the menu stays open for another choose.
                RightClickOption option = menu.get(number(words[1]));
                // A menu can be chosen from only once; choosing again needs a new click or select.
                menu = null;
                map.choose(option);
                break;
            case "show":
                show(number(words[1]), number(words[2]));
                break;
            default:
                throw new IllegalArgumentException(words[0]);
        }
    }

    private static int number(String word) {
        return Integer.parseInt(word);
    }

    private EntityPlayerMP current() {
        if (player == null) {
            throw new IllegalArgumentException("nobody has logged in");
        }
        return player;
    }

    private void login(String name) {
        List<EntityPlayerMP> online = server.func_184103_al().func_181057_v();
        // Logging in again under a name already online reuses that EntityPlayerMP, with its chat
        // and team. Otherwise a new player is made and added to the server's list.
        player = online.stream().filter(joined -> joined.func_70005_c_().equals(name)).findFirst().orElse(null);
        if (player == null) {
            player = new EntityPlayerMP(name, world);
            online.add(player);
        }
        // Each login gets a new client player and a connection bound to this player, so the client
        // acts as whoever logged in last.
        minecraft.field_71439_g = new EntityPlayerSP();
        minecraft.connection = new NetHandlerPlayServer(player);
        // The logged-in event is posted on every login, including returning players.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        out.println(name + " joined the game");
    }

    private void open(List<RightClickOption> options) {
        menu = options;
        for (int i = 0; i < options.size(); i++) {
            out.println("  " + i + ": " + options.get(i).getDisplayName());
        }
    }

    private void show(int chunkX, int chunkZ) {
        // The dimension comes from the client player, which falls back to 0 when none exists.
        int dimension = minecraft.field_71439_g == null ? 0 : minecraft.field_71439_g.field_71093_bK;
        boolean drawn = false;
        for (AbstractHighlighter highlighter : WorldMapSession.getCurrentSession().getMapProcessor()
                .getHighlighterRegistry().getHighlighters()) {
            // Only chunk highlighters give colours. Others are skipped and don't count as drawn.
            int[] colors = highlighter instanceof ChunkHighlighter
                    ? ((ChunkHighlighter) highlighter).getChunkHighlightColors(dimension, chunkX, chunkZ)
                    : null;
            if (colors == null) {
                continue;
            }
            drawn = true;
            List<ITextComponent> minimap = new ArrayList<>();
            highlighter.addMinimapBlockHighlightTooltips(minimap, dimension, chunkX << 4, chunkZ << 4, 0);
            // The colour array is read as five entries: the fill first, then four edge colours.
            out.printf("chunk %d %d: colours %08x, edges %08x %08x %08x %08x%n", chunkX, chunkZ,
                    colors[0], colors[1], colors[2], colors[3], colors[4]);
            out.printf("  tooltips: chunk %s / %s, block %s, minimap %s%n",
                    text(highlighter.getChunkHighlightSubtleTooltip(dimension, chunkX, chunkZ)),
                    text(highlighter.getChunkHighlightBluntTooltip(dimension, chunkX, chunkZ)),
                    text(highlighter.getBlockHighlightBluntTooltip(dimension, chunkX << 4, chunkZ << 4)),
                    minimap.isEmpty() ? "-" : text(minimap.get(0)));
        }
        if (!drawn) {
            out.printf("chunk %d %d: nothing drawn%n", chunkX, chunkZ);
        }
        // A region spans 32 chunks. The arithmetic shift floors, so chunk 40 is in region 1 and
        // chunk -1 is in region -1.
        out.printf("  region %d %d hash: %d%n", chunkX >> 5, chunkZ >> 5, WorldMapSession.getCurrentSession()
                .getMapProcessor().getMapWorld().getDimension(dimension).getHighlightHandler()
                .getRegionHash(chunkX >> 5, chunkZ >> 5));
    }

    private static String text(ITextComponent component) {
        // A missing tooltip prints as "-".
        return component == null ? "-" : component.func_150260_c();
    }
}
