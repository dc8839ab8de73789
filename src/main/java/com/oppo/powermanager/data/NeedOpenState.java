/*
 * Keeps a private preferences file holding a mode switch, the screen brightness value and mode
 * captured before a change, and one boolean per feature key declared below. It also offers static
 * get and set pairs that act on the device features themselves. Instance methods touch only that
 * file. Static methods never touch it and go to StatusUtils, the gesture bean helpers, System
 * settings, AppGestureUtils or BackgroundPkgMgr instead. saveLightScreen must run before
 * backBrightNess for a restore to happen, and clearAll resets the file so that a later
 * backBrightNess does nothing.
 */
package com.oppo.powermanager.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.oppo.powermanager.util.AppGestureUtils;
import com.oppo.powermanager.util.BackgroundPkgMgr;
import com.oppo.powermanager.util.BlackSettingBeanHelper;
import com.oppo.powermanager.util.GestureSettingBean;
import com.oppo.powermanager.util.GestureSettingBeanHelper;
import com.oppo.powermanager.util.SettingBean;
import com.oppo.powermanager.util.SettingBeanHelper;
import com.oppo.powermanager.util.StatusUtils;
import com.oppo.powermanager.util.Utils;

public class NeedOpenState {

	private static final String TAG = "NeedOpenState";
	
	/**
	 * Name of the preferences file opened in the constructor, not one of the keys stored inside
	 * it.
	 */
	public static final String CURRENT_STATE_SETTING = "need_open_state";
	public static final String OPEN_STATE = "open_state";				//日晷模式开关
	/**
	 * Stored as an int together with BRIGHT_NESS_MODE; -1 in either entry means no saved
	 * brightness, and backBrightNess then does nothing.
	 */
	public static final String BRIGHT_NESS_VALUE = "bright_ness_value";	//进入日晷前亮度数值
	public static final String BRIGHT_NESS_MODE = "bright_ness_mode";	//进入日晷前亮度模式
	/**
	 * The keys from here on hold booleans read by isNeed and written by setIsNeed, and clearAll
	 * resets each of them to false.
	 */
	public static final String FEEDBACK = "feed_back";					//触摸反馈
	public static final String FEEDVOLUME = "feed_volume";				//按键音
	public static final String GPS = "gps";								//GPS开关
	public static final String BLUETOOTH = "bluetooth";					//蓝牙开关
	public static final String MOBILEDATA = "mobiledata";				//移动数据开关
	public static final String SYNC = "sync";							//自动同步开关
	public static final String SCREEN_HOVERING = "screen_hovering";	//悬停亮屏
	public static final String WIFI = "wifi";							//wifi开关
	public static final String ROTATION  = "rotation";					//旋转屏幕
	public static final String BLACK_GESTURE = "black_gesture";			//手势控制
	public static final String SKY_GESTURE = "sky_gesture";				//隔空控制
	public static final String FINGER_CAMERA = "finger_camera";			//屏幕拍照
	public static final String FINGER_SCREEN = "finger_screen";			//指关节截屏
	public static final String DOUBLE_VOLUME = "double_volume";			//双指调节音量
	public static final String GESTURE_ANSWER = "gesture_answer";		//手势接听
	public static final String APP_GESTURE = "app_gesture";				//快捷手势
	public static final String OPPO_GESTURE = "oppo_gesture";			//opomusic是否开启
	public static final String PURE_BACKGROUDN = "pure_background";		//极致后台
	public static final String SMART_SLIENT = "smart_slient";			//智能免扰
	public static final String SMART_DIAL = "smart_dial";			//智能拨号
	public static final String SMART_ANSWER = "smart_answer";			//智能接听
	public static final String SMART_SWITCH = "smart_switch";			//智能切换
	public static final String PREVENT_MODE = "prevent_mode";			//防误触
	public static final String NFC = "nfc";								//NFC
	public static final String SPLITSCREEN = "split_screen";				//分屏开关
	public static final String LOCKSCREEN_SOUNDS = "lockscreen_sounds";	//屏幕锁定声音
	
	/**
	 * Backing store for every instance method, opened once per instance in private mode so that
	 * only the calling app can read it.
	 */
	private SharedPreferences mSharedPreferences;
	
	public NeedOpenState(Context context) {
		mSharedPreferences = context.getSharedPreferences(CURRENT_STATE_SETTING, Context.MODE_PRIVATE);
	}
	
	/**
	 * Puts false under every boolean key and -1 under both brightness keys, then commits them all
	 * in one synchronous write. The -1 values make backBrightNess skip its restore until
	 * saveLightScreen runs again. The success result returned by commit is dropped.
	 */
	public void clearAll(){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(OPEN_STATE, false);//日晷模式开关
		editor.putInt(BRIGHT_NESS_VALUE, -1);
		editor.putInt(BRIGHT_NESS_MODE, -1);
		editor.putBoolean(FEEDBACK, false);
		editor.putBoolean(FEEDVOLUME, false);
		editor.putBoolean(GPS, false);
		editor.putBoolean(BLUETOOTH, false);
		editor.putBoolean(MOBILEDATA, false);
		editor.putBoolean(SYNC, false);
		editor.putBoolean(WIFI, false);
		editor.putBoolean(ROTATION, false);
		editor.putBoolean(SPLITSCREEN, false);
		editor.putBoolean(OPPO_GESTURE, false);				//opomusic是否开启
		editor.putBoolean(BLACK_GESTURE, false);			//手势控制
		editor.putBoolean(SKY_GESTURE, false);				//隔空控制
		editor.putBoolean(FINGER_CAMERA, false);			//屏幕拍照
		editor.putBoolean(FINGER_SCREEN, false);			//指关节截屏
		editor.putBoolean(DOUBLE_VOLUME, false);			//双指调节音量
		editor.putBoolean(SCREEN_HOVERING, false);			//悬停亮屏
		editor.putBoolean(SMART_SLIENT, false);				//智能免扰
		editor.putBoolean(SMART_DIAL, false);				//智能拨号
		editor.putBoolean(SMART_ANSWER, false);				//智能接听
		editor.putBoolean(SMART_SWITCH, false);				//智能切换
		editor.putBoolean(PREVENT_MODE, false);				//防误触
		editor.putBoolean(GESTURE_ANSWER, false);			//手势接听
		editor.putBoolean(APP_GESTURE, false); //快捷手势
		editor.putBoolean(PURE_BACKGROUDN, false); //极致后台
		editor.putBoolean(NFC, false);								//NFC
		editor.putBoolean(LOCKSCREEN_SOUNDS, false);				//屏幕锁定声音
	    editor.commit();
	}
	
	/**
	 * Gives false when the key was never written, which is the same value clearAll stores.
	 */
	public boolean openState() {
		return mSharedPreferences.getBoolean(OPEN_STATE, false);
	}
	
	public void setOpenState(boolean value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(OPEN_STATE, value);
		editor.commit();
	}
	
	/**
	 * Reads the flag under any key string, normally one of the constants above; a key that was
	 * never written gives false.
	 */
	public boolean isNeed(String setting) {
		return mSharedPreferences.getBoolean(setting, false);
	}
	
	/**
	 * Uses commit rather than apply, so the value is written to disk before this method returns.
	 */
	public void setIsNeed(String setting,boolean value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(setting, value);
		editor.commit();
	}
	
	/**
	 * Reads the current brightness and mode from System settings first, falling back to 0 and to
	 * manual mode when they are absent. It then applies a value from Utils.getLightValue, capped
	 * at StatusUtils.BRIGHTNESS_VALUE. Only after that are the earlier readings stored. Because
	 * both readings are taken before the new value is applied, the saved pair reflects the state
	 * from before this call, and backBrightNess later applies it.
	 */
	public void saveLightScreen(final Context context) {
		int intScreenValue = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
		int intMode = Settings.System.getInt(context.getContentResolver(), 
				Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		int lightValue = Utils.getLightValue(context);
		// A computed value above BRIGHTNESS_VALUE is lowered to that cap; a value at or below it
		// passes through unchanged.
		if(lightValue > StatusUtils.BRIGHTNESS_VALUE){
			lightValue = StatusUtils.BRIGHTNESS_VALUE;
		}
		StatusUtils.setLightValueWhenScreenOn(context, lightValue);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(BRIGHT_NESS_VALUE, intScreenValue);
		editor.putInt(BRIGHT_NESS_MODE, intMode);
		editor.commit();
	}
	
	/**
	 * Applies the saved brightness value only when both saved entries differ from -1, so nothing
	 * happens after clearAll or before any saveLightScreen. The saved mode serves only as a second
	 * -1 check and is not passed on. The entries are left in place, so a repeat call applies the
	 * same value again.
	 */
	public void backBrightNess(final Context context) {
		int intScreenValue = mSharedPreferences.getInt(BRIGHT_NESS_VALUE, -1);
		int intMode = mSharedPreferences.getInt(BRIGHT_NESS_MODE, -1);
		if(intScreenValue != -1 && intMode != -1) {
			StatusUtils.setLightValueWhenScreenOn(context, intScreenValue);
		}
	}
	
	/**
	 * From here on, the static pairs act on the live feature rather than on the preferences file;
	 * each takes a Context per call and keeps no state.
	 */
	public static boolean getFeedBack(Context context) {
		return StatusUtils.getHapticFeedbackEnable(context);
	}
	
	public static void setFeedBack(Context context, boolean value) {
		StatusUtils.setHapticFeedbackEnable(context, value);
	}
	
	public static boolean getFeedVolume(Context context) {
		return StatusUtils.getFeedVolumeEnable(context);
	}
	
	public static void setFeedVolume(Context context, boolean value) {
		StatusUtils.setFeedVolumeEnable(context, value);
	}
	
	public static boolean getLockscreenSounds(Context context) {
		return StatusUtils.getLockscreenSoundsEnable(context);
	}
	
	public static void setLockscreenSounds(Context context, boolean value) {
		StatusUtils.setLockscreenSoundsEnable(context, value);
	}
	
	public static boolean getGps(Context context) {
		return StatusUtils.getGpsEnable(context);
	}
	
	public static void setGps(Context context, boolean value) {
		StatusUtils.setGpsEnable(context, value);
	}
	
	public static boolean getBluetooth(Context context) {
		return StatusUtils.getBluetoothEnable(context);
	}
	
	public static void setBluetooth(Context context, boolean value) {
		StatusUtils.setBluetoothEnable(context, value);
	}
	
	public static boolean getNfc(Context context) {
		return StatusUtils.getNfcEnable(context);
	}
	
	public static void setNfc(Context context, boolean value) {
		StatusUtils.setNfcEnable(context, value);
	}
	
	public static boolean getMobileData(Context context) {
		return StatusUtils.getMobileDataEnable(context);
	}
	
	public static void setMobileData(Context context, boolean value) {
		StatusUtils.setMobileDataEnable(context, value);
	}
	
	public static boolean getSync(Context context) {
		return StatusUtils.getSyncEnable(context);
	}
	
	public static void setSync(Context context, boolean value) {
		StatusUtils.setSyncEnable(context, value);
	}
	
	public static boolean getWifi(final Context context) {
		return StatusUtils.getWifiEnable(context);
	}
	
	public static void setWifi(Context context, boolean value) {
		StatusUtils.setWifiEnable(context, value);
	}
	
	public static boolean getRotation(Context context) {
		return StatusUtils.getRotationEnable(context);
	}
	
	public static void setRotation(final Context context, boolean value) {
		StatusUtils.setRotationEnable(context, value);
	}
	
	public static boolean getSplitScreen(Context context) {
		return StatusUtils.getSplitScreenEnable(context);
	}
	
	public static void setSplitScreen(final Context context, boolean value) {
		StatusUtils.setSplitScreenEnable(context, value);
	}
	
	/**
	 * Calls hasSplitScreenFunction, a different StatusUtils query from the getSplitScreen on/off
	 * read above.
	 */
	public static boolean supportSplitScreen(Context context){
		return StatusUtils.hasSplitScreenFunction(context);
	}
	
	//手势控制
	public static boolean getOppoGesture(Context context) {
		// Builds a new helper on each call and reads its bean; a null bean yields false instead of
		// an exception.
		GestureSettingBeanHelper mGestureSettingBeanHelper = new GestureSettingBeanHelper(context);
		GestureSettingBean bean = mGestureSettingBeanHelper.querySettingBean();
		return bean != null ? (bean.openType == GestureSettingBean.OPEN_TYPE_OPEN) : false;
	}
	
	public static void setOppoGesture(Context context, boolean value) {
		// Read-modify-write: the bean is fetched, only openType is changed, and the bean is sent
		// back with its other fields as they were read. With no bean, nothing is written, so this
		// method cannot create the setting.
		GestureSettingBeanHelper mGestureSettingBeanHelper = new GestureSettingBeanHelper(context);
		GestureSettingBean bean = mGestureSettingBeanHelper.querySettingBean();
		if(bean != null){
			bean.openType = value ? GestureSettingBean.OPEN_TYPE_OPEN : GestureSettingBean.OPEN_TYPE_CLOSE;
			mGestureSettingBeanHelper.updateSettingBean(bean);
		}
	}
	
	//黑屏手势
	public static boolean getBlackGesture(Context context) {
		// Same null-gives-false rule as getOppoGesture, but it goes through BlackSettingBeanHelper
		// and the SettingBean open constants.
		BlackSettingBeanHelper mBlackSettingBeanHelper = new BlackSettingBeanHelper(context);
		SettingBean bean = mBlackSettingBeanHelper.querySettingBean();
		return bean != null ? (bean.openType == SettingBean.OPEN_TYPE_OPEN) : false;
	}
	
	public static void setBlackGesture(Context context, boolean value){
		BlackSettingBeanHelper mBlackSettingBeanHelper = new BlackSettingBeanHelper(context);
		SettingBean bean = mBlackSettingBeanHelper.querySettingBean();
		if(bean != null){
			bean.openType = value ? SettingBean.OPEN_TYPE_OPEN : SettingBean.OPEN_TYPE_CLOSE;
			mBlackSettingBeanHelper.updateSettingBean(bean);
		}
	}
	
	//隔空手势
	public static boolean getSkyGesture(Context context) {
		// Same pattern with SettingBeanHelper; it shares the SettingBean type with the
		// black-screen helper, but each helper runs its own query.
		SettingBeanHelper mSettingBeanHelper = new SettingBeanHelper(context);
		SettingBean bean = mSettingBeanHelper.querySettingBean();
	
		return bean != null ? (bean.openType == SettingBean.OPEN_TYPE_OPEN) : false;
	}
	
	public static void setSkyGesture(Context context, boolean value){
		SettingBeanHelper mSettingBeanHelper = new SettingBeanHelper(context);
		SettingBean bean = mSettingBeanHelper.querySettingBean();
		if(bean != null){
			bean.openType = value ? SettingBean.OPEN_TYPE_OPEN : SettingBean.OPEN_TYPE_CLOSE;
			mSettingBeanHelper.updateSettingBean(bean);
		}
	}
	
	//屏幕拍照
	public static boolean getFingerCamera(Context context) {
		// Any nonzero stored int counts as on, so 1 or 2 both give true and 0 gives false. getInt
		// without a default throws SettingNotFoundException when the setting is missing, and that
		// case is caught and reported as off.
		boolean isOn = false;
		try {
			int value = Settings.System.getInt(context.getContentResolver(),
					"oppo_blank_screen_multi_touch_camera_enabled");
			isOn = value != 0;
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return isOn;
	}
	
	public static void setFingerCamera(Context context, boolean value){
		// Writes 1 for on and 0 for off, the two values the getter maps back to true and false.
		int open = value ? 1 : 0;
		Settings.System.putInt(context.getContentResolver(), "oppo_blank_screen_multi_touch_camera_enabled", open);
	}
	
	//指关节手势
	public static boolean getFingerScreen(Context context) {
		boolean isOn = false;
		try {
			// The key literal here must match setFingerScreen exactly, because each pair repeats
			// the string rather than sharing a constant.
			int value = Settings.System.getInt(context.getContentResolver(),
					"oppo_smart_apperceive_screen_capture");
			isOn = value != 0;
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return isOn;
	}
	
	public static void setFingerScreen(Context context, boolean value){
		int open = value ? 1 : 0;
		Settings.System.putInt(context.getContentResolver(), "oppo_smart_apperceive_screen_capture", open);		
	}
	
	//双指手势
	public static boolean getDoubleVolume(Context context) {
		boolean isOn = false;
		try {
			// Same rule: a missing setting or 0 means off, and anything else means on.
			int value = Settings.System.getInt(context.getContentResolver(),"oppo_double_finger_control_volume_enabled");
			isOn = value != 0;
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return isOn;
	}
	
	public static void setDoubleVolume(Context context, boolean value){
		int open = value ? 1 : 0;
		Settings.System.putInt(context.getContentResolver(), "oppo_double_finger_control_volume_enabled", open);		
	}

	//Hovering手势
	public static boolean getScreenHovering(Context context) {
		boolean isOn = false;
		try {
			// The key is read here and written in setScreenHovering; renaming one literal without
			// the other splits the pair.
			int value = Settings.System.getInt(context.getContentResolver(),
					"oppo_gesture_screen_hovering");
			isOn = value != 0;
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return isOn;
	}
	
	public static void setScreenHovering(Context context, boolean value){
		int open = value ? 1 : 0;
		Settings.System.putInt(context.getContentResolver(), "oppo_gesture_screen_hovering", open);		
	}
	
	//智能免扰
	public static boolean getSmartSlient(Context context) {
		boolean isOn = false;
		try {
			// Same missing-or-zero-means-off read, under its own System setting key.
			int value = Settings.System.getInt(context.getContentResolver(),
					"oppo_smart_apperceive_slient");
			isOn = value != 0;
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return isOn;
	}
	
	public static void setSmartSlient(Context context, boolean value){
		int open = value ? 1 : 0;
		Settings.System.putInt(context.getContentResolver(), "oppo_smart_apperceive_slient", open);		
	}
	
	//智能拨号
	public static boolean getSmartDial(Context context) {
		boolean isOn = false;
		try {
			// As in getSmartSlient, an exception for a missing setting becomes false rather than
			// reaching the caller.
			int value = Settings.System.getInt(context.getContentResolver(),
					"oppo_smart_apperceive_dial");
			isOn = value != 0;
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return isOn;
	}
	
	public static void setSmartDial(Context context, boolean value){
		int open = value ? 1 : 0;
		Settings.System.putInt(context.getContentResolver(), "oppo_smart_apperceive_dial", open);		
	}

	//智能接听
	public static boolean getSmartAnswer(Context context) {
		boolean isOn = false;
		try {
			// Same pattern; the getter and setter share this literal key.
			int value = Settings.System.getInt(context.getContentResolver(),
					"oppo_smart_apperceive_auto_answer");
			isOn = value != 0;
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return isOn;
	}
	
	public static void setSmartAnswer(Context context, boolean value){
		int open = value ? 1 : 0;
		Settings.System.putInt(context.getContentResolver(), "oppo_smart_apperceive_auto_answer", open);		
	}
	
	//智能切换
	public static boolean getSmartSwitch(Context context) {
		boolean isOn = false;
		try {
			// Any nonzero value counts as on; a missing key counts as off.
			int value = Settings.System.getInt(context.getContentResolver(),
					"oppo_smart_apperceive_adjust_speaker");
			isOn = value != 0;
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return isOn;
	}
	
	public static void setSmartSwitch(Context context, boolean value){
		int open = value ? 1 : 0;
		Settings.System.putInt(context.getContentResolver(), "oppo_smart_apperceive_adjust_speaker", open);		
	}

	//防误触
	public static boolean getPreventMode(Context context) {
		boolean isOn = false;
		try {
			// Same read rule; setPreventMode stores only 1 or 0 under this key.
			int value = Settings.System.getInt(context.getContentResolver(),
					"oppo_prevent_misoperation_enabled");
			isOn = value != 0;
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return isOn;
	}
	
	public static void setPreventMode(Context context, boolean value){
		int open = value ? 1 : 0;
		Settings.System.putInt(context.getContentResolver(), "oppo_prevent_misoperation_enabled", open);		
	}
    
	//手势接听
	public static boolean getGestureAnswer(Context context) {
		boolean isOn = false;
		try {
			// Same pattern as the other System setting pairs above.
			int value = Settings.System.getInt(context.getContentResolver(),
					"oppo_smart_apperceive_gesture_answer");
			isOn = value != 0;
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return isOn;
	}
	
	public static void setGestureAnswer(Context context, boolean value){
		int open = value ? 1 : 0;
		Settings.System.putInt(context.getContentResolver(), "oppo_smart_apperceive_gesture_answer", open);		
	}
	
	//快捷手势
	public static boolean getAppGesture() {
		// Reads the state only from the file named by AppGestureUtils.STATUSFILE; the System
		// setting written by setAppGesture is not consulted, so no Context is needed.
		return AppGestureUtils.getStatus(AppGestureUtils.STATUSFILE);
	}
	
	public static void setAppGesture(Context context, boolean value){
        // Writes the on/off state to two places, in order: a System setting as 1 or 0, then the
        // status file. getAppGesture reads back only the file.
        int open = value ? 1 : 0;
        Settings.System.putInt(context.getContentResolver(), "oppo_app_gesture_enable", open);
        AppGestureUtils.setStatus(value, AppGestureUtils.STATUSFILE);
    }
	
	//极致后台
    public static boolean getPureBackground() {
    	// A new BackgroundPkgMgr is built for each read and each write, so this class keeps no
    	// manager state between calls.
    	BackgroundPkgMgr m = new BackgroundPkgMgr();
        return m.getLimitBgStats();
    }
    
    public static void setPureBackground(boolean enable) {
    	BackgroundPkgMgr m = new BackgroundPkgMgr();
        m.setLimitBgStats(enable);
    }
}
