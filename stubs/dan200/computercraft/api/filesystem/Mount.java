// Stand-in for CC:Tweaked's Mount (the real one ships with CC:Tweaked).
package dan200.computercraft.api.filesystem;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.util.List;

/** A read-only view of a folder tree; paths are '/'-separated and relative to its root. */
public interface Mount {
    boolean exists(String path) throws IOException;

    boolean isDirectory(String path) throws IOException;

    void list(String path, List<String> contents) throws IOException;

    /**
     * CC:Tweaked's Mount also requires getSize.
     */
    SeekableByteChannel openForRead(String path) throws IOException;
}
