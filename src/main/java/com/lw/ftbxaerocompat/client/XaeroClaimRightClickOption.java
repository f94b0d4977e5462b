/*
 * Right-click menu entry on Xaero's map that asks the server to claim one chunk or a rectangle of
 * chunks. The constructors pass the coordinates through ChunkRange, choose the single-chunk or
 * selection label key from it, and store its left, top, right and bottom edges as min and max
 * bounds. Choosing the option sends a PacketClaimChunk with the dimension and those bounds.
 */
package com.lw.ftbxaerocompat.client;

import com.lw.ftbxaerocompat.common.network.NetworkHandler;
import com.lw.ftbxaerocompat.common.network.PacketClaimChunk;
import com.lw.ftbxaerocompat.common.util.ChunkRange;

import net.minecraft.client.gui.GuiScreen;

import xaero.map.gui.IRightClickableElement;
import xaero.map.gui.dropdown.rightclick.RightClickOption;

public class XaeroClaimRightClickOption extends RightClickOption {

    private final int dimension, minChunkX, minChunkZ, maxChunkX, maxChunkZ;

    /**
     * The single-chunk form uses the same chunk as both minimum and maximum.
     */
    public XaeroClaimRightClickOption(IRightClickableElement target, int index, int dimension, int chunkX, int chunkZ) {
        this(target, index, dimension, chunkX, chunkZ, chunkX, chunkZ);
    }

    public XaeroClaimRightClickOption(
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

    private XaeroClaimRightClickOption(IRightClickableElement target, int index, int dimension, ChunkRange range) {
        super(
                range.isSingleChunk()
                        ? "ftbxaerocompat.xaero.right_click.claim_chunk"
                        : "ftbxaerocompat.xaero.right_click.claim_selection",
                index,
                target
        );
        this.dimension = dimension;
        this.minChunkX = range.left;
        this.minChunkZ = range.top;
        this.maxChunkX = range.right;
        this.maxChunkZ = range.bottom;
    }

    @Override
    public void onAction(GuiScreen screen) {
        // Nothing changes on the client here; the server receives the dimension and stored bounds.
        NetworkHandler.getNetwork().sendToServer(
                new PacketClaimChunk(dimension, minChunkX, minChunkZ, maxChunkX, maxChunkZ)
        );
    }
}
