/*
 * Builds hash codes one value at a time by multiplying the running seed and adding the next value.
 */
package com.mivorio.dev712159.app754092;

import java.util.Arrays;

/**
 * Folds values into a running hash code, so that values equal under equals hash alike.
 */
public final class HashUtils {
    /**
     * For example, hash(17, 5) = 17 * 37 + 5 = 634. Int overflow simply wraps.
     */
    private static final int MULTIPLIER = 37;

    public static int hash(int seed, int value) {
        return seed * MULTIPLIER + value;
    }

    /**
     * Folds in the array's elements by their hash codes; a null array hashes as 0.
     */
    public static int hash(int seed, Object[] array) {
        return hash(seed, Arrays.hashCode(array));
    }
}
