// Stand-in for the MireRio ad SDK's GHAdView (the SDK can't be had): a plain GHView.
package com.mirerio.sdk;

import android.content.Context;

public class GHAdView extends GHView {
    public GHAdView(Context context) {
        super(context);
    }
}
