// Stand-in for the Madhouse (SmartMAD) ad SDK's AdListener (the SDK can't be had).
package com.madhouse.android.ads;

public interface AdListener {
    void onAdFullScreenStatus(boolean isFullScreen);

    void onAdEvent(AdView adView, int event);

    void onClick();
}
