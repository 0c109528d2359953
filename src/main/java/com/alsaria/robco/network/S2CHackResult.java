/*
 * Carries the outcome of one wrong guess back to its sender, where ClientHooks.hackResult receives
 * it; in the code shown, C2SHackGuess sends it only for wrong guesses. The fields go on the wire
 * in declaration order and are read back in the same order.
 */
package com.alsaria.robco.network;

import com.alsaria.robco.client.ClientHooks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the outcome of the guess the player just made.
 */
public record S2CHackResult(int guessIndex, int likeness, int attemptsLeft, boolean lockedOut)
{
    public static void encode(S2CHackResult message, FriendlyByteBuf buffer)
    {
        // Order must mirror decode: guess index, likeness, attempts left, then the lockout flag.
        buffer.m_130130_(message.guessIndex);
        buffer.m_130130_(message.likeness);
        buffer.m_130130_(message.attemptsLeft);
        buffer.writeBoolean(message.lockedOut);
    }

    public static S2CHackResult decode(FriendlyByteBuf buffer)
    {
        return new S2CHackResult(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.readBoolean());
    }


    public static void handle(S2CHackResult message, Supplier<NetworkEvent.Context> context)
    {
        NetworkEvent.Context ctx = context.get();
        // DistExecutor only runs the lambda when running on the client, so ClientHooks is never
        // reached on a dedicated server.
        ctx.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.hackResult(message)));
        ctx.setPacketHandled(true);
    }
}
