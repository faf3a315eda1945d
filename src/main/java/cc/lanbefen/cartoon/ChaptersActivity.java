/*
 * Shows one book's chapter names. onCreate reads the id and name extras that
 * ActivityUtils.openBook puts in the intent, sets the title, and requests the book's info with the
 * id as the only parameter. On a reply with code 200, the callback first saves a Book row keyed by
 * the id, holding the reply's lastUpdate. It then posts the chapter strings into the list adapter
 * through the activity's handler. Any other code, a JSON error or a failed request ends in the
 * same toast.
 */
package cc.lanbefen.cartoon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.lanbefen.cartoon.db.Book;
import cc.lanbefen.utils.ActivityUtils;
import cc.lanbefen.utils.Database;
import cc.lanbefen.utils.HttpClient;
import cc.lanbefen.utils.HttpJson;
import cc.lanbefen.utils.HttpParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book's chapter list, read from GetCartoonInfo.json. Opening it stores a Book row whose last
 * is the book's lastUpdate, so the lists show the book as read.
 */
public class ChaptersActivity extends Activity {
	/**
	 * Built with the activity on the main thread, so both the adapter updates and the toasts
	 * posted through it run there.
	 */
	Handler handler = new Handler();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chapters);
		String id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("name"));
		adapter = new ArrayAdapter<String>(this, R.layout.chapter);
		((ListView) findViewById(R.id.chaptersList)).setAdapter(adapter);
		HttpParams params = new HttpParams();
		params.addParam("id", id);
		HttpClient.callHttpJson("http://cartoon.example/ct/GetCartoonInfo.json", params, new HttpJson() {

			@Override
			public void success(JSONObject object) {
				try {
					// A reply with any other code stores no Book and adds no chapters. It ends in
					// the same toast as a network failure.
					if (object.getInt("code") != 200) {
						fail("");
						return;
					}
					Book book = new Book();
					book.setId(object.getString("id"));
					book.setLast(object.getLong("lastUpdate"));
					// Saved before the chapters are listed, so opening the book marks it read even
					// if the list is empty. Inserting an id that already exists updates its row,
					// as RulesTest checks.
					Database.getInstance(ChaptersActivity.this).insertSingelObject(book);
					final JSONArray chapters = object.getJSONArray("chapters");
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Entries are added in the server's order, and optString adds an entry
							// that is not a string as its text form.
							for (int i = 0; i < chapters.length(); i++) {
								adapter.add(chapters.optString(i));
							}
						}
					});
				} catch (JSONException e) {
					fail(e.getMessage());
				}
			}

			@Override
			public void fail(String msg) {
				// msg is never shown: every failure gives this one toast, posted through handler
				// because the callback may run off the main thread.
				ActivityUtils.showToast(ChaptersActivity.this, handler, "网络错误", Toast.LENGTH_SHORT);
			}
		});
	}
}
