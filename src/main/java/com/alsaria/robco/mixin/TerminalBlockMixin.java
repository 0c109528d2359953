/*
 * Backs each terminal block with a RobCoTerminalBlockEntity that most hooks below look up at the
 * block's own position. The ticker drives tickServer, the signal queries read the entity's
 * redstone output, the neighbour and placement callbacks forward to the entity's input methods,
 * and the drop, pick and place hooks copy state between entity and item through writeItemTag and
 * readItemTag. Each hook that looks up the entity falls back to the superclass result, or to a
 * zero signal, when no RobCo entity is found there.
 */
package com.alsaria.robco.mixin;

import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import com.nukateam.ntgl.common.foundation.block.RotatedObjectBlock;
import com.nukateam.nukacraft.common.foundation.blocks.blocks.TerminalBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Gives {@link TerminalBlock} the RobCo terminal's block entity, redstone
 * output, item data and neighbour-update behaviour.
 *
 * <p>Both {@link #m_6378_} and {@link #m_6376_} report the terminal's redstone
 * output for the side facing the queried direction.
 */
@Mixin(TerminalBlock.class)
public abstract class TerminalBlockMixin extends RotatedObjectBlock implements EntityBlock
{
    /**
     * Only satisfies the superclass constructor so the class compiles; Mixin merges these members
     * into TerminalBlock instead of creating instances of this class.
     */
    private TerminalBlockMixin(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state)
    {
        // A fresh entity is made for each position; any data carried by the placing item is loaded
        // later in m_6402_ through readItemTag.
        return new RobCoTerminalBlockEntity(pos, state);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type)
    {
        // No ticker is returned where m_5776_ is true, so tickServer only ever runs on levels
        // where it is false.
        if (level.m_5776_())
        {
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) ->
        {
            // The ticker is typed generically, so the entity's type is checked before tickServer
            // is called; entities of any other type are ignored.
            if (blockEntity instanceof RobCoTerminalBlockEntity terminal)
            {
                terminal.tickServer();
            }
        };
    }

    public boolean m_7899_(BlockState state)
    {
        // Returns true for every state, whether or not a terminal entity is present.
        return true;
    }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction)
    {
        // Asks the entity for the side given by m_122424_ of the queried direction; with no RobCo
        // entity at pos the answer is 0.
        return level.m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal ? terminal.getRedstoneOutput(direction.m_122424_()) : 0;
    }

    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction)
    {
        // Delegates so that both signal queries return the same value for the same side.
        return m_6378_(state, level, pos, direction);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params)
    {
        // Starts from the superclass drops; only stacks matching this block's item get the
        // terminal's data, other drops come back unchanged, and nothing is tagged when the loot
        // params carry no RobCo entity.
        List<ItemStack> drops = super.m_49635_(state, params);
        if (params.m_287159_(LootContextParams.f_81462_) instanceof RobCoTerminalBlockEntity terminal)
        {
            for (ItemStack stack : drops)
            {
                if (stack.m_150930_(m_5456_()))
                {
                    terminal.writeItemTag(stack);
                }
            }
        }
        return drops;
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state)
    {
        // The stack built by the superclass is tagged in place with the terminal's data when the
        // entity exists.
        ItemStack stack = super.m_7397_(level, pos, state);
        if (level.m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal)
        {
            terminal.writeItemTag(stack);
        }
        return stack;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack)
    {
        super.m_6402_(level, pos, state, placer, stack);
        if (level.m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal)
        {
            // Item data is read before the claim, so claimIfUnowned sees whatever state the stack
            // carried; placers that are not players only get the item data applied.
            terminal.readItemTag(stack);
            if (placer instanceof Player player)
            {
                terminal.claimIfUnowned(player.m_20148_());
            }
        }
    }

    public VoxelShape m_7947_(BlockState state, BlockGetter level, BlockPos pos)
    {
        // The same shape is returned for every state and position.
        return Shapes.m_83144_();
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos neighbourPos, boolean movedByPiston)
    {
        // The superclass handling runs first, then the changed position is reported to the entity.
        super.m_6861_(state, level, pos, neighbour, neighbourPos, movedByPiston);
        if (level.m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal)
        {
            terminal.neighborChanged(neighbourPos);
        }
    }

    public void onNeighborChange(BlockState state, LevelReader level, BlockPos pos, BlockPos neighbour)
    {
        // This second neighbour callback feeds the same neighborChanged method, so both update
        // paths reach the entity.
        if (level.m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal)
        {
            terminal.neighborChanged(neighbour);
        }
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbourState, LevelAccessor level,
                              BlockPos pos, BlockPos neighbourPos)
    {
        // The entity learns which side changed before the superclass computes the state that is
        // returned.
        if (level.m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal)
        {
            terminal.neighbourShapeChanged(direction);
        }
        return super.m_7417_(state, direction, neighbourState, level, pos, neighbourPos);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston)
    {
        super.m_6807_(state, level, pos, oldState, movedByPiston);
        // After the superclass placement logic, the entity has its inputs refreshed at once rather
        // than on a later update.
        if (level.m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal)
        {
            terminal.updateInputsImmediately();
        }
    }
}
