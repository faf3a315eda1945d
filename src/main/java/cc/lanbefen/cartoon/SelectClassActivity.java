/*
 * Lets the user pick a search order, at most one class and an optional keyword, then returns them
 * to the caller as extras of a RESULT_OK intent. onCreate loads the classes from the database into
 * the shared static list and binds that list to a ListView whose adapter draws a checkmark on the
 * selected row. It also restores the order radio buttons from Params.order. Item clicks toggle a
 * single selection and notify the adapter's stored observer so the rows redraw, and OK gathers
 * every choice in doSearch before finishing.
 */
package cc.lanbefen.cartoon;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.lanbefen.cartoon.db.CartoonClass;
import cc.lanbefen.utils.Database;
import cc.lanbefen.utils.SearchCallback;

import com.vpon.adon.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectClassActivity extends Activity {
	/**
	 * Static, so it outlives each activity instance; readClasses clears it before refilling, and
	 * both the adapter and the click handler index into it by list position.
	 */
	static List<ClassItem> classes = new ArrayList<ClassItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		// Must run before setListView so the adapter's count and positions see the loaded classes.
		readClasses();
		setListView();
		findViewById(R.id.btnOk).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
		// 0 = newest, 1 = best, 2 = hot
		int order = Params.order;
		// Any value other than 0, 1 or 2 leaves the radio buttons as the layout set them.
		switch (order) {
		case 0:
			((RadioButton)findViewById(R.id.radioNew)).setChecked(true);
			break;
		case 1:
			((RadioButton)findViewById(R.id.radioGood)).setChecked(true);
			break;
		case 2:
			((RadioButton)findViewById(R.id.radioHot)).setChecked(true);
			break;
		}
		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Returns the first checked item's name, or null when nothing is checked, in which case
	 * doSearch writes no "class" key.
	 */
	private String getClassSelected(){
		for(ClassItem ci:classes){
			if(ci.isChecked()){
				return ci.getName();
			}
		}
		return null;
	}
	private void doSearch(){
		Bundle b=new Bundle();
		// The checks run in order, so if several radios report checked the last one wins; with
		// none checked no "order" key is written.
		if(((RadioButton)findViewById(R.id.radioNew)).isChecked()){
			b.putInt("order", 0);
		}
		if(((RadioButton)findViewById(R.id.radioGood)).isChecked()){
			b.putInt("order", 1);
		}
		if(((RadioButton)findViewById(R.id.radioHot)).isChecked()){
			b.putInt("order", 2);
		}
		String cls=getClassSelected();
		if(cls!=null){
			b.putString("class", cls);
		}
		String keyword=((EditText)findViewById(R.id.edtKeyword)).getEditableText().toString();
		// Blank or whitespace-only text adds no "name" key.
		if(StringUtils.isNotBlank(keyword)){
			b.putString("name", keyword);
		}
		// Keys absent from the bundle mean that criterion was not chosen.
		this.setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(b));
		finish();
	}
	private void clearItemSelect(){
		for(ClassItem item:classes){
			item.setChecked(false);
		}
	}
	DataSetObserver observer=null;
	private void setListView(){
		ListView lv=(ListView)findViewById(R.id.classList);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				ClassItem item=classes.get(pos);
				// Keeps at most one item checked: picking a new item unchecks all others first,
				// and picking the checked item again clears the selection.
				if(!item.isChecked()){
					clearItemSelect();
					item.setChecked(true);
				}else{
					item.setChecked(false);
				}
				// The adapter has no notify method of its own, so calling the stored observer is
				// what makes the list redraw its checkmarks.
				if(observer!=null){
					observer.onChanged();
				}
			}
		});
		lv.setAdapter(new ListAdapter() {
			@Override
			public boolean areAllItemsEnabled() {
				return true;
			}
			@Override
			public boolean isEnabled(int position) {
				return true;
			}
			// only one observer is kept; it is notified when the selection changes
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				SelectClassActivity.this.observer=observer;
			}
			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				SelectClassActivity.this.observer=null;
			}
			@Override
			public int getCount() {
				return classes.size();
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
			public View getView(int pos, View convertView, ViewGroup parent) {
				// Inflates a new row on every call and ignores convertView, so each redraw
				// rebuilds every visible row.
				View v=View.inflate(SelectClassActivity.this, R.layout.classitem, null);
				ClassItem item=classes.get(pos);
				((TextView)v.findViewById(R.id.textViewClassName)).setText(item.getName());
				v.findViewById(R.id.imageViewSelected).setVisibility(item.isChecked()?View.VISIBLE:View.INVISIBLE);
				return v;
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
		});
	}
	private void readClasses(){
		classes.clear();
		Database db=Database.getInstance(this);
		// The finally block closes the database even if begin or search throws, in which case
		// commit is skipped.
		try{
			db.begin();
			db.search(CartoonClass.class,null, null, null, 0, 100,new SearchCallback() {
				@Override
				public void onNull() {

				}
				@Override
				public boolean onResult(int index, Object item) {
					// Each class is keyed by its id; the entry matching Params.searchClass starts
					// checked. Returning false from onResult is passed back to search for every
					// row.
					classes.add(new ClassItem(((CartoonClass)item).getId(), ((CartoonClass)item).getId().equals(Params.searchClass)));
					return false;
				}
				@Override
				public void onError() {

				}
			});
			db.commit();
		}finally{
			db.close();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
