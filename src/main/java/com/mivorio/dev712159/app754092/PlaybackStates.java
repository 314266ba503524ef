/*
 * Holds a package-private enum that names the states of playback.
 */
package com.mivorio.dev712159.app754092;

public final class PlaybackStates {

    enum State {
        Stopped,
        Preparing,
        Playing,
        Paused;

    }

}
