// Stand-in for Forge's RegisterEvent (the real one ships with Forge): posted on the mod bus at load.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
