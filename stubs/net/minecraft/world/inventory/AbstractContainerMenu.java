// Stand-in for Minecraft's AbstractContainerMenu (the real one ships with the game).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    @Nullable private final MenuType<?> type;
    public final int containerId;

    protected AbstractContainerMenu(@Nullable MenuType<?> type, int containerId) {
        this.type = type;
        this.containerId = containerId;
    }

    public @Nullable MenuType<?> getType() {
        return type;
    }

    /** The server closes a menu that is no longer valid for its player. */
    public boolean stillValid(Player player) {
        // Always true; abstract in the game.
        return true;
    }
}
