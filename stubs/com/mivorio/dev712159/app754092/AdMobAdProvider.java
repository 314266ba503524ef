package com.mivorio.dev712159.app754092;

/**
 * Stand-in for an outside ad network that this build never enables; it does what
 * DefaultAdProvider does.
 */
final class AdMobAdProvider extends DefaultAdProvider {
}
