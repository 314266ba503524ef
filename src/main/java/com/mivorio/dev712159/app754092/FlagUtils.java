/*
 * Tests whether the bit with value 8 is set in an int.
 */
package com.mivorio.dev712159.app754092;

public final class FlagUtils {
    public static boolean isFlagSet(int flags) {
        return (flags & 8) != 0;
    }
}
