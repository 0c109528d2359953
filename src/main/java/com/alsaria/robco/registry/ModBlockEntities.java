/*
 * Registers the terminal block entity type under the robco namespace through a deferred register,
 * which register attaches to the mod event bus.
 */
package com.alsaria.robco.registry;

import com.alsaria.robco.config.TerminalBlocks;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;

import java.util.Set;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    private static final DeferredRegister<BlockEntityType<?>> REGISTRY =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "robco");

    /**
     * The valid-block set is left empty; the overridden m_155262_ answers instead by asking
     * TerminalBlocks about each state.
     */
    public static final RegistryObject<BlockEntityType<RobCoTerminalBlockEntity>> TERMINAL =
            REGISTRY.register("terminal", () -> new BlockEntityType<RobCoTerminalBlockEntity>(RobCoTerminalBlockEntity::new, Set.of(), null) {
                @Override
                public boolean m_155262_(BlockState state) {
                    // Valid blocks are decided per call by the terminal block configuration.
                    return TerminalBlocks.isTerminal(state);
                }
            });

    private ModBlockEntities() {
    }

    /**
     * Must run with the mod event bus during setup, before TERMINAL is read, because the deferred
     * entry is created only when registration fires.
     */
    public static void register(IEventBus modEventBus) {
        REGISTRY.register(modEventBus);
    }
}
