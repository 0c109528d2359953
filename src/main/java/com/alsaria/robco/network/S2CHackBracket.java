/*
 * Delivers the server's answer to one bracket use and hands it to ClientHooks.hackBracket on the
 * client. encode and decode write and read the three ints and the flag in the same order, and
 * handle runs the hook in the queued task.
 */
package com.alsaria.robco.network;

import com.alsaria.robco.client.ClientHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: a bracket was used.
 *
 * <p>Carries the bracket's start, the removed word, the attempts left and
 * whether the player's attempts were restored.
 */
public record S2CHackBracket(int start, int removedWord, int attemptsLeft, boolean replenished)
{
    public static void encode(S2CHackBracket message, FriendlyByteBuf buffer)
    {
        // Order must mirror decode: start, removed word, attempts left, then the flag.
        buffer.m_130130_(message.start);
        buffer.m_130130_(message.removedWord);
        buffer.m_130130_(message.attemptsLeft);
        buffer.writeBoolean(message.replenished);
    }

    public static S2CHackBracket decode(FriendlyByteBuf buffer)
    {
        return new S2CHackBracket(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.readBoolean());
    }

    public static void handle(S2CHackBracket message, Supplier<NetworkEvent.Context> context)
    {
        NetworkEvent.Context ctx = context.get();
        // DistExecutor only runs the lambda when running on the client, so ClientHooks is never
        // reached on a dedicated server.
        ctx.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.hackBracket(message)));
        ctx.setPacketHandled(true);
    }
}
