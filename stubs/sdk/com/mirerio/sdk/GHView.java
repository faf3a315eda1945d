// Stand-in for the MireRio ad SDK's GHView (the SDK can't be had): the container that
// ad adapters show their ads in. No ad network is contacted.
package com.mirerio.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class GHView extends FrameLayout {
    public GHView(Context context) {
        super(context);
    }
}
