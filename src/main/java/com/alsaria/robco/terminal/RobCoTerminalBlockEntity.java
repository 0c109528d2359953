package com.alsaria.robco.terminal;

import com.alsaria.robco.registry.ModBlockEntities;

import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.ModRegistry;
import dan200.computercraft.shared.computer.blocks.AbstractComputerBlockEntity;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ComputerState;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.computer.inventory.ComputerMenuWithoutInventory;
import dan200.computercraft.shared.util.ComponentMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The server-side core of one terminal block: a computercraft computer plus RobCo state. */
public class RobCoTerminalBlockEntity extends AbstractComputerBlockEntity {

    private static final String ITEM_TAG = "RobCoTerminal";
    private static final String TAG_COMPUTER_ID = "ComputerId";
    private static final String TAG_LABEL = "Label";
    private static final String TAG_OWNER = "RobCoOwner";
    private static final String TAG_LOCK = "RobCoLock";
    private static final String TAG_PASSWORD = "RobCoPassword";
    private static final String TAG_HACKED_BY = "RobCoHackedBy";
    private static final String LEGACY_LOCK = "Lock";
    private static final String TAG_NAME = "RobCoName";

    private String displayName = "";
    @Nullable private UUID owner;
    private LockState lock = LockState.UNLOCKED;
    @Nullable private String password;

    /** Players who have solved this terminal. */
    private final Set<UUID> hackedBy = new HashSet<>();
    /** Attempt-penalty lockouts: the tick a player may try again. */
    private final Map<UUID, Long> lockoutUntil = new HashMap<>();
    /** In-progress hacking games, keyed by player. Server-memory only. */
    private final Map<UUID, HackSession> sessions = new HashMap<>();

    @Nullable private UUID viewer;
    @Nullable private String pendingMacro;
    @Nullable private String runningMacro;
    private boolean daemonAlive;
    private long macroDeadline;

    private static final int TERM_WIDTH = 51;
    private static final int TERM_HEIGHT = 19;
    private static final int MACRO_TIMEOUT_TICKS = 100;

    public RobCoTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TERMINAL.get(), pos, state, ComputerFamily.ADVANCED);
    }

    // --- ComputerCraft computer wiring ------------------------------------------

    @Override
    protected ServerComputer createComputer(int id) {
        // The terminal component rides in the computer's component context.
        return new ServerComputer(
                (ServerLevel) m_58904_(),
                m_58899_(),
                id,
                getLabel(),
                ComputerFamily.ADVANCED,
                TERM_WIDTH,
                TERM_HEIGHT,
                ComponentMap.builder().add(RobCoComponents.TERMINAL, this).build());
    }

    /** The computer's front is opposite the block's facing property. */
    @Override
    protected Direction getDirection() {
        // The facing property may be absent, for example while the block is being replaced, so
        // NORTH is used as a fallback instead of throwing.
        BlockState state = m_58900_();
        return state.m_61138_(HorizontalDirectionalBlock.f_54117_)
                ? state.m_61143_(HorizontalDirectionalBlock.f_54117_).m_122424_()
                : Direction.NORTH;
    }

    /** Mirrors left and right to match the reversed front. */
    @Override
    protected ComputerSide remapLocalSide(ComputerSide side) {
        // Since the front is flipped, swapping left and right keeps the computer's sides matched
        // to what a player facing the screen sees; front, back, top and bottom pass through
        // unchanged.
        if (side == ComputerSide.RIGHT) return ComputerSide.LEFT;
        if (side == ComputerSide.LEFT) return ComputerSide.RIGHT;
        return side;
    }

    @Override
    protected void updateBlockState(ComputerState newState) {
        // No on/off blockstate to update.
    }

    @Override
    public int getRedstoneOutput(Direction side) {
        ServerComputer computer = getServerComputer();
        // Reports 0 until the computer exists, so neighbours never see a signal from a computer
        // that has not been created yet.
        return computer == null ? 0 : computer.getRedstoneOutput(remapToLocalSide(side));
    }

    // --- RobCo state ------------------------------------------------------------

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    public String getTerminalName() {
        return displayName;
    }

    public void setTerminalName(String name) {
        if (!displayName.equals(name)) {
            displayName = name;
            syncToClients();
        }
    }

    /**
     * Push a state change out to viewers immediately instead of waiting for the next periodic
     * block-entity-data packet.
     */
    private void syncToClients() {
        // The change is marked first so it is saved, and the update packet goes out only on the
        // server side; flag 3 tells both the neighbours and the clients.
        m_6596_();
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
        }
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        syncToClients();
    }

    public boolean isOwner(Player player) {
        return owner != null && owner.equals(player.m_20148_());
    }

    public LockState getLock() {
        return lock;
    }

    public void setLock(LockState lock) {
        this.lock = lock;
        // A locked tier always gets a new password when it is set, so an old password never
        // carries over between tiers; unlocking throws the password away.
        if (lock.isLocked()) {
            regeneratePassword();
        } else {
            this.password = null;
        }
        syncToClients();
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    /** Set a chosen password; it must match the lock's password length. */
    public boolean setPassword(String password) {
        // Rejected while unlocked or when the length differs from the tier's, so a stored password
        // always fits its lock. It is stored in upper case, so later checks only work against
        // upper-case text.
        if (!lock.isLocked() || password.length() != lock.passwordLength()) return false;
        this.password = password.toUpperCase(Locale.ROOT);
        m_6596_();
        return true;
    }

    public void regeneratePassword() {
        // With no level attached yet, a standalone random source takes the place of the world's.
        RandomSource random = f_58857_ == null ? RandomSource.m_216327_() : f_58857_.m_213780_();
        this.password = WordBank.random(lock.passwordLength(), random);
        m_6596_();
    }

    /** Generate a password if a locked terminal has none. */
    public void ensurePassword() {
        if (lock.isLocked() && password == null) regeneratePassword();
    }

    // --- hacking ----------------------------------------------------------------

    public boolean hasHacked(Player player) {
        return hackedBy.contains(player.m_20148_());
    }

    public void markHacked(UUID player) {
        hackedBy.add(player);
        m_6596_();
    }

    public int getHackedCount() {
        return hackedBy.size();
    }

    /** Clear every recorded hack, returning who was affected. */
    public Set<UUID> resetHacks() {
        Set<UUID> cleared = Set.copyOf(hackedBy);
        hackedBy.clear();
        m_6596_();
        return cleared;
    }

    /** Ticks left on this player's post-lockout penalty; 0 if they may try. */
    public long getLockoutTicks(Player player) {
        // Expired entries are removed when read, so the map only shrinks as players come back and
        // check. With no level, nobody is treated as locked out.
        if (f_58857_ == null) return 0;
        Long until = lockoutUntil.get(player.m_20148_());
        if (until == null) return 0;
        long remaining = until - f_58857_.m_46467_();
        if (remaining <= 0) {
            lockoutUntil.remove(player.m_20148_());
            return 0;
        }
        return remaining;
    }

    public void lockOut(UUID player, long ticks) {
        // A lockout always ends the player's current game, even when there is no level to time it
        // against.
        if (f_58857_ != null) lockoutUntil.put(player, f_58857_.m_46467_() + ticks);
        sessions.remove(player);
    }

    @Nullable
    public HackSession getSession(UUID player) {
        return sessions.get(player);
    }

    @Nullable
    public HackSession beginSession(UUID player) {
        // A password is made on demand first; null is returned when there is still none, for
        // example while unlocked, or when HackSession.create gives none.
        ensurePassword();
        if (password == null) return null;
        RandomSource random = f_58857_ == null ? RandomSource.m_216327_() : f_58857_.m_213780_();
        HackSession session = HackSession.create(lock, password, random);
        if (session != null) sessions.put(player, session);
        return session;
    }

    public void endSession(UUID player) {
        sessions.remove(player);
    }

    // --- macro gateway state (see TerminalGateway) ---

    /** The player currently bridged onto this terminal's computer, if any. */
    @Nullable
    public UUID getViewer() {
        return viewer;
    }

    /** Claim the viewer slot. Fails if someone else is genuinely on this computer. */
    public boolean claimViewer(Player player) {
        // Another player blocks the claim only while they are online, alive and still able to use
        // the terminal. A stale holder is dropped inside isViewerPresent and the slot passes over.
        if (viewer != null && !viewer.equals(player.m_20148_()) && isViewerPresent()) return false;
        this.viewer = player.m_20148_();
        return true;
    }

    /** Release our claim - but never clobber a different viewer holding the slot. */
    public void releaseViewer(UUID player) {
        // Only the current holder can release the slot; a late release from an earlier viewer
        // leaves the new one and its pending macro alone.
        if (player.equals(viewer)) {
            viewer = null;
            pendingMacro = null;
        }
    }

    /** Path of the macro currently running, if any. */
    @Nullable
    public String getRunningMacro() {
        return runningMacro;
    }

    /** Stage a macro (null cancels it) and start its response timeout. */
    public void setPendingMacro(@Nullable String path) {
        this.pendingMacro = path;
        this.runningMacro = null;
        // Example: staging at tick 1000 sets the deadline to 1100. Cancelling, or staging with no
        // level, sets it to 0, which turns the timeout off.
        this.macroDeadline = path == null || f_58857_ == null ? 0 : f_58857_.m_46467_() + MACRO_TIMEOUT_TICKS;
    }

    /** The pending macro's absolute path, if one is pending. Marks it running. */
    @Nullable
    public String takePendingMacro() {
        if (pendingMacro == null) return null;
        runningMacro = pendingMacro;
        pendingMacro = null;
        // The stored path is relative to the drive; the leading slash makes it absolute for the
        // computer.
        return "/" + runningMacro;
    }

    public boolean isDaemonAlive() {
        return daemonAlive;
    }

    public void setDaemonAlive(boolean alive) {
        this.daemonAlive = alive;
    }

    /** Forget all macro state. */
    public void clearMacro() {
        this.pendingMacro = null;
        this.runningMacro = null;
        this.macroDeadline = 0;
    }

    /** True once a staged macro has waited too long for its computer to respond. */
    public boolean macroTimedOut() {
        // A timeout fires only while a macro is still pending or running. A deadline of 0 never
        // fires.
        return macroDeadline > 0
                && f_58857_ != null
                && f_58857_.m_46467_() > macroDeadline
                && (pendingMacro != null || runningMacro != null);
    }

    private boolean isViewerPresent() {
        if (f_58857_ == null || viewer == null) return false;
        Player holder = f_58857_.m_46003_(viewer);
        if (holder != null && holder.m_6084_() && isUsable(holder)) return true;
        // This is a side effect: checking for presence clears a viewer who has gone.
        viewer = null; // gone - free the slot
        return false;
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (owner != null) tag.m_128362_(TAG_OWNER, owner);
        tag.m_128359_(TAG_LOCK, lock.serializedName());
        tag.m_128359_(TAG_NAME, displayName);
        // The password and the hack list are saved only on the server. The client update tag below
        // leaves them out.
        if (password != null) tag.m_128359_(TAG_PASSWORD, password);
        if (!hackedBy.isEmpty()) {
            ListTag hacked = new ListTag();
            for (UUID player : hackedBy) hacked.add(NbtUtils.m_129226_(player));
            tag.m_128365_(TAG_HACKED_BY, hacked);
        }
    }

    // --- syncing the (string) custom name to clients ----------------------------

    /** Data synced to clients; the password is left out. */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        tag.m_128359_(TAG_NAME, displayName);
        tag.m_128359_(TAG_LOCK, lock.serializedName());
        if (owner != null) tag.m_128362_(TAG_OWNER, owner);
        return tag;
    }

    @Override
    protected void loadClient(CompoundTag tag) {
        super.loadClient(tag);
        displayName = tag.m_128461_(TAG_NAME);
        LockState clientLock = LockState.byName(tag.m_128461_(TAG_LOCK));
        // An unknown or missing lock name is read as UNLOCKED rather than failing the load.
        lock = clientLock == null ? LockState.UNLOCKED : clientLock;
        owner = tag.m_128403_(TAG_OWNER) ? tag.m_128342_(TAG_OWNER) : null;
    }

    @Override
    protected void loadServer(CompoundTag tag) {
        // Type 8 is the NBT string type, so a legacy lock value stored as anything else is
        // ignored.
        String legacy = tag.m_128425_(LEGACY_LOCK, 8) ? tag.m_128461_(LEGACY_LOCK) : null;
        // Strip the legacy lock key before the superclass reads the tag.
        tag.m_128473_(LEGACY_LOCK);

        super.loadServer(tag);
        owner = tag.m_128403_(TAG_OWNER) ? tag.m_128342_(TAG_OWNER) : null;
        // The current key wins; the legacy value is used only when the current one is missing or
        // unrecognised.
        LockState loaded = LockState.byName(tag.m_128461_(TAG_LOCK));
        if (loaded == null && legacy != null) {
            loaded = LockState.byName(legacy); // fall back to the legacy lock value
        }
        lock = loaded == null ? LockState.UNLOCKED : loaded;
        password = tag.m_128441_(TAG_PASSWORD) ? tag.m_128461_(TAG_PASSWORD) : null;
        displayName = tag.m_128461_(TAG_NAME);
        hackedBy.clear();
        // Type 11 is the int-array type that UUIDs are written as. The set is cleared first, so a
        // reload replaces the hacks rather than adding to them.
        for (Tag entry : tag.m_128437_(TAG_HACKED_BY, 11)) {
            hackedBy.add(NbtUtils.m_129233_(entry));
        }
    }

    // --- item round-trip: the terminal block is stored in its item form ----------

    /** Stamp id, label, owner and lock so a broken terminal keeps its settings. */
    public void writeItemTag(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        int id = getComputerID();
        // A negative id means no computer has been assigned yet, so it is left off the item.
        if (id >= 0) tag.m_128405_(TAG_COMPUTER_ID, id);
        String label = getLabel();
        if (label != null) tag.m_128359_(TAG_LABEL, label);
        if (owner != null) tag.m_128362_(TAG_OWNER, owner);
        // Unlocked is the default, so it is not stamped; the password and the hacks are never
        // carried on the item.
        if (lock.isLocked()) tag.m_128359_(TAG_LOCK, lock.serializedName());
        // The tag is attached only if there was something to store, so plain items stay stackable
        // with fresh ones.
        if (!tag.m_128456_()) {
            stack.m_41784_().m_128365_(ITEM_TAG, tag);
        }
    }

    /** Apply an item stack's stamped settings back onto this (freshly spawned) terminal. */
    public void readItemTag(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(ITEM_TAG);
        if (tag == null) return;
        if (tag.m_128441_(TAG_COMPUTER_ID)) setComputerID(tag.m_128451_(TAG_COMPUTER_ID));
        if (tag.m_128441_(TAG_LABEL)) setLabel(tag.m_128461_(TAG_LABEL));
        if (tag.m_128403_(TAG_OWNER)) this.owner = tag.m_128342_(TAG_OWNER);
        LockState stored = LockState.byName(tag.m_128461_(TAG_LOCK));
        // A missing or unknown stored lock leaves the current lock unchanged. No password is set
        // here; ensurePassword creates one when it is needed.
        if (stored != null) this.lock = stored;
        m_6596_();
    }

    /** Assign ownership to the given player when this terminal has no owner yet. */
    public void claimIfUnowned(UUID player) {
        if (owner == null) {
            owner = player;
            m_6596_();
        }
    }

    // --- ticking ----------------------------------------------------------------

    public void tickServer() {
        serverTick(); // computercraft: boots/advances the attached computer
        // The timeout is checked after the computer has ticked, so a response in this same tick
        // still counts.
        if (macroTimedOut()) TerminalGateway.macroUnresponsive(this);
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new ComputerMenuWithoutInventory(
                ModRegistry.Menus.COMPUTER.get(), id, inventory, this::isUsable, createServerComputer());
    }
}
