// Stand-in for Minecraft's RandomSource (the real one ships with the game).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return create(new Random().nextLong()); }

    /**
     * Backed by java.util.Random rather than the game's own generator classes.
     */
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int m_188503_(int bound) { return random.nextInt(bound); }

            @Override
            public long m_188505_() { return random.nextLong(); }
        };
    }

    int m_188503_(int bound);

    long m_188505_();
}
