// Stand-in for the Welvefen ad SDK's AdRequester (the ad service can't be had): there is no ad
// network, so no ad is ever returned and the network counts as not ready.
package com.welvefen.adlib_android;

import android.content.Context;

import org.json.JSONObject;

public class AdRequester {
    public static String requestInfo = "";
    public static int requestMode = 0;

    public static JSONObject requestAd(Context context, String url) {
        return null;
    }

    public static String encodeParams(Context context, int type, Object params, boolean encrypt) {
        return "";
    }

    public static boolean isNetworkReady() {
        return false;
    }
}
