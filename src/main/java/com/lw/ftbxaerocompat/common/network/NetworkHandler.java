/*
 * Owns the mod's single SimpleNetworkWrapper channel and gives each message type a discriminator
 * and a receiving side. registerPackets must run before anything is sent through getNetwork, and
 * its caller supplies the client-side handler for claim syncs.
 */
package com.lw.ftbxaerocompat.common.network;

import com.lw.ftbxaerocompat.Tags;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class NetworkHandler {

    private static final SimpleNetworkWrapper CHANNEL =
            NetworkRegistry.INSTANCE.newSimpleChannel(Tags.MOD_ID);
    private static int packetId = 0;

    public static void registerPackets(
            Class<? extends IMessageHandler<PacketSyncClaims, IMessage>> syncClaimsHandler) {
        // IDs follow call order from packetId: sync 0, claim 1, force-load 2, unclaim 3, unload 4.
        // Both ends must register in this same order so the IDs match.
        CHANNEL.registerMessage(syncClaimsHandler, PacketSyncClaims.class, packetId++, Side.CLIENT);
        CHANNEL.registerMessage(PacketClaimChunk.Handler.class, PacketClaimChunk.class, packetId++, Side.SERVER);
        CHANNEL.registerMessage(PacketForceLoadChunk.Handler.class, PacketForceLoadChunk.class, packetId++, Side.SERVER);
        CHANNEL.registerMessage(PacketUnclaimChunk.Handler.class, PacketUnclaimChunk.class, packetId++, Side.SERVER);
        CHANNEL.registerMessage(PacketUnloadChunk.Handler.class, PacketUnloadChunk.class, packetId++, Side.SERVER);
    }

    public static SimpleNetworkWrapper getNetwork() {
        return CHANNEL;
    }
}
