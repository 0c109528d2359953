/*
 * Mod entry point that wires the terminal mod into Forge during construction. It registers block
 * entity types on the mod event bus, registers the packet channel, attaches a server-side config
 * spec, and adds a common-setup listener. The robco ComputerCraft API factory is registered in
 * that listener.
 */
package com.alsaria.robco;

import com.alsaria.robco.config.RobCoConfig;
import com.alsaria.robco.lua.RobCoApiFactory;
import com.alsaria.robco.network.RobCoNetwork;
import com.alsaria.robco.registry.ModBlockEntities;

import dan200.computercraft.api.ComputerCraftAPI;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * RobCo Terminals: in-world terminals, the hacking minigame, and the
 * {@code robco} ComputerCraft API.
 */
@Mod(RobCo.MOD_ID)
public class RobCo {

    public static final String MOD_ID = "robco";

    public RobCo() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlockEntities.register(bus);
        RobCoNetwork.register();

        bus.addListener(this::commonSetup);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, RobCoConfig.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the factory registration to the main thread, after the parallel setup
        // work finishes.
        event.enqueueWork(() -> ComputerCraftAPI.registerAPIFactory(new RobCoApiFactory()));
    }
}
