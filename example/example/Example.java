// The example host: plays the game's part for RobCo Terminals. It boots the stand-in game with the mod
// from the classpath, opens or creates a world folder, lets one local player join with a client, and
// runs console lines from standard input until end of input or `quit`, then saves the world.
package example;

import com.mojang.authlib.GameProfile;
import com.nukateam.nukacraft.common.capabilities.special.PerkData;
import com.nukateam.nukacraft.common.capabilities.special.PerkProvider;
import com.nukateam.nukacraft.common.capabilities.special.PerkType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every console line goes through run, which hands it to act for the chosen player and then calls
 * step; the server and the local player are fixed at construction and shared by all commands.
 */
public final class Example {
    /** How far a player reaches to use, break or pick a block. */
    private static final double REACH = 5.0;

    /**
     * The one server every command, join and tick uses; all block commands act on its overworld
     * only.
     */
    private final MinecraftServer server;
    /**
     * The player created with a client at construction; act runs as this player unless a line
     * starts with "as".
     */
    private final ServerPlayer local;

    /**
     * join comes last because it adds the player to this server's player list and overworld, so
     * the server must exist by then.
     */
    public Example(Path world, String playerName) {
        ModLoader.load();
        NetworkRegistry.clear();
        server = new MinecraftServer(world);
        server.start();
        local = join(playerName, true);
    }

    public static void main(String[] args) throws Exception {
        // With no arguments the world folder is "run" and the player is "Dev"; one argument
        // changes only the folder.
        Example example = new Example(Path.of(args.length > 0 ? args[0] : "run"), args.length > 1 ? args[1] : "Dev");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The loop stops at end of input (readLine gives null) or when run returns false on
        // "quit"; close runs after either.
        while ((line = in.readLine()) != null && example.run(line)) {
            // Each line has run, its packets are delivered and the server has ticked.
        }
        example.close();
    }

    public ServerPlayer localPlayer() {
        return local;
    }

    public MinecraftServer server() {
        return server;
    }

    /** Runs one console line, then delivers packets and ticks once. False on `quit`. */
    public boolean run(String line) {
        // A tab line keeps its trailing space: "tab /terminal lock " asks for the next word.
        line = line.trim().startsWith("tab ") ? line.stripLeading() : line.trim();
        // "quit" returns before step, so it runs no final tick.
        if (line.equals("quit")) return false;
        // A blank line skips act but still reaches step, so it advances the game by one tick.
        if (!line.isEmpty()) {
            try {
                act(local, line);
            } catch (RuntimeException e) {
                // A bad line, such as "tp 1 2" with a missing coordinate, throws inside act; the
                // error is printed and the loop keeps reading.
                System.out.println("error: " + e);
            }
        }
        step();
        return true;
    }

    /** Saves the world and lets the local client leave. */
    public void close() {
        // The client is stopped before the world is saved.
        Minecraft.m_91087_().stop();
        server.save();
    }

    private void step() {
        // Packets queued by the line's command are delivered before the tick, and those the tick
        // sends are delivered after it, so the next line sees the results.
        NetworkRegistry.deliver();
        server.tick();
        NetworkRegistry.deliver();
        // The client's hit result follows where the local player looks.
        Minecraft mc = Minecraft.m_91087_();
        // The same reach and zero partial tick as aimed, so the client targets the block that use,
        // break and pick act on.
        if (mc != null) mc.f_91077_ = local.m_19907_(REACH, 0f, false);
    }

    private void act(ServerPlayer player, String line) {
        // Commands index into words without checking its length, so a short line throws and run
        // prints the error.
        String[] words = line.split("\\s+");
        ServerLevel level = server.overworld();
        switch (words[0]) {
            case "as" -> {
                // An unknown name joins as a new non-local player; the split limit of 3 keeps the
                // rest whole, so "as Bob /terminal lock novice" runs "/terminal lock novice" as
                // Bob.
                ServerPlayer other = server.m_6846_().m_11255_(words[1]);
                act(other == null ? join(words[1], false) : other, line.split("\\s+", 3)[2]);
            }
            case "tp" -> player.setPos(number(words[1]), number(words[2]), number(words[3]));
            case "look" -> player.lookAt(pos(words, 1));
            case "give" -> {
                // The id is a registry name such as "nukacraft:basic_terminal"; the block's item
                // replaces whatever was in the main hand.
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(words[1]));
                if (block == null) System.out.println("Unknown block " + words[1]);
                else player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block.m_5456_()));
            }
            case "hand" -> System.out.println(player.getItemInHand(InteractionHand.MAIN_HAND));
            // Words 1 to 3 give the position; a fifth word, when present, names the facing.
            case "place" -> place(player, pos(words, 1), words.length > 4 ? Direction.byName(words[4]) : null);
            case "break" -> {
                BlockPos pos = aimed(player);
                if (pos == null) return;
                BlockState state = level.m_8055_(pos);
                // The loot parameters carry only the block entity; the first drop goes to the main
                // hand, any others are discarded, and no drops leave the hand empty.
                LootParams.Builder loot = new LootParams.Builder().withParameter(LootContextParams.f_81462_, level.m_7702_(pos));
                List<ItemStack> drops = state.m_60734_().m_49635_(state, loot);
                level.removeBlock(pos);
                player.setItemInHand(InteractionHand.MAIN_HAND, drops.isEmpty() ? ItemStack.f_41583_ : drops.get(0));
                System.out.println("Broke " + state.m_60734_() + "; in hand: " + player.getItemInHand(InteractionHand.MAIN_HAND));
            }
            case "pick" -> {
                BlockPos pos = aimed(player);
                if (pos == null) return;
                BlockState state = level.m_8055_(pos);
                // The item stack the block returns for this position replaces the main hand.
                player.setItemInHand(InteractionHand.MAIN_HAND, state.m_60734_().m_7397_(level, pos, state));
            }
            case "use" -> use(player);
            case "sneak" -> {
                // Each "sneak" flips the state, and the printed line reports the new one.
                player.setSneaking(!player.m_36341_());
                System.out.println(player.m_36341_() ? "Sneaking" : "Not sneaking");
            }
            // The command runs from the server itself with no player, taking the text after the
            // word "console".
            case "console" -> server.runCommand(new CommandSourceStack(server, null), line.substring("console".length()).trim());
            // The text after the first '/' is completed as this player; "tab /terminal lock "
            // completes the word after "lock", and the suggestions print joined by spaces.
            case "tab" -> System.out.println(String.join(" ", server.complete(new CommandSourceStack(server, player),
                    line.substring(line.indexOf('/') + 1))));
            case "op" -> {
                // Level 2 is set on the player directly.
                player.permissionLevel = 2;
                System.out.println("Made " + player.m_36316_().getName() + " a server operator");
            }
            case "perk" -> {
                PerkData perks = player.getCapability(PerkProvider.PERK_CAPABILITY).orElse(null);
                // Sets the HACKER rank from word 1 and prints it as read back from the capability.
                perks.setPerkRank(PerkType.valueOf("HACKER"), Integer.parseInt(words[1]));
                System.out.println("HACKER rank " + perks.getPerkRank(PerkType.valueOf("HACKER")));
            }
            case "signal" -> {
                // The neighbour on SIDE asks with the direction pointing back at this block.
                Direction side = Direction.byName(words[4]);
                System.out.println(level.getSignal(pos(words, 1), side.m_122424_()));
            }
            case "tick" -> {
                // The loop starts at 1 because run steps once more after act, so "tick 40"
                // advances exactly 40 ticks and "tick 1" adds none of its own.
                for (int i = 1; i < Integer.parseInt(words[1]); i++) step();
            }
            default -> {
                // A slash line runs as a command for this player; any other line goes to
                // ClientConsole, and only the local player has a client to show it.
                if (line.startsWith("/")) {
                    server.runCommand(new CommandSourceStack(server, player), line.substring(1));
                } else if (!player.isLocal()) {
                    System.out.println(player.m_36316_().getName() + "'s client is elsewhere");
                } else if (!ClientConsole.handle(line)) {
                    System.out.println("Unknown line: " + line);
                }
            }
        }
    }

    private void place(ServerPlayer player, BlockPos pos, Direction facing) {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        // An empty hand places nothing and leaves the world untouched.
        if (stack.isEmpty()) {
            System.out.println("Nothing in hand");
            return;
        }
        Block block = stack.getItem().getBlock();
        BlockState state = block.defaultBlockState();
        // The facing is applied only to states with the horizontal facing property; other blocks
        // ignore it.
        if (facing != null && state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            state = state.setValue(HorizontalDirectionalBlock.f_54117_, facing);
        }
        server.overworld().setBlock(pos, state);
        // The block's callback runs after setBlock, with the placing player and stack.
        block.m_6402_(server.overworld(), pos, state, player, stack);
        // The hand is emptied, so each give allows one placement.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        System.out.println("Placed " + block + " at " + pos);
    }

    /** Right-click: the event for the main hand, then the off hand, each falling through to the block. */
    private void use(ServerPlayer player) {
        BlockPos pos = aimed(player);
        if (pos == null) return;
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos);
            InteractionResult result;
            // A cancelled event supplies its own result and the block's use is not called for that
            // hand.
            if (MinecraftForge.EVENT_BUS.post(event)) {
                result = event.getCancellationResult();
            } else {
                BlockState state = server.overworld().m_8055_(pos);
                result = state.m_60734_().use(state, server.overworld(), pos, player, hand);
            }
            // A consuming result ends the click; otherwise the next hand gets its turn.
            if (result.consumesAction()) return;
        }
    }

    private static BlockPos aimed(ServerPlayer player) {
        HitResult hit = player.m_19907_(REACH, 0f, false);
        // A miss or an entity hit prints a message and returns null, which every caller treats as
        // nothing to do.
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            System.out.println("Not looking at a block");
            return null;
        }
        return ((BlockHitResult) hit).m_82425_();
    }

    /** A player joins: versions are checked, the local one gets a client, and chunks are watched. */
    private ServerPlayer join(String name, boolean isLocal) {
        // Inside "as" the exception reaches run and is printed; from the constructor it propagates
        // out of main.
        if (!NetworkRegistry.versionsMatch()) throw new IllegalStateException(name + " was refused: protocol mismatch");
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        // Every player starts at the centre of the block at 0, 64, 0.
        player.setPos(0.5, 64, 0.5);
        server.m_6846_().add(player);
        server.m_129927_().add(profile);
        // Only the local player gets a client world, a started client and a watcher on the
        // overworld.
        if (isLocal) {
            player.setLocal(true);
            NetworkRegistry.setLocalPlayer(player);
            ClientLevel clientLevel = new ClientLevel();
            Minecraft.start(new LocalPlayer(clientLevel, player), clientLevel);
            server.overworld().addWatcher(clientLevel);
        }
        System.out.println(name + " joined the game");
        // A watch event goes out for each chunk holding block entities, so listeners learn this
        // player can see them.
        server.overworld().chunksWithBlockEntities()
                .forEach(chunk -> MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, chunk)));
        return player;
    }

    /**
     * Parses three integers from index from onward: "place 1 64 0 north" with from 1 gives 1, 64,
     * 0.
     */
    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /**
     * Parsed as a double, so tp accepts fractions such as 0.5.
     */
    private static double number(String word) {
        return Double.parseDouble(word);
    }
}
