/*
 * Shows a paged list of books fetched as JSON from a remote service and records reading activity
 * in a local database. loadBooks sends the page, order, class and name filters; refresh parses the
 * reply in the HTTP callback, stores Favorite and CartoonClass rows, then posts to the handler to
 * append to the list, notify the list view and start the cover download chain in loadImage. The
 * list and paging counters are static, so every reset path clears books, curPage and totalPage
 * together before calling loadBooks. The reading flag keeps scrolling from starting a second load
 * while one is pending.
 */
package cc.lanbefen.cartoon;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.lanbefen.cartoon.db.Book;
import cc.lanbefen.cartoon.db.CartoonClass;
import cc.lanbefen.cartoon.db.Favorite;
import cc.lanbefen.cartoon.db.ReadBook;
import cc.lanbefen.utils.ActivityUtils;
import cc.lanbefen.utils.Database;
import cc.lanbefen.utils.DownloadResult;
import cc.lanbefen.utils.FileUtils;
import cc.lanbefen.utils.HttpClient;
import cc.lanbefen.utils.HttpJson;
import cc.lanbefen.utils.HttpParams;
import cc.lanbefen.utils.InputInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStoreActivity extends Activity {
	/**
	 * Request code passed when the class search screen is started from doSearch.
	 */
	private static final int REQUEST_SEARCH = 100;

	private static String author;
	/**
	 * Static, so the list outlives a recreated activity; the adapter reads it, and refresh appends
	 * to it only on the handler.
	 */
	static List<BookInfo> books = new ArrayList<BookInfo>();

	/**
	 * Last page the server reported as loaded; the next request asks for curPage + 1.
	 */
	private static int curPage = 0;
	/**
	 * Starts at 1 so the first loadBooks passes its curPage < totalPage check; with curPage 2 and
	 * totalPage 2, loadBooks shows a toast and sends nothing.
	 */
	private static int totalPage = 1;
	ListAdapter adapter;
	/**
	 * Book rows by id, filled by loadBookGot (up to 1000 rows) and read by getView to pick the
	 * title colour.
	 */
	private Map<String, Book> bookGot = new HashMap<String, Book>();
	/**
	 * True from the start of a load until its reply or failure arrives; onScroll starts a load
	 * only while this is false.
	 */
	private boolean reading = false;
	/**
	 * Formats lastUpdate, which is passed to Date as milliseconds since the epoch.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
	/**
	 * Created with the activity on the main thread; network and download callbacks post view and
	 * list changes here.
	 */
	Handler handler = new Handler();
	/**
	 * The adapter's own register method stores the list view's observer here, so changes are
	 * announced by calling it directly rather than through notifyDataSetChanged.
	 */
	private DataSetObserver observer = null;
	/**
	 * Name filter taken from the search screen; null sends no name parameter.
	 */
	private String keyWord = null;

	/**
	 * Reads inside a transaction and closes in finally, so the handle is released even if the
	 * search throws; runs before every load and on resume so title colours follow the latest
	 * reads.
	 */
	private void loadBookGot() {
		Database db = Database.getInstance(this);
		try {
			db.begin();
			db.search(Book.class, null, null, 0, 1000, bookGot);
			db.commit();
		} finally {
			db.close();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store);
		setBtnRefresh();
		setBtnSearch();
		ListView list = (ListView) findViewById(R.id.booksList);
		// The footer row sits after the last book; clicking it asks for the next page.
		footer = View.inflate(this, R.layout.more, null);
		list.addFooterView(footer);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadBooks();
			}
		});
		// Setting the adapter makes the list register its observer, which fills the observer
		// field.
		list.setAdapter(getListAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long itemId) {
				// pos can index the footer row, which sits at books.size(); it opens no book.
				if (books.size() == 0 || books.size() <= pos) {
					return;
				}
				openBook(books.get(pos));
				// After opening, bumps the read count: the first tap inserts a ReadBook with count
				// 1, the second makes it 2 and fetches the book's details to add a favorite, later
				// taps only count; database errors are swallowed since the book is already open.
				String id = books.get(pos).getId();
				try {
					ReadBook book = (ReadBook) Database.getInstance(BookStoreActivity.this).locateTans(id, ReadBook.class);
					if (book == null) {
						book = new ReadBook();
						book.setId(id);
						book.setRead(1);
						Database.getInstance(BookStoreActivity.this).insertSingelObject(book);
					} else {
						book.setRead(book.getRead() + 1);
						Database.getInstance(BookStoreActivity.this).saveSingelObject(book);
						if (book.getRead() == 2) {
							addFavorite(book.getId());
						}
					}
				} catch (Exception e) {
				}
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The total count includes the footer, so this fires when the footer comes into
				// view and more pages remain.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && totalPage > curPage) {
					if (!reading) {
						reading = true;
						loadBooks();
					}
				}
			}
		});
		// A list kept from an earlier instance is shown again without a new request.
		if (books.size() == 0) {
			loadBooks();
		}
		// Checks the button for the saved order before the listeners are attached, so this
		// setChecked does not start a search.
		switch (Params.order) {
		case 0:
			((RadioButton) findViewById(R.id.radioNew)).setChecked(true);
			break;

		case 1:
			((RadioButton) findViewById(R.id.radioGood)).setChecked(true);
			break;

		case 2:
			((RadioButton) findViewById(R.id.radioHot)).setChecked(true);
			break;
		}
		// The unchecked button also fires with isChecked false and is ignored; only the newly
		// checked one starts a search with its order.
		final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.getId() == R.id.radioNew && isChecked) {
					search(0);
				} else if (buttonView.getId() == R.id.radioGood && isChecked) {
					search(1);
				} else if (buttonView.getId() == R.id.radioHot && isChecked) {
					search(2);
				}
			}
		};
		((RadioButton) findViewById(R.id.radioNew)).setOnCheckedChangeListener(listener);
		((RadioButton) findViewById(R.id.radioGood)).setOnCheckedChangeListener(listener);
		((RadioButton) findViewById(R.id.radioHot)).setOnCheckedChangeListener(listener);
	}

	/**
	 * Fetches the full details for one book and inserts them as a Favorite; a failed request is
	 * ignored.
	 */
	private void addFavorite(String id) {
		HttpParams params = new HttpParams();
		params.addParam("id", id);
		HttpClient.callHttpJson("http://cartoon.example/ct/GetCartoonInfo.json", params, new HttpJson() {

			@Override
			public void success(JSONObject object) {
				addFavorite(object);
			}

			@Override
			public void fail(String msg) {
			}
		});
	}

	/**
	 * getString, getInt and getLong throw JSONException for a missing required field, and the
	 * caller sees it; isNull is true for an absent or null key, so the three class fields stay
	 * unset then.
	 */
	public static Favorite getFavorite(JSONObject object) throws Exception {
		Favorite f = new Favorite();
		f.setId(object.getString("id"));
		f.setAuthor(object.getString("authorId"));
		f.setAuthorName(object.getString("authorName"));
		f.setChapterCount(object.getInt("chapterCount"));
		if (!object.isNull("class1")) {
			f.setClass1(object.getString("class1"));
		}
		if (!object.isNull("class2")) {
			f.setClass2(object.getString("class2"));
		}
		if (!object.isNull("class3")) {
			f.setClass3(object.getString("class3"));
		}
		f.setEva(object.getInt("evaAvg"));
		f.setLastUpdate(object.getLong("lastUpdate"));
		f.setFavorite(object.getInt("favoriteTimes"));
		f.setName(object.getString("sName"));
		f.setLevel(object.getInt("cartoonLevel"));
		f.setViewTimes(object.getInt("viewTimes"));
		return f;
	}

	/**
	 * Any failure, from parsing or the insert, is printed and dropped.
	 */
	private void addFavorite(JSONObject object) {
		try {
			Database.getInstance(this).insertSingelObject(getFavorite(object));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the chosen order so it is restored later, then reloads from page 1.
	 */
	private void search(int order) {
		curPage = 0;
		totalPage = 1;
		Params.order = order;
		Params.writeToFile(this);
		books.clear();
		loadBooks();
	}

	private void openBook(final BookInfo book) {
		// Books below Params.level open at once; others ask for a numeric password, and a match
		// opens the book and sets allowAll so later books skip the prompt.
		if (Params.allowAll || book.getLevel() < Params.level) {
			ActivityUtils.openBook(book.getId(), book.getName(), this);
		} else {
			ActivityUtils.showInput("该级别需要密码", "", new InputInterface() {

				@Override
				public void onInput(String content) {
					if (content.equals(Params.levelPass)) {
						ActivityUtils.openBook(book.getId(), book.getName(), BookStoreActivity.this);
						Params.allowAll = true;
					} else {
						ActivityUtils.showToast(BookStoreActivity.this, handler, "密码输入错误", Toast.LENGTH_SHORT);
					}
				}
			}, InputType.TYPE_CLASS_NUMBER, this);
		}
	}

	/**
	 * Score is in tenths: 87 sets the bar to 8.7 and the text to "8" + "." + "7" = "8.7".
	 */
	public static void showScore(View parent, int score) {
		((RatingBar) parent.findViewById(R.id.ratingBar)).setRating(score / 10f);
		((TextView) parent.findViewById(R.id.txtScore)).setText(new StringBuilder(score / 10 + "").append(".")
				.append(score % 10).toString());
	}

	private void setBtnSearch() {
		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
	}

	/**
	 * The chosen filters come back in onActivityResult.
	 */
	private void doSearch() {
		Intent intent = new Intent(this, SelectClassActivity.class);
		startActivityForResult(intent, REQUEST_SEARCH);
	}

	/**
	 * Builds the adapter over the static books list, with a single row type so any recycled view
	 * can be rebound.
	 */
	private ListAdapter getListAdapter() {
		adapter = new BaseAdapter() {

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				BookStoreActivity.this.observer = observer;
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				BookStoreActivity.this.observer = null;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return true;
			}

			@Override
			public int getCount() {
				return books.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final BookInfo book = books.get(position);
				View view = null;
				if (convertView != null) {
					view = convertView;
				} else {
					view = View.inflate(BookStoreActivity.this, R.layout.book, null);
				}
				TextView txtTitle = ((TextView) view.findViewById(R.id.txtTitle));
				txtTitle.setText(book.getName());
				// Dark title when a Book row exists and its last value is at least the listed
				// lastUpdate, blue otherwise; lastUpdate 1000 with last 900 gives blue.
				Book b = bookGot.get(book.getId());
				if (b != null && book.getLastUpdate() <= b.getLast()) {
					txtTitle.setTextColor(0xFF101010);
				} else {
					txtTitle.setTextColor(0xFF0000D0);
				}
				// Joins present classes with spaces; a missing class1 with a class2 leaves a
				// leading space.
				StringBuffer clz = new StringBuffer();
				if (book.getClass1() != null) {
					clz.append(book.getClass1());
				}
				if (book.getClass2() != null) {
					clz.append(" ").append(book.getClass2());
				}
				if (book.getClass3() != null) {
					clz.append(" ").append(book.getClass3());
				}
				showScore(view, book.getScore());
				((TextView) view.findViewById(R.id.txtClasses)).setText(clz.toString());
				((TextView) view.findViewById(R.id.txtLastUpdate)).setText("更新:"
						+ format.format(new Date(book.getLastUpdate())));
				((TextView) view.findViewById(R.id.txtChpterCount)).setText("章节:" + book.getChapterCount());
				((TextView) view.findViewById(R.id.txtLevel)).setText("分级:" + book.getLevel() + "岁");
				// Uses the cached cover file if one exists, decoding it on each bind; otherwise
				// shows the placeholder until loadImage fetches it.
				String file = FileUtils.getFile(book.getId(), "covers");
				if (file != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(file);
					((ImageView) view.findViewById(R.id.imgCover)).setImageBitmap(bitmap);
				} else {
					((ImageView) view.findViewById(R.id.imgCover)).setImageResource(R.drawable.nocover);
				}
				((TextView) view.findViewById(R.id.txtFavorite)).setText("收藏:" + book.getFavorite());
				return view;
			}

			@Override
			public int getViewTypeCount() {
				return 1;
			}

			@Override
			public int getItemViewType(int position) {
				return 0;
			}

			@Override
			public boolean isEmpty() {
				return false;
			}
		};
		return adapter;
	}

	/**
	 * Reloads from page 1 but keeps the current order, class and name filters.
	 */
	private void setBtnRefresh() {
		findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curPage = 0;
				totalPage = 1;
				books.clear();
				loadBooks();
			}
		});
	}

	/**
	 * Swaps the refresh button for the loading title in the header and shows the footer's loading
	 * title while loading.
	 */
	private void toogleReload(boolean loading) {
		findViewById(R.id.btnRefresh).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.titleRefresh).setVisibility(loading ? View.VISIBLE : View.GONE);
		if (footer != null) {
			footer.findViewById(R.id.titleRefresh).setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets reading and the loading view first; every reply path later clears the loading view
	 * through the handler.
	 */
	private void loadBooks() {
		if (curPage >= totalPage) {
			ActivityUtils.showToast(this, handler, "没有了", Toast.LENGTH_SHORT);
			return;
		}
		reading = true;
		toogleReload(true);
		loadBookGot();
		HttpParams params = new HttpParams();
		// Pages are 1-based on the wire: curPage 0 requests "1".
		params.addParam("page", String.valueOf(curPage + 1));
		params.addParam("order", String.valueOf(Params.order));
		if (Params.searchClass != null) {
			params.addParam("className", Params.searchClass);
		}
		if (keyWord != null) {
			params.addParam("name", keyWord);
		}
		HttpClient.callHttpJson("http://cartoon.example/ct/GetCartoon.json", params, new HttpJson() {

			@Override
			public void success(JSONObject object) {
				refresh(object);
				reading = false;
			}

			@Override
			public void fail(String msg) {
				reading = false;
				// Posted because the view change must run on the handler's thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						toogleReload(false);
					}
				});
				ActivityUtils.showToast(BookStoreActivity.this, handler, "网络错误", Toast.LENGTH_LONG);
			}
		});
	}

	private void setMore() {
	}

	/**
	 * On a JSONException the fields read so far are kept and the rest stay at defaults; a missing
	 * "evaAvg" leaves score and everything after it unset, and the book is still listed.
	 */
	private BookInfo readBookInfo(JSONObject object) {
		BookInfo info = new BookInfo();
		try {
			info.setName(object.getString("sName"));
			info.setId(object.getString("id"));
			if (!object.isNull("class1")) {
				info.setClass1(object.getString("class1"));
			}
			if (!object.isNull("class2")) {
				info.setClass2(object.getString("class2"));
			}
			if (!object.isNull("class3")) {
				info.setClass3(object.getString("class3"));
			}
			info.setScore(object.getInt("evaAvg"));
			info.setLastUpdate(object.getLong("lastUpdate"));
			info.setChapterCount(object.getInt("chapterCount"));
			info.setLevel(object.getInt("cartoonLevel"));
			info.setFavorite(object.getInt("favoriteTimes"));
			info.setViewTimes(object.getInt("viewTimes"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Errors are printed, not thrown, so one bad entry does not stop the rest of the page.
	 */
	private void saveFavorite(JSONObject object) {
		try {
			Favorite f = getFavorite(object);
			Database.getInstance(this).saveSingelObject(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps each class of a listed book as a CartoonClass row, which the search screen lists.
	 */
	private void saveClasses(BookInfo book) {
		// One transaction per book; locate keeps an existing class name from being inserted again.
		Database db = Database.getInstance(this);
		try {
			db.begin();
			for (String name : new String[] { book.getClass1(), book.getClass2(), book.getClass3() }) {
				if (name != null && db.locate(name, CartoonClass.class) == null) {
					CartoonClass clz = new CartoonClass();
					clz.setId(name);
					db.insert(clz);
				}
			}
			db.commit();
		} finally {
			db.close();
		}
	}

	/**
	 * Paging counters and database writes happen in the callback; only the list change and view
	 * updates are posted to the handler.
	 */
	private void refresh(JSONObject object) {
		try {
			int code = object.getInt("code");
			if (code == 200) {
				totalPage = object.getInt("totalPage");
				curPage = object.getInt("curPage");
				JSONArray data = object.getJSONArray("data");
				if (data != null) {
					// This local list shadows the static field, so the posted code names
					// BookStoreActivity.books.
					final List<BookInfo> books = new ArrayList<BookInfo>();
					for (int i = 0; i < data.length(); i++) {
						BookInfo info = readBookInfo(data.getJSONObject(i));
						books.add(info);
						saveFavorite(data.getJSONObject(i));
						saveClasses(info);
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							setMore();
							BookStoreActivity.books.addAll(books);
							// Restarts the cover scan from the first book; cached covers are
							// skipped, so only missing ones are fetched.
							pos = 0;
							loadImage();
							if (observer != null) {
								observer.onChanged();
							}
							toogleReload(false);
						}
					});
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// a reply that brings no page (another code, a missing field) also ends the loading
		handler.post(new Runnable() {

			@Override
			public void run() {
				toogleReload(false);
			}
		});
	}

	/**
	 * Index of the next book whose cover loadImage checks.
	 */
	int pos = 0;
	/**
	 * Set in onCreate; the null check in toogleReload guards calls made before that.
	 */
	View footer = null;

	/**
	 * Downloads covers one at a time: each success or failure advances pos and calls loadImage
	 * again, so the chain ends only when pos reaches the end of books. A success also notifies the
	 * observer so rows redraw with the new bitmap. Both steps run on the handler, where books
	 * changes, so pos and the list are never read half-way through a change.
	 */
	private void loadImage() {
		if (pos >= books.size()) {
			return;
		}
		BookInfo book = books.get(pos);
		// skip books whose cover is already cached
		while (FileUtils.getFile(book.getId(), "covers") != null) {
			pos++;
			if (pos >= books.size()) {
				return;
			}
			book = books.get(pos);
		}
		if (pos < books.size()) {
			FileUtils.downloadImage("http://img.cartoon.example/" + book.getId() + ".jpg!60", new DownloadResult() {

				@Override
				public void fail() {
					handler.post(new Runnable() {

						@Override
						public void run() {
							pos++;
							loadImage();
						}
					});
				}

				@Override
				public void success(String filePath) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							pos++;
							if (observer != null) {
								observer.onChanged();
							}
							loadImage();
						}
					});
				}
			}, book.getId(), "covers");
		}
	}

	@Override
	protected void onResume() {
		// Rereads Book rows so titles of books read on another screen change colour, redraws, then
		// restores saved Params.
		loadBookGot();
		if (observer != null) {
			observer.onChanged();
		}
		Params.readFromFile(this);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply resets the list; its extras must be present, and an absent
		// "class" or "name" gives null, which drops that filter from the next request.
		if (resultCode == RESULT_OK) {
			curPage = 0;
			totalPage = 1;
			books.clear();
			Bundle extras = data.getExtras();
			Params.order = extras.getInt("order");
			Params.searchClass = extras.getString("class");
			keyWord = extras.getString("name");
			Params.writeToFile(this);
			loadBooks();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
