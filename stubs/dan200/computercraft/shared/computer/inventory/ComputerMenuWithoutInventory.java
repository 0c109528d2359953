// Stand-in for CC:Tweaked's ComputerMenuWithoutInventory (the real one ships with CC:Tweaked).
package dan200.computercraft.shared.computer.inventory;

import dan200.computercraft.shared.computer.core.ServerComputer;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The server side of an open computer screen: which computer, and who may keep it open. */
public class ComputerMenuWithoutInventory extends AbstractContainerMenu {
    private final Predicate<Player> canUse;
    private final ServerComputer computer;

    public ComputerMenuWithoutInventory(MenuType<?> type, int id, Inventory inventory,
            Predicate<Player> canUse, ServerComputer computer) {
        super(type, id);
        this.canUse = canUse;
        this.computer = computer;
    }

    public ServerComputer getComputer() {
        return computer;
    }

    /** False once the player walked away or the block went. */
    @Override
    public boolean stillValid(Player player) {
        return canUse.test(player);
    }
}
