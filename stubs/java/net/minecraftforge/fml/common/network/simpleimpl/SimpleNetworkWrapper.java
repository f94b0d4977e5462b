// Stand-in for Forge 1.12.2 (part of the host game, not rebuilt here): a channel between this client and its integrated
// server. Each message is written with toBytes, read back into a new instance with fromBytes and handed to the handler
// registered for the receiving side; a message sent to a player whose client is not this one goes nowhere.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {

    /** The handler registered on each side for each message type. */
    public final Map<Side, Map<Class<?>, IMessageHandler<?, ?>>> handlers = new EnumMap<>(Side.class);

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> message, int id, Side side) {
        try {
            handlers.computeIfAbsent(side, s -> new HashMap<>()).put(message, handler.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void sendToServer(IMessage message) {
        deliver(message, new MessageContext(Minecraft.func_71410_x().connection, Side.SERVER));
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        NetHandlerPlayServer connection = Minecraft.func_71410_x().connection;
        if (connection != null && connection.field_147369_b == player) {
            deliver(message, new MessageContext(null, Side.CLIENT));
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(IMessage message, MessageContext ctx) {
        ByteBuf buf = Unpooled.buffer();
        message.toBytes(buf);
        try {
            IMessage received = message.getClass().newInstance();
            received.fromBytes(buf);
            ((IMessageHandler<IMessage, ?>) handlers.get(ctx.side).get(message.getClass())).onMessage(received, ctx);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
