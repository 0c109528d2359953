// Stand-in for Forge's PlayerContainerEvent (the real one ships with Forge).
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class PlayerContainerEvent extends Event {
    private final Player player;

    protected PlayerContainerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class Close extends PlayerContainerEvent {
        /**
         * Forge's Close also carries the closed container.
         */
        public Close(Player player) {
            super(player);
        }
    }
}
