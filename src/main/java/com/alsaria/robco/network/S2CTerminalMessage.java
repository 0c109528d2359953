package com.alsaria.robco.network;

import com.alsaria.robco.client.ClientHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: a short line flashed on the HUD, such as why a terminal refused the player. */
public record S2CTerminalMessage(String text)
{
    /** Longest text sent; encode and decode share it so neither side accepts more. */
    private static final int MAX_TEXT = 256;

    public static void encode(S2CTerminalMessage message, FriendlyByteBuf buffer)
    {
        // decode reads back the same single string with the same limit.
        buffer.m_130072_(message.text, MAX_TEXT);
    }

    public static S2CTerminalMessage decode(FriendlyByteBuf buffer)
    {
        return new S2CTerminalMessage(buffer.m_130136_(MAX_TEXT));
    }

    /**
     * The packet is marked handled at once; the HUD line is set later on the main thread.
     */
    public static void handle(S2CTerminalMessage message, Supplier<NetworkEvent.Context> context)
    {
        NetworkEvent.Context ctx = context.get();
        // The HUD lives on the client; the work waits for its main thread.
        ctx.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.terminalMessage(message)));
        ctx.setPacketHandled(true);
    }
}
