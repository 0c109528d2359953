// Stand-in for Minecraft's BlockPosArgument (the real one ships with the game).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

/** Three absolute integers "x y z"; the relative "~" forms are not needed here. */
public class BlockPosArgument implements ArgumentType<BlockPos> {
    private static final SimpleCommandExceptionType NOT_LOADED = new SimpleCommandExceptionType(() -> "Position is not loaded");
    private static final SimpleCommandExceptionType INCOMPLETE =
            new SimpleCommandExceptionType(() -> "Incomplete (expected 3 coordinates)");

    public static BlockPosArgument m_118239_() {
        return new BlockPosArgument();
    }

    /** The position, if the source's level has it loaded. */
    public static BlockPos m_118242_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = context.getArgument(name, BlockPos.class);
        // Only checks that the position is loaded, where the game also throws when the position
        // lies outside the world's height bounds.
        if (!context.getSource().m_81372_().m_46749_(pos)) throw NOT_LOADED.create();
        return pos;
    }

    @Override
    public BlockPos parse(StringReader reader) throws CommandSyntaxException {
        int x = reader.readInt();
        separator(reader);
        int y = reader.readInt();
        separator(reader);
        return new BlockPos(x, y, reader.readInt());
    }

    private static void separator(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') throw INCOMPLETE.createWithContext(reader);
        reader.skip();
    }
}
