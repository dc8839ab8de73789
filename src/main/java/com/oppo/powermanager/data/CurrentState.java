/*
 * Records which power-saving changes are currently applied: brightness, haptic feedback, network,
 * animation, simple launcher, lowered CPU and background clearing. Each flag is a boolean in one
 * private preference file and reads false until it is set. Each setter commits its own key, while
 * clearAll resets all seven in a single commit. getIsOpen sums them up by reporting whether any
 * change is still in effect.
 */
package com.oppo.powermanager.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class CurrentState {
	/**
	 * The keys and the file name are public, so other code can open the same file and read or
	 * write these flags directly.
	 */
	public static final String CURRENT_STATE_SETTING = "current_state";
	public static final String BRIGHTNESS = "brightness";
	public static final String HAPTICFEEDBACK = "hapticfeedback";
	public static final String NETWORK = "network";
	public static final String ANIMATION = "animation";
	public static final String SIMPLELAUNCHER = "simplelauncher";
	public static final String DOWNCPU = "downcpu";
	public static final String CLEARBACK = "clear";
	private SharedPreferences mSharedPreferences;
	
	/**
	 * Each new object opens the same file by name, so separate CurrentState objects share the
	 * stored flags.
	 */
	public CurrentState(Context context){
		mSharedPreferences = context.getSharedPreferences(CURRENT_STATE_SETTING, Context.MODE_PRIVATE);
	}
	
	/**
	 * Writes false to all seven keys in one editor and one commit, so getIsOpen returns false
	 * right after this. No reader sees some flags reset and others not.
	 */
	public void clearAll(){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(BRIGHTNESS, false);
		editor.putBoolean(HAPTICFEEDBACK, false);
		editor.putBoolean(NETWORK, false);
		editor.putBoolean(ANIMATION, false);
		editor.putBoolean(SIMPLELAUNCHER, false);
		editor.putBoolean(DOWNCPU, false);
		editor.putBoolean(CLEARBACK, false);
		editor.commit();
	}
	
	public boolean isBrightness(){
		return mSharedPreferences.getBoolean(BRIGHTNESS, false);
	}	
	
	/**
	 * commit writes synchronously before returning, which makes the new value visible to the next
	 * read from any CurrentState.
	 */
	public void setIsBrightness(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(BRIGHTNESS, flag);
		editor.commit();
	}
	
	public boolean isHapticFeedBac(){
		return mSharedPreferences.getBoolean(HAPTICFEEDBACK, false);
	}
	
	public void setIsHapticFeedBacSave(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(HAPTICFEEDBACK, flag);
		editor.commit();
	}
	
	public boolean isNetWork(){
		return mSharedPreferences.getBoolean(NETWORK, false);
	}
	
	public void setIsNetWork(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(NETWORK, flag);
		editor.commit();
	}
	
	
	public boolean isAnimation(){
		return mSharedPreferences.getBoolean(ANIMATION, false);
	}
	
	
	public void setIsAnimation(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(ANIMATION, flag);
		editor.commit();
	}
	
	
	public boolean isSimpleLauncher(){
		return mSharedPreferences.getBoolean(SIMPLELAUNCHER, false);
	}
	
	public void setIsSimpleLauncher(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(SIMPLELAUNCHER, flag);
		editor.commit();
	}
	
	public boolean isDownCpu(){
		return mSharedPreferences.getBoolean(DOWNCPU, false);
	}
	
	public void setIsDownCpu(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(DOWNCPU, flag);
		editor.commit();
	}
	
	public boolean isClearBack(){
		return mSharedPreferences.getBoolean(CLEARBACK, false);
	}
	
	public void setIsClearBack(boolean flag){
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(CLEARBACK, flag);
		editor.commit();
	}
	
	/**
	 * Returns true when at least one of the seven flags is set. For example, if only the
	 * lowered-CPU flag is true, the chain stops there and returns true.
	 */
	public boolean getIsOpen(){
		return (isBrightness()||isHapticFeedBac()||isNetWork()||isAnimation()
				||isSimpleLauncher()||isDownCpu()||isClearBack());
	}
	
	
	
}
