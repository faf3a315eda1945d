// Stand-in for the Welvefen ad SDK's AdEnvironment (the ad service can't be had).
package com.welvefen.adlib_android;

public class AdEnvironment {
    public static boolean isAvailable() {
        return false;
    }
}
