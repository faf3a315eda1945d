/*
 * Keeps a local inbox of server messages. It lists the newest 100 stored informs, fetches messages
 * newer than Params.lastGetInform when the refresh button is pressed and stores each one, and lets
 * a long press followed by the context menu delete one. The fetch callback saves the messages,
 * then posts a runnable to the handler that reloads the list, restores the refresh button and
 * notifies the observer the adapter captured. Params.lastGetInform and Params.newInform are shared
 * with the rest of the app and are written here.
 */
package cc.lanbefen.cartoon;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.lanbefen.cartoon.db.Inform;
import cc.lanbefen.utils.ActivityUtils;
import cc.lanbefen.utils.Database;
import cc.lanbefen.utils.HttpClient;
import cc.lanbefen.utils.HttpJson;
import cc.lanbefen.utils.HttpParams;
import cc.lanbefen.utils.SearchCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformCenterActivity extends Activity {
	/**
	 * Shared with the adapter; loadInforms reloads it in full rather than editing it in place.
	 */
	private List<Inform> informs = new ArrayList<Inform>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informs);
		// Loaded before the adapter is attached, so its first getCount already sees the stored
		// messages.
		loadInforms();
		setListView();
		setBtnRefresh();
	}
	
	private void setBtnRefresh() {
		findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the button for the refreshing title; both callbacks swap them back.
				findViewById(R.id.btnRefresh).setVisibility(View.GONE);
				findViewById(R.id.titleRefresh).setVisibility(View.VISIBLE);
				getNewMessage();
			}
		});
	}
	
    /**
     * Inform picked by the last long press; delete removes it.
     */
    Inform selected = null;
    private void showLongMenu(Inform inform) {
    	selected = inform;
	}
    
    /**
     * Removes selected from the database and redraws from a fresh query instead of removing it
     * from informs.
     */
    private void delete() {
    	Database.getInstance(this).delete(selected);
    	loadInforms();
    	observer.onChanged();
    }
    
    /**
     * Shared by all rows; getView formats each inform's date, taken as epoch milliseconds.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DataSetObserver observer = null;
	private void setListView() {
        ListView list = (ListView) findViewById(R.id.informsList);
        // Plain ListAdapter that holds one observer; the rows come from informs, and redraws go
        // through observer.
        list.setAdapter(new ListAdapter() {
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
				return informs.size();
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
			public int getItemViewType(int position) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycles the row; both text fields are overwritten every time.
				View view = convertView;
				if(view == null)
					view = View.inflate(InformCenterActivity.this, R.layout.inform, null);

				Inform inform = informs.get(position);
				((TextView)view.findViewById(R.id.txtTime)).setText(format.format(new Date(inform.getDate())));
				((TextView)view.findViewById(R.id.txtContent)).setText(inform.getContent());
				
				return view;
			}
			@Override
			public int getViewTypeCount() {
				return 1;
			}
			@Override
			public boolean hasStableIds() {
				return false;
			}
			@Override
			public boolean isEmpty() {
				return false;
			}
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				InformCenterActivity.this.observer = observer;
			}
			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				InformCenterActivity.this.observer = null;
			}
		});
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int pos, long id) {
            	showLongMenu(informs.get(pos));
                // Returning false lets the list show the context menu after selected is set.
                return false;
            }
        });
        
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

	Handler handler = new Handler();
	private void getNewMessage(){
		HttpParams params = new HttpParams();
		// Asks only for messages later than the newest timestamp already stored, which saveInform
		// keeps current.
		params.addParam("last", String.valueOf(Params.lastGetInform));
		HttpClient.callHttpJson("http://cartoon.example/ct/GetNewMessage.json", params, new HttpJson() {
			@Override
			public void success(JSONObject json) {
				try {
					// Saved here in the callback, while all view changes go through the handler.
					final int newCount = saveInforms(json);
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadInforms();
							findViewById(R.id.btnRefresh).setVisibility(View.VISIBLE);
							findViewById(R.id.titleRefresh).setVisibility(View.GONE);
							if(newCount == 0) {
                                ActivityUtils.showToast(InformCenterActivity.this, handler, "没有新消息", Toast.LENGTH_SHORT);
							}
							if(observer != null)
								observer.onChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or database failure is reported like a network error and restores
					// the refresh button.
					fail(e.getMessage());
				}
			}
			@Override
			public void fail(String reason) {
                ActivityUtils.showToast(InformCenterActivity.this, handler, "网络错误", Toast.LENGTH_SHORT);
				handler.post(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.btnRefresh).setVisibility(View.VISIBLE);
						findViewById(R.id.titleRefresh).setVisibility(View.GONE);
					}
				});
			}
		});
	}
	
	/**
	 * Returns how many messages the reply carried, or 0 when "informs" is absent or null;
	 * newInform ends true only when that array is non-empty.
	 */
	private int saveInforms(JSONObject json) throws Exception{
		Params.newInform = false;
		if(!json.isNull("informs")) {
			JSONArray informs = json.getJSONArray("informs");
			for (int i = 0; i < informs.length(); i++) {
				Params.newInform = true;
				saveInform(informs.getJSONObject(i));
			}
			return informs.length();
		}
		return 0;
	}
	
	/**
	 * Stores one message and moves lastGetInform forward to its time when that time is later:
	 * times 100, 300, 200 leave it at 300, persisted on each advance.
	 */
	private void saveInform(JSONObject inform) throws Exception{
		Inform i = new Inform();
		// Each stored message gets its own id, so messages saved together are all kept.
		i.setId(UUID.randomUUID().toString());
		i.setContent(inform.getString("content"));
		i.setDate(inform.getLong("time"));
        if(i.getDate() > Params.lastGetInform) {
            Params.lastGetInform = i.getDate();
            Params.writeToFile(this);
        }
		Database.getInstance(this).insertSingelObject(i);
	}
	
	private void loadInforms() {
		informs.clear();
		// Newest first, at most 100; an empty or failed query leaves informs empty without a
		// message.
		Database.getInstance(this).searchTrans(Inform.class, null, null, " date desc", 0, 100, new SearchCallback() {
			@Override
			public boolean onResult(int index, Object object) {
				informs.add((Inform) object);
				return false;
			}
			@Override
			public void onNull() {
			}
			@Override
			public void onError() {
			}
		});
	}
	
	@Override protected void onPause() {
		super.onPause();
	}
	
	@Override protected void onResume() {
		super.onResume();
	}
}
