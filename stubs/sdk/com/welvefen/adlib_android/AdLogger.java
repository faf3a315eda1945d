// Stand-in for the Welvefen ad SDK's AdLogger (the SDK can't be had): writes to android.util.Log.
package com.welvefen.adlib_android;

import android.util.Log;

public class AdLogger {
    private static final String TAG = "Welvefen";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
