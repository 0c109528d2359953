// Stand-in for CC:Tweaked's ComputerContainerData (the real one ships with CC:Tweaked).
package dan200.computercraft.shared.network.container;

import dan200.computercraft.client.gui.ComputerScreen;
import dan200.computercraft.shared.computer.core.ServerComputer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;

/** What opening a computer's menu tells the client: which computer to show. */
public class ComputerContainerData {
    private final ServerComputer computer;

    public ComputerContainerData(ServerComputer computer, ItemStack displayStack) {
        this.computer = computer;
    }

    /** Opens the menu on the server player; the integrated client here is shown the screen directly. */
    public void open(ServerPlayer player, MenuProvider owner) {
        if (player.openMenu(owner) != null && player.isLocal()) {
            Minecraft.m_91087_().m_91152_(new ComputerScreen(player, computer));
        }
    }
}
