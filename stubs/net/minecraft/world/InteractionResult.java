// Stand-in for Minecraft's InteractionResult (the real one ships with the game).
package net.minecraft.world;

public enum InteractionResult {
    /**
     * No CONSUME_PARTIAL, which the game also counts as consuming.
     */
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
