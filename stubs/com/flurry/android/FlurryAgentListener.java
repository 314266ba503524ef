package com.flurry.android;

/**
 * Stand-in for the analytics SDK's session listener: onSessionStarted runs when a session has
 * started.
 */
public interface FlurryAgentListener {
    void onSessionStarted();
}
