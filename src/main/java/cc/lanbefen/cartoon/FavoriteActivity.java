/*
 * Shows the locally stored favorites as a list of book rows and lets the user open or delete them.
 * Each refresh, on resume or from the refresh button, refills the shared folders list from the
 * database and then notifies the single observer the adapter captured, so the list view reads
 * getCount and getView again. A long press stores the row in selected, and the context menu's
 * delete removes it on the server, then locally, then reloads. Opening a book may first ask for
 * the level password, and each row's title style comes from comparing the favorite with its Book
 * record in bookGot.
 */
package cc.lanbefen.cartoon;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.lanbefen.cartoon.db.Book;
import cc.lanbefen.cartoon.db.Favorite;
import cc.lanbefen.utils.ActivityUtils;
import cc.lanbefen.utils.Database;
import cc.lanbefen.utils.FileUtils;
import cc.lanbefen.utils.HttpClient;
import cc.lanbefen.utils.HttpJson;
import cc.lanbefen.utils.HttpParams;
import cc.lanbefen.utils.InputInterface;
import cc.lanbefen.utils.SearchCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends Activity {
	/**
	 * Backing list for the adapter; its index matches the row position passed to the click
	 * listeners and to getView.
	 */
	List<Favorite> folders = new ArrayList<Favorite>();
	/**
	 * Created with the activity on the main thread, so runnables posted to it run where views may
	 * be touched.
	 */
	Handler handler = new Handler();
	/**
	 * Favorite picked by the last long press; the context menu's delete acts on it, and
	 * deleteSuccess clears it.
	 */
	Favorite selected = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		setList();
		setBtnRefresh();
	}
	
	private void setBtnRefresh(){
		findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadBooks();
			}
		});
	}
	/**
	 * Reads up to 1000 favorites, in the order the database returns them, into folders and then
	 * redraws the list; an error or an empty table only shows a toast and leaves the list empty.
	 */
	private void loadBooks() {
		// Cleared first so a reload replaces the rows instead of appending duplicates.
		folders.clear();
		Database.getInstance(this).searchTrans(Favorite.class, null, null, null, 0, 1000, new SearchCallback() {
			@Override
			public boolean onResult(int i, Object o) {
				folders.add((Favorite)o);
				return false;
			}
			@Override public void onError() {
                ActivityUtils.showToast(FavoriteActivity.this, handler, "内部错误", Toast.LENGTH_SHORT);
			}
			@Override public void onNull() {
                ActivityUtils.showToast(FavoriteActivity.this, handler, "收藏夹是空的", Toast.LENGTH_SHORT);
			}
		});
		// Notifies the observer the list view registered through the adapter.
		observer.onChanged();
	}

	ListAdapter adapter;
    private void setList() {
        ListView list = (ListView) findViewById(R.id.booksList);
        list.setAdapter(getListAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            	openBook(folders.get(pos));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int pos, long id) {
            	showLongMenu(folders.get(pos));
                // Returning false lets the list go on to show the context menu registered below,
                // which is why selected is set here before the menu's delete runs.
                return false;
            }
        });
        
        // The menu has one entry, delete, which acts on the favorite stored by the long-press
        // listener.
        list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		        menu.setHeaderTitle("选择操作");
		        MenuItem itemDel = menu.add("删除");
		        itemDel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						delete();
						return false;
					}
				});
			}
		});
    }
    
    private void showLongMenu(Favorite favorite) {
    	selected = favorite;
	}
    
    /**
     * Removes the selected favorite on the server first, and from the local database only after
     * the server answers with code 200. The progress dialog is hidden on success, on a non-200
     * code, on a reply without a code and on network failure.
     */
    private void delete() {
    	final Dialog dialog = ActivityUtils.showProgress("正在操作，请稍候", this);
		// 从服务器上删除
		HttpParams params = new HttpParams();
		params.addParam("id", selected.getId());
		HttpClient.callHttpJson("http://cartoon.example/ct/RemoveFavorite.json", params, new HttpJson() {
			@Override
			public void success(JSONObject json) {
				try {
					if(json.getInt("code") == 200) {
						deleteSuccess();
						ActivityUtils.showToast(FavoriteActivity.this, handler, "删除成功", Toast.LENGTH_SHORT);
					}else 
						ActivityUtils.showToast(FavoriteActivity.this, handler, "删除失败", Toast.LENGTH_SHORT);

					ActivityUtils.hideDialog(dialog, handler);
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing or non-integer code is routed through fail, so the user sees the
					// network-error toast.
					fail(e.getMessage());
				}
			}
			@Override
			public void fail(String reason) {
				ActivityUtils.showToast(FavoriteActivity.this, handler, "网络异常", Toast.LENGTH_SHORT);
				ActivityUtils.hideDialog(dialog, handler);
			}
		});
    }
    
    /**
     * Deletes selected locally and schedules the reload through the handler, since this runs from
     * the HTTP callback; clearing selected right after posting does not affect the reload, which
     * never reads it.
     */
    private void deleteSuccess(){
    	Database.getInstance(this).delete(selected);
    	handler.post(new Runnable() {
			@Override public void run() {
				loadBooks();
			}
		});
    	selected = null;
    }
    
    /**
     * Local Book records keyed by id; getView compares each one with its favorite's last update to
     * pick the title style.
     */
    private Map<String, Book> bookGot = new HashMap<String, Book>();
    
    /**
     * Favorites at or above the configured level need the numeric level password unless allowAll
     * is set; with level 12, a level 15 book prompts and a level 10 book opens at once.
     */
    private void openBook(final Favorite book) {
        if(!Params.allowAll && book.getLevel() >= Params.level){
            ActivityUtils.showInput("该级别需要密码", "", new InputInterface() {
				@Override
				public void onInput(String pass) {
					if(pass.equals(Params.levelPass)){
						ActivityUtils.openBook(book.getId(), book.getName(), FavoriteActivity.this);
						// Unlocks later books too, until readFromFile recomputes allowAll from
						// level and password on the next resume.
						Params.allowAll = true;
					}else {
						ActivityUtils.showToast(FavoriteActivity.this, handler, "密码输入错误", Toast.LENGTH_SHORT);
					}
				}
			}, InputType.TYPE_CLASS_NUMBER, this);
        }else 
        	ActivityUtils.openBook(book.getId(), book.getName(), FavoriteActivity.this);
	}
    
    /**
     * Fills bookGot with up to 1000 Book rows inside a transaction, closing the database even if
     * the search throws.
     */
    private void loadBookGot(){
		Database db = Database.getInstance(this);
		try {
			db.begin();
			db.search(Book.class, null, null, 0, 1000, bookGot);
			db.commit();
		} finally {db.close();}
    }

    /**
     * The one observer the list view registered; the adapter stores it here instead of keeping its
     * own list.
     */
    DataSetObserver observer;
    private ListAdapter getListAdapter() {
        // Anonymous adapter over folders; getItem and getItemId return placeholders, and the click
        // listeners index folders directly.
        adapter = new BaseAdapter() {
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
                return folders.size();
            }
            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0L;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
            	Favorite book = folders.get(position);
                View view;

                // Reuses the recycled row; every field below is set on each call, so nothing from
                // the previous row remains.
                if (convertView != null) {
                    view = convertView;
                } else {
                    view = View.inflate(FavoriteActivity.this, R.layout.book, null);
                }
                
                TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
	            txtTitle.setText(book.getName());
	            Book b = bookGot.get(book.getId());
	            // already read up to the latest update: plain grey, otherwise bold blue
	            if(b != null && book.getLastUpdate() <= b.getLast()){
	            	txtTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	            	txtTitle.setTextColor(0xFF808080);
	            }else {
	            	txtTitle.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
	            	txtTitle.setTextColor(Color.BLUE);
	            }
                
	            // Joins the non-null classes with single spaces: class1 "A", class2 null and
	            // class3 "C" give "A C"; a null class1 with class2 "B" gives " B".
	            StringBuffer clz = new StringBuffer();
                if(book.getClass1() != null) 
                	clz.append(book.getClass1());
                if(book.getClass2() != null) {
                	clz.append(" ");
                	clz.append(book.getClass2());
                }
                if(book.getClass3() != null)  {
                	clz.append(" ");
                	clz.append(book.getClass3());
                }
                
                BookStoreActivity.showScore(view, book.getEva());
                ((TextView)view.findViewById(R.id.txtClasses)).setText(clz.toString());
                // lastUpdate is taken as epoch milliseconds and shown as a two-digit year, month
                // and day.
                SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
                ((TextView)view.findViewById(R.id.txtLastUpdate)).setText("更新:" + format.format(new Date(book.getLastUpdate())));
                ((TextView)view.findViewById(R.id.txtChpterCount)).setText("章节:" + book.getChapterCount());
                ((TextView)view.findViewById(R.id.txtLevel)).setText("分级:" + book.getLevel() + "岁");
                // The cached cover when there is one, else the layout's placeholder, so a recycled
                // row drops the previous row's cover.
                String path = FileUtils.getFile(book.getId(), "covers");
                if(path != null){
                	Bitmap bitmap = BitmapFactory.decodeFile(path);
	                ((ImageView)view.findViewById(R.id.imgCover)).setImageBitmap(bitmap);
                }else {
                	((ImageView)view.findViewById(R.id.imgCover)).setImageResource(R.drawable.nocover);
                }
                ((TextView)view.findViewById(R.id.txtFavorite)).setText("收藏:" + book.getFavorite());
                
                return view;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            // Keeps only the latest registration; unregistering clears it whatever observer is
            // passed.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                FavoriteActivity.this.observer = observer;
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                FavoriteActivity.this.observer = null;
            }
        };
        
        return adapter;
    }
    
    @Override protected void onPause() {
    	super.onPause();
    }
    
    /**
     * Reloads params first so level, password and allowAll are current before favorites are shown
     * and opened, then reads the Book records used for row styling.
     */
    @Override protected void onResume() {
        Params.readFromFile(this);
    	super.onResume();
    	loadBooks();
    	loadBookGot();
    }
}
