/*
 * Draws claimed chunks on Xaero's world map and minimap by answering Xaero's highlighter callbacks
 * from the claim data in FTBClaimsManager. Region checks and region hashes are passed straight to
 * the manager. Each claimed chunk is filled with its team color, and each edge whose neighbor is
 * unclaimed or belongs to another team is drawn more opaque. Tooltips show the team name. Blunt
 * tooltips are hidden while Xaero's map screen has its right-click menu open, which is detected by
 * reflection on a private field that is looked up on first use and then cached.
 */
package com.lw.ftbxaerocompat.client;

import com.lw.ftbxaerocompat.FTBUXaeroCompat;
import com.lw.ftbxaerocompat.common.claim.FTBClaimsManager;
import com.lw.ftbxaerocompat.common.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

import xaero.map.highlight.ChunkHighlighter;

public class ClaimsHighlighter extends ChunkHighlighter {

    /**
     * Alpha for the chunk interior and for edges shared with a same-team chunk, so adjacent claims
     * of one team read as one area.
     */
    private static final int FILL_ALPHA   = 70;
    // Alpha for edges that are not shared with a chunk of the same team.
    private static final int BORDER_ALPHA = 200;
    /**
     * Both are resolved by name at runtime; if either lookup fails, isRightClickMenuOpen answers
     * false and tooltips keep showing.
     */
    private static final String  GUI_MAP_CLASS_NAME          = "xaero.map.gui.GuiMap";
    private static final String  RIGHT_CLICK_MENU_FIELD_NAME = "rightClickMenu";

    private static Field   guiMapRightClickMenuField;
    private static Class<?> guiMapClass;
    /**
     * Keeps a reflection failure from being logged on every tooltip request.
     */
    private static boolean loggedRightClickReflectionFailure;

    /**
     * Returns true only when the current screen is a GuiMap whose rightClickMenu field is
     * non-null; any reflection or runtime failure yields false.
     */
    private static boolean isRightClickMenuOpen() {
        try {
            // The lookup runs until it succeeds; if it throws, the field stays null and the next
            // call tries again.
            if (guiMapRightClickMenuField == null) {
                guiMapClass = Class.forName(GUI_MAP_CLASS_NAME);
                guiMapRightClickMenuField = ReflectionUtil.findField(
                        guiMapClass,
                        RIGHT_CLICK_MENU_FIELD_NAME
                );
            }

            Minecraft mc = Minecraft.func_71410_x();
            // isInstance returns false for null, so having no open screen also counts as the menu
            // being closed.
            if (!guiMapClass.isInstance(mc.field_71462_r)) {
                return false;
            }

            Object menu = guiMapRightClickMenuField.get(mc.field_71462_r);
            return menu != null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            if (!loggedRightClickReflectionFailure) {
                FTBUXaeroCompat.LOGGER.debug("Failed to inspect Xaero right click menu state", e);
                loggedRightClickReflectionFailure = true;
            }

            return false;
        }
    }

    public ClaimsHighlighter() {
        super(true);
    }

    @Override
    public boolean regionHasHighlights(int dimension, int regionX, int regionZ) {
        return FTBClaimsManager.hasClaimsInRegion(dimension, regionX, regionZ);
    }

    @Override
    public int calculateRegionHash(int dimension, int regionX, int regionZ) {
        return FTBClaimsManager.calculateRegionHash(dimension, regionX, regionZ);
    }

    @Override
    public boolean chunkIsHighlit(int dimension, int chunkX, int chunkZ) {
        return FTBClaimsManager.isClaimed(dimension, chunkX, chunkZ);
    }

    @Override
    protected int[] getColors(int dimension, int chunkX, int chunkZ) {
        FTBClaimsManager.ClaimInfo info = FTBClaimsManager.getClaim(dimension, chunkX, chunkZ);
        if (info == null) {
            return null;
        }

        // Index 0 is the fill, and indices 1 to 4 are the edges facing z-1, x+1, z+1 and x-1 in
        // that order. An edge takes the fill alpha when that neighbor belongs to the same team and
        // the border alpha otherwise, so a lone claim gets alpha 70 inside and 200 on all four
        // edges.
        return new int[] {
            withAlpha(info.fillColor, FILL_ALPHA),
            isSameTeam(dimension, chunkX, chunkZ - 1, info) ? withAlpha(info.fillColor, FILL_ALPHA) : withAlpha(info.fillColor, BORDER_ALPHA),
            isSameTeam(dimension, chunkX + 1, chunkZ, info) ? withAlpha(info.fillColor, FILL_ALPHA) : withAlpha(info.fillColor, BORDER_ALPHA),
            isSameTeam(dimension, chunkX, chunkZ + 1, info) ? withAlpha(info.fillColor, FILL_ALPHA) : withAlpha(info.fillColor, BORDER_ALPHA),
            isSameTeam(dimension, chunkX - 1, chunkZ, info) ? withAlpha(info.fillColor, FILL_ALPHA) : withAlpha(info.fillColor, BORDER_ALPHA)
        };
    }

    /**
     * Replaces the low byte of a Xaero color with the supplied alpha.
     */
    private static int withAlpha(int xaeroColor, int alpha) {
        // Alpha must fit in 0..255 or it spills into the next byte; for example 0x3366CCFF with
        // alpha 70 becomes 0x3366CC46.
        return (xaeroColor & 0xFFFFFF00) | alpha;
    }

    private static boolean isSameTeam(
            int dimension,
            int chunkX,
            int chunkZ,
            FTBClaimsManager.ClaimInfo info
    ) {
        FTBClaimsManager.ClaimInfo neighbor = FTBClaimsManager.getClaim(dimension, chunkX, chunkZ);
        // An unclaimed neighbor counts as a different team; info.teamName must be non-null for the
        // equals call.
        return neighbor != null && info.teamName.equals(neighbor.teamName);
    }

    @Override
    public ITextComponent getChunkHighlightSubtleTooltip(int dimension, int chunkX, int chunkZ) {
        FTBClaimsManager.ClaimInfo info = FTBClaimsManager.getClaim(dimension, chunkX, chunkZ);
        return createTooltip(info);
    }

    @Override
    public ITextComponent getChunkHighlightBluntTooltip(int dimension, int chunkX, int chunkZ) {
        // No blunt tooltip is returned while the map's right-click menu is open.
        if (isRightClickMenuOpen()) {
            return null;
        }

        FTBClaimsManager.ClaimInfo info = FTBClaimsManager.getClaim(dimension, chunkX, chunkZ);
        return createTooltip(info);
    }

    @Override
    public ITextComponent getBlockHighlightBluntTooltip(int dimension, int blockX, int blockZ) {
        if (isRightClickMenuOpen()) {
            return null;
        }

        // The shift by 4 floors block coordinates to chunk coordinates, so block -1 maps to chunk
        // -1 and block 17 maps to chunk 1.
        return createTooltipForChunk(dimension, blockX >> 4, blockZ >> 4);
    }

    @Override
    public void addMinimapBlockHighlightTooltips(
            List<ITextComponent> list,
            int dimension,
            int blockX,
            int blockZ,
            int width
    ) {
        // Minimap tooltips skip the right-click menu check and are added only for claimed chunks.
        ITextComponent tooltip = createTooltipForChunk(dimension, blockX >> 4, blockZ >> 4);
        if (tooltip != null) {
            list.add(tooltip);
        }
    }

    private static ITextComponent createTooltipForChunk(int dimension, int chunkX, int chunkZ) {
        return createTooltip(FTBClaimsManager.getClaim(dimension, chunkX, chunkZ));
    }

    private static ITextComponent createTooltip(FTBClaimsManager.ClaimInfo info) {
        if (info == null) {
            return null;
        }

        // Loaded chunks use the translation key with the team name as its argument; other chunks
        // show the bare team name.
        return info.isLoaded
            ? new TextComponentTranslation("ftbxaerocompat.tooltip.loaded", info.teamName)
            : new TextComponentString(info.teamName);
    }
}
