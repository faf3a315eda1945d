// Stand-in for the Umeng analytics SDK's MobclickAgent (an analytics service, not rebuilt):
// nothing is reported.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
    public static void update(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
