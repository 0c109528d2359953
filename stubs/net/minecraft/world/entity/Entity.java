// Stand-in for Minecraft's Entity (the real one ships with the game).
package net.minecraft.world.entity;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity implements ICapabilityProvider {
    private final UUID uuid;
    private Level level;
    private double x;
    private double y;
    private double z;
    /** Capabilities attached to this entity (Forge's AttachCapabilitiesEvent). */
    protected final Map<Capability<?>, Object> capabilities;

    protected Entity(Level level, UUID uuid, Map<Capability<?>, Object> capabilities) {
        this.level = level;
        this.uuid = uuid;
        this.capabilities = capabilities;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    /** Nothing dies in this game. */
    public boolean m_6084_() {
        // Always true here. The game's Entity.isAlive turns false once the entity is removed, and
        // a living entity's also once its health reaches zero.
        return true;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        Object value = capabilities.get(capability);
        return value == null ? LazyOptional.empty() : LazyOptional.of(() -> (T) value);
    }
}
