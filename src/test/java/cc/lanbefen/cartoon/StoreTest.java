/*
 * Drives the book store screen against the CartoonServer that TestSupport.reset starts on port 80.
 * It covers paging to the end, order changes and refresh, network and server errors, the class
 * search screen and its returned choices, and the level password asked before a book opens. Worker
 * threads post their results to the main looper, so each check goes through waitFor, which idles
 * that looper and polls. BookStoreActivity.books and Params are static, so they are reset before
 * each test.
 */
package cc.lanbefen.cartoon;

import static cc.lanbefen.cartoon.TestSupport.waitFor;
import static cc.lanbefen.cartoon.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cartoonserver.CartoonServer;
import cc.lanbefen.cartoon.db.CartoonClass;
import cc.lanbefen.cartoon.db.Favorite;
import cc.lanbefen.utils.Database;
import cc.lanbefen.utils.FileUtils;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Set by openStore, which every test calls first; controller is kept so the last test can
	 * pause and resume the same store.
	 */
	ActivityController<BookStoreActivity> controller;
	BookStoreActivity store;
	ListView list;

	@Before
	public void setUp() throws Exception {
		// Starts the server and clears the static lists, settings and cached databases. It then
		// runs the splash, so the tables exist before any store opens.
		TestSupport.reset();
	}

	private void openStore() throws Exception {
		controller = Robolectric.buildActivity(BookStoreActivity.class).setup();
		store = controller.get();
		list = (ListView) store.findViewById(R.id.booksList);
		// The first page holds 8 books. The private reading flag must also be clear, so the page's
		// request has finished before the test goes on.
		waitFor(() -> BookStoreActivity.books.size() >= 8 && !loading());
	}

	private boolean loading() throws Exception {
		// reading is private, so it is read by reflection; renaming that field makes every test
		// here fail with NoSuchFieldException.
		Field reading = BookStoreActivity.class.getDeclaredField("reading");
		reading.setAccessible(true);
		return reading.getBoolean(store);
	}

	private TextView title(int pos) {
		// Asks the adapter for a fresh row on each call, so the text colour reflects the adapter's
		// current state rather than an old row.
		return (TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.txtTitle);
	}

	@Test
	public void storeListsPagesThenSaysNoMore() throws Exception {
		openStore();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("血色黄昏", title(0).getText().toString());
		// 0xFF0000D0 is the colour of a book that has not been opened; the last test expects
		// 0xFF101010 once the book has been opened.
		assertEquals(0xFF0000D0, title(0).getCurrentTextColor());
		assertEquals("恐怖", ((TextView) row.findViewById(R.id.txtClasses)).getText().toString());
		assertEquals("2.7", ((TextView) row.findViewById(R.id.txtScore)).getText().toString());
		assertEquals("章节:22", ((TextView) row.findViewById(R.id.txtChpterCount)).getText().toString());
		assertEquals("分级:18岁", ((TextView) row.findViewById(R.id.txtLevel)).getText().toString());
		assertEquals("收藏:60", ((TextView) row.findViewById(R.id.txtFavorite)).getText().toString());

		// a cover that lands before the next layout sends the list back to its top: scroll again
		// until the page comes
		waitFor(() -> {
			// Selecting the last index scrolls the list to its bottom, which asks the store for
			// the next page; 14 books is two pages, 8 plus 6.
			list.setSelection(BookStoreActivity.books.size());
			return BookStoreActivity.books.size() == 14 && !loading();
		});
		// With both pages loaded, tapping the footer must add nothing and show 没有了.
		store.footer.performClick();
		waitForToast("没有了");
		assertEquals(14, BookStoreActivity.books.size());
		// the footer row as an item: no book to open
		list.performItemClick(store.footer, 14, 0);
		assertEquals(null, shadowOf(store).getNextStartedActivity());

		// Covers download on worker threads, so the test waits for book 1013's file to appear in
		// the covers folder.
		waitFor(() -> FileUtils.getFile("1013", "covers") != null);
		assertTrue(Database.getInstance(store).exist(CartoonClass.class, "id='科幻'"));
	}

	@Test
	public void orderRefreshAndNetworkError() throws Exception {
		openStore();
		((RadioButton) store.findViewById(R.id.radioGood)).setChecked(true);
		// Checking radioGood sets Params.order to 1 at once; the reload it starts is then awaited
		// until book 1004 leads the list.
		assertEquals(1, Params.order);
		waitFor(() -> BookStoreActivity.books.size() >= 8 && BookStoreActivity.books.get(0).getId().equals("1004") && !loading());

		store.findViewById(R.id.btnRefresh).performClick();
		// Refresh empties the list synchronously, before the new request answers.
		assertEquals(0, BookStoreActivity.books.size());
		waitFor(() -> BookStoreActivity.books.size() >= 8 && !loading());

		// While the server is stopped nothing listens on port 80, so the request fails: the test
		// expects 网络错误 and the refresh button visible again.
		CartoonServer.stop();
		try {
			store.findViewById(R.id.btnRefresh).performClick();
			waitForToast("网络错误");
			assertEquals(View.VISIBLE, store.findViewById(R.id.btnRefresh).getVisibility());

			// a server that answers with an error code
			HttpServer failing = HttpServer.create(new InetSocketAddress(80), 0);
			failing.createContext("/", exchange -> {
				byte[] body = "{\"code\":500}".getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			failing.start();
			try {
				store.findViewById(R.id.btnRefresh).performClick();
				// For this case only the refresh button's return is checked, not any toast text.
				waitFor(() -> store.findViewById(R.id.btnRefresh).getVisibility() == View.VISIBLE);
			} finally {
				failing.stop(0);
			}
		} finally {
			// Restarted in finally so the other tests find the server up; start keeps a server
			// that is already running.
			CartoonServer.start(80);
		}
	}

	@Test
	public void searchReturnsChoicesAndStoreReloadsFiltered() throws Exception {
		openStore();
		store.findViewById(R.id.btnSearch).performClick();
		// The search screen is started for a result, and the same intent is later handed to
		// receiveResult so the request matches.
		Intent intent = shadowOf(store).getNextStartedActivityForResult().intent;
		SelectClassActivity search = Robolectric.buildActivity(SelectClassActivity.class, intent).setup().get();
		ListView classes = (ListView) search.findViewById(R.id.classList);
		int pos = 0;
		// Finds 科幻 by name, because its position depends on the classes loaded; if the class is
		// absent the loop runs off the list and throws.
		while (!SelectClassActivity.classes.get(pos).getName().equals("科幻")) {
			pos++;
		}
		classes.performItemClick(null, pos, 0);
		((RadioButton) search.findViewById(R.id.radioHot)).setChecked(true);
		((EditText) search.findViewById(R.id.edtKeyword)).setText("宇宙");
		search.findViewById(R.id.btnOk).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		// radioHot gives order 2, which the server maps to its third order field, viewTimes.
		assertEquals(2, result.getIntExtra("order", -1));
		assertEquals("科幻", result.getStringExtra("class"));
		assertEquals("宇宙", result.getStringExtra("name"));

		shadowOf(store).receiveResult(intent, Activity.RESULT_OK, result);
		// Delivering the result reloads the store with the chosen class, order and keyword, and
		// the filter must leave exactly one book, 1012.
		waitFor(() -> BookStoreActivity.books.size() == 1 && BookStoreActivity.books.get(0).getId().equals("1012"));

		// A second search screen checks the back button: it must finish with RESULT_CANCELED.
		SelectClassActivity back = Robolectric.buildActivity(SelectClassActivity.class, intent).setup().get();
		back.findViewById(R.id.btnBack).performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}

	/**
	 * Types into the first EditText of the latest dialog and confirms it. It then idles the main
	 * looper, so the click's effects run before the next assertion.
	 */
	private void enterPassword(String pass) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		TestSupport.find(dialog.getWindow().getDecorView(), EditText.class).setText(pass);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openingBookAsksLevelPasswordShowsChaptersAndMarksRead() throws Exception {
		// Level 12 with allowAll false makes the store ask for the password before it opens row 0,
		// which is rated 18.
		Params.level = 12;
		Params.levelPass = "1234";
		Params.allowAll = false;
		openStore();
		list.performItemClick(null, 0, 0);
		enterPassword("0000");
		waitForToast("密码输入错误");
		assertEquals(null, shadowOf(store).getNextStartedActivity());

		list.performItemClick(null, 0, 0);
		enterPassword("1234");
		// The right password sets Params.allowAll and opens the chapters screen for the same book.
		assertTrue(Params.allowAll);
		Intent open = shadowOf(store).getNextStartedActivity();
		assertEquals(ChaptersActivity.class.getName(), open.getComponent().getClassName());
		ChaptersActivity chapters = Robolectric.buildActivity(ChaptersActivity.class, open).setup().get();
		assertEquals("血色黄昏", ((TextView) chapters.findViewById(R.id.txtTitle)).getText().toString());
		ListView chapterList = (ListView) chapters.findViewById(R.id.chaptersList);
		// The chapters come from a server call, which names them 第1话 onward, one per chapter: 22
		// here.
		waitFor(() -> chapterList.getAdapter().getCount() == 22);
		assertEquals("第1话", chapterList.getAdapter().getItem(0));

		// The store is paused and resumed, as on a return from the chapters screen; row 0 must
		// then show the opened colour.
		controller.pause().resume();
		assertEquals(0xFF101010, title(0).getCurrentTextColor());
		// the second open from the store added the book to the favourites
		waitFor(() -> Database.getInstance(store).locateTans("1014", Favorite.class) != null);
	}
}
