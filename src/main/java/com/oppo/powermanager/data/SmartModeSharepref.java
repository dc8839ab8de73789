/*
 * Keeps one shared SmartMode object and a private SharedPreferences file named "pmScenario" in
 * step, and gives the rest of the app typed reads and writes on that file. init must run before
 * any other method, because sp, mContext and mSmartMode are only assigned there. init stores the
 * context, opens the file and loads every smart-mode setting into mSmartMode with its default.
 * Each setter updates the cached field first and then commits the same key at once through
 * insertXML. Other callers read or write any key, including ones this class never touches itself,
 * through the public getters and insertXML overloads.
 */
package com.oppo.powermanager.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.oppo.powermanager.R;

public class SmartModeSharepref {

    public static final String PMS_FILE = "pmScenario";
    /**
     * Preferences handle opened by init; every read and write in this class goes through it.
     */
    private static SharedPreferences sp;
    /**
     * Kept only to resolve the super_mode string used as the default and null fallback for the
     * three mode strings.
     */
    private static Context mContext;

    /**
     * Overwrites each field of the object SmartMode.getSmartMode() returns with the stored value
     * or a default. Defaults are battery level 20, lock mode enabled, battery and alarm modes
     * disabled, and an alarm window of 0:00 to 6:00. Needs sp to be set already.
     */
    private static void initSmartMode() {
        mSmartMode = SmartMode.getSmartMode();
        mSmartMode.isSmartMode = getBooleanValue(IS_SMART_ENABLE, false);
        mSmartMode.mBatteryLevel = getIntValue(BATTERY_LEVEL, 20);
        mSmartMode.mBatteryMode = getStringValue(BATTERY_MODE, mContext.getString(R.string.super_mode));
        mSmartMode.mBatteryModeEnable = getBooleanValue(BATTERY_MODE_ENABLE, false);
        // The default is 30 * 60 * 1000 = 1,800,000, read and stored as an int.
        mSmartMode.mLockTime = getIntValue(LOCK_TIME, 30 * 60 * 1000);
        mSmartMode.mLockMode = getStringValue(LOCK_MODE, mContext.getString(R.string.super_mode));
        mSmartMode.mLockModeEnable = getBooleanValue(LOCK_MODE_ENABLE, true);
        mSmartMode.mAlarmMode = getStringValue(ALARM_MODE, mContext.getString(R.string.super_mode));
        mSmartMode.mAlarmHourStart = getIntValue(ALARM_HOUR_START, 0);
        mSmartMode.mAlarmMinuteStart = getIntValue(ALARM_MINUTE_START, 0);
        mSmartMode.mAlarmHourEnd = getIntValue(ALARM_HOUR_END, 6);
        mSmartMode.mAlarmMinuteEnd = getIntValue(ALARM_MINUTE_END, 0);
        mSmartMode.mAlarmModeEnable = getBooleanValue(ALARM_MODE_ENABLE, false);
    }

    public static final String IS_SMART_ENABLE = "is_smart_enable";
    public static final String IS_GPS_WIFI_BT_GPRS = "is_gps_wifi_bt_gprs";
    public static final String BATTERY_LEVEL = "battery_level";
    public static final String BATTERY_MODE = "battery_mode";
    public static final String BATTERY_MODE_ENABLE = "battery_mode_enable";
    public static final String LOCK_TIME = "lock_time";
    public static final String LOCK_MODE = "lock_mode";
    public static final String LOCK_MODE_ENABLE = "lock_mode_enable";
    public static final String ALARM_HOUR_START = "alarm_hour_start";
    public static final String ALARM_MINUTE_START = "alarm_minute_start";
    public static final String ALARM_HOUR_END = "alarm_hour_end";
    public static final String ALARM_MINUTE_END = "alarm_minute_end";
    public static final String ALARM_MODE = "alarm_mode";
    public static final String ALARM_MODE_ENABLE = "alarm_mode_enable";

    /**
     * These and the keys below are names only: this class never reads or writes them itself.
     * Callers pass them to insertXML and the getters.
     */
    public static final String BACKUP_WIFI_STATE = "backup_wifi_state";
    public static final String BACKUP_BLUETOOTH_STATE = "backup_bluetooth_state";
    public static final String BACKUP_MOBILE_DATA_STATE = "backup_mobile_data_state";
    public static final String BACKUP_NFC_STATE = "backup_nfc_state";
    public static final String BACKUP_NOW_FEEDBACK_STATE = "backup_now_feedback_state";
    public static final String BACKUP_GPS_STATE = "backup_gps_state";
    public static final String SP_FEEDBACK_STATE = "sp_feedback_state";

    public static final String MTK_DOUBLE_SIM_MOBILE_DATA_CARD = "mtk_double_sim_mobile_data_card";

    public static final String SCREEN_LIGHTNESS_MODE = "screen_lightness_mode";
    public static final String SCREEN_LIGHTNESS_VALUE = "screen_lightness_value";

    public static final String IS_CHARGE_CAPACITY = "is_charge_capacity";
    public static final String IS_CHARGE_USB_COUNT = "is_charge_usb_count";
    public static final String IS_CHARGE_USB_TIME = "is_charge_usb_time";
    public static final String IS_CHARGE_USB_LEVEL = "is_charge_usb_level";
    public static final String IS_CHARGE_AC_COUNT = "is_charge_ac_count";
    public static final String IS_CHARGE_AC_TIME = "is_charge_ac_time";
    public static final String IS_CHARGE_AC_LEVEL = "is_charge_ac_level";

    public static final String SHOW_NOTIFICAION = "show_notificaiton";
    public static final String IS_EXIT_MANUAL = "is_exit_manual";

    public static final String IS_BRIGHTENESS_ON = "is_brightness_on";

    public static final String IS_CHARGING_REMIND = "is_charging_remind";

    /**
     * Cache of the stored smart-mode settings. The setters below write the field and the file
     * together, so it matches the file as long as all writes go through them.
     */
    public static SmartMode mSmartMode;

    /**
     * Calling it again replaces the context, reopens the same file and reloads every cached field
     * from disk.
     */
    public static void init(Context pContext) {
        mContext = pContext;
        sp = mContext.getSharedPreferences(PMS_FILE, Context.MODE_PRIVATE);
        initSmartMode();
    }

    /**
     * Each setter writes the cached field before committing. A reader of mSmartMode sees the new
     * value even while the commit is still in progress.
     */
    public static void setSmartModeEnable(boolean smartModeEnable) {
        mSmartMode.isSmartMode = smartModeEnable;
        insertXML(IS_SMART_ENABLE, smartModeEnable);
    }

    public static void setBatteryLevel(int batteryLevel) {
        mSmartMode.mBatteryLevel = batteryLevel;
        insertXML(BATTERY_LEVEL, batteryLevel);
    }

    public static void setBatteryMode(String batteryMode) {
        // A null mode is replaced by the super_mode string, so neither the cache nor the file ever
        // holds a null battery mode.
        if (batteryMode == null) {
            batteryMode = mContext.getString(R.string.super_mode);
        }
        mSmartMode.mBatteryMode = batteryMode;
        insertXML(BATTERY_MODE, batteryMode);
    }

    public static void setBatteryModeEnable(boolean batteryModeEnable) {
        mSmartMode.mBatteryModeEnable = batteryModeEnable;
        insertXML(BATTERY_MODE_ENABLE, batteryModeEnable);
    }

    /**
     * No unit conversion happens here: the value is stored as given, in the same unit as the
     * 1,800,000 default.
     */
    public static void setLockTime(int lockTime) {
        mSmartMode.mLockTime = lockTime;
        insertXML(LOCK_TIME, lockTime);
    }

    public static void setLockMode(String lockMode) {
        if (lockMode == null) {
            lockMode = mContext.getString(R.string.super_mode);
        }
        mSmartMode.mLockMode = lockMode;
        insertXML(LOCK_MODE, lockMode);
    }

    public static void setLockModeEnable(boolean lockModeEnable) {
        mSmartMode.mLockModeEnable = lockModeEnable;
        insertXML(LOCK_MODE_ENABLE, lockModeEnable);
    }

    /**
     * Hours and minutes are stored without any range check. A value like 25 is kept as is.
     */
    public static void setAlarmHourStart(int alarmHour) {
        mSmartMode.mAlarmHourStart = alarmHour;
        insertXML(ALARM_HOUR_START, alarmHour);
    }

    public static void setAlarmMinuteStart(int alarmMinute) {
        mSmartMode.mAlarmMinuteStart = alarmMinute;
        insertXML(ALARM_MINUTE_START, alarmMinute);
    }

    public static void setAlarmHourEnd(int alarmHour) {
        mSmartMode.mAlarmHourEnd = alarmHour;
        insertXML(ALARM_HOUR_END, alarmHour);
    }

    public static void setAlarmMinuteEnd(int alarmMinute) {
        mSmartMode.mAlarmMinuteEnd = alarmMinute;
        insertXML(ALARM_MINUTE_END, alarmMinute);
    }

    public static void setAlarmMode(String alarmMode) {
        if (alarmMode == null) {
            alarmMode = mContext.getString(R.string.super_mode);
        }
        mSmartMode.mAlarmMode = alarmMode;
        insertXML(ALARM_MODE, alarmMode);
    }
    public static void setAlarmModeEnable(boolean alarmModeEnable) {
        mSmartMode.mAlarmModeEnable = alarmModeEnable;
        insertXML(ALARM_MODE_ENABLE, alarmModeEnable);
    }
//write into xml
    public static void insertXML(String keyStr, String valueStr) {
        // commit() writes to disk synchronously, so each call blocks until that one key is saved.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(keyStr, valueStr);
        editor.commit();
    }

    public static void insertXML(String keyStr, boolean valueStr) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(keyStr, valueStr);
        editor.commit();
    }

    public static void insertXML(String keyStr, int valueStr) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(keyStr, valueStr);
        editor.commit();
    }

    public static void insertXML(String keyStr, long valueStr) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(keyStr, valueStr);
        editor.commit();
    }

//read from xml
    private static String getStringValue(String key, String def) {
        // Returns def when the key is absent. SharedPreferences throws ClassCastException if the
        // key was stored under another type.
        return sp.getString(key, def);
    }

    public static int getIntValue(String key, int def) {
        return sp.getInt(key, def);
    }

    public static boolean getBooleanValue(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /**
     * The primitive long from getLong is boxed into a Long on return.
     */
    public static Long getLongValue(String key, long def) {
        return sp.getLong(key, def);
    }
}
