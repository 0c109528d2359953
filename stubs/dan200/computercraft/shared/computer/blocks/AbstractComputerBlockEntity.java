// Stand-in for CC:Tweaked's AbstractComputerBlockEntity (the real one ships with CC:Tweaked).
package dan200.computercraft.shared.computer.blocks;

import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.computer.core.ComputerFamily;
import dan200.computercraft.shared.computer.core.ComputerState;
import dan200.computercraft.shared.computer.core.ServerComputer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A block holding one computer: its id and label, its ticking, and its redstone sides. */
public abstract class AbstractComputerBlockEntity extends BlockEntity implements MenuProvider {
    private static final String NBT_ID = "ComputerId";
    private static final String NBT_LABEL = "Label";

    private int computerID = -1;
    private @Nullable String label;
    private @Nullable ServerComputer computer;
    private ComputerState state = ComputerState.OFF;

    /**
     * The family is dropped here; CC:Tweaked's block entity keeps it.
     */
    public AbstractComputerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, ComputerFamily family) {
        super(type, pos, state);
    }

    protected abstract ServerComputer createComputer(int id);

    /** The way the computer's front faces. */
    protected abstract Direction getDirection();

    protected abstract void updateBlockState(ComputerState newState);

    protected ComputerSide remapLocalSide(ComputerSide localSide) {
        return localSide;
    }

    /** The computer's side facing a world direction; left is its own, looking out of its front. */
    protected ComputerSide remapToLocalSide(Direction side) {
        Direction front = getDirection();
        ComputerSide local;
        if (side == front) local = ComputerSide.FRONT;
        else if (side == front.m_122424_()) local = ComputerSide.BACK;
        else if (side == Direction.UP) local = ComputerSide.TOP;
        else if (side == Direction.DOWN) local = ComputerSide.BOTTOM;
        // Seen from above, left is a quarter turn anticlockwise from the front.
        else if (side.getStepX() == front.getStepZ() && side.getStepZ() == -front.getStepX()) local = ComputerSide.LEFT;
        else local = ComputerSide.RIGHT;
        return remapLocalSide(local);
    }

    /** The computer, made (and given an id, the first time) when missing. Server side only. */
    public ServerComputer createServerComputer() {
        if (computer == null) {
            if (computerID < 0) {
                computerID = allocateId();
                m_6596_();
            }
            computer = createComputer(computerID);
            updateInputsImmediately();
        }
        return computer;
    }

    public @Nullable ServerComputer getServerComputer() {
        return computer;
    }

    /** One more than the highest numbered drive folder; its folder is made at once to claim it. */
    private int allocateId() {
        // Ids come from the drive folders already present here. CC:Tweaked keeps a file of issued
        // ids instead, so an id whose folder was deleted is not reused.
        Path dir = f_58857_.m_7654_().getWorldPath().resolve("computercraft/computer");
        try {
            Files.createDirectories(dir);
            int id;
            try (Stream<Path> drives = Files.list(dir)) {
                id = drives.map(p -> p.getFileName().toString()).filter(n -> n.matches("\\d{1,9}"))
                        .mapToInt(Integer::parseInt).max().orElse(-1) + 1;
            }
            Files.createDirectory(dir.resolve(Integer.toString(id)));
            return id;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Makes the computer when missing, runs it one tick and passes on what changed. */
    public void serverTick() {
        ServerComputer computer = createServerComputer();
        computer.tick();
        if (computer.hasOutputChanged()) f_58857_.updateNeighborsAt(m_58899_());
        if (!Objects.equals(label, computer.getLabel())) {
            label = computer.getLabel(); // set by a program: save it and show it to clients
            m_6596_();
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
        }
        if (computer.getState() != state) {
            state = computer.getState();
            updateBlockState(state);
        }
    }

    /** A broken or replaced computer block stops its programs. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        if (computer != null) computer.shutdown();
    }

    /** The block is still this one in its level, and the player within 8 blocks of it. */
    public boolean isUsable(Player player) {
        BlockPos pos = m_58899_();
        return f_58857_ != null && !isRemoved() && f_58857_.m_7702_(pos) == this
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64;
    }

    public int getRedstoneOutput(Direction side) {
        return computer == null ? 0 : computer.getRedstoneOutput(remapToLocalSide(side));
    }

    public void neighborChanged(BlockPos neighbour) {
        for (Direction dir : Direction.values()) {
            if (m_58899_().relative(dir).equals(neighbour)) updateInput(dir);
        }
    }

    public void neighbourShapeChanged(Direction dir) {
        updateInput(dir);
    }

    public void updateInputsImmediately() {
        for (Direction dir : Direction.values()) updateInput(dir);
    }

    private void updateInput(Direction dir) {
        if (computer == null || f_58857_ == null) return;
        computer.setRedstoneInput(remapToLocalSide(dir), f_58857_.getSignal(m_58899_().relative(dir), dir));
    }

    public int getComputerID() {
        return computerID;
    }

    public void setComputerID(int id) {
        if (id == computerID) return;
        computerID = id;
        // A computer made under the old id is not this one any more; the next use makes the right one.
        if (computer != null) computer.shutdown();
        computer = null;
        m_6596_();
    }

    public @Nullable String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
        if (computer != null) computer.setLabel(label);
        m_6596_();
    }

    @Override
    public Component getDisplayName() {
        return Component.m_237113_(label != null ? label : "Computer");
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        writeIds(tag);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        writeIds(tag);
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        if (f_58857_ != null && f_58857_.m_5776_()) loadClient(tag);
        else loadServer(tag);
    }

    protected void loadServer(CompoundTag tag) {
        readIds(tag);
    }

    protected void loadClient(CompoundTag tag) {
        readIds(tag);
    }

    private void writeIds(CompoundTag tag) {
        if (computerID >= 0) tag.m_128405_(NBT_ID, computerID);
        if (label != null) tag.m_128359_(NBT_LABEL, label);
    }

    private void readIds(CompoundTag tag) {
        computerID = tag.m_128441_(NBT_ID) ? tag.m_128451_(NBT_ID) : -1;
        label = tag.m_128441_(NBT_LABEL) ? tag.m_128461_(NBT_LABEL) : null;
    }
}
