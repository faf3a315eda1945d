// Stand-in for the Madhouse (SmartMAD) ad SDK's AdManager (the SDK can't be had): keeps the
// application id.
package com.madhouse.android.ads;

import android.content.Context;

public class AdManager {
    private static String applicationId;

    public static void setApplicationId(Context context, String id) {
        applicationId = id;
    }
}
