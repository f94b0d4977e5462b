/*
 * Carries a request to force-load a rectangle of chunks in one dimension to the server. The
 * constructor stores the corners taken from a ChunkRange, toBytes and fromBytes move the five ints
 * in one fixed order, and the handler passes them to FtbClaimActionUtil.forceLoadChunks for the
 * sending player.
 */
package com.lw.ftbxaerocompat.common.network;

import com.lw.ftbxaerocompat.common.util.ChunkRange;
import com.lw.ftbxaerocompat.common.util.FtbClaimActionUtil;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketForceLoadChunk implements IMessage {

    private int dimension;
    private int minChunkX;
    private int minChunkZ;
    private int maxChunkX;
    private int maxChunkZ;

    /**
     * The receiving side builds an empty message with this constructor, then fromBytes fills it.
     */
    public PacketForceLoadChunk() {}

    public PacketForceLoadChunk(int dimension, int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        // The fields take the range's left, top, right and bottom values rather than the raw
        // arguments.
        ChunkRange range = ChunkRange.of(minChunkX, minChunkZ, maxChunkX, maxChunkZ);
        this.dimension = dimension;
        this.minChunkX = range.left;
        this.minChunkZ = range.top;
        this.maxChunkX = range.right;
        this.maxChunkZ = range.bottom;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(dimension);
        buf.writeInt(minChunkX);
        buf.writeInt(minChunkZ);
        buf.writeInt(maxChunkX);
        buf.writeInt(maxChunkZ);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Reads must follow the write order in toBytes, since all five values are plain ints and a
        // swap would go unnoticed.
        dimension = buf.readInt();
        minChunkX = buf.readInt();
        minChunkZ = buf.readInt();
        maxChunkX = buf.readInt();
        maxChunkZ = buf.readInt();
    }

    public static class Handler implements IMessageHandler<PacketForceLoadChunk, IMessage> {
        @Override
        public IMessage onMessage(PacketForceLoadChunk message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The action runs for the player who sent the packet and is wrapped in a lambda rather
            // than called inline.
            player.func_71121_q().func_152344_a(() -> FtbClaimActionUtil.forceLoadChunks(
                    player, message.dimension, message.minChunkX, message.minChunkZ, message.maxChunkX, message.maxChunkZ));
            // Returning null sends no reply message.
            return null;
        }
    }
}
