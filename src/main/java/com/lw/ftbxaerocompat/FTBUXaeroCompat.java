/*
 * Forge mod entry point: during pre-initialization it has the side-specific proxy register network
 * packets and subscribes the server claim sync handler to the Forge event bus. Forge fills the
 * proxy field with the client or server implementation before preInit runs.
 */
package com.lw.ftbxaerocompat;

import com.lw.ftbxaerocompat.proxy.CommonProxy;
import com.lw.ftbxaerocompat.server.ServerClaimSyncHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(
        modid = Tags.MOD_ID,
        name = Tags.MOD_NAME,
        version = Tags.VERSION
)
public class FTBUXaeroCompat {

    public static final Logger LOGGER = LogManager.getLogger(Tags.MOD_NAME);

    @SidedProxy(
            clientSide = "com.lw.ftbxaerocompat.proxy.ClientProxy",
            serverSide = "com.lw.ftbxaerocompat.proxy.CommonProxy"
    )
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        proxy.registerPackets();
        // Registering the class, not an instance, subscribes only its static @SubscribeEvent
        // methods.
        MinecraftForge.EVENT_BUS.register(ServerClaimSyncHandler.class);
    }
}
