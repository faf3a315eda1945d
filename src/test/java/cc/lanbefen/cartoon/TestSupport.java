package cc.lanbefen.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cartoonserver.CartoonServer;
import com.android.internal.view.menu.ContextMenuBuilder;
import cc.lanbefen.utils.Database;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in, clears the app's static state and runs the start before each test. */
class TestSupport {
	/**
	 * Static fields keep their values from one test to the next, so each test calls this first.
	 */
	static void reset() throws Exception {
		// start keeps a server that is already running, so only the first test binds port 80.
		CartoonServer.start(80);
		// The static map in Database is cleared by reflection. The field name must follow the
		// class.
		Field databases = Database.class.getDeclaredField("databases");
		databases.setAccessible(true);
		((Map<?, ?>) databases.get(null)).clear();
		BookStoreActivity.books.clear();
		setStatic(BookStoreActivity.class, "curPage", 0);
		setStatic(BookStoreActivity.class, "totalPage", 1);
		Params.order = 0;
		Params.searchClass = null;
		Params.level = 0;
		Params.levelPass = null;
		Params.allowAll = true;
		Params.lastGetInform = 0;
		Params.newInform = false;
		Params.lastTab = 0;
		Params.autoRotate = true;
		// screens are touched, as on a phone
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		// The splash runs last, so it loads the settings over the state reset above.
		start();
	}

	/** The app's start: the splash screen loads the settings and makes the tables. */
	static void start() {
		// Reading the next started activity takes it off the queue. A test's later
		// getNextStartedActivity then sees only the activities that test started.
		shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
	}

	static void setStatic(Class<?> clz, String name, Object value) throws Exception {
		Field field = clz.getDeclaredField(name);
		field.setAccessible(true);
		// The null receiver means this works only for static fields.
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds; worker threads post their results there. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// counted in sleeps, not read from the clock, which a test may hold still
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		// 1000 rounds of 10 ms sleep give about 10 s, plus the time spent running the looper.
		fail("timed out");
	}

	/** Long-presses row pos of list, then picks the context menu's item named title. */
	static void longPressAndChoose(ListView list, int pos, String title) {
		// The listener is called directly with a null view. Only the menu's first item is taken.
		// The assert fails if that item's title is not the one given.
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
		ContextMenuBuilder menu = new ContextMenuBuilder(list.getContext());
		list.createContextMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals(title, item.getTitle());
		menu.performItemAction(item, 0);
	}

	/** The first view of the given type in the tree under root. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			// The search is depth-first, taking children in order. It returns null when no view of
			// the type is found.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void waitForToast(final String text) throws Exception {
		// Only the latest toast is compared. An earlier toast with the same text that has been
		// replaced does not count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
