// Stand-in for Minecraft's LivingEntity (the real one ships with the game).
package net.minecraft.world.entity;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level, UUID uuid, Map<Capability<?>, Object> capabilities) {
        super(level, uuid, capabilities);
    }
}
