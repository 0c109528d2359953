package com.alsaria.robco.network;

import com.alsaria.robco.client.ClientHooks;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: whether this player may now use the terminal at {@code pos}. */
public record S2CTerminalAccess(BlockPos pos, boolean allowed)
{
    public static void encode(S2CTerminalAccess message, FriendlyByteBuf buffer)
    {
        // decode reads the fields back in this order, so both must change together.
        buffer.m_130064_(message.pos);
        buffer.writeBoolean(message.allowed);
    }

    public static S2CTerminalAccess decode(FriendlyByteBuf buffer)
    {
        // Same order as encode: position, then the verdict.
        return new S2CTerminalAccess(buffer.m_130135_(), buffer.readBoolean());
    }

    /**
     * The packet is marked handled at once; the work itself runs later on the main thread.
     */
    public static void handle(S2CTerminalAccess message, Supplier<NetworkEvent.Context> context)
    {
        NetworkEvent.Context ctx = context.get();
        // The client's look prompt is only touched on the client's main thread.
        ctx.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.terminalAccess(message)));
        ctx.setPacketHandled(true);
    }
}
