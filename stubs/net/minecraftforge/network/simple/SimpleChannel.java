// Stand-in for Forge's SimpleChannel (the real one ships with Forge): messages really go through their
// encoder and decoder on the way.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted,
                         Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public String version() {
        return version.get();
    }

    /**
     * Both predicates test the one version given. In Forge, each side tests the other side's
     * version with only its own predicate.
     */
    public boolean acceptsVersion(String otherSide) {
        return clientAccepted.test(otherSide) && serverAccepted.test(otherSide);
    }

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index)) throw new IllegalStateException("Duplicate message index " + index + " on " + name);
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byType.put(type, message);
        byIndex.put(index, message);
    }

    /** Server to one client. A client that is not the local one is elsewhere: its packets are printed. */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        ServerPlayer player = target.player();
        byte[] bytes = encode(message);
        NetworkRegistry.send(() -> {
            if (player.isLocal() && Minecraft.m_91087_() != null) {
                handle(bytes, null);
            } else {
                System.out.println("[to " + player.m_36316_().getName() + "] " + decode(bytes));
            }
        });
    }

    /** The local client to the server. */
    public void sendToServer(Object message) {
        byte[] bytes = encode(message);
        ServerPlayer sender = NetworkRegistry.localPlayer();
        NetworkRegistry.send(() -> handle(bytes, sender));
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(registered.index());
        registered.encoder().accept(message, buffer);
        return buffer.toByteArray();
    }

    private Object decode(byte[] bytes) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(bytes);
        return byIndex.get(buffer.m_130242_()).decoder().apply(buffer);
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(byte[] bytes, @Nullable ServerPlayer sender) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(bytes);
        Message<M> registered = (Message<M>) byIndex.get(buffer.m_130242_());
        M message = registered.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registered.handler().accept(message, () -> context);
        context.runWork();
    }
}
