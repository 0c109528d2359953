/*
 * Client-side targets for server-to-client packets. Each one opens a screen, forwards its message
 * to the screen already showing, or updates the terminal HUD. Hack result and bracket messages are
 * dropped unless a hack screen is current. A terminal page reuses an open terminal screen or opens
 * a new one.
 */
package com.alsaria.robco.client;

import com.alsaria.robco.client.screen.HackScreen;
import com.alsaria.robco.client.screen.TerminalScreen;
import com.alsaria.robco.network.S2CHackBracket;
import com.alsaria.robco.network.S2CHackResult;
import com.alsaria.robco.network.S2COpenHack;
import com.alsaria.robco.network.S2CTerminalAccess;
import com.alsaria.robco.network.S2CTerminalMessage;
import com.alsaria.robco.network.S2CTerminalPage;

import net.minecraft.client.Minecraft;

/** Client-only packet targets, kept out of the common classes' import graph. */
public final class ClientHooks {

    private ClientHooks() {
    }

    public static void openHackScreen(S2COpenHack message) {
        Minecraft.m_91087_().m_91152_(new HackScreen(message));
    }

    public static void hackResult(S2CHackResult message) {
        // Checking the current screen makes a reply that arrives after the hack screen was closed
        // or replaced a no-op.
        if (Minecraft.m_91087_().f_91080_ instanceof HackScreen screen) {
            screen.onResult(message);
        }
    }

    public static void terminalAccess(S2CTerminalAccess message) {
        TerminalHud.setUnlocked(message.pos(), message.allowed());
    }

    public static void terminalMessage(S2CTerminalMessage message) {
        TerminalHud.flash(message.text());
    }

    public static void hackBracket(S2CHackBracket message) {
        if (Minecraft.m_91087_().f_91080_ instanceof HackScreen screen) {
            screen.onBracket(message);
        }
    }

    public static void terminalPage(S2CTerminalPage message) {
        Minecraft mc = Minecraft.m_91087_();
        // An open terminal screen just swaps its page instead of being rebuilt.
        if (mc.f_91080_ instanceof TerminalScreen screen) {
            screen.setPage(message);
        } else {
            mc.m_91152_(new TerminalScreen(message));
        }
    }
}
