// Stand-in for CC:Tweaked's ComputerSide (the real one ships with CC:Tweaked).
package dan200.computercraft.core.computer;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/** A side as the computer sees it, whatever way the block faces. */
public enum ComputerSide {
    BOTTOM, TOP, BACK, FRONT, RIGHT, LEFT;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The side Lua names ("left", "Top"...), or null for an unknown name. */
    public static @Nullable ComputerSide valueOfInsensitive(String name) {
        for (ComputerSide side : values()) if (side.getName().equalsIgnoreCase(name)) return side;
        return null;
    }
}
