/*
 * Builds the /terminal command tree and sends every subcommand through one targeting path. Each
 * leaf is wrapped by targetable, which adds a bare form aimed at the block the player looks at and
 * an op-only "at <x> <y> <z>" form. Both forms call resolve, which finds the
 * RobCoTerminalBlockEntity, checks mayModify and only then hands the terminal to that subcommand's
 * Action. The subcommands read or change the block entity's lock tier, password, hacked players
 * and owner, and answer in green chat text. Every failure is thrown as a CommandSyntaxException
 * with a fixed message.
 */
package com.alsaria.robco.command;

import com.alsaria.robco.config.TerminalBlocks;
import com.alsaria.robco.terminal.LockState;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import com.alsaria.robco.terminal.TerminalAccess;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * {@code /terminal ...} - controls for the terminal block you are looking at.
 * <p>
 * The target is whatever terminal the player is looking at, or one given explicitly
 * ({@code at <x> <y> <z>}, op only) - which is the only way from the console, where
 * there is no looking. Commanding another player's terminal needs op; commanding a
 * terminal you own, or one with no owner, does not.
 */
@Mod.EventBusSubscriber(modid = "robco")
public final class TerminalCommand {

    /** How far a player's look reaches when picking the target terminal. */
    private static final double REACH = 6.0;

    /**
     * Only static members; never instantiated.
     */
    private TerminalCommand() {}

    /**
     * Reached through the class's Forge event bus subscription; the whole tree is built in a
     * single register call.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("terminal")

                // /terminal status - what the block you are looking at is set to.
                .then(targetable(Commands.m_82127_("status"), TerminalCommand::status))

                // /terminal lock <tier>
                .then(Commands.m_82127_("lock")
                        .then(targetable(Commands.m_82129_("tier", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Only locked tiers are suggested, because lock() rejects any
                                    // tier that is not locked and unlocking has its own
                                    // subcommand.
                                    for (LockState state : LockState.values()) {
                                        if (state.isLocked()) builder.suggest(state.serializedName());
                                    }
                                    return builder.buildFuture();
                                }), TerminalCommand::lock)))

                // /terminal unlock
                .then(targetable(Commands.m_82127_("unlock"), TerminalCommand::unlock))

                .then(Commands.m_82127_("password")
                        // /terminal password show
                        .then(targetable(Commands.m_82127_("show"), TerminalCommand::passwordShow))
                        // /terminal password set <word>
                        .then(Commands.m_82127_("set")
                                .then(targetable(Commands.m_82129_("word", StringArgumentType.word()),
                                        TerminalCommand::passwordSet))))

                // /terminal resethacks - everyone must hack in again.
                .then(targetable(Commands.m_82127_("resethacks"), TerminalCommand::resetHacks))

                // /terminal grant <player> - admit one player without hacking in.
                // Needs op even on your own terminal.
                .then(Commands.m_82127_("grant").requires(s -> s.m_6761_(2))
                        .then(targetable(Commands.m_82129_("player", StringArgumentType.word()),
                                TerminalCommand::grant)))

                // /terminal owner <player|none>
                .then(Commands.m_82127_("owner")
                        .then(targetable(Commands.m_82129_("target", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    builder.suggest("none");
                                    // Suggests "none" and then each name the server returns here;
                                    // owner() also accepts a raw UUID, which is never suggested.
                                    for (String name : ctx.getSource().m_81377_().m_7641_()) {
                                        builder.suggest(name);
                                    }
                                    return builder.buildFuture();
                                }), TerminalCommand::owner)))
        );
    }

    // Targeting

    /**
     * Completes {@code node} twice: run bare it acts on the targeted terminal, and
     * {@code at <x> <y> <z>} acts on the terminal precisely there. The explicit
     * block is what the console needs, and requires op.
     */
    private static <T extends ArgumentBuilder<CommandSourceStack, T>> T targetable(
            T node, Action action) {
        // The bare form passes a null position, so resolve falls back to the player's line of
        // sight.
        node.executes(ctx -> resolve(ctx, action, null));
        // Gated on permission level 2, so for a non-op the only way to reach a terminal is by
        // looking at it.
        node.then(Commands.m_82127_("at").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                        .executes(ctx -> resolve(ctx, action,
                                BlockPosArgument.m_118242_(ctx, "pos")))));
        return node;
    }

    /** Resolves the target terminal, checks ownership, then runs. */
    private static int resolve(CommandContext<CommandSourceStack> ctx, Action action,
                               @Nullable BlockPos at) throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.m_81372_();
        BlockPos pos;

        // An explicit position wins outright; no line-of-sight or reach check applies to it.
        if (at != null) {
            pos = at;
        } else {
            ServerPlayer player = source.m_230896_();
            // A source with no player, such as the console, cannot look, so the bare form fails
            // with the hint to use "at".
            if (player == null) throw NEEDS_PLAYER.create();

            // Traces the player's look out to REACH blocks; a miss or an entity hit both count as
            // "not looking at a terminal".
            HitResult hit = player.m_19907_(REACH, 0f, false);
            if (hit.m_6662_() != HitResult.Type.BLOCK
                    || !(hit instanceof BlockHitResult block)) {
                throw NO_TERMINAL.create();
            }
            pos = block.m_82425_();
        }

        // Both checks must pass, the block state being a configured terminal and the block entity
        // a RobCoTerminalBlockEntity; either failure gives the same NO_TERMINAL message, even for
        // an explicit "at" position.
        if (!TerminalBlocks.isTerminal(level.m_8055_(pos))
                || !(level.m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal)) {
            throw NO_TERMINAL.create();
        }
        // Ownership is checked after the target is found and before any action, so every
        // subcommand, grant included, goes through it.
        if (!mayModify(source, terminal)) throw NOT_ALLOWED.create();

        return action.run(ctx, terminal);
    }

    /** Op, or the terminal has no owner, or the owner is the one asking. */
    private static boolean mayModify(CommandSourceStack source, RobCoTerminalBlockEntity terminal) {
        // Permission level 2 overrides ownership entirely.
        if (source.m_6761_(2)) return true;
        UUID owner = terminal.getOwner();
        if (owner == null) return true;
        ServerPlayer player = source.m_230896_();
        // A non-op source with no player passes only when the terminal has no owner, which the
        // check above already returned for.
        return player != null && owner.equals(player.m_20148_());
    }

    // Subcommands

    private static int status(CommandContext<CommandSourceStack> ctx, RobCoTerminalBlockEntity t) {
        CommandSourceStack source = ctx.getSource();

        UUID owner = t.getOwner();
        String ownerName = "unowned";
        if (owner != null) {
            // The owner is looked up among online players by UUID; an offline owner is shown as
            // the raw UUID string.
            ServerPlayer online = source.m_81377_().m_6846_().m_11259_(owner);
            ownerName = online != null
                    ? online.m_36316_().getName()
                    : owner.toString();
        }

        String password = t.getPassword();

        reply(source, "owner: " + ownerName);
        reply(source, "lock: " + t.getLock().serializedName());
        // The password itself is never printed here, only its length; a password of "hello" shows
        // as "set (5 characters)".
        reply(source, "password: " + (password == null ? "not set" : "set (" + password.length() + " characters)"));
        reply(source, "hacked by: " + t.getHackedCount() + " player(s)");

        ServerPlayer player = source.m_230896_();
        if (player != null) {
            long lockout = t.getLockoutTicks(player);
            // Ticks are turned into seconds by integer division by 20, so 130 ticks reads "6s" and
            // anything from 1 to 19 ticks reads "0s".
            reply(source, "your lockout: " + (lockout > 0 ? lockout / 20 + "s" : "none"));
        }
        return 1;
    }

    private static int lock(CommandContext<CommandSourceStack> ctx, RobCoTerminalBlockEntity t)
            throws CommandSyntaxException {
        String raw = StringArgumentType.getString(ctx, "tier");
        // byName gives null for an unknown name, and unlocked tiers are refused too, so this
        // subcommand can only ever set a locked tier.
        LockState tier = LockState.byName(raw);
        if (tier == null || !tier.isLocked()) {
            throw new SimpleCommandExceptionType(Component.m_237113_(
                    "Unknown tier: " + raw + ". Expected one of "
                            + Arrays.stream(LockState.values())
                            .filter(LockState::isLocked)
                            .map(LockState::serializedName)
                            .collect(Collectors.joining(", "))
                            + ". Use unlock to remove a lock.")).create();
        }

        // The reply below reads the password after setLock, so it reports whatever state setLock
        // leaves behind; a null password gets the instruction to set one by hand.
        t.setLock(tier);

        // Without a password of the tier's length nothing could unlock the terminal,
        // so say how to set one.
        if (t.getPassword() == null) {
            reply(ctx.getSource(), "Locked to " + tier.serializedName()
                    + ", but the word bank has no " + tier.passwordLength()
                    + "-character words. Set one with: password set <word>");
        } else {
            reply(ctx.getSource(), "Locked to " + tier.serializedName()
                    + " with a new " + tier.passwordLength() + "-character password.");
        }
        return 1;
    }

    private static int unlock(CommandContext<CommandSourceStack> ctx, RobCoTerminalBlockEntity t) {
        // Works whatever the current tier is; calling it on an unlocked terminal just sets the
        // same state again.
        t.setLock(LockState.UNLOCKED);
        reply(ctx.getSource(), "Unlocked. Anyone may use this terminal.");
        return 1;
    }

    private static int passwordShow(CommandContext<CommandSourceStack> ctx, RobCoTerminalBlockEntity t) {
        String password = t.getPassword();
        reply(ctx.getSource(), password == null ? "No password set." : "Password: " + password);
        return 1;
    }

    private static int passwordSet(CommandContext<CommandSourceStack> ctx, RobCoTerminalBlockEntity t)
            throws CommandSyntaxException {
        String word = StringArgumentType.getString(ctx, "word");
        // A false return is the only failure signal; the message is chosen from the current tier,
        // giving the required length when locked and telling the user to set a tier first when
        // unlocked.
        if (!t.setPassword(word)) {
            LockState tier = t.getLock();
            throw new SimpleCommandExceptionType(Component.m_237113_(tier.isLocked()
                    ? "Password must be exactly " + tier.passwordLength()
                    + " characters for tier " + tier.serializedName()
                    : "Terminal is unlocked. Set a tier first with: lock <tier>")).create();
        }

        reply(ctx.getSource(), "Password set.");
        return 1;
    }

    private static int resetHacks(CommandContext<CommandSourceStack> ctx, RobCoTerminalBlockEntity t) {
        // The count is read before resetHacks clears it, because it is reported afterwards.
        int count = t.getHackedCount();
        // Tell the players who had hacked in that the terminal is locked to them again.
        TerminalAccess.tellAll(t, t.resetHacks(), false);
        reply(ctx.getSource(), "Cleared " + count + " hacked player(s). They must hack in again.");
        return 1;
    }

    private static int grant(CommandContext<CommandSourceStack> ctx, RobCoTerminalBlockEntity t)
            throws CommandSyntaxException {
        // findPlayer searches only online players, so an offline player cannot be granted access.
        ServerPlayer target = findPlayer(ctx, StringArgumentType.getString(ctx, "player"));
        // Marks the player as hacked in, giving the same access a successful hack would.
        t.markHacked(target.m_20148_());
        // Tell the player the terminal is now open to them.
        TerminalAccess.tell(target, t, true);
        reply(ctx.getSource(), "Granted access to " + target.m_36316_().getName() + ".");
        return 1;
    }

    private static int owner(CommandContext<CommandSourceStack> ctx, RobCoTerminalBlockEntity t)
            throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        String target = StringArgumentType.getString(ctx, "target");

        // "none" matches in any letter case; requireSelfOrOp with a null target always throws for
        // a non-op, so only an op can clear the owner, even on a terminal the caller owns.
        if (target.equalsIgnoreCase("none")) {
            requireSelfOrOp(source, null);
            t.setOwner(null);
            reply(source, "Terminal is now unowned.");
            return 1;
        }

        UUID uuid;
        try {
            // The argument is parsed as a UUID first, which lets an offline player be named;
            // anything else is treated as the name of an online player.
            uuid = UUID.fromString(target);
        } catch (IllegalArgumentException notAUuid) {
            uuid = findPlayer(ctx, target).m_20148_();
        }
        // For a non-op the resolved UUID must be the caller's own, so without op you can only take
        // ownership yourself.
        requireSelfOrOp(source, uuid);
        t.setOwner(uuid);

        // Echoes the argument exactly as typed, name or UUID, not a resolved name.
        reply(source, "Owner set to " + target + ".");
        return 1;
    }

    // Helpers

    /** Without op you may only make yourself the owner. */
    private static void requireSelfOrOp(CommandSourceStack source, @Nullable UUID target)
            throws CommandSyntaxException {
        // Op may set any owner, including none.
        if (source.m_6761_(2)) return;
        ServerPlayer player = source.m_230896_();
        if (player == null || target == null || !target.equals(player.m_20148_())) {
            throw new SimpleCommandExceptionType(Component.m_237113_(
                    "You may only set yourself as the owner.")).create();
        }
    }

    private static ServerPlayer findPlayer(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        // Looks the player up by name among those online; null means nobody by that name is
        // online.
        ServerPlayer player = ctx.getSource().m_81377_().m_6846_().m_11255_(name);
        if (player == null) {
            throw new SimpleCommandExceptionType(Component.m_237113_("No online player called " + name)).create();
        }
        return player;
    }

    private static void reply(CommandSourceStack source, String message) {
        // Sends literal text coloured green; the message is wrapped in a supplier that builds the
        // component.
        source.m_288197_(() -> Component.m_237113_(message).m_130940_(ChatFormatting.GREEN), false);
    }

    /** A subcommand, written as a lambda that receives the resolved terminal. */
    @FunctionalInterface
    private interface Action {
        /**
         * Returns the command's result count and may throw to report a failure to the source.
         */
        int run(CommandContext<CommandSourceStack> ctx, RobCoTerminalBlockEntity target)
                throws CommandSyntaxException;
    }

    /**
     * Shared by a missed look, a non-block hit and a block that is not a terminal.
     */
    private static final SimpleCommandExceptionType NO_TERMINAL = new SimpleCommandExceptionType(
            Component.m_237113_("Not looking at a terminal"));

    /**
     * Thrown by resolve when mayModify refuses; ops never see it.
     */
    private static final SimpleCommandExceptionType NOT_ALLOWED = new SimpleCommandExceptionType(
            Component.m_237113_("You do not own that terminal"));

    /**
     * Only thrown for the bare form when the source has no player.
     */
    private static final SimpleCommandExceptionType NEEDS_PLAYER = new SimpleCommandExceptionType(
            Component.m_237113_("Console must target a terminal with: at <x> <y> <z>"));
}
