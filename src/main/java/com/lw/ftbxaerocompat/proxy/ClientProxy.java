/*
 * Client proxy that registers the client claim-sync packet handler.
 */
package com.lw.ftbxaerocompat.proxy;

import com.lw.ftbxaerocompat.client.network.PacketSyncClaimsHandler;
import com.lw.ftbxaerocompat.common.network.NetworkHandler;

public class ClientProxy extends CommonProxy {

    /**
     * This override does not call super, so CommonProxy's NoOpHandler is not registered by it.
     */
    @Override
    public void registerPackets() {
        // 注册客户端专用handler
        NetworkHandler.registerPackets(PacketSyncClaimsHandler.class);
    }
}
