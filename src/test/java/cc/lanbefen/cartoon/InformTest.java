/*
 * Robolectric tests of InformCenterActivity. A refresh fetches messages newer than
 * Params.lastGetInform, stores each one as an Inform row, and lists them newest first. It then
 * moves lastGetInform to the newest time and sets Params.newInform. A second refresh finds nothing
 * new. Deleting a message removes both its list row and its stored row. With the server down, a
 * refresh ends in the network error toast.
 */
package cc.lanbefen.cartoon;

import static cc.lanbefen.cartoon.TestSupport.longPressAndChoose;
import static cc.lanbefen.cartoon.TestSupport.waitFor;
import static cc.lanbefen.cartoon.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import cartoonserver.CartoonServer;
import cc.lanbefen.cartoon.db.Inform;
import cc.lanbefen.utils.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformTest {
	InformCenterActivity activity;
	ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		activity = Robolectric.buildActivity(InformCenterActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.informsList);
	}

	private String content(int pos) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.txtContent)).getText().toString();
	}

	@Test
	public void refreshStoresEachNewMessageNewestFirst() throws Exception {
		// Only messages after this time count. Three of the server's messages qualify, and the
		// newest is at 1708000000000.
		Params.lastGetInform = 1700000000000L;
		activity.findViewById(R.id.btnRefresh).performClick();
		// two of the three new messages carry the same time
		waitFor(() -> list.getAdapter().getCount() == 3);
		// All three are stored, even the two that share a time, so rows are told apart by id and
		// not by date.
		assertEquals(3, Database.getInstance(activity).countTrans(Inform.class, null));
		assertEquals("服务器维护已完成", content(0));
		assertEquals(1708000000000L, Params.lastGetInform);
		assertTrue(Params.newInform);

		// lastGetInform now equals the newest time, so no message is newer and the list stays at
		// 3.
		activity.findViewById(R.id.btnRefresh).performClick();
		waitForToast("没有新消息");
		assertEquals(3, list.getAdapter().getCount());

		// Deleting from the list removes the stored Inform row too, so both counts drop to 2.
		longPressAndChoose(list, 0, "删除");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, Database.getInstance(activity).countTrans(Inform.class, null));
	}

	@Test
	public void refreshWithServerDownSaysNetworkError() throws Exception {
		// A stopped server gives the network error toast. finally brings it back on port 80 for
		// later tests.
		CartoonServer.stop();
		try {
			activity.findViewById(R.id.btnRefresh).performClick();
			waitForToast("网络错误");
		} finally {
			CartoonServer.start(80);
		}
	}
}
