/*
 * Adds claim, unclaim, force-load and unload entries to the Xaero world map's right-click menu
 * after Xaero has built it. It takes either the clicked chunk or the current tile selection, and
 * the clicked dimension or else the player's dimension. It asks FTBClaimsManager.getRangeStatus
 * what that range contains and adds only the actions that apply. Runtime failures are caught so
 * the menu still opens, and only the first failure is logged.
 */
package com.lw.ftbxaerocompat.common.mixin.xaero;

import com.lw.ftbxaerocompat.FTBUXaeroCompat;
import com.lw.ftbxaerocompat.client.XaeroClaimRightClickOption;
import com.lw.ftbxaerocompat.client.XaeroForceLoadRightClickOption;
import com.lw.ftbxaerocompat.client.XaeroUnclaimRightClickOption;
import com.lw.ftbxaerocompat.client.XaeroUnloadRightClickOption;
import com.lw.ftbxaerocompat.common.claim.FTBClaimsManager;
import com.lw.ftbxaerocompat.common.util.ChunkRange;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.map.gui.GuiMap;
import xaero.map.gui.IRightClickableElement;
import xaero.map.gui.MapTileSelection;
import xaero.map.gui.dropdown.rightclick.RightClickOption;

/**
 * Adds claim, unclaim, force-load and unload right-click options to chunk selections.
 */
@Mixin(value = GuiMap.class, remap = false)
public abstract class XaeroGuiMapMixin {

    /**
     * Static, so one failure is logged once for all map screens during the game session.
     */
    @Unique
    private static boolean ftbxaerocompat$loggedMenuInjectionFailure;

    /**
     * Block coordinates of the click, turned into chunks with >> 4.
     */
    @Shadow private int rightClickX;
    @Shadow private int rightClickZ;
    /**
     * May be null, in which case the player's current dimension is used.
     */
    @Shadow private Integer rightClickDim;
    @Shadow private MapTileSelection mapTileSelection;

    /**
     * Runs at RETURN and edits Xaero's returned list in place, so the new entries come after
     * Xaero's own.
     */
    @Inject(
        method = "getRightClickOptions",
        at = @At("RETURN")
    )
    private void ftbxaerocompat$appendClaimOption(CallbackInfoReturnable<ArrayList<RightClickOption>> cir) {
        try {
            ArrayList<RightClickOption> options = cir.getReturnValue();
            Integer dimension = rightClickDim == null
                ? ftbxaerocompat$getCurrentPlayerDimension()
                : rightClickDim;
            // Without a list or a dimension (no client player), nothing is added.
            if (options == null || dimension == null) {
                return;
            }

            // Get chunk coordinates from the stored fields
            ChunkRange chunkRange = ChunkRange.of(
                rightClickX >> 4,
                rightClickZ >> 4,
                rightClickX >> 4,
                rightClickZ >> 4);

            // A selection replaces the single clicked chunk. Its bounds are used as chunk
            // coordinates unchanged, while the click position is shifted: for example, block -17
            // >> 4 gives chunk -2.
            if (mapTileSelection != null) {
                // We have a selection, use its bounds
                chunkRange = ChunkRange.of(
                    mapTileSelection.getLeft(),
                    mapTileSelection.getTop(),
                    mapTileSelection.getRight(),
                    mapTileSelection.getBottom());
            }

            // An oversized selection gets RangeStatus.NONE, so no claim entries appear.
            FTBClaimsManager.RangeStatus rangeStatus = FTBClaimsManager.getRangeStatus(
                dimension,
                chunkRange.left,
                chunkRange.top,
                chunkRange.right,
                chunkRange.bottom);
            ftbxaerocompat$addClaimActions(options, dimension, chunkRange, rangeStatus);
            // This is logged even when the status led to no entries.
            FTBUXaeroCompat.LOGGER.debug(
                "Added Xaero claim option for chunks [{}, {}] to [{}, {}] in dimension {}",
                chunkRange.left, chunkRange.top, chunkRange.right, chunkRange.bottom, dimension);
        } catch (RuntimeException e) {
            // Only the first RuntimeException is logged; later ones are silently dropped.
            if (!ftbxaerocompat$loggedMenuInjectionFailure) {
                FTBUXaeroCompat.LOGGER.warn("Failed to add Xaero claim right click option", e);
                ftbxaerocompat$loggedMenuInjectionFailure = true;
            }
        }
    }

    /**
     * Returns null when there is no client player.
     */
    @Unique
    private static Integer ftbxaerocompat$getCurrentPlayerDimension() {
        Minecraft minecraft = Minecraft.func_71410_x();
        return minecraft.field_71439_g == null ? null : minecraft.field_71439_g.field_71093_bK;
    }

    /**
     * Each option's index is the list size at the moment it is added, which is its position.
     * Example: a selection with one loaded claim and some free chunks gets claim, unclaim and
     * unload.
     */
    @Unique
    private void ftbxaerocompat$addClaimActions(
            ArrayList<RightClickOption> options,
            int dimension,
            ChunkRange chunkRange,
            FTBClaimsManager.RangeStatus rangeStatus) {
        // The mixin class does not itself implement the interface, so the cast goes through
        // Object. At runtime this object is the GuiMap.
        IRightClickableElement target = (IRightClickableElement) (Object) this;
        if (rangeStatus.hasUnclaimed) {
            options.add(new XaeroClaimRightClickOption(
                target,
                options.size(),
                dimension,
                chunkRange.left, chunkRange.top, chunkRange.right, chunkRange.bottom));
        }

        if (rangeStatus.hasClaim) {
            options.add(new XaeroUnclaimRightClickOption(
                target,
                options.size(),
                dimension,
                chunkRange.left, chunkRange.top, chunkRange.right, chunkRange.bottom));

            // Offered only when at least one claimed chunk in the range is not force loaded.
            if (rangeStatus.hasUnloadedClaim) {
                options.add(new XaeroForceLoadRightClickOption(
                    target,
                    options.size(),
                    dimension,
                    chunkRange.left, chunkRange.top, chunkRange.right, chunkRange.bottom));
            }

            // Offered only when at least one claimed chunk in the range is force loaded.
            if (rangeStatus.hasLoadedClaim) {
                options.add(new XaeroUnloadRightClickOption(
                    target,
                    options.size(),
                    dimension,
                    chunkRange.left, chunkRange.top, chunkRange.right, chunkRange.bottom));
            }
        }
    }

}
