/*
 * Plugs a banner view from the madhouse ads library into the SDK's adapter. loadAd treats keys[0]
 * as the application id, keys[1] as the slot id and keys[2] as a debug flag. It builds the view,
 * registers this adapter as its listener and adds the view. The first ad event then reports
 * success or failure to the base class.
 */
package com.mirerio.sdk.adapters;

import com.mirerio.sdk.BaseAdapter;
import com.mirerio.sdk.GHView;
import com.mirerio.sdk.utils.Utils;
import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdManager;
import com.madhouse.android.ads.AdView;

public class SmartmadAdapter extends BaseAdapter implements AdListener {

    public SmartmadAdapter(GHView ghView, String keys) {
        super(ghView, keys,"Smartmad");
    }

    private AdView mAdView;

    @Override
    public void loadAd() {
        super.loadAd();
        boolean isDebug = false;
        try {
            // If keys has fewer than three entries or keys[2] is null, the exception path keeps
            // debug off. Text other than "true" in any case also gives false.
            isDebug = Boolean.parseBoolean(keys[2].trim());
        } catch (Exception e) {
            e.printStackTrace();
            isDebug = false;
        }

        AdManager.setApplicationId(mGHView.getContext(), keys[0]);
        mAdView = new AdView(mGHView.getContext(), null, 0, keys[1], 60, 0, 1, isDebug);
        mAdView.setId(Utils.TYPE_SMARTMAD);
        mAdView.setListener(this);
        this.addView(mAdView);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void onAdFullScreenStatus(boolean isFullScreen) {
        // 广告窗口切换全屏状态

    }

    @Override
    public void onAdEvent(AdView smartMADView, int event) {
        // The listener is detached on the first event, so each load reports one outcome, and later
        // events from the same view are ignored.
        mAdView.setListener(null);
        switch (event) {
            case 1:
                // 广告请求成功
                receiveAd(mAdView);
                break;
            // Event codes 2 and 3 both count as a failed request; any code other than 1, 2 or 3
            // reports nothing.
            case 2:
            case 3:
                failedReceiveAd(mAdView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick() {
    }
}
