// Stand-in for CC:Tweaked's ComputerState (the real one ships with CC:Tweaked).
package dan200.computercraft.shared.computer.core;

/** What a computer block shows; this stand-in only reports OFF and ON. */
public enum ComputerState {
    OFF, ON, BLINKING
}
