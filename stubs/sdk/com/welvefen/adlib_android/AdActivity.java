// Stand-in for the Welvefen ad SDK's AdActivity (the ad service can't be had): an empty screen.
package com.welvefen.adlib_android;

import android.app.Activity;

public class AdActivity extends Activity {
}
