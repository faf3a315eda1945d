/*
 * Holds app-wide settings and state as public static fields and persists them by reflection.
 * writeToFile saves each public boolean, int, String and long field under its own name in the
 * "params" preferences, and readFromFile loads them back, using each field's current value as the
 * default. When the older binary "params" file exists, readFromFile reads it once in a fixed
 * order, then deletes it and writes the preferences, so later calls take the preferences path.
 * allowAll is recomputed from level and levelPass when the settings are read.
 */
package cc.lanbefen.cartoon;

import android.content.Context;
import android.content.SharedPreferences;

import cc.lanbefen.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

public class Params extends KeepClean {

	public static String userId;
	public static boolean isAdShow = true;
	public static int lastTab = 0;
	public static int order;
	public static String searchClass;
	public static String ppt = null;
	public static long expire = 0;
	public static long lastCheck = 0;
	public static int picSize = 480;
	public static boolean showAd = true;
	public static int level = 0;
	/**
	 * Skips the level password check; set true once the password is entered, and recomputed by
	 * readFromFile.
	 */
	public static boolean allowAll = true;
	public static String levelPass = null;
	public static long lastGetImage = 0;
	/**
	 * Timestamp of the newest stored message, sent to the server so it returns only newer ones.
	 */
	public static long lastGetInform = 0;
	public static boolean newInform = false;
    public static boolean clicked = false;
    public static boolean autoRotate = true;
    public static int showImageCount = 0;
    public static int adClickCount = 0;
    public static long removeAddExpire = 0;

	
	/**
	 * Only these four field types are written, and every field declared here is one of them;
	 * errors are swallowed, and an exception before commit leaves the preferences unchanged.
	 */
	public static synchronized void writeToFile(Context context){
		SharedPreferences store = context.getSharedPreferences("params", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = store.edit();
		
		Field[] fields = Params.class.getFields();
		try {
			for (int j = 0; j < fields.length; j++) {
				if(fields[j].getType().equals(boolean.class)){
					editor.putBoolean(fields[j].getName(), fields[j].getBoolean(null));
					continue;
				}
				if(fields[j].getType().equals(int.class)){
					editor.putInt(fields[j].getName(), fields[j].getInt(null));
					continue;
				}
				if(fields[j].getType().equals(String.class)){
					editor.putString(fields[j].getName(), (String) fields[j].get(null));
					continue;
				}
				if(fields[j].getType().equals(long.class)){
					editor.putLong(fields[j].getName(), fields[j].getLong(null));
					continue;
				}
			}
			editor.commit();
		} catch (Exception e) {}
	}
	
	public static synchronized void readFromFile(Context context){
		try{
			byte[] buff = Utils.ReadFileToBuf(context, "params");
			if(buff != null){
				// legacy binary file: read it once, then migrate to SharedPreferences
				int i = 0;
				try{
					ByteArrayInputStream stream = new ByteArrayInputStream(buff);
					
					if(i >= buff.length) return; showAd = stream.read() > 0; i ++;
					if(i >= buff.length) return; lastTab = stream.read(); i ++;
					if(i >= buff.length) return; ppt = Utils.ReadUTF(stream); i += getStringLen(ppt);
					expire = Utils.readLong(stream, 8); i += 8;
					if(i >= buff.length) return; lastCheck = Utils.readLong(stream, 8); i += 8;
					if(i >= buff.length) return; picSize = Utils.ReadInt(stream, 2); i += 2;
					if(i >= buff.length) return; level = Utils.ReadInt(stream, 1); i += 1;
					if(i >= buff.length) return; levelPass = Utils.ReadUTF(stream); i += getStringLen(levelPass);

					if(i >= buff.length) return; allowAll = level == 0 || levelPass == null || "".equals(levelPass);
					if(i >= buff.length) return; order = Utils.ReadInt(stream, 1); i += 1;
					if(i >= buff.length) return; searchClass = Utils.ReadUTF(stream); i += getStringLen(searchClass);

					if(i >= buff.length) return; lastGetImage = Utils.readLong(stream, 8); i += 8;
					if(i >= buff.length) return; lastGetInform = Utils.readLong(stream, 8); i += 8;
					if(i >= buff.length) return; autoRotate = stream.read() > 0; i ++;

				}finally{
					// Runs even after an early return, so the old file is removed and whatever was
					// read is saved to preferences.
					Utils.DeleteFile(context, "params");
					writeToFile(context);
				}
			}else{
				SharedPreferences store = context.getSharedPreferences("params", Context.MODE_PRIVATE);
				Field[] fields = Params.class.getFields();
				try {
					for (int j = 0; j < fields.length; j++) {
						if(fields[j].getType().equals(boolean.class)){
							// A missing key falls back to the field's current value, so the
							// declared defaults survive a first run.
							fields[j].setBoolean(null, store.getBoolean(fields[j].getName(), fields[j].getBoolean(null)));
							continue;
						}
						if(fields[j].getType().equals(int.class)){
							fields[j].setInt(null, store.getInt(fields[j].getName(), fields[j].getInt(null)));
							continue;
						}
						if(fields[j].getType().equals(String.class)){
							fields[j].set(null, store.getString(fields[j].getName(), (String) fields[j].get(null)));
							continue;
						}
						if(fields[j].getType().equals(long.class)){
							fields[j].setLong(null, store.getLong(fields[j].getName(), fields[j].getLong(null)));
							continue;
						}
					}
				} catch (Exception e) {}
				
				// Level 0 or no password (null or empty) unlocks everything; level 12 with a
				// password set gives false, so openBook prompts.
				allowAll = level == 0 || levelPass == null || "".equals(levelPass);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	} 

	/**
	 * Bytes a stored string takes: two for its length plus its UTF-8 bytes, so "ab" counts 4 and
	 * null counts 2.
	 */
	private static int getStringLen(String str) {
		try {
			return str == null ? 2 : (2+str.getBytes("utf-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	
}
