/*
 * Builds the app's main screen as a tab host with four tabs, each running its own child activity,
 * and reopens the tab index saved in Params. The tabs map and the lastTab field track which
 * indicator is highlighted, and the tab-change listener keeps that highlight and the saved index
 * up to date. finish asks for a second press before it really closes. When the screen is
 * destroyed, a pooled thread deletes cached images older than five days.
 */
package cc.lanbefen.cartoon;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cc.lanbefen.utils.ActivityUtils;
import cc.lanbefen.utils.CThreadPool;
import cc.lanbefen.utils.HttpClient;
import cc.lanbefen.utils.HttpJson;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartoonMainActivity extends ActivityGroup {

	Handler handler = new Handler();
	/**
	 * Back-press counter shared with finish; onCreate and every tab change reset it to 0, so any
	 * tab switch restarts the two-press exit.
	 */
	public static int exitTimes = 0;
	public static TabHost tab_host;
	private static final String tab_favorite = "收藏";
	private static final String tab_offline = "离线";
	private static final String tab_store = "书架";

	/**
	 * Order must match the order in which onCreate adds the tabs, because an index saved in
	 * Params.lastTab is turned into a tag here.
	 */
	private String[] tabTags = { tab_store, tab_favorite, "消息", "设置" };
	/**
	 * Maps each tab tag to its indicator view and is filled by the init methods. changeTabSelected
	 * needs every tag to be present.
	 */
	private Map<String, View> tabs = new HashMap<String, View>();
	/**
	 * Tag of the currently highlighted indicator; it stays null until the first highlight.
	 */
	String lastTab = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exitTimes = 0;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);

		tab_host = (TabHost) findViewById(R.id.edit_item_tab_host);
		tab_host.setup(getLocalActivityManager());
		// This local int hides the String field of the same name and holds the saved tab index.
		int lastTab = Params.lastTab;
		initBookStore();
		initFavorite();
		initInformCenter();
		initSetup();
		if(Params.newInform){
			ActivityUtils.showToast(this, handler, "有新消息", Toast.LENGTH_SHORT);
		}

		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(final String tab) {
				Log.d("UI", "tab:" + tab);
				changeTabSelected(tab);
				exitTimes = 0;
				// Only the store (0) and favorite (1) tabs are saved, so after using the message
				// or settings tab the next launch still reopens whichever of those two was used
				// last.
				if (tab.equals(tab_store)) {
					Params.lastTab = 0;
					Params.writeToFile(CartoonMainActivity.this);
				} else if (tab.equals(tab_favorite)) {
					Params.lastTab = 1;
					Params.writeToFile(CartoonMainActivity.this);
				}
			}
		});
		tab_host.setCurrentTab(lastTab);
		// Sets the highlight directly as well as through setCurrentTab, so it is drawn even when
		// the listener does not fire for the starting tab.
		changeTabSelected(tabTags[lastTab]);
		
		// 友盟自动更新
		MobclickAgent.update(this);
		
		// 启用通知栏提醒模式
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
	}

	/**
	 * 改变tab的选中样式
	 * 
	 * @param tab
	 */
	private void changeTabSelected(String tab) {
		// Clears the old highlight first; removeSelected ignores a null lastTab and unknown tags.
		removeSelected(lastTab);
		tabs.get(tab).findViewById(R.id.layoutMain).setBackgroundResource(R.drawable.tabselected);
		lastTab = tab;
	}

	/**
	 * 去除tab的选中样式
	 * 
	 * @param tab
	 */
	private void removeSelected(String tab) {
		if (tab != null) {
			View view = tabs.get(tab);
			if (view != null) {
				view.findViewById(R.id.layoutMain).setBackgroundDrawable(null);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads Params on every resume, so values written elsewhere while this screen was paused
		// are picked up.
		Params.readFromFile(this);
	}

	@Override
	protected void onDestroy() {
		Params.isAdShow = true;
		super.onDestroy();
		// Remove cached images older than five days in the background
		CThreadPool.getThread().setRunner(new Runnable() {
			
			@Override
			public void run() {
				File path = new File(Environment.getExternalStorageDirectory(),"/cartoon_online/images");
				if(path.exists()){
					File[] files = path.listFiles();
					Calendar cal = Calendar.getInstance();
					// The cutoff is now minus five days. For example, if the screen is destroyed
					// on day 10, a file last modified on day 4 is deleted and one from day 6 is
					// kept.
					cal.add(Calendar.DAY_OF_YEAR, -5);
					int deleted = 0;
					// listFiles gives null when the directory cannot be read: nothing to delete then.
					if(files == null) files = new File[0];
					for(File f:files){
						if(f.lastModified()<cal.getTimeInMillis()){
							f.delete();
							deleted ++;
						}
					}
					Log.d("UI", "deleted:"+ deleted);
				}
			}
		});
	}

	private void testHttpJson() {
		HttpClient.callHttpJson("http://comics-api.example/ct/GetCartoon.json?page=1", null, new HttpJson() {

			@Override
			public void success(JSONObject response) {
				try {
					// Reads authorName from the first entry of the response's data array; a
					// missing key or index ends in the catch and no tip is shown.
					showTip("success" + response.getJSONArray("data").getJSONObject(0).getString("authorName"), Toast.LENGTH_LONG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String response) {
				showTip("fail", Toast.LENGTH_LONG);
			}
		});
	}

	private void showTip(final String text, final int length) {
		// Posts to the activity's handler, so the HTTP callbacks can show a toast whatever thread
		// they run on.
		handler.post(new Runnable() {

			@Override
			public void run() {
				ActivityUtils.showToast(CartoonMainActivity.this, handler, text, length);
			}
		});
	}

	private void initBookStore() {
		TabHost.TabSpec ts1 = tab_host.newTabSpec(tab_store);
		View view1 = View.inflate(this, R.layout.tab, null);
		ts1.setIndicator(view1);
		((ImageView) view1.findViewById(R.id.imgTab)).setImageResource(R.drawable.document);
		((TextView) view1.findViewById(R.id.txtTabTitle)).setText(tab_store);
		ts1.setContent(new Intent(this, BookStoreActivity.class));
		tab_host.addTab(ts1);
		// The spec's tag is the map key, so the same tag string must also be the one listed in
		// tabTags.
		tabs.put(ts1.getTag(), view1);
	}
	
	private void initInformCenter() {
		TabHost.TabSpec ts1 = tab_host.newTabSpec("消息");
		View view1 = View.inflate(this, R.layout.tab, null);
		ts1.setIndicator(view1);
		((ImageView) view1.findViewById(R.id.imgTab)).setImageResource(R.drawable.mail);
		((TextView) view1.findViewById(R.id.txtTabTitle)).setText("消息");
		ts1.setContent(new Intent(this, InformCenterActivity.class));
		tab_host.addTab(ts1);
		tabs.put(ts1.getTag(), view1);
	}
	
	private void initFavorite(){
		TabHost.TabSpec ts1 = tab_host.newTabSpec(tab_favorite);
		View view1 = View.inflate(this,R.layout.tab, null);
		ts1.setIndicator(view1);
		((ImageView)view1.findViewById(R.id.imgTab)).setImageResource(R.drawable.star);
		((TextView)view1.findViewById(R.id.txtTabTitle)).setText(tab_favorite);
		ts1.setContent(new Intent(this,FavoriteActivity.class));
		tab_host.addTab(ts1);
		tabs.put(ts1.getTag(), view1);
	}
	
	private void initSetup(){
		TabHost.TabSpec ts1 = tab_host.newTabSpec("设置");
		View view1 = View.inflate(this,R.layout.tab, null);
		ts1.setIndicator(view1);
		((ImageView)view1.findViewById(R.id.imgTab)).setImageResource(R.drawable.setup);
		((TextView)view1.findViewById(R.id.txtTabTitle)).setText("设置");
		ts1.setContent(new Intent(this,SetupActivity.class));
		tab_host.addTab(ts1);
		tabs.put(ts1.getTag(), view1);		
	}

	@Override
	public void finish() {
		// On the first call it shows a hint and counts the press. On the next call, with no tab
		// change in between, it really finishes.
		if (exitTimes == 0) {
			ActivityUtils.showToast(CartoonMainActivity.this, handler, "再按一次退出", Toast.LENGTH_SHORT);
			exitTimes++;
		} else {
			super.finish();
		}
	}

}
