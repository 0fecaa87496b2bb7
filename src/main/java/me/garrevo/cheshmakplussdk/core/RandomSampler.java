/*
 * Supplies random draws from the standard library's uniform generator.
 */
package me.garrevo.cheshmakplussdk.core;

/**
 * Draws the value that a network's "p" is compared against: uniform in [0, 1).
 */
public class RandomSampler {
    public static double sample() {
        return Math.random();
    }
}
