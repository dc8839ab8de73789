/*
 * Stores the user's deep power-saving choices: whether the mode is on, and whether it should
 * change animation, the simple launcher, CPU speed and background clearing. The values live in
 * their own private preference file, separate from the one CurrentState uses. Each getter falls
 * back to a constant default of false, and each setter commits one key on its own.
 */
package com.oppo.powermanager.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class DeepSaveSetting {
	public static final String POWER_SAVE_SETTING = "deep_power_save_setting";
	public static final String HAS_OPEN = "has_open";
	public static final String ANIMATION_SAVE = "animation_save";
	public static final String SIMPLELAUNCHER_SAVE = "simplelauncher_save";
	public static final String DOWNCPU_SAVE = "downcpu_save";
	public static final String CLEARBACK_SAVE = "clear_save";
	/**
	 * These constants serve only as defaults for the getters; every one is false, so an unset key
	 * reads as off.
	 */
	private static final boolean hasopen = false;
	private static final boolean animationSave = false;
	private static final boolean simpleLauncherSave = false;
	private static final boolean downCpuSave = false;
	private static final boolean clearBackSave = false;
	
	private SharedPreferences mSharedPreferences;
	
	public DeepSaveSetting(Context context){
		mSharedPreferences = context.getSharedPreferences(POWER_SAVE_SETTING, Context.MODE_PRIVATE);
	}
	
	/**
	 * Resets only the four feature keys in one commit. HAS_OPEN is left as it is, so isOpen keeps
	 * returning its last stored value after this call.
	 */
	public void clearAll(){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(ANIMATION_SAVE, false);
		editor.putBoolean(SIMPLELAUNCHER_SAVE, false);
		editor.putBoolean(DOWNCPU_SAVE, false);
		editor.putBoolean(CLEARBACK_SAVE, false);
		editor.commit();
	}
	
	/**
	 * Reads the mode's on/off flag, which setOpen writes and clearAll does not change.
	 */
	public boolean isOpen(){
		return mSharedPreferences.getBoolean(HAS_OPEN, hasopen);		
	}
	
	public void setOpen(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(HAS_OPEN, flag);
		editor.commit();
	}
	
	public boolean isAnimationSave(){
		return mSharedPreferences.getBoolean(ANIMATION_SAVE, animationSave);
	}
	
	
	/**
	 * commit blocks until the value is written, so the next isAnimationSave call returns this
	 * flag.
	 */
	public void setIsAnimationSave(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(ANIMATION_SAVE, flag);
		editor.commit();
	}
	
	
	public boolean isSimpleLauncherSave(){
		return mSharedPreferences.getBoolean(SIMPLELAUNCHER_SAVE, simpleLauncherSave);
	}
	
	public void setIsSimpleLauncherSave(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(SIMPLELAUNCHER_SAVE, flag);
		editor.commit();
	}
	
	public boolean isDownCpuSave(){
		return mSharedPreferences.getBoolean(DOWNCPU_SAVE, downCpuSave);
	}
	
	public void setIsDownCpuSave(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(DOWNCPU_SAVE, flag);
		editor.commit();
	}
	
	public boolean isClearBackSave(){
		return mSharedPreferences.getBoolean(CLEARBACK_SAVE, clearBackSave);
	}
	
	public void setIsClearBackSave(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(CLEARBACK_SAVE, flag);
		editor.commit();
	}

}
