package com.alsaria.robco.client;

import com.alsaria.robco.config.TerminalBlocks;
import com.alsaria.robco.perk.RobCoPerks;
import com.alsaria.robco.terminal.LockState;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import com.nukateam.nukacraft.client.render.gui.falloutgui.FalloutGuiConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client HUD for the RobCo terminal:
 * <ul>
 *   <li>a transient flash message, scaled up in the top-left corner;</li>
 *   <li>the prompt while looking at a terminal block — its name, the use key
 *       with {@code Use} or {@code Unlock}, and for a locked one the required
 *       and the player's current hacker skill. A terminal counts as open when
 *       its {@link LockState} is cleared, it was unlocked for this client, or
 *       the viewer is its owner.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "robco", value = Dist.CLIENT)
public final class TerminalHud {

    /** Positions reported as unlocked for this client — drives the look prompt. Per-session. */
    private static final Set<BlockPos> unlocked = new HashSet<>();

    /**
     * How long a flash message stays visible, in milliseconds.
     */
    private static final long MESSAGE_MS = 2500L;
    /** Screen-space gap from the top-left for the notification. */
    private static final int MESSAGE_X = 14;
    private static final int MESSAGE_Y = 14;
    /** Notification scale. */
    private static final float MESSAGE_SCALE = 1.5F;

    /** The prompt's smaller sub-lines (use hint, requirement) relative to the label. */
    private static final float PROMPT_SCALE = 0.75F;
    private static final int WHITE = 0xFFFFFFFF;

    private static String message = "";
    private static long messageUntil;

    private TerminalHud() {
    }

    /** Nuka's Fallout theme colour, or the fallback green if it isn't available. */
    private static int themeBright() {
        try {
            // The theme's RGB is forced fully opaque; a Throwable is caught so a missing or
            // failing theme class falls back instead of crashing the HUD.
            return 0xFF000000 | (FalloutGuiConstants.BRIGHT() & 0xFFFFFF);
        } catch (Throwable t) {
            return RobCoColours.UI_FALLBACK;
        }
    }

    /** Show a transient HUD message. */
    public static void flash(String text) {
        message = text;
        // A new flash replaces any message still showing and restarts the timer.
        messageUntil = System.currentTimeMillis() + MESSAGE_MS;
    }

    /** Mark a terminal unlocked (true) or locked (false) for this client's look prompt. */
    public static void setUnlocked(BlockPos pos, boolean allowed) {
        if (allowed) {
            // Stored as an immutable copy so a mutable position passed in cannot change the set's
            // entries later.
            unlocked.add(pos.m_7949_());
        } else {
            unlocked.remove(pos.m_7949_());
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Unlock marks belong to one server session and are dropped on logout.
        unlocked.clear();
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn without a player and level, while any screen is open, or while the HUD
        // is hidden.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_) return;

        GuiGraphics g = event.getGuiGraphics();
        // Two pixels of spacing are added to the font height per line.
        int lineH = mc.f_91062_.f_92710_ + 2;
        int cx = event.getWindow().m_85445_() / 2;
        int color = themeBright();

        // Transient flash message, scaled up in the top-left.
        if (System.currentTimeMillis() < messageUntil) {
            // Push and pop keep the translate and scale from leaking into later HUD drawing.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(MESSAGE_X, MESSAGE_Y, 0);
            g.m_280168_().m_85841_(MESSAGE_SCALE, MESSAGE_SCALE, 1.0F);
            g.m_280056_(mc.f_91062_, message, 0, 0, color, true);
            g.m_280168_().m_85849_();
        }

        // Prompt only while looking at a terminal block.
        if (!(mc.f_91077_ instanceof BlockHitResult hit) || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK) return;
        BlockPos pos = hit.m_82425_();
        // Both the block state and the block entity type are checked, so a terminal-looking block
        // without a RobCo block entity shows no prompt.
        if (!TerminalBlocks.isTerminal(mc.f_91073_.m_8055_(pos))
                || !(mc.f_91073_.m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal)) return;

        LockState lock = terminal.getLock();
        // Usable when not locked, unlocked for this client, or owned by the viewer.
        boolean usable = !lock.isLocked()
                || unlocked.contains(pos)
                || mc.f_91074_.m_20148_().equals(terminal.getOwner());
        // The terminal's name, or a generic label if it has none.
        String name = terminal.getTerminalName();
        if (name.isEmpty()) name = "TERMINAL";

        List<String> lines = new ArrayList<>(3);
        lines.add(name);
        // The label of the key currently bound to use, so rebinding is reflected in the prompt.
        String key = mc.f_91066_.f_92095_.m_90863_().getString();
        lines.add(key + ") " + (usable ? "Use" : "Unlock"));
        if (!usable) {
            lines.add("[REQUIRES SKILL: " + lock.requiredRank() + " - YOUR SKILL: "
                    + RobCoPerks.getHackerRank(mc.f_91074_) + "]");
        }

        // The prompt starts one line below the screen centre, just under the crosshair.
        int yPos = event.getWindow().m_85446_() / 2 + lineH;
        // Heading at full scale, centred.
        Component heading = Component.m_237113_(lines.get(0)).m_130940_(ChatFormatting.BOLD);
        g.m_280614_(mc.f_91062_, heading, cx - mc.f_91062_.m_92852_(heading) / 2, yPos, color, true);

        // Sub-lines smaller, centred horizontally.
        if (lines.size() > 1) {
            int subY = yPos + lineH;
            // Sub-line spacing shrinks with the scale, e.g. lineH 11 at 0.75 gives a step of 8.
            int step = Math.round(lineH * PROMPT_SCALE);
            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(PROMPT_SCALE, PROMPT_SCALE, 1.0F);
            for (int i = 1; i < lines.size(); i++) {
                String line = lines.get(i);
                // The width is measured unscaled, then scaled to get the on-screen width for
                // centring.
                float w = mc.f_91062_.m_92895_(line) * PROMPT_SCALE;
                // Divide by the scale so the positions land in unscaled screen space.
                g.m_280056_(mc.f_91062_, line,
                        Math.round((cx - w / 2f) / PROMPT_SCALE), Math.round(subY / PROMPT_SCALE),
                        WHITE, true);
                subY += step;
            }
            g.m_280168_().m_85849_();
        }
    }
}
