package com.mivorio.dev712159.app754092;

/**
 * Marks the app's ad parts.
 */
public interface AdComponent {
}
