// Stand-in for the MireRio ad SDK's Logger (the SDK can't be had): writes to android.util.Log.
package com.mirerio.sdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "MireRio";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
