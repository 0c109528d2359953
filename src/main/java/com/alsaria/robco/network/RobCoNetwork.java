/*
 * Owns the one SimpleChannel used by every hacking and terminal packet, registers each message
 * type with its encoder, decoder and handler, and offers helpers to send to a single player or to
 * the server. register has to run on both sides before packets flow, because message ids come from
 * the order of its calls.
 */
package com.alsaria.robco.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's single {@link SimpleChannel}.
 *
 * <p>Protocol-versioned: a mismatched client or server is rejected at the
 * handshake rather than misreading a packet.
 */
public final class RobCoNetwork
{
    /**
     * Both accept predicates need an exact match with this string, so changing it rejects any peer
     * built with a different value.
     */
    private static final String VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(new ResourceLocation("robco", "main"))
        .networkProtocolVersion(() -> VERSION)
        .clientAcceptedVersions(VERSION::equals)
        .serverAcceptedVersions(VERSION::equals)
        .simpleChannel();

    private RobCoNetwork()
    {
    }

    public static void register()
    {
        // Ids follow call order, 0 through 8 for the nine messages here; both sides must register
        // in the same order, and moving a line shifts the id of every message after it.
        int id = 0;
        CHANNEL.registerMessage(id++, S2COpenHack.class, S2COpenHack::encode, S2COpenHack::decode, S2COpenHack::handle);
        CHANNEL.registerMessage(id++, S2CHackResult.class, S2CHackResult::encode, S2CHackResult::decode, S2CHackResult::handle);
        CHANNEL.registerMessage(id++, C2SHackGuess.class, C2SHackGuess::encode, C2SHackGuess::decode, C2SHackGuess::handle);
        CHANNEL.registerMessage(id++, S2CHackBracket.class, S2CHackBracket::encode, S2CHackBracket::decode, S2CHackBracket::handle);
        CHANNEL.registerMessage(id++, C2SHackBracket.class, C2SHackBracket::encode, C2SHackBracket::decode, C2SHackBracket::handle);
        // The terminal interface.
        CHANNEL.registerMessage(id++, S2CTerminalPage.class, S2CTerminalPage::encode, S2CTerminalPage::decode, S2CTerminalPage::handle);
        CHANNEL.registerMessage(id++, C2STerminalAction.class, C2STerminalAction::encode, C2STerminalAction::decode, C2STerminalAction::handle);
        CHANNEL.registerMessage(id++, S2CTerminalAccess.class, S2CTerminalAccess::encode, S2CTerminalAccess::decode, S2CTerminalAccess::handle);
        // The last registration uses id without incrementing, since no id follows it.
        CHANNEL.registerMessage(id, S2CTerminalMessage.class, S2CTerminalMessage::encode, S2CTerminalMessage::decode, S2CTerminalMessage::handle);
    }

    public static void toPlayer(ServerPlayer player, Object message)
    {
        // The PLAYER target sends only to this player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static void toServer(Object message)
    {
        // Used on the client side to reach the server over the same channel.
        CHANNEL.sendToServer(message);
    }
}
