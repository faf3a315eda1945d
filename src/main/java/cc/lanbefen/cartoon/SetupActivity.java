/*
 * Settings screen that wires each row of the setup layout to a click handler, which edits the
 * shared static Params fields and saves them with Params.writeToFile. onCreate attaches the
 * listeners once, and onResume reloads Params from storage so that each dialog and label reads the
 * saved values. The image-size and content-level dialogs preselect or gate their choices from the
 * current Params, and the level dialog asks for the stored password unless allowAll is set.
 * Clearing the image cache runs on a pooled background thread and reports progress through the
 * shared Handler, which every toast and dialog helper here also receives.
 */
package cc.lanbefen.cartoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.lanbefen.utils.ActivityUtils;
import cc.lanbefen.utils.CThreadPool;
import cc.lanbefen.utils.HttpClient;
import cc.lanbefen.utils.HttpJson;
import cc.lanbefen.utils.HttpParams;
import cc.lanbefen.utils.InputInterface;
import cc.lanbefen.utils.OkCancel;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupActivity extends Activity {
	/**
	 * Spinner labels whose positions map in setLevel to levels 0, 12, 16 and 18 in that order, so
	 * reordering them changes the level that gets saved.
	 */
	String[] levels={"不限制","12岁以上内容","16岁以上内容","18岁以上内容"};
	/**
	 * Created with the activity; background callbacks post their UI work through it.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		setPickSizeEvent();
		setClearBuffer();
		setSetLevelEvent();
		setAboutMe();
		showRotate();
		setRotate();
		setOfferWall();
		setRemoveAd();
	}
	private void setOfferWall() {
	}
	
	/**
	 * The label names the action a click will take, so it shows the opposite of the current
	 * autoRotate state.
	 */
	private void showRotate(){
		((TextView)this.findViewById(R.id.textAutoRotate)).setText(Params.autoRotate?"关闭图片自动旋转":"打开图片自动旋转");
	}
	private void setRotate(){
		this.findViewById(R.id.autoRotate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the flag, saves it, then refreshes the label so the text matches the
				// saved state.
				Params.autoRotate = !Params.autoRotate;
				Params.writeToFile(SetupActivity.this);
				ActivityUtils.showToast(SetupActivity.this, handler, "自动旋转"+(Params.autoRotate?"打开":"关闭"), Toast.LENGTH_SHORT);
				showRotate();
			}
		});
	}
	private void getPaiming(){
		// The progress dialog is hidden on both success and failure.
		final Dialog progress=ActivityUtils.showProgress("正在查询数据，请稍候",SetupActivity.this);
		HttpClient.callHttpJson("http://api.example/ct/GetMyPos.json", new HttpParams() ,new HttpJson(){

			@Override
			public void success(final JSONObject object) {
				ActivityUtils.hideDialog(progress,handler);
				// A reply without a non-null "text" field closes the progress dialog and shows
				// nothing else.
				if(!object.isNull("text")){
					handler.post(new Runnable(){
						public void run(){
							try {
								ActivityUtils.alert(object.getString("text"), SetupActivity.this);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
				
			}

			@Override
			public void fail(String error) {
				ActivityUtils.hideDialog(progress,handler);
				ActivityUtils.showToast(SetupActivity.this, handler, "网络失败", Toast.LENGTH_SHORT);
			}
			
		});
	}
	private void setAboutMe(){
		this.findViewById(R.id.aboutMe).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ActivityUtils.alert("本软件所有内容均来自互联网，如果其中有内容侵犯了您的合法版权，请按如下方式联系：\n邮箱：contact@mail.example\n新浪微博：示例账号\nQQ：10000000\n本站将立即删除。",SetupActivity.this);
			}
		});
	}
	private void setRemoveAd(){
	}
	private void setPickSizeEvent(){
		findViewById(R.id.imgQulity).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSetPicDialog();
			}
		});
	}
	private void setClearBuffer(){
		this.findViewById(R.id.clearBuffer).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Clearing runs only after the user confirms; cancel does nothing.
				ActivityUtils.okCancel("您确定要清除吗？", new OkCancel(){

					public void ok() {
						clearBuffer();
					}
					public void cancel() {
					}}, SetupActivity.this);
			}
		});
	}
	private void setSetLevelEvent(){
		this.findViewById(R.id.contentLevel).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				doSetLevel();
			}
		});
	}
	
	private void doSetLevel(){
		// When allowAll is false, the user must first type the current password on a numeric
		// keyboard, and a wrong entry only shows a toast.
		if(!Params.allowAll){
			ActivityUtils.showInput("请输入原密码", "", new InputInterface(){
				public void onInput(String content){
					if(content.equals(Params.levelPass)){
						showSetLevelDialog();
					}else{
						ActivityUtils.showToast(SetupActivity.this, handler, "密码错误", Toast.LENGTH_SHORT);
					}
					
				}
			}, InputType.TYPE_CLASS_NUMBER, SetupActivity.this);
		}else{
			showSetLevelDialog();
		}
	}
	private void showSetLevelDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Declared final so the positive-button listener can read the spinner and password field
		// from this view when it is pressed.
		final View view = initSetLevelView();
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setTitle("请选择内容限制级别");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button saves; dismissing the dialog in any other way leaves
				// Params unchanged.
				setLevel(view);
			}
		});
		dialog.show();
	}
	private void setLevel(View view){
		Spinner spinner = (Spinner)view.findViewById(R.id.spinnerLevel);
		EditText edit = (EditText)view.findViewById(R.id.editLevelPass);
		// Level 0 clears the password. Levels 12, 16 and 18 take whatever was typed, an empty
		// string included. allowAll then follows the same rule as Params.readFromFile.
		switch(spinner.getSelectedItemPosition()){
			case 0:{
				Params.level=0;
				Params.allowAll = true;
				Params.levelPass = "";
				break;
			}case 1:{
				Params.level=12;
				Params.levelPass = edit.getEditableText().toString();
				break;
			}case 2:{
				Params.level=16;
				Params.levelPass = edit.getEditableText().toString();
				break;
			}case 3:{
				Params.level=18;
				Params.levelPass = edit.getEditableText().toString();
				break;
			}
		}
		// Example: choosing position 2 with an empty password field gives level 16 but allowAll
		// true, so the next level change asks for no password.
		Params.allowAll = Params.level == 0 || "".equals(Params.levelPass);
		// Saves level, levelPass and allowAll together so that a reload through onResume restores
		// the same state.
		Params.writeToFile(SetupActivity.this);
		ActivityUtils.showToast(this, handler, "内容分级设置成功", Toast.LENGTH_SHORT);
	}
	
	private View initSetLevelView(){
		final View view = View.inflate(this, R.layout.set_level, null);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,levels);
		Spinner spinner = (Spinner)view.findViewById(R.id.spinnerLevel);
		spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // the password field is only needed when a restriction is chosen
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View selected, int position,long id) {
				// Position 0 means no limit; INVISIBLE hides the password row but keeps its space,
				// so the dialog does not change size.
				view.findViewById(R.id.layoutPass).setVisibility(position==0?View.INVISIBLE:View.VISIBLE);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        return view;
	}
	private void showSetPicDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = View.inflate(this, R.layout.image_size, null);
		// Preselects the radio that matches picSize: 240 is speed, 320 is normal, and any other
		// value, 480 included, is quality.
		switch(Params.picSize){
			case 240:{
				((RadioButton)view.findViewById(R.id.radioSpeed)).setChecked(true);
				break;
			}case 320:{
				((RadioButton)view.findViewById(R.id.radioNormal)).setChecked(true);
				break;
			}default:{
				((RadioButton)view.findViewById(R.id.radioQuality)).setChecked(true);
			}
		}
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setTitle("选择图片质量");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Tests each radio in turn and saves the size of the one that is checked; if none
				// is checked, picSize stays as it was but the success toast still shows.
				if(isRadioChecked(view, R.id.radioQuality)){
					Params.picSize=480;
					Params.writeToFile(SetupActivity.this);
				}
				if(isRadioChecked(view, R.id.radioSpeed)){
					Params.picSize=240;
					Params.writeToFile(SetupActivity.this);
				}
				if(isRadioChecked(view, R.id.radioNormal)){
					Params.picSize=320;
					Params.writeToFile(SetupActivity.this);
				}
				ActivityUtils.showToast(SetupActivity.this, handler, "设置成功", Toast.LENGTH_SHORT);
			}
		});
		dialog.show();
	}
	private boolean isRadioChecked(View view,int id){
		// Looks the button up inside the dialog's inflated view, not in the activity layout.
		return ((RadioButton)view.findViewById(id)).isChecked();
	}
	private void clearBuffer(){
		final ProgressDialog dialog = ActivityUtils.showProgress("正在清除",SetupActivity.this);
		// Deletion runs off the main thread; every update to the dialog goes through handler.
		CThreadPool.getThread().setRunner(new Runnable() {
			public void run() {
				// The leading slash in the child name still resolves under the external storage
				// root.
				File path = new File(Environment.getExternalStorageDirectory(), "/cartoon_online/images");
				int count=0;
				if(path.exists()){
					// listFiles returns null if the path is not a readable directory: no files then.
					File[] files = path.listFiles();
					if(files == null) files = new File[0];
					// The count comes from the listing taken before deleting, so the toast reports
					// the entries listed, whatever each delete returns.
					count = files.length;
					int index=1;
					for(File f:files){
						f.delete();
						// Post-increment makes the first message 1/N; with 3 files the dialog
						// shows 1/3, 2/3, then 3/3.
						final String msg = index+++"/"+files.length;
						handler.post(new Runnable(){
							public void run(){
								dialog.setMessage(msg);
							}
						});
					}
				}
				// Also reached when the folder does not exist; the toast then reports 0 files.
				ActivityUtils.hideDialog(dialog,handler);
				ActivityUtils.showToast(SetupActivity.this, handler, "清理成功,共清理"+count+"个文件", Toast.LENGTH_SHORT);
			}
		});
	}
	/**
	 * Saves the size at once, with the same effect as choosing it in the quality dialog.
	 */
	public void setPicSize(int size){
		Params.picSize = size;
		Params.writeToFile(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Reloads Params before super.onResume so that settings saved elsewhere are current when
		// the handlers read them.
		Params.readFromFile(this);
		super.onResume();
	}
	
}
