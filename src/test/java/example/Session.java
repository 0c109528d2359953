/*
 * Runs one Example world for a test and hands back the console text each step prints. capture
 * points System.out at a fresh UTF-8 buffer around an action and restores the old stream
 * afterwards, so construction, each run call and close are all captured. Only run returns what it
 * caught.
 */
package example;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** Drives the example console as a user would, returning what each batch of lines printed. */
final class Session implements AutoCloseable {
    private final Example example;

    Session(Path world, String player) {
        example = capture(() -> new Example(world, player)).value;
    }

    Example example() {
        return example;
    }

    /** Runs the lines in order and returns everything they printed. */
    String run(String... lines) {
        return capture(() -> {
            for (String line : lines) example.run(line);
            return null;
        }).printed;
    }

    @Override
    public void close() {
        capture(() -> {
            example.close();
            return null;
        });
    }

    private record Captured<T>(T value, String printed) {
    }

    private static <T> Captured<T> capture(java.util.function.Supplier<T> action) {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            T value = action.get();
            return new Captured<>(value, buffer.toString(StandardCharsets.UTF_8));
        } finally {
            // Restored in finally, so an action that throws still leaves System.out as it was, and
            // the text it printed is dropped.
            System.setOut(original);
        }
    }
}
