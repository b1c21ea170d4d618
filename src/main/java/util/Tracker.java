/*
 * Writes events and screen names to the Android log under the "Tracker" tag, e.g. "home / tap /
 * Gênesis"; nothing is kept elsewhere.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Records the app's events and screens in the log; no analytics service is part of the app.
 */
public class Tracker {

    public void trackEvent(Context context, String category, String action, String label) {
        Log.i("Tracker", category + " / " + action + " / " + label);
    }

    public void trackScreen(Activity activity, String name) {
        Log.i("Tracker", "Screen: " + name);
    }
}
