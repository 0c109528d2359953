// Stand-in for Forge's NetworkRegistry (the real one ships with Forge): builds channels, checks protocol
// versions at a join, and delivers the packets in flight.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

public final class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();
    private static final Deque<Runnable> IN_FLIGHT = new ArrayDeque<>();
    /** The server side of the local client's connection. */
    @Nullable private static ServerPlayer localPlayer;

    private NetworkRegistry() {
    }

    public static void setLocalPlayer(@Nullable ServerPlayer player) {
        localPlayer = player;
    }

    public static @Nullable ServerPlayer localPlayer() {
        return localPlayer;
    }

    /** Queues a packet's delivery; it is decoded and handled on the other side by {@link #deliver()}. */
    public static void send(Runnable delivery) {
        IN_FLIGHT.add(delivery);
    }

    /** Delivers every packet in flight, including those the handlers send in turn. */
    public static void deliver() {
        while (!IN_FLIGHT.isEmpty()) IN_FLIGHT.poll().run();
    }

    public static void clear() {
        IN_FLIGHT.clear();
    }

    /** Both sides run the same channels here; each side's predicate still has to accept the other's version. */
    public static boolean versionsMatch() {
        for (SimpleChannel channel : CHANNELS) {
            if (!channel.acceptsVersion(channel.version())) return false;
        }
        return true;
    }

    public static final class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepted;
        private Predicate<String> serverAccepted;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAccepted = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAccepted = accepted;
            return this;
        }

        public SimpleChannel simpleChannel() {
            SimpleChannel channel = new SimpleChannel(name, version, clientAccepted, serverAccepted);
            CHANNELS.add(channel);
            return channel;
        }
    }
}
