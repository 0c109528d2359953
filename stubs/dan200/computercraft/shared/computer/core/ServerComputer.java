// Stand-in for CC:Tweaked's ServerComputer (the real one ships with CC:Tweaked).
package dan200.computercraft.shared.computer.core;

import dan200.computercraft.api.filesystem.Mount;
import dan200.computercraft.core.computer.ComputerSide;
import dan200.computercraft.shared.util.ComponentMap;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * One computer: its drive, label, redstone sides and event queue, running Lua through LuaMachine.
 * turnOn and reboot take effect at the next tick(), so a caller can still stage work and queue
 * events before the programs start; events queued meanwhile wait for the boot.
 */
public class ServerComputer {
    private final int id;
    private @Nullable String label;
    private final ComponentMap components;
    private final Path drive;
    private final int[] inputs = new int[6];
    private final int[] outputs = new int[6];
    private final Deque<Object[]> events = new ArrayDeque<>();
    private boolean on;
    private boolean bootDue;
    private boolean outputChanged;
    private @Nullable LuaMachine machine;

    public ServerComputer(ServerLevel level, BlockPos pos, int id, @Nullable String label, ComputerFamily family,
            int width, int height, ComponentMap components) {
        // Family and terminal size only shape CC's own screen, which this stand-in does not draw.
        this.id = id;
        this.label = label;
        this.components = components;
        drive = level.getServer().getWorldPath().resolve("computercraft/computer/" + id).toAbsolutePath().normalize();
        try {
            Files.createDirectories(drive);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("[computercraft] computer " + id + " drive: " + drive);
    }

    public int getID() {
        return id;
    }

    public @Nullable String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    public ComponentMap getComponents() {
        return components;
    }

    public boolean isOn() {
        return on;
    }

    /** Host: what the block shows. */
    public ComputerState getState() {
        return on ? ComputerState.ON : ComputerState.OFF;
    }

    public void turnOn() {
        if (!on) on = bootDue = true;
    }

    /** Stops every program, forgets queued events and turns all outputs off. */
    public void shutdown() {
        on = bootDue = false;
        events.clear();
        if (machine != null) machine.close();
        machine = null;
        for (ComputerSide side : ComputerSide.values()) setRedstoneOutput(side, 0);
    }

    public void reboot() {
        shutdown();
        turnOn();
    }

    /** Events reach programs at the next tick; an off computer drops them. */
    public void queueEvent(String event, @Nullable Object[] args) {
        if (on) events.add(new Object[] {event, args == null ? new Object[0] : args});
    }

    /** Host: boots when due, then hands the events queued before this tick to the programs. */
    public void tick() {
        // Lua runs here, on the server thread, inside tick; CC:Tweaked runs programs on its own
        // computer threads.
        if (bootDue) {
            bootDue = false;
            machine = new LuaMachine(this);
        }
        // Events the programs queue now wait for the next tick, so a tick always ends.
        for (int n = events.size(); n > 0 && machine != null; n--) {
            Object[] event = events.poll();
            machine.handle((String) event[0], (Object[]) event[1]);
        }
    }

    public int getRedstoneOutput(ComputerSide side) {
        return outputs[side.ordinal()];
    }

    public void setRedstoneInput(ComputerSide side, int level) {
        inputs[side.ordinal()] = level;
    }

    int getRedstoneInput(ComputerSide side) {
        return inputs[side.ordinal()];
    }

    void setRedstoneOutput(ComputerSide side, int level) {
        if (outputs[side.ordinal()] != level) outputChanged = true;
        outputs[side.ordinal()] = level;
    }

    /** Host: true once after an output changed, so the block can tell its neighbours. */
    public boolean hasOutputChanged() {
        boolean changed = outputChanged;
        outputChanged = false;
        return changed;
    }

    /** The computer's own drive, its world folder; rom is not part of it. */
    public Mount createRootMount() {
        return new Drive(drive);
    }

    /** A folder as a Mount; ".." stops at its root, and odd characters are dropped as CC does. */
    private record Drive(Path root) implements Mount {
        private Path resolve(String path) {
            Deque<String> parts = new ArrayDeque<>();
            for (String part : path.replaceAll("[\\x00-\\x1f\"*:<>?|]", "").split("[/\\\\]")) {
                if (part.equals("..")) parts.pollLast();
                else if (!part.isEmpty() && !part.equals(".")) parts.add(part);
            }
            Path file = root;
            for (String part : parts) file = file.resolve(part);
            return file;
        }

        @Override
        public boolean exists(String path) {
            return Files.exists(resolve(path));
        }

        @Override
        public boolean isDirectory(String path) {
            return Files.isDirectory(resolve(path));
        }

        @Override
        public void list(String path, List<String> contents) throws IOException {
            try (Stream<Path> files = Files.list(resolve(path))) {
                files.forEach(file -> contents.add(file.getFileName().toString()));
            }
        }

        @Override
        public SeekableByteChannel openForRead(String path) throws IOException {
            Path file = resolve(path);
            if (!Files.isRegularFile(file)) throw new NoSuchFileException("/" + path);
            return Files.newByteChannel(file);
        }
    }
}
