// Stand-in for CC:Tweaked's ComputerFamily (the real one ships with CC:Tweaked).
package dan200.computercraft.shared.computer.core;

public enum ComputerFamily {
    NORMAL, ADVANCED, COMMAND
}
