/*
 * Checks how the Smartmad adapter handles ad events, and how Utils backs up and restores ad
 * records in the app's files directory.
 */
package com.mirerio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import cc.lanbefen.cartoon.MyGhView;

import com.madhouse.android.ads.AdView;
import com.mirerio.sdk.adapters.SmartmadAdapter;
import com.mirerio.sdk.utils.AdRecordInfo;
import com.mirerio.sdk.utils.Utils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void smartmadAdapterShowsAReceivedAdAndDropsAFailedOne() {
		MyGhView ghView = new MyGhView(context);
		// BaseAdapter splits the keys on ';', giving three settings.
		SmartmadAdapter adapter = new SmartmadAdapter(ghView, "app;slot;true");
		adapter.loadAd();
		AdView ad = (AdView) adapter.getChildAt(0);
		// loadAd adds one AdView as child 0, whose id is the Smartmad type number.
		assertEquals(Utils.TYPE_SMARTMAD.intValue(), ad.getId());

		// Event 1 counts as a received ad, and the adapter puts itself into the GHView; event 2
		// counts as a failure and removes the ad view, leaving the adapter empty.
		adapter.onAdEvent(ad, 1);
		assertSame(adapter, ghView.getChildAt(0));

		adapter.loadAd();
		adapter.onAdEvent((AdView) adapter.getChildAt(0), 2);
		assertEquals(0, adapter.getChildCount());
	}

	@Test
	public void adRecordIsBackedUpAndRestored() {
		Utils utils = new Utils(context);
		assertNull(utils.restoreAdRecord("ad1"));
		utils.backupAdRecord(new AdRecordInfo(), "ad1");
		// guohe/ad1 is a directory, and the backup writes exactly one file into it.
		assertEquals(1, new File(context.getFilesDir(), "guohe/ad1").list().length);
		assertNotNull(utils.restoreAdRecord("ad1"));
	}
}
