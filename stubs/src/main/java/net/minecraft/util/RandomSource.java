// Stand-in of Minecraft 1.19.2 (net.minecraft.util): a seeded random number source.
package net.minecraft.util;

import java.util.Random;

/**
 * A class over java.util.Random; in the game, RandomSource is an interface.
 */
public class RandomSource {
    private final Random random;

    private RandomSource(long seed) { random = new Random(seed); }

    public static RandomSource m_216327_() { return new RandomSource(System.nanoTime() ^ Double.doubleToLongBits(Math.random())); }
    public static RandomSource m_216335_(long seed) { return new RandomSource(seed); }

    public boolean m_188499_() { return random.nextBoolean(); }
    public float m_188501_() { return random.nextFloat(); }
    public double m_188500_() { return random.nextDouble(); }
    public int m_188503_(int bound) { return random.nextInt(bound); }
    public long m_188505_() { return random.nextLong(); }
}
