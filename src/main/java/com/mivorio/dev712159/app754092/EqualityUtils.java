/*
 * Compares two ints by value, a plain == wrapped in a method.
 */
package com.mivorio.dev712159.app754092;

public final class EqualityUtils {

    public static boolean areEqual(int first, int second) {
        return first == second;
    }
}
