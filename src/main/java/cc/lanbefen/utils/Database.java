/*
 * Maps plain Java objects to SQLite rows by reflection. Each class gets a table named after its
 * simple name, with one untyped column per declared field whose type is one of six recognized
 * kinds, and rows are read back into new instances through the no-argument constructor. One shared
 * instance, kept under the key "default", wraps the database file. The bare methods take no lock;
 * the *Trans and *SingelObject wrappers put begin()/commit()/close() or
 * beginNotrans()/closeNotrans() around them, and checkTable should run for a class before it is
 * stored so its table and columns exist.
 */
package cc.lanbefen.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 架构说明：本数据库组件用于解决基本的数据存储问题，使用sqlite数据库支撑
 * 
 * 本类提供操作sqlite的方法，包括增删改查的所有封装
 *
 * 增加功能：支持直接增加一个不存在的字段
 * */
public class Database {
	/**
	 * Each constant is compared with the hashCode of a field's type name in the switches below, so
	 * a case picks how a field is stored and read; INT and INTEGER share handling, as do LONG and
	 * LONG_CLZ.
	 */
	private static final int LONG_CLZ = 398795216;
	private static final int INTEGER = -2056817302;
	private static final int LONG = 3327612;
	private static final int STRING = 1195259493;
	private static final int INT = 104431;
	private static final int BYTES = 2887;
	/**
	 * Field name matched case-insensitively as the row key by insert, save, delete and readCursor;
	 * locate(String, Class) instead uses the literal column id.
	 */
	private static final String id_name = "id";
	
	/**
	 * Instances by database name; the constructor registers itself here, so getInstance finds the
	 * same instance on later calls.
	 */
	private static final Map<String, Database> databases = new HashMap<String, Database>();
	/**
	 * Serializes callers across threads; each lock() must be matched by one close() or
	 * closeNotrans(), and because it is reentrant a thread already holding it can enter another
	 * locking wrapper.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	private SQLiteDatabase sqlLite;
	/**
	 * Always opens or reuses the "default" database; synchronized, so two threads get one instance.
	 */
	public static synchronized Database getInstance(Context context){
		Database db = databases.get("default");
		if(db == null){
			db = new Database("default", context);
		}
		return db;
	}
	/**
	 * Opens or creates <dbname>.db in the app's private storage, e.g. default.db, then registers
	 * the instance under dbname.
	 */
	private Database(String dbname,Context context){
		sqlLite = context.openOrCreateDatabase(
				dbname + ".db", Context.MODE_PRIVATE, null);
		databases.put(dbname, this);
	}

	/**
	 * Takes the lock before starting the transaction, so only one thread runs a transaction at a
	 * time; close() must follow in a finally block, with commit() first to keep the changes.
	 */
	public void begin() {
		lock.lock();
		sqlLite.beginTransaction();
	}

	/**
	 * Lock only, for reads that need no transaction; pair with closeNotrans().
	 */
	public void beginNotrans() {
		lock.lock();
	}

	/**
	 * Marks success and ends the transaction but keeps the lock, so close() must still run to
	 * release it.
	 */
	public void commit() {
		sqlLite.setTransactionSuccessful();
		sqlLite.endTransaction();
	}

	/**
	 * Ends without marking success, so the transaction's changes are discarded; the lock stays
	 * held until close().
	 */
	public void rollback() {
		sqlLite.endTransaction();
	}

	/**
	 * Ends any transaction still open, which discards it when commit() did not run, then releases
	 * the lock.
	 */
	public void close() {
		try {
			// When commit() or rollback() has already ended the transaction this call can throw;
			// swallowing that keeps the unlock below reachable.
			sqlLite.endTransaction();
		} catch (Exception e) {
		}
		lock.unlock();
	}

	public void closeNotrans() {
		lock.unlock();
	}

	/**
	 * Creates the table if missing, then reconciles it with the class's current fields.
	 */
	public void checkTable(Class clz, String[] index) {
		creatTable(clz, index);
		checkUpdate(clz, index);
	}

	/**
	 * Builds e.g. create table IF NOT EXISTS User(id,name,age) with no column types, skipping
	 * fields of unrecognized types, then one index per entry of index.
	 */
	private void creatTable(Class clz, String[] index) {
		Field[] fields;
		StringBuffer sql;
		fields = clz.getDeclaredFields();
		sql = new StringBuffer();
		sql.append("create table IF NOT EXISTS ");
		sql.append(getTableName(clz));
		sql.append("(");
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (isFieldValid(field.getType().getName())) {
				sql.append(field.getName());
			} else {
				continue;
			}

			sql.append(",");
		}
		// Overwrites the trailing comma left by the loop with the closing parenthesis.
		sql.setCharAt(sql.length() - 1, ')');
		Log.d("DB",sql.toString());
		sqlLite.execSQL(sql.toString());
		if(index != null){
			for(int i = 0; i < index.length; i++){
				sql.setLength(0);
				sql.append("create index idx_");
				sql.append(getTableName(clz));
				sql.append("_");
				// The index name comes from the absolute hash of the column text, e.g.
				// idx_User_<n>, so the same expression gives the same name each time; creating it
				// again fails and is ignored below.
				sql.append(Math.abs(index[i].hashCode()));
				sql.append(" on ");
				sql.append(getTableName(clz));
				sql.append("(");
				sql.append(index[i]);
				sql.append(")");
				try {
					sqlLite.execSQL(sql.toString());
				}catch (Exception e) {}
			}
		}
	}

	/**
	 * Reads the table's column set from a select * cursor. An empty table is dropped and recreated
	 * from the current fields, which also removes columns no field maps to; a table with rows
	 * keeps its data and only gets missing columns added, one alter table per column.
	 */
	private void checkUpdate(Class clz, String[] index) {
		String sql = "select * from " + getTableName(clz);
		Cursor cursor = sqlLite.rawQuery(sql, null);
		if (!cursor.moveToFirst()) {
			dropTable(clz);
			creatTable(clz, index);
		} else {
			try {
				List<String> cols = getUndifinedCols(clz, cursor);
				// 循环增加缺少的字段
				if (cols.size() > 0) {
					for (int i = 0; i < cols.size(); i++) {
						StringBuffer alterSQL = new StringBuffer();
						alterSQL.append("alter table ");
						alterSQL.append(getTableName(clz));
						alterSQL.append(" add ");
						alterSQL.append(cols.get(i));
						Log.d("DB",alterSQL.toString());
						sqlLite.execSQL(alterSQL.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	public void dropTable(Class clz) {
		StringBuffer sql;
		sql = new StringBuffer();
		sql.append("drop table if exists ");
		sql.append(getTableName(clz));
		sqlLite.execSQL(sql.toString());
	}

	/**
	 * where is pasted in as written; null deletes every row.
	 */
	public void deleteFrom(Class clz, String where) {
		StringBuffer sql;
		sql = new StringBuffer();
		sql.append("delete from ");
		sql.append(getTableName(clz));
		if (where != null) {
			sql.append(" where ");
			sql.append(where);
		}
		sqlLite.execSQL(sql.toString());
	}

	/**
	 * Counts rows matching the raw where text and returns true only when at least one matches.
	 */
	public boolean exist(Class clz, String where) {
		StringBuffer sql;
		sql = new StringBuffer();
		sql.append("select count(0) from ");
		sql.append(getTableName(clz));
		sql.append(" where ");
		sql.append(where);
		Cursor cursor = sqlLite.rawQuery(sql.toString(), null);

		try {
			if (!cursor.moveToFirst()) {
				return false;
			}
			if (cursor.getInt(0) > 0) {
				return true;
			}
		} finally {
			cursor.close();
		}
		return false;
	}

	/**
	 * Runs count under the lock inside a transaction that is never committed, so close() ends it
	 * unmarked after the number is read.
	 */
	public int countTrans(Class clz, String where) {
		try {
			begin();
			return count(clz, where);
		} finally {
			close();
		}
	}

	/**
	 * A null where counts the whole table; a cursor with no row gives 0.
	 */
	public int count(Class clz, String where) {
		StringBuffer sql;
		sql = new StringBuffer();
		sql.append("select count(0) from ");
		sql.append(getTableName(clz));
		if (where != null) {
			sql.append(" where ");
			sql.append(where);
		}
		Cursor cursor = sqlLite.rawQuery(sql.toString(), null);

		try {
			if (!cursor.moveToFirst()) {
				return 0;
			}
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 从一个字段首先判断本条记录是否存在，如果存在就调用的的save方法，不存在就调用insert方法
	 */
	public int insert(Object object) {
		// Collects non-null fields of recognized types into cv; primitive fields are boxed by
		// field.get, so they are never skipped.
		ContentValues cv = new ContentValues();
		Field[] fields = object.getClass().getDeclaredFields();
		// Stays empty unless a non-null id field is found; then it becomes e.g. id=5, or
		// id='O''Neil' for a String id, with the quote doubled.
		String where = "";
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			try {
				// Null values are left out of cv, so the new row gets NULL in those columns.
				if (field.get(object) == null) {
					continue;
				}
				boolean isId = field.getName().equalsIgnoreCase(id_name);
				switch (field.getType().getName().hashCode()) {
				case INT:
				case INTEGER:
					cv.put(field.getName(), (Integer) field.get(object));
					if(isId){
						where = field.getName() + "=" + field.get(object);
					}
					break;
				case LONG:
				case LONG_CLZ:
					cv.put(field.getName(), (Long) field.get(object));
					if(isId){
						where = field.getName() + "=" + field.get(object);
					}
					break;
				case STRING:
					cv.put(field.getName(), field.get(object).toString());
					if(isId){
						where = field.getName() + "='" + field.get(object).toString().replace("'", "''") + "'";
					}
					break;
				case BYTES:
					cv.put(field.getName(), (byte[]) field.get(object));
					break;
				default:
					break;
				}
				// As soon as the id field is reached, an existing row with that id turns the call
				// into save(object), whose result is an updated-row count rather than a row id.
				if(isId){
					if(exist(object.getClass(), where)){
						return save(object);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// Returns the new row id narrowed to int, or -1 when SQLite rejects the insert.
		return (int) sqlLite.insert(getTableName(object.getClass()), "", cv);
	}

	/**
	 * Updates the row whose id equals the object's id. Unlike insert, every non-id field of a
	 * recognized type is written, nulls included, so null fields overwrite stored values; returns
	 * the number of rows changed, 0 when none matched.
	 */
	public int save(Object object) {
		ContentValues cv = new ContentValues();
		Field[] fields = object.getClass().getDeclaredFields();
		String where = "";
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			try {
				// The id field only builds the where clause, e.g. id=7 for numeric types or
				// id='a''b' for a String, and is never itself updated.
				if (field.getName().equalsIgnoreCase(id_name)) {
					where = field.getName() + "=";
					switch (field.getType().getName().hashCode()) {
					case INT:
					case INTEGER:
					case LONG:
					case LONG_CLZ:
						where += field.get(object).toString();
						break;
					case STRING:
						where += "'" + field.get(object).toString().replace("'", "''") + "'";
						break;
					default:
						break;
					}
				} else {
					Object value = field.get(object);
					switch (field.getType().getName().hashCode()) {
					case INT:
					case INTEGER:
						cv.put(field.getName(), (Integer) value);
						break;
					case LONG:
					case LONG_CLZ:
						cv.put(field.getName(), (Long) value);
						break;
					case STRING:
						cv.put(field.getName(), (String) value);
						break;
					case BYTES:
						cv.put(field.getName(), (byte[]) value);
						break;
					default:
						break;
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return sqlLite.update(getTableName(object.getClass()), cv, where, null);
	}

	/**
	 * Builds one object from the cursor's current row. It needs a no-argument constructor, fills
	 * each field whose name is a column, leaves the rest at their defaults, and logs and skips
	 * fields that fail to set. With a map, the object is also stored under its id column read as
	 * text, or under null if the class has no id field.
	 */
	@SuppressWarnings("unchecked")
	private Object readCursor(Class clz, Cursor cur, Map map) throws Exception {
		Object newObj = clz.newInstance();
		Field[] fields = clz.getDeclaredFields();
		int columIndex;
		String key = null;
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			try {
				columIndex = cur.getColumnIndex(field.getName());
				if (columIndex < 0) {
					continue;
				}
				switch (field.getType().getName().hashCode()) {
				case INT:
				case INTEGER:
					field.set(newObj, cur.getInt(columIndex));
					break;
				case LONG:
				case LONG_CLZ:
					field.set(newObj, cur.getLong(columIndex));
					break;
				case STRING:
					field.set(newObj, cur.getString(columIndex));
					break;
				case BYTES:
					field.set(newObj, cur.getBlob(columIndex));
					break;
				default:
					break;
				}
				if(field.getName().equalsIgnoreCase(id_name) && map != null){
					key = cur.getString(columIndex);
				}
			} catch (Exception e) {
				Log.d("database", "database readcursor failed!");
				e.printStackTrace();
			}
		}
		if(map != null){
			map.put(key, newObj);
		}

		return newObj;
	}

	/**
	 * 获得表中未定义的字段的集合
	 * */
	private List<String> getUndifinedCols(Class clz, Cursor cur)
			throws Exception {
		// Lists recognized-type fields with no matching column in cur; e.g. a new field email on a
		// table with id,name yields [email].
		List<String> colList = new ArrayList<String>();
		Field[] fields = clz.getDeclaredFields();
		int columIndex;
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (!isFieldValid(field.getType().getName())) {
				continue;
			}
			try {
				columIndex = cur.getColumnIndex(field.getName());
				if (columIndex < 0) {
					colList.add(field.getName());
				}
			} catch (Exception e) {
				Log.d("database", "database readcursor failed!");
				e.printStackTrace();
			}
		}

		return colList;
	}

	/**
	 * Receives a type name, not a field name, and returns true for the six types the storage
	 * switches handle.
	 */
	private boolean isFieldValid(String fieldName) {
		switch (fieldName.hashCode()) {
		case INT:
		case INTEGER:
		case LONG:
		case LONG_CLZ:
		case STRING:
		case BYTES:
			return true;
		default:
			return false;
		}
	}

	/** 给cursor增加callback接口 */
	@SuppressWarnings("unchecked")
	public void search(Class clz, String where, String[] param, String order,
			int minIndex, int fetchCount, SearchCallback call) {
		// Skips minIndex rows past the first, then reads rows until fetchCount have been
		// delivered, onResult returns true, or rows run out; e.g. minIndex 10 and fetchCount 5
		// deliver zero-based rows 10 to 14. With fetchCount 0 or less, the do-while still delivers
		// one row.
		StringBuffer sql;
		sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(getTableName(clz));
		if (where != null) {
			sql.append(" where ");
			sql.append(where);
		}
		if (order != null) {
			sql.append(" order by ");
			sql.append(order);
		}
		// param fills the ? placeholders in where, in order.
		Cursor cursor = sqlLite.rawQuery(sql.toString(), param);
		try {
			if (!cursor.moveToFirst()) {
				call.onNull();
				return;
			}
			// move is relative to the first row, so onNull fires when the table holds minIndex
			// rows or fewer.
			if (minIndex > 0) {
				if (!cursor.move(minIndex)) {
					call.onNull();
					return;
				}
			}
			Object temp;
			int index = 0;
			do {
				try {
					// A failed read is logged and not counted, so index counts only delivered
					// rows.
					temp = readCursor(clz, cursor, null);
					if (call.onResult(index, temp)) {
						return;
					}
					index++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (index < fetchCount && cursor.moveToNext());
		} finally {
			cursor.close();
		}
	}

	/** 不开启事务、只加锁的查询 */
	public void searchTrans(Class clz, String where, String[] param,
			String order, int minIndex, int fetchCount, SearchCallback call) {
		beginNotrans();
		try {
			search(clz, where, param, order, minIndex, fetchCount, call);
		} finally {
			closeNotrans();
		}
	}

	/**
	 * Uses only the simple name, so classes with the same simple name in different packages share
	 * one table.
	 */
	private String getTableName(Class obj) {
		return obj.getSimpleName();
	}

	/**
	 * Same query without ordering, returning the read rows as a list; with a map, each object is
	 * also put in it keyed by its id text, so for a duplicate id the later row wins.
	 */
	@SuppressWarnings("unchecked")
	public List search(Class clz, String where, String[] param, int minIndex,
			int fetchCount, Map map) {
		StringBuffer sql;
		sql = new StringBuffer();
		sql.append("select * from ");
		sql.append(getTableName(clz));

		if (where != null) {
			sql.append(" where ");
			sql.append(where);
		}

		Cursor cursor = sqlLite.rawQuery(sql.toString(), param);
		List rlt = new ArrayList();
		try {
			if (!cursor.moveToFirst()) {
				return rlt;
			}

			// Same paging as the callback search but without order; failed rows are skipped and not counted.
			if (minIndex > 0) {
				if (!cursor.move(minIndex)) {
					return rlt;
				}
			}
			Object temp;
			int idx = 0;
			do {
				try {
					temp = readCursor(clz, cursor, map);
					rlt.add(temp);
					idx++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (idx < fetchCount && cursor.moveToNext());
		} finally {
			cursor.close();
		}
		return rlt;
	}

	/** 根据id定位表中的数据，适用于那些有唯一id的表 */
	@SuppressWarnings("unchecked")
	public Object locate(String id, Class clz) {
		Object rlt = null;
		// A null id returns null without querying; otherwise the id is bound to id=? and the first
		// match or null is returned.
		if (id == null) {
			return rlt;
		}
		List list = search(clz, "id=?", new String[] { id }, 0, 1, null);
		if (list.size() > 0) {
			rlt = list.get(0);
		}
		return rlt;
	}

	/** 通过条件定位一条数据 */
	@SuppressWarnings("unchecked")
	public Object locate(Class clz, String where) {
		// A null where takes the table's first row; otherwise the first match, or null when none.
		List list = search(clz, where, null, 0, 1, null);
		return (list.size() > 0) ? list.get(0) : null;
	}

	/**
	 * Holds the lock, with no transaction, around locate; the finally releases it even when locate
	 * throws.
	 */
	public Object locateTans(String id, Class clz) {
		beginNotrans();
		try {
			return locate(id, clz);
		} finally {
			closeNotrans();
		}
	}

	public Object locateTans(Class clz, String where) {
		beginNotrans();
		try {
			return locate(clz, where);
		} finally {
			closeNotrans();
		}
	}

	/** 在事务中保存一个对象 */
	public void saveSingelObject(Object object) {
		// If save throws, commit is skipped and close() ends the transaction unmarked, discarding
		// the change.
		begin();
		try {
			save(object);
			commit();
		} finally {
			close();
		}
	}

	/**
	 * Same pattern around insert, so an existing id becomes an update inside the same transaction.
	 */
	public void insertSingelObject(Object object) {
		begin();
		try {
			insert(object);
			commit();
		} finally {
			close();
		}
	}

	/**
	 * Same pattern around delete(Object).
	 */
	public void delSingelObject(Object object) {
		begin();
		try {
			delete(object);
			commit();
		} finally {
			close();
		}
	}

	/* 通过id删除，默认包含id字段 */
	public int delete(Object object) {
		// Deletes by the first field named id in any case, binding its value as text, e.g. id=?
		// with "5"; returns the deleted-row count.
		Field[] fields = object.getClass().getDeclaredFields();
		String where = "";
		String[] id = new String[1];
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			try {
				if (field.getName().equalsIgnoreCase(id_name)) {
					where = field.getName() + "=?";
					id[0] = field.get(object).toString();
					break;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return sqlLite.delete(getTableName(object.getClass()), where, id);
	}

	/* 带有自定义where条件的删除 */
	public int delete(Class clz, String where, String[] param) {
		// where uses ? placeholders filled from param; a null where deletes all rows.
		return sqlLite.delete(getTableName(clz), where, param);
	}

	public int deleteAll(Class clz) {
		return sqlLite.delete(getTableName(clz), null, null);
	}

	/**
	 * Clears the table inside a transaction under the lock, committing only if the delete returns
	 * normally.
	 */
	public void deleteAllTrans(Class clz) {
		begin();
		try {
			deleteAll(clz);
			commit();
		} finally {
			close();
		}
	}
}
