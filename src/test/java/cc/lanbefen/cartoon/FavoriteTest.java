/*
 * Robolectric tests of FavoriteActivity against CartoonServer. Each test writes Favorite rows, and
 * sometimes a Book row, straight into the Database, builds the activity, then checks the list
 * rows, their colours and covers, the intent a click starts, and the toasts. The delete test shows
 * that a row is removed only after the server reports success, and stays after a failure reply or
 * when the server is down.
 */
package cc.lanbefen.cartoon;

import static cc.lanbefen.cartoon.TestSupport.longPressAndChoose;
import static cc.lanbefen.cartoon.TestSupport.waitFor;
import static cc.lanbefen.cartoon.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cartoonserver.CartoonServer;
import cc.lanbefen.cartoon.db.Book;
import cc.lanbefen.cartoon.db.Favorite;
import cc.lanbefen.utils.Database;
import cc.lanbefen.utils.FileUtils;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
	Database db;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		db = Database.getInstance(RuntimeEnvironment.getApplication());
	}

	private void addFavorite(String id, String name, long lastUpdate) {
		Favorite f = new Favorite();
		f.setId(id);
		f.setName(name);
		f.setLastUpdate(lastUpdate);
		db.insertSingelObject(f);
	}

	private ListView open() {
		FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		return (ListView) activity.findViewById(R.id.booksList);
	}

	private TextView title(ListView list, int pos) {
		return (TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.txtTitle);
	}

	@Test
	public void emptyFavoritesSayEmpty() throws Exception {
		open();
		waitForToast("收藏夹是空的");
	}

	@Test
	public void listsFavoritesReadOrUnreadAndOpensThem() throws Exception {
		// Favourite 1003 gets a Book row whose last equals its lastUpdate, so it counts as read.
		// 1010 has no Book row, so it counts as unread.
		addFavorite("1003", "猫咪日记", 1702000000000L);
		addFavorite("1010", "足球小将", 1706000000000L);
		Book read = new Book();
		read.setId("1003");
		read.setLast(1702000000000L);
		db.insertSingelObject(read);

		ListView list = open();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("猫咪日记", title(list, 0).getText().toString());
		// The read row is grey 0xFF808080 and the unread one blue; rows keep the insertion order
		// here.
		assertEquals(0xFF808080, title(list, 0).getCurrentTextColor());
		assertEquals(Color.BLUE, title(list, 1).getCurrentTextColor());

		// a row recycled for a book without a cached cover shows the placeholder, not the last cover
		FileUtils.saveFile("1003", "covers", Files.readAllBytes(Paths.get("stubs/server/data/cover.png")));
		// Row 0's view, built after 1003's cover was saved, is passed back as convertView for row
		// 1. This proves the adapter resets the image instead of keeping the old cover.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		ImageView cover = (ImageView) row.findViewById(R.id.imgCover);
		assertEquals(R.drawable.nocover, shadowOf(cover.getDrawable()).getCreatedFromResId());

		// Position 1 is 1010, so the started intent must carry id 1010.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChaptersActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1010", open.getStringExtra("id"));
	}

	@Test
	public void deleteAsksServerFirst() throws Exception {
		addFavorite("1003", "猫咪日记", 1702000000000L);
		// The server refuses to delete 9999, which drives the failure branch below.
		addFavorite("9999", "不存在", 1702000000000L);
		ListView list = open();

		longPressAndChoose(list, 0, "删除");
		waitForToast("删除成功");
		// The list shrinks only after the reply arrives on another thread, so the test polls
		// instead of checking at once.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(null, db.locateTans("1003", Favorite.class));

		// With 1003 gone, position 0 is now 9999.
		longPressAndChoose(list, 0, "删除");
		waitForToast("删除失败");
		assertNotNull(db.locateTans("9999", Favorite.class));

		// A stopped server must leave the row in place. finally restarts it on port 80 so that
		// later tests find it running.
		CartoonServer.stop();
		try {
			longPressAndChoose(list, 0, "删除");
			waitForToast("网络异常");
			assertNotNull(db.locateTans("9999", Favorite.class));
		} finally {
			CartoonServer.start(80);
		}
	}
}
