/*
 * Robolectric tests of CartoonMainActivity. They check the four tabs and their icons, the current
 * tab kept in Params across a restart, the new-message toast, the two-step exit, and the image
 * cleanup that runs when the activity is destroyed. The cleanup tests plant files, or a plain file
 * where the images folder should be, under external storage. They then wait for a result that
 * arrives in the background.
 */
package cc.lanbefen.cartoon;

import static cc.lanbefen.cartoon.TestSupport.waitFor;
import static cc.lanbefen.cartoon.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ImageView;
import android.widget.TabHost;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	private ActivityController<CartoonMainActivity> open() {
		return Robolectric.buildActivity(CartoonMainActivity.class).setup();
	}

	private TabHost host(CartoonMainActivity main) {
		return (TabHost) main.findViewById(R.id.edit_item_tab_host);
	}

	@Test
	public void tabsCarryIconsAndTheChosenTabIsReopened() throws Exception {
		CartoonMainActivity main = open().get();
		// Tags and icons pair by index: each tag's indicator view must hold an imgTab whose
		// drawable came from the matching resource.
		String[] tags = { "书架", "收藏", "消息", "设置" };
		int[] icons = { R.drawable.document, R.drawable.star, R.drawable.mail, R.drawable.setup };
		for (int i = 0; i < tags.length; i++) {
			ImageView icon = (ImageView) shadowOf(shadowOf(host(main)).getSpecByTag(tags[i])).getIndicatorAsView()
					.findViewById(R.id.imgTab);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// Switching tabs writes Params.lastTab at once, without waiting for the activity to close.
		host(main).setCurrentTab(1);
		assertEquals(1, Params.lastTab);

		// a restart: the settings come back from the store, not from memory
		Params.lastTab = 0;
		TestSupport.start();
		// The reopened screen shows tab 1 although memory held 0, so the value came back from
		// storage.
		assertEquals(1, host(open().get()).getCurrentTab());
	}

	@Test
	public void newMessagesAreAnnounced() throws Exception {
		Params.newInform = true;
		open();
		waitForToast("有新消息");
	}

	@Test
	public void backWarnsOnceThenExits() throws Exception {
		CartoonMainActivity main = open().get();
		// back calls finish(), as on the Android versions the app was made for; newer ones move a
		// task's root to the background instead
		main.finish();
		// The first finish only shows the warning and leaves the activity running. The second
		// finish really ends it.
		waitForToast("再按一次退出");
		assertFalse(main.isFinishing());
		main.finish();
		assertTrue(main.isFinishing());
	}

	@Test
	public void closingDeletesImagesOlderThanFiveDays() throws Exception {
		File images = new File(Environment.getExternalStorageDirectory(), "/cartoon_online/images");
		images.mkdirs();
		File old = new File(images, "old");
		File recent = new File(images, "recent");
		old.createNewFile();
		recent.createNewFile();
		// A day is 86,400,000 ms. old is dated 6 days back and recent 4, one on each side of the
		// five-day limit.
		long day = 24 * 3600 * 1000L;
		long now = Calendar.getInstance().getTimeInMillis();
		old.setLastModified(now - 6 * day);
		recent.setLastModified(now - 4 * day);

		// Destroying the activity starts the cleanup on another thread, so the test polls until
		// old is gone.
		open().pause().stop().destroy();
		waitFor(() -> !old.exists());
		assertTrue(recent.exists());
	}

	@Test
	public void closingPassesOverAnImagesPathThatCannotBeListed() throws Exception {
		File images = new File(Environment.getExternalStorageDirectory(), "/cartoon_online/images");
		images.getParentFile().mkdirs();
		assertTrue(images.createNewFile()); // there, but no folder to list
		open().pause().stop().destroy();
		// A path that cannot be listed counts as zero deletions: the cleanup logs deleted:0 under
		// tag UI instead of failing.
		waitFor(() -> ShadowLog.getLogsForTag("UI").stream().anyMatch(log -> log.msg.equals("deleted:0")));
	}

	@Test
	public void showGifOpensItsLayout() {
		ShowGifActivity gif = Robolectric.buildActivity(ShowGifActivity.class).setup().get();
		assertNotNull(gif.findViewById(android.R.id.content));
		// The content view holds exactly one child, the layout ShowGifActivity sets.
		assertEquals(1, ((android.view.ViewGroup) gif.findViewById(android.R.id.content)).getChildCount());
	}
}
