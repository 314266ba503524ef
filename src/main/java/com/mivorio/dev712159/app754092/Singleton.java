/*
 * Lazy-holder singleton: INSTANCE is created when InstanceHolder is first initialized.
 */
package com.mivorio.dev712159.app754092;

public final class Singleton {
    private Singleton() {}

    static final class InstanceHolder {
        public static final Singleton INSTANCE = new Singleton();
    }
}
