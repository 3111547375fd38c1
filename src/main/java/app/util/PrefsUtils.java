/*
 * Static wrappers that read and write single typed values in a named preferences file. Every
 * method obtains its SharedPreferences from MultiprocessSharedPreferences.a with the context from
 * AppContext.get(), the given file name and mode 0. It then performs one get, or one edit followed
 * by apply().
 */
package app.util;

import android.content.SharedPreferences;

import com.appbox.baseutils.MultiprocessSharedPreferences;

public class PrefsUtils {
	
	public static void remove(String prefName, String key){
		// Only remove swallows exceptions. The put and get methods let any failure reach the
		// caller.
		try {
			SharedPreferences prefs = MultiprocessSharedPreferences.a(AppContext.get(), prefName, 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.apply();
		} catch (Exception e) {}
	}
	
	public static void putString(String prefName, String key, String value){
		SharedPreferences prefs = MultiprocessSharedPreferences.a(AppContext.get(), prefName, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// apply() does not wait for the write to complete, and nothing here reports whether it
		// succeeded.
		editor.apply();
	}
	
	public static String getString2(String prefName, String key, String defValue){
		SharedPreferences prefs = MultiprocessSharedPreferences.a(AppContext.get(), prefName, 0);
		// defValue is returned when the key is absent. Per the SharedPreferences contract, a value
		// stored under another type makes the typed getters throw ClassCastException.
		return prefs.getString(key, defValue);
	}
	
	public static void putLong(String prefName, String key, long value){
		SharedPreferences prefs = MultiprocessSharedPreferences.a(AppContext.get(), prefName, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.apply();
	}
	
	public static long getLong2(String prefName, String key, long defValue){
		SharedPreferences prefs = MultiprocessSharedPreferences.a(AppContext.get(), prefName, 0);
		return prefs.getLong(key, defValue);
	}
	
	public static void putInt(String prefName, String key, int value){
		SharedPreferences prefs = MultiprocessSharedPreferences.a(AppContext.get(), prefName, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.apply();
	}
	
	public static int getInt2(String prefName, String key, int defValue){
		SharedPreferences prefs = MultiprocessSharedPreferences.a(AppContext.get(), prefName, 0);
		return prefs.getInt(key, defValue);
	}
	
	public static void putBoolean(String prefName, String key, boolean value){
		SharedPreferences prefs = MultiprocessSharedPreferences.a(AppContext.get(), prefName, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
	
	public static boolean getBoolean2(String prefName, String key, boolean defValue){
		SharedPreferences prefs = MultiprocessSharedPreferences.a(AppContext.get(), prefName, 0);
		return prefs.getBoolean(key, defValue);
	}
}
