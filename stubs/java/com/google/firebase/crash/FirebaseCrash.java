package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for the retired Firebase Crash Reporting library, which no registry serves: a report is
 * written to the log instead of being sent.
 */
public final class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }
}
