// Stand-in for Minecraft's integrated server (the real one ships with the game): one level, its players,
// commands, and a readable text save of the placed blocks.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public class MinecraftServer {
    /**
     * The game saves chunks as NBT in region files. This stub instead writes one text file of the
     * placed blocks.
     */
    private static final String SAVE = "blocks.txt";

    private final Path worldPath;
    /**
     * Only one level is kept. The game's server holds a level for each dimension.
     */
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    /** Loads the world save, then lets the mods load their server configs and register commands. */
    public void start() {
        try {
            Files.createDirectories(worldPath);
            if (Files.exists(worldPath.resolve(SAVE))) load(Files.readAllLines(worldPath.resolve(SAVE)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModLoader.serverStarting(this);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public String[] m_7641_() {
        return playerList.getPlayers().stream().map(p -> p.m_36316_().getName()).toArray(String[]::new);
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public Path getWorldPath() {
        return worldPath;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    /**
     * Ticks only the level's block entities and checks open menus. The game's server tick also
     * runs entities, chunks, networking and autosave, and does the menu check inside each player's
     * own tick.
     */
    public void tick() {
        overworld.tick();
        for (ServerPlayer player : playerList.getPlayers()) {
            if (player.containerMenu != null && !player.containerMenu.stillValid(player)) player.m_6915_();
        }
    }

    /** Runs a command; its errors go back to whoever ran it. */
    public void runCommand(CommandSourceStack source, String command) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    public List<String> complete(CommandSourceStack source, String partial) {
        List<String> found = new ArrayList<>();
        for (Suggestion suggestion : commands.getCompletionSuggestions(commands.parse(partial, source)).join().getList()) {
            found.add(suggestion.getText());
        }
        return found;
    }

    /** One line a block: x y z id [facing] [block-entity tag]. */
    public void save() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> entry : overworld.blocks().entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState state = entry.getValue();
            StringBuilder line = new StringBuilder(pos.getX() + " " + pos.getY() + " " + pos.getZ() + " "
                    + ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
            if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
                line.append(' ').append(state.m_61143_(HorizontalDirectionalBlock.f_54117_).getName());
            }
            BlockEntity blockEntity = overworld.m_7702_(pos);
            if (blockEntity != null) line.append(' ').append(blockEntity.saveWithoutMetadata());
            lines.add(line.toString());
        }
        try {
            Files.write(worldPath.resolve(SAVE), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(List<String> lines) {
        for (String line : lines) {
            if (line.isBlank()) continue;
            String[] parts = line.trim().split(" ", 6);
            BlockPos pos = new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(parts[3]));
            if (block == null) continue;
            BlockState state = block.defaultBlockState();
            int next = 4;
            if (parts.length > next && !parts[next].startsWith("{") && state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
                state = state.setValue(HorizontalDirectionalBlock.f_54117_, Direction.byName(parts[next++]));
            }
            String tag = String.join(" ", Arrays.copyOfRange(parts, Math.min(next, parts.length), parts.length));
            // As the game loads a chunk: the block entity reads its tag before it is put in the level.
            BlockEntity blockEntity = block instanceof EntityBlock entityBlock ? entityBlock.m_142194_(pos, state) : null;
            if (blockEntity != null && !tag.isBlank()) blockEntity.load(TagParser.parseTag(tag));
            overworld.loadBlock(pos, state, blockEntity);
        }
    }
}
