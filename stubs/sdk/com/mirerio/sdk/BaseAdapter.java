// Stand-in for the MireRio ad SDK's BaseAdapter (the SDK can't be had): an ad network adapter
// view. keys are the adapter's settings separated by ';'. A received ad puts this adapter into
// its GHView; a failed one takes the ad view out again.
package com.mirerio.sdk;

import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseAdapter extends FrameLayout {
    protected GHView mGHView;
    protected String[] keys;
    protected String name;

    public BaseAdapter(GHView ghView, String keys, String name) {
        super(ghView.getContext());
        this.mGHView = ghView;
        this.keys = keys.split(";");
        this.name = name;
    }

    public void loadAd() {
        removeAllViews();
    }

    protected void receiveAd(View ad) {
        if (getParent() == null) {
            mGHView.addView(this);
        }
    }

    protected void failedReceiveAd(View ad) {
        removeView(ad);
    }
}
