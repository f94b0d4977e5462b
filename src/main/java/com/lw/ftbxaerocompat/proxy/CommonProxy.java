/*
 * Default proxy that registers the claim-sync packet through NetworkHandler with the NoOpHandler
 * class; ClientProxy overrides this.
 */
package com.lw.ftbxaerocompat.proxy;

import com.lw.ftbxaerocompat.common.network.NetworkHandler;
import com.lw.ftbxaerocompat.common.network.PacketSyncClaims;

public class CommonProxy {
    
    public void registerPackets() {
        NetworkHandler.registerPackets(
            PacketSyncClaims.NoOpHandler.class
        );
    }
}
