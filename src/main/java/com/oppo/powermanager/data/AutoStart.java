/*
 * Keeps the power manager's auto-start settings in one private preference file: a simple
 * auto-start flag, an open/closed state and a last recorded battery level. A single lazily created
 * instance serves the reads and the instance setters, while the static setAutoStart writes the
 * same file without needing that instance. Each write uses commit, so it reaches storage before
 * the call returns.
 */
package com.oppo.powermanager.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AutoStart {

	private static AutoStart mAutoStart = null;
	private static final String AUTO_START_PREFERENCES = "auto_start_preferences";
	private static final String AUTO_START_SIMPLE = "auto_start_simple";
	private static final String OPEN_STATE = "open_state";
	private static final String BATTERY_LEVEL = "battery_level";
	private SharedPreferences mSharedPreferences;
	
	private AutoStart(Context context){
		mSharedPreferences = context.getSharedPreferences(AUTO_START_PREFERENCES, Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized so that two threads cannot both build an instance. If the first call passes a
	 * null context, it returns null and creates nothing; once an instance exists, later contexts
	 * are ignored.
	 */
	public static synchronized AutoStart getInstance(Context context){
		if(mAutoStart == null && context != null){
			mAutoStart = new AutoStart(context);
		}
		return mAutoStart;
	}
	
	public boolean hasOpen(){
		return mSharedPreferences.getBoolean(OPEN_STATE, false);
	}
	
	public void setOpenState(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(OPEN_STATE, flag);
		editor.commit();
	}
	
	
	/**
	 * Returns -1 until setLevel has stored a value, so callers can tell that no level has been
	 * recorded yet.
	 */
	public int getLastLevel(){
		return mSharedPreferences.getInt(BATTERY_LEVEL, -1);
	}
	
	public void setLevel(int level){
		Editor editor = mSharedPreferences.edit();
		editor.putInt(BATTERY_LEVEL, level);
		editor.commit();
	}
	
	public boolean isAutoStart(){
		return mSharedPreferences.getBoolean(AUTO_START_SIMPLE, false);
	}
	
	/**
	 * Static so it can run before any instance exists; it opens the same preference file by name,
	 * so isAutoStart reads what this writes.
	 */
	public static void setAutoStart(boolean flag, Context context){
		Editor editor = context.getSharedPreferences(AUTO_START_PREFERENCES,Context.MODE_PRIVATE).edit();
		editor.putBoolean(AUTO_START_SIMPLE, flag);
		editor.commit();
	}

}
