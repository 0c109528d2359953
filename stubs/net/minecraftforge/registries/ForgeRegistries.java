// Stand-in for Forge's ForgeRegistries (the real one ships with Forge), holding the blocks this game has:
// NukaCraft's terminals and one plain block that is not a terminal.
package net.minecraftforge.registries;

import com.nukateam.nukacraft.common.foundation.blocks.blocks.TerminalBlock;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>();
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new IForgeRegistry<>();

    static {
        BLOCKS.register(new ResourceLocation("minecraft", "stone"), Blocks.STONE);
        for (String terminal : new String[] {"basic_terminal", "basic_wall_terminal", "radioterminal",
                "wasteland_terminal", "wastelandterminal"}) {
            BLOCKS.register(new ResourceLocation("nukacraft", terminal), new TerminalBlock(BlockBehaviour.Properties.of()));
        }
    }

    private ForgeRegistries() {
    }
}
