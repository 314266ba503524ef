package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK, which is not rebuilt here: it keeps no data and sends nothing,
 * and writes the session's start and end and each event with its parameters to the log.
 */
public final class FlurryAgent {
    static final String TAG = "Analytics";

    private static boolean sessionOpen;

    /**
     * Opens a session and tells the listener that it started.
     */
    public static void onStartSession(FlurryAgentListener listener) {
        sessionOpen = true;
        Log.i(TAG, "session start");
        listener.onSessionStarted();
    }

    /**
     * Whether a session is open.
     */
    public static boolean isSessionActive() {
        return sessionOpen;
    }

    /**
     * A key/value pair for the session.
     */
    public static void addSessionProperty(String key, String value) {
        Log.i(TAG, "session parameter " + key + "=" + value);
    }

    /**
     * Logs an event with its parameters.
     */
    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    /**
     * Ends the session.
     */
    public static void onEndSession() {
        sessionOpen = false;
        Log.i(TAG, "session end");
    }
}
