// Stand-in for CC:Tweaked's ComputerScreen (the real one ships with CC:Tweaked): a plain screen naming the computer.
package dan200.computercraft.client.gui;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ComputerScreen extends Screen {
    private final ServerPlayer player;
    private final ServerComputer computer;

    public ComputerScreen(ServerPlayer player, ServerComputer computer) {
        super(Component.m_237113_("Computer"));
        this.player = player;
        this.computer = computer;
    }

    /**
     * Only the label is drawn here; CC:Tweaked's screen draws the computer's terminal.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String label = computer.getLabel();
        graphics.m_280056_(f_96547_, label != null ? label : "Computer #" + computer.getID(), 8, 8, 0xFFFFFF, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Leaving the screen closes the computer's menu on the server too. */
    @Override
    public void m_7379_() {
        if (player.containerMenu instanceof ComputerMenuWithoutInventory) player.m_6915_();
        super.m_7379_();
    }
}
