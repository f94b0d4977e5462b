/*
 * Carries one dimension's claim map from server to client as a count followed by one fixed-layout
 * record per entry. Each entry pairs a long key with colours, a team name and a loaded flag.
 * fromBytes rebuilds the map, and getDimension and getClaims expose it to whichever client handler
 * was registered; NoOpHandler discards it.
 */
package com.lw.ftbxaerocompat.common.network;

import com.lw.ftbxaerocompat.common.claim.FTBClaimsManager;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSyncClaims implements IMessage {

    /**
     * Upper bound of 1,048,576 entries on a decoded count, checked before the map is allocated.
     */
    private static final int MAX_CLAIMS_PER_MESSAGE = 1_048_576;

    private int dimension;
    private Map<Long, FTBClaimsManager.ClaimInfo> claims;

    public PacketSyncClaims() {
        this.claims = new HashMap<>();
    }

    public PacketSyncClaims(int dimension, Map<Long, FTBClaimsManager.ClaimInfo> claims) {
        this.dimension = dimension;
        // Keeps the caller's map itself, so edits made to it before toBytes are serialized. A null
        // map fails at claims.size().
        this.claims = claims;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(dimension);
        buf.writeInt(claims.size());
        // Each record is the long key, the fill int, the border int, the UTF-8 team name, then the
        // loaded boolean. fromBytes must read them in the same order.
        for (Map.Entry<Long, FTBClaimsManager.ClaimInfo> entry : claims.entrySet()) {
            buf.writeLong(entry.getKey());
            buf.writeInt(entry.getValue().fillColor);
            buf.writeInt(entry.getValue().borderColor);
            ByteBufUtils.writeUTF8String(buf, entry.getValue().teamName);
            buf.writeBoolean(entry.getValue().isLoaded);
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        dimension = buf.readInt();
        int size = buf.readInt();
        // A negative or oversized count rejects the whole message with IllegalArgumentException
        // instead of sizing a HashMap from it.
        if (size < 0 || size > MAX_CLAIMS_PER_MESSAGE) {
            throw new IllegalArgumentException("Invalid claim sync size: " + size);
        }
        claims = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            long key = buf.readLong();
            int fill = buf.readInt();
            int border = buf.readInt();
            String team = ByteBufUtils.readUTF8String(buf);
            boolean isForceLoaded = buf.readBoolean();
            claims.put(key, new FTBClaimsManager.ClaimInfo(fill, border, team, isForceLoaded));
        }
    }

    public int getDimension() {
        return dimension;
    }

    public Map<Long, FTBClaimsManager.ClaimInfo> getClaims() {
        return claims;
    }

    public static class NoOpHandler implements IMessageHandler<PacketSyncClaims, IMessage> {
        @Override
        public IMessage onMessage(PacketSyncClaims message, MessageContext ctx) {
            return null;
        }
    }
}
