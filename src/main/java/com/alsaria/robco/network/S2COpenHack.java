/*
 * Opens the hacking screen on the client with the memory dump, the candidate words with their
 * offsets and the attempt count. Words and offsets travel as interleaved pairs after a count, and
 * HackLimits caps the string lengths when they are written and again when they are read. handle
 * passes the decoded record to ClientHooks.openHackScreen on the client.
 */
package com.alsaria.robco.network;

import com.alsaria.robco.client.ClientHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: open the hacking screen for a session.
 *
 * <p>Carries the rendered {@link #dump} embedding {@link #words}, plus each
 * candidate's {@link #offsets starting byte} and the number of attempts. The
 * words are sent in plain text.
 */
public record S2COpenHack(BlockPos pos, String dump, List<String> words, int[] offsets, int attempts)
{
    public static void encode(S2COpenHack message, FriendlyByteBuf buffer)
    {
        buffer.m_130064_(message.pos);
        // The same MAX_DUMP cap applies again in decode.
        buffer.m_130072_(message.dump, HackLimits.MAX_DUMP);
        buffer.m_130130_(message.words.size());
        // offsets is read with the same index as words, so it must hold at least words.size()
        // entries.
        for (int i = 0; i < message.words.size(); i++)
        {
            buffer.m_130072_(message.words.get(i), HackLimits.MAX_WORD);
            buffer.m_130130_(message.offsets[i]);
        }
        // attempts goes last, after every word and offset pair.
        buffer.m_130130_(message.attempts);
    }

    public static S2COpenHack decode(FriendlyByteBuf buffer)
    {
        BlockPos pos = buffer.m_130135_();
        String dump = buffer.m_130136_(HackLimits.MAX_DUMP);
        // The count is clamped to MAX_WORDS, so at most 32 pairs are read and neither the list nor
        // the array is sized above that.
        int count = Math.min(buffer.m_130242_(), HackLimits.MAX_WORDS);
        List<String> words = new ArrayList<>(count);
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++)
        {
            words.add(buffer.m_130136_(HackLimits.MAX_WORD));
            offsets[i] = buffer.m_130242_();
        }
        // attempts is read after the loop, matching its place at the end in encode.
        return new S2COpenHack(pos, dump, words, offsets, buffer.m_130242_());
    }

    public static void handle(S2COpenHack message, Supplier<NetworkEvent.Context> context)
    {
        NetworkEvent.Context ctx = context.get();
        // DistExecutor only runs the lambda when running on the client, so ClientHooks is never
        // reached on a dedicated server.
        ctx.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openHackScreen(message)));
        ctx.setPacketHandled(true);
    }
}
