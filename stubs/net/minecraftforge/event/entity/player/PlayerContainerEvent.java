// Stand-in for Forge's PlayerContainerEvent (the real one ships with Forge).
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

public abstract class PlayerContainerEvent extends Event {
    private final Player player;
    @Nullable private final AbstractContainerMenu container;

    protected PlayerContainerEvent(Player player, @Nullable AbstractContainerMenu container) {
        this.player = player;
        this.container = container;
    }

    public Player getEntity() {
        return player;
    }

    public @Nullable AbstractContainerMenu getContainer() {
        return container;
    }

    public static class Close extends PlayerContainerEvent {
        public Close(Player player, @Nullable AbstractContainerMenu container) {
            super(player, container);
        }
    }
}
