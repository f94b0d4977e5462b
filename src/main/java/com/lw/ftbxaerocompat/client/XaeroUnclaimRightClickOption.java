/*
 * Right-click menu entry on Xaero's map that asks the server to unclaim one chunk or a rectangle
 * of chunks. It keeps the ChunkRange itself. On selection it sends a PacketUnclaimChunk with the
 * dimension and the range's left, top, right and bottom edges.
 */
package com.lw.ftbxaerocompat.client;

import com.lw.ftbxaerocompat.common.network.NetworkHandler;
import com.lw.ftbxaerocompat.common.network.PacketUnclaimChunk;
import com.lw.ftbxaerocompat.common.util.ChunkRange;

import net.minecraft.client.gui.GuiScreen;

import xaero.map.gui.IRightClickableElement;
import xaero.map.gui.dropdown.rightclick.RightClickOption;

public class XaeroUnclaimRightClickOption extends RightClickOption {

    private final int dimension;
    private final ChunkRange range;

    /**
     * There is no single-chunk constructor, so callers pass the same chunk as both minimum and
     * maximum.
     */
    public XaeroUnclaimRightClickOption(
            IRightClickableElement target,
            int index,
            int dimension,
            int minChunkX,
            int minChunkZ,
            int maxChunkX,
            int maxChunkZ
    ) {
        this(target, index, dimension, ChunkRange.of(minChunkX, minChunkZ, maxChunkX, maxChunkZ));
    }

    private XaeroUnclaimRightClickOption(IRightClickableElement target, int index, int dimension, ChunkRange range) {
        // The label key follows isSingleChunk: unclaim_chunk for one chunk, unclaim_selection
        // otherwise.
        super(
                range.isSingleChunk()
                        ? "ftbxaerocompat.xaero.right_click.unclaim_chunk"
                        : "ftbxaerocompat.xaero.right_click.unclaim_selection",
                index,
                target
        );
        this.dimension = dimension;
        this.range = range;
    }

    @Override
    public void onAction(GuiScreen screen) {
        // The edges go out in left, top, right, bottom order, the same order the claim option
        // sends as min X, min Z, max X and max Z.
        NetworkHandler.getNetwork().sendToServer(
                new PacketUnclaimChunk(
                        dimension,
                        range.left,
                        range.top,
                        range.right,
                        range.bottom
                )
        );
    }
}
