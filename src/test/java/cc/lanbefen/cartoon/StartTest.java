/*
 * Runs the app's start under Robolectric. The splash screen must finish and leave the five tables
 * in default.db. It must also start the main screen, whose tab host must carry the four tabs with
 * the right titles.
 */
package cc.lanbefen.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashCreatesTablesAndOpensMainScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// setup() runs create, start and resume, so the splash must already be finishing by this
		// point.
		assertTrue(splash.isFinishing());
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("default.db", 0, null);
		for (String table : new String[] { "Book", "Favorite", "ReadBook", "CartoonClass", "Inform" }) {
			// sqlite_master holds one row per table, so a count of 1 means the table exists; the
			// table name is also the failure message.
			assertEquals(table, 1, db.rawQuery("select * from sqlite_master where name=?", new String[] { table }).getCount());
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CartoonMainActivity.class.getName(), next.getComponent().getClassName());

		CartoonMainActivity main = Robolectric.buildActivity(CartoonMainActivity.class, next).setup().get();
		TabHost host = (TabHost) main.findViewById(R.id.edit_item_tab_host);
		String[] titles = { "书架", "收藏", "消息", "设置" };
		for (String title : titles) {
			// Each tab is looked up by its tag, and the tag is the same text as the title expected
			// in the indicator's txtTabTitle.
			View indicator = shadowOf(shadowOf(host).getSpecByTag(title)).getIndicatorAsView();
			assertEquals(title, ((TextView) indicator.findViewById(R.id.txtTabTitle)).getText().toString());
		}
	}
}
