// Stand-in for the Madhouse (SmartMAD) ad SDK's AdView (the SDK can't be had): an empty view
// that requests no ad; its listener receives events only when they are sent to it.
package com.madhouse.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs, int defStyle, String slot, int refresh,
            int animation, int position, boolean debug) {
        super(context, attrs, defStyle);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }
}
