/*
 * Each test resets state, then works directly on Params and the Database singleton of the
 * Robolectric application. The Params tests cover a write-and-read round trip and the reading of a
 * legacy binary params file. The Database tests show that a row's id is its key, that boxed fields
 * are stored, and that checkTable upgrades an existing table in place.
 */
package cc.lanbefen.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cc.lanbefen.cartoon.db.Favorite;
import cc.lanbefen.utils.Database;

import java.io.DataOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings and the database rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void paramsAreSavedAndRestored() {
		// These values are written, overwritten in memory, then read back. Only a real store
		// brings back 240, 科幻 and 1705000000000.
		Params.picSize = 240;
		Params.searchClass = "科幻";
		Params.lastGetInform = 1705000000000L;
		Params.writeToFile(context);
		Params.picSize = 480;
		Params.searchClass = null;
		Params.lastGetInform = 0;
		Params.readFromFile(context);
		assertEquals(240, Params.picSize);
		assertEquals("科幻", Params.searchClass);
		assertEquals(1705000000000L, Params.lastGetInform);
	}

	@Test
	public void legacyParamsFileIsReadOnceAndMigrated() throws Exception {
		// Builds the old file field by field with DataOutputStream: single bytes, writeUTF's
		// 2-byte length plus UTF-8 bytes, 8-byte longs and one 2-byte short. The order and widths
		// must match what the legacy reader consumes.
		DataOutputStream out = new DataOutputStream(context.openFileOutput("params", 0));
		out.write(1); // showAd
		out.write(1); // lastTab
		out.writeUTF("ppt");
		out.writeLong(7); // expire
		out.writeLong(8); // lastCheck
		out.writeShort(320); // picSize
		out.write(12); // level
		out.writeUTF("1234"); // levelPass
		out.write(2); // order
		out.writeUTF("科幻"); // searchClass
		out.writeLong(9); // lastGetImage
		out.writeLong(1705000000000L); // lastGetInform
		out.write(0); // autoRotate
		out.close();

		// One read takes every old value into Params, removes the old file, and stores the values
		// in the params shared preferences, so the old format is read only once.
		Params.readFromFile(context);
		assertEquals(1, Params.lastTab);
		assertEquals("ppt", Params.ppt);
		assertEquals(320, Params.picSize);
		assertEquals(12, Params.level);
		assertEquals("1234", Params.levelPass);
		// Level 12 with a password keeps allowAll false. SetupTest shows level 0 with an empty
		// password making it true.
		assertFalse(Params.allowAll);
		assertEquals(2, Params.order);
		assertEquals("科幻", Params.searchClass);
		assertEquals(1705000000000L, Params.lastGetInform);
		assertFalse(Params.autoRotate);
		assertFalse(new File(context.getFilesDir(), "params").exists());
		assertEquals(320, context.getSharedPreferences("params", Context.MODE_PRIVATE).getInt("picSize", 0));
	}

	private Favorite favorite(String id, String name) {
		Favorite f = new Favorite();
		f.setId(id);
		f.setName(name);
		return f;
	}

	@Test
	public void insertOfAnExistingIdUpdatesAndDeleteRemoves() {
		Database db = Database.getInstance(context);
		db.insertSingelObject(favorite("1001", "旧名"));
		db.insertSingelObject(favorite("1001", "新名"));
		// The second insert with id 1001 replaced the first: one row, holding the new name.
		assertEquals(1, db.countTrans(Favorite.class, null));
		assertEquals("新名", ((Favorite) db.locateTans("1001", Favorite.class)).getName());
		// Only the id is needed to delete, so the name may be null.
		db.delSingelObject(favorite("1001", null));
		assertNull(db.locateTans("1001", Favorite.class));
	}

	/** A row whose whole numbers, its id among them, are boxed. */
	public static class Counter {
		/**
		 * The id is an Integer, not a String, so the key match must work with a boxed number. The
		 * lookup below passes the condition id=7 as text.
		 */
		Integer id;
		Long count;
	}

	@Test
	public void insertStoresBoxedNumbersAndMatchesABoxedId() {
		Database db = Database.getInstance(context);
		// Counter has no table until checkTable builds one from its fields.
		db.checkTable(Counter.class, null);
		Counter counter = new Counter();
		counter.id = 7;
		counter.count = 1L;
		db.insertSingelObject(counter);
		counter.count = 2L;
		// The same id 7 again, so this updates count instead of adding a row.
		db.insertSingelObject(counter);
		assertEquals(1, db.countTrans(Counter.class, null));
		assertEquals(Long.valueOf(2), ((Counter) db.locateTans(Counter.class, "id=7")).count);
	}

	/** An older Book, without the last column; tables are named by the simple class name. */
	public static class Book {
		/**
		 * Same simple name as cc.lanbefen.cartoon.db.Book, so both classes map to one table.
		 */
		String id;
	}

	@Test
	public void checkTableAddsAMissingColumnAndKeepsTheRows() {
		Database db = Database.getInstance(context);
		// Dropped first, so the table starts with only the id column, whatever earlier tests left
		// in it.
		db.dropTable(Book.class);
		db.checkTable(Book.class, null);
		Book old = new Book();
		old.id = "1001";
		db.insertSingelObject(old);

		// The same table is checked against a class with a last field: the column is added, and
		// the 1001 row stays.
		db.checkTable(cc.lanbefen.cartoon.db.Book.class, null);
		cc.lanbefen.cartoon.db.Book book = new cc.lanbefen.cartoon.db.Book();
		book.setId("1002");
		book.setLast(5);
		db.insertSingelObject(book);
		// Both rows are present, and the new column returns the 5 written through it.
		assertEquals(2, db.countTrans(Book.class, null));
		assertEquals(5, ((cc.lanbefen.cartoon.db.Book) db.locateTans("1002", cc.lanbefen.cartoon.db.Book.class)).getLast());
	}
}
