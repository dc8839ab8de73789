/*
 * Runs as a bound Android service that keeps a database of power modes and applies them to the
 * device. Each mode bundles brightness, screen timeout, Wi‑Fi, Bluetooth, mobile data, GPS, sync,
 * vibration and haptic settings. currentMode is the stored mode last chosen, actualMode mirrors
 * live system settings through observers and receivers, and mActive records whether they match: 1
 * when equal, 2 when changed, 0 for an inactive row. Smart-mode triggers (low battery, screen-off
 * timeout, a daily time window) save actualMode to a shared-preference file before switching and
 * later restore it. The service also estimates standby time from configured drain figures, turns
 * system battery statistics into usage lists, and can force-stop background apps.
 */
package com.oppo.powermanager;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SyncStatusObserver;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.provider.oppo.Telephony;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.app.legacy.IBatteryStats;
import com.android.internal.os.BatteryStatsImpl;
import com.android.internal.os.PowerProfile;
import com.oppo.powermanager.data.BatteryInfo;
import com.oppo.powermanager.data.BatterySipper;
import com.oppo.powermanager.data.BatteryUsageConfigure;
import com.oppo.powermanager.data.ModeStruct;
import com.oppo.powermanager.data.PMData;
import com.oppo.powermanager.data.SmartModeSharepref;
import com.oppo.powermanager.util.StatusUtils;
import com.oppo.powermanager.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class PowerMgrService extends Service {
    

    
    /**
     * Fired by the one-shot RTC_WAKEUP alarm that scheduleTimeoutLocked sets when the screen goes
     * off; on receipt the lock mode is applied only if the screen is still off.
     */
    public static final String ACTION_SET_LOCK_TIME = "com.android.powermanager.lock_time";
    /**
     * The start and end actions come from two daily repeating alarms; both lead to
     * setModeWhenAlarmChange, which uses isInAlarm to decide whether to enter the alarm mode or
     * restore the saved one.
     */
    public static final String ACTION_SET_ALARM_START = "com.android.powermanager.alarm_start";
    public static final String ACTION_SET_ALARM_END = "com.android.powermanager.alarm_end";
    public static final String ACTION_OPPO_DATANET_STATE_CHANGED = "android.settings.OPPO_DATANET_STATE_CHANGED";
    /**
     * Extra key on the manual mode-change intent, holding an index into mPowerMgrList in the order
     * rows came back from the provider; a missing extra reads as 0.
     */
    public static final String MODE_CURRENT_INDEX = "MODE_CURRENT_INDEX";
    public static final String ACTION_MODE_CHANGE_MANUAL = "com.android.powermanager.MODE_CHANGE_MANUAL";
    public static final String ACTION_MODE_CHANGED = "com.android.powermanager.MODE_CHANGED";
    public static final String ACTION_AUTO_KILLAPPLICAITON = "com.android.powermanager.auto_killapplication";
    public static final String ACTION_DATA_DEFAULT_SIM_CHANGED = "android.intent.action.DATA_DEFAULT_SIM";
    public static final String POWER_SETTINGS_CHANGED = "com.android.powermanager.POWER_SETTINGS_CHANGED";
    /**
     * Both intents are built once and reused for every send. This service's own receiver is also
     * registered for POWER_SETTINGS_CHANGED but takes no action on it.
     */
    public static final Intent SYNC_POWER_SETTINGS_CHANGED_INTENT = new Intent(POWER_SETTINGS_CHANGED);
    public static final Intent MODE_CHANGED_INTENT = new Intent(ACTION_MODE_CHANGED);
    public static final Uri PMS_URI = PMData.PMScenarioColumns.CONTENT_URI;
    /**
     * A broadcast with this action wipes this app's shared_prefs and databases directories; the
     * receiver for it is registered with a permission, so only senders holding that permission
     * reach it.
     */
    public static final String RESTORE_ACTION = "android.intent.action.RESTORE_DEFAULT_SETTINGS";
    /**
     * BLUETOOTH_DELAY, WIFI_DELAY and WAKE_LOCK_DELAY are message codes for mDelayHandler, not
     * time spans; the delays themselves are passed with each message.
     */
    private static final int BLUETOOTH_DELAY = 0;
    private static final int WIFI_DELAY = 1;
    /**
     * Usage entries whose sort value is at or below this are dropped in refreshPowerStats before
     * percentages are computed.
     */
    private static final int MIN_POWER_THRESHOLD = 1;
    
    /**
     * Names of shared-preference files that hold mode snapshots; deleteXML adds the ".xml" suffix
     * itself, while callers of fileIsExists pass the suffix.
     */
    private static final String RESTORE_ALARM_FILE = "remberAlarmFile";
    private static final String RESTORE_BATTERY_FILE = "remberBatteryFile";
    private static final String RESTORE_LOCK_FILE = "remberLockFile";
    private static final String POWER_OFF_MODE_FILE = "power_off_mode";
    public final static String MULTI_SIM_ID_KEY = "simid";
    private static final String USED_SLOT_ID = "used_Slot_Id";
    private static final int WAKE_LOCK_DELAY = 2;
    /**
     * Last data-SIM id seen in a DATA_DEFAULT_SIM broadcast; -1 until a positive id arrives, and
     * used to ignore repeats of the same id.
     */
    private long mSimID = -1;
    private int mSlot = -1;
    /**
     * Database id of the mode last applied. setPowerMode does nothing when asked for this id, and
     * deleteMode falls back to 1 when the deleted mode held it.
     */
    private int mLastModeId;
    private PowerManager power;
    private WifiManager mWifiManager;
    private BluetoothAdapter mBluetoothAdapter;
    private AlarmManager mAlarmManager;
    private PendingIntent alarmStartIntent;
    private PendingIntent alarmEndIntent;
    private AudioManager mAudioManager;
    private ConnectivityManager mConnectivityManager;
    
    private Handler mHandler = new Handler();
    /**
     * Tracked from SCREEN_ON/SCREEN_OFF broadcasts; setTask and setModeWhenLockChange behave
     * differently while it is false.
     */
    private boolean isScreenOn = true;
    private boolean isClearingAllAppStatus = false;
    /**
     * Set once a restore-defaults broadcast arrives; it stops the shutdown path from writing a
     * power-off snapshot into data that was just wiped.
     */
    private boolean isResoreDefault = false;
    
    /**
     * currentMode points at an object from mPowerMgrList (or a fresh ModeStruct), so writes to it
     * change the cached row too; actualMode and mUnSmartMode are separate objects refreshed by
     * copying.
     */
    private ModeStruct currentMode = new ModeStruct();
    private ModeStruct actualMode = new ModeStruct();
    private ModeStruct mUnSmartMode = new ModeStruct();
    /**
     * Replaced by the row with id 1 on every refreshPowerMgrList; getModeByName and getModeById
     * return it when nothing matches, and deleteMode copies it into mUnSmartMode.
     */
    private ModeStruct mSuperMode = new ModeStruct();
    private ModeStruct editMode;
    /**
     * In-memory copy of all provider rows; rebuilt by refreshPowerMgrList, which creates new
     * ModeStruct objects, so older references to list entries stop being part of the list.
     */
    private ArrayList<ModeStruct> mPowerMgrList = new ArrayList<ModeStruct>();
    /**
     * Held while PowerSequenceTask applies a mode, so two applies never run setTask at the same
     * time.
     */
    Object mLock = new Object();
    private static final boolean DebugSrv = true;
    /**
     * A single reusable runnable; callers remove any pending post before posting again, so at most
     * one apply is queued on mHandler.
     */
    private PowerSequenceTask mPowerSequenceTask = new PowerSequenceTask();
    private PendingIntent lockIntent;
    private static final String TAG = "PowerManagerSrv";
    private Object mStatusChangeListenerHandle;
    public PowerMgrService() {
        
    }
	/**
	 * Handles deferred work: replaying a Wi‑Fi or Bluetooth command that arrived while the radio
	 * was changing state, and releasing the CPU wake lock taken in restoreLastLockMode.
	 */
	private Handler mDelayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
               case BLUETOOTH_DELAY:
                   handleBluetoothStateChanged();
                   break;
               case WIFI_DELAY: 
            	   handleWifiStateChanged();
            	   break;
               case WAKE_LOCK_DELAY:
            	   Log.d(TAG, "release wake lock");
            	   PowerSaveWakeLock.releaseCpuLock();
            	   break;
            }
        }
    };
    
    /**
     * A value of -1 means no command is waiting; 0 or 1 is an off or on request that was received
     * while the radio was between states.
     */
    private int mBluetoothCommandCache = -1;
    private int mWifiCommandCache = -1;
    
    /**
     * Cleared for the body of setCurrentPmode; while false, sendChangeBroadcast neither recomputes
     * mActive nor broadcasts.
     */
    private boolean isResgister = true;
    
    /**
     * Copies the mode into its own modeTask when scheduled, so later edits to the source object do
     * not change what the queued run applies.
     */
    private class PowerSequenceTask implements Runnable {
        ModeStruct modeTask = new ModeStruct();
        public void setMode(ModeStruct mode) {
            refreshMode(modeTask, mode);
        }
        public void run() {
            synchronized (mLock) {
                setTask(modeTask);
            }
           
        }
    }
    /**
     * Positive button of the low-battery dialog: switches to the mode named as the battery mode,
     * or to mSuperMode when that name is not in the list.
     */
    private class DialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            setPowerMode(getModeByName(SmartModeSharepref.mSmartMode.mBatteryMode));
        }

    }
    
    /**
     * Updated from ACTION_BATTERY_CHANGED; the standby estimates and the binder's battery getters
     * read it.
     */
    private BatteryInfo mBatteryInfo = new BatteryInfo();
    private final IBinder mBinder = new LocalBinder();
    
    public BatteryInfo getBatteryInfo() {
        return mBatteryInfo;
    }

    /**
     * Copies every field from d2 into d1, including id and mActive, while keeping d1 as the same
     * object, so anyone holding d1 (for example actualMode) sees the new values.
     */
    public void refreshMode(ModeStruct d1, ModeStruct d2) {
        d1.id = d2.id;
        d1.mPMSName = d2.mPMSName;
        d1.mScreenBrightness = d2.mScreenBrightness;
        d1.mScreenTimeout = d2.mScreenTimeout;
        d1.mWifi = d2.mWifi;
        d1.mBluetooth = d2.mBluetooth;
        d1.mMobiledata = d2.mMobiledata;
        d1.mGps = d2.mGps;
        d1.mAutoSync = d2.mAutoSync;
        d1.mVibrator = d2.mVibrator;
        d1.mHapticfeedback = d2.mHapticfeedback;
        d1.mActive = d2.mActive;
    }
    public ModeStruct getActualMode() {
        return actualMode;
    }
    public ModeStruct getUnSmartMode() {
        return mUnSmartMode;
    }
    /**
     * Switches to mode d. The previous mode's row is marked inactive, the stored row for d.id
     * becomes current, and actualMode takes d's settings. The actual apply is queued 500 ms later.
     * With isUserChanged the stored mode is applied and the smart-mode snapshots are discarded;
     * otherwise d (which may be a restored snapshot) is applied and marked 2 if it differs from
     * its stored row.
     */
    public void setCurrentPmode(ModeStruct d, boolean isUserChanged) {
        isResgister = false;
        ModeStruct lastMode = getModeById(mLastModeId);
        lastMode.mActive = 0;
        updateModeActiveDatabases(lastMode);
        ModeStruct mode1 = getModeById(d.id);
        if (isUserChanged) {
                mode1.mActive = 1;
                d.mActive = 1;
                // A brightness of zero or less means automatic, matching
                // getSystemScreenBrightness, which reports -1 in automatic mode.
                if (mode1.mScreenBrightness <= 0) {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }
        } else {
            // For an automatic switch, d can be a snapshot whose settings no longer equal the
            // stored row with the same id, e.g. a saved brightness of 120 against a stored 200,
            // which marks both as modified (2).
            if (!compareMode(mode1, d)) {
                mode1.mActive = 2;
                d.mActive = 2;
            } else {
                mode1.mActive = 1;
                d.mActive = 1;
            }
        }
        currentMode = mode1;
        updateModeActiveDatabases(mode1); // update database
        mLastModeId = mode1.id; // update mLastModeId
        // Name and id come from the stored row, so actualMode carries the database identity even
        // when its settings came from a snapshot.
        d.mPMSName = mode1.mPMSName;
        d.id = mode1.id;
        refreshMode(actualMode, d); // update actualMode
        
        // A user choice becomes the mode that smart triggers return to, and the three snapshot
        // files are deleted so a later restore cannot undo it.
        if (isUserChanged) {
            refreshMode(mUnSmartMode, mode1); // update mUnSmartMode       
            deleteXML(RESTORE_ALARM_FILE);
            deleteXML(RESTORE_LOCK_FILE);
            deleteXML(RESTORE_BATTERY_FILE);
        }
        

        // Drops any apply still waiting from an earlier switch before queueing this one.
        mHandler.removeCallbacks(mPowerSequenceTask);
        if (isUserChanged) {
            mPowerSequenceTask.setMode(currentMode);
        } else {
            mPowerSequenceTask.setMode(d);
        }
      
        mHandler.postDelayed(mPowerSequenceTask, 500);
        isResgister = true;
    }
    
    /**
     * Builds the startup state. If no row is active, a first mode is created from the live system
     * settings. actualMode then comes either from the snapshot saved at the last shutdown or from
     * the live settings. Each time, mActive is set to 1 or 2 by comparing with the stored mode.
     */
    private void setModeWhenStart() {
        ModeStruct mode = getActiveMode();
        if (mode == null) {
            ModeStruct mode1 = new ModeStruct();
            mode1.mPMSName = getString(R.string.first_mode);
            mode1.mScreenBrightness = getSystemScreenBrightness();
            mode1.mScreenTimeout = getSystemTimeout();
            // Timeouts above ten minutes are stored as 30 seconds; e.g. a 30-minute timeout
            // (1,800,000 ms) exceeds 600,000 and becomes 30,000.
            if (mode1.mScreenTimeout > 10*60*1000) {
                    mode1.mScreenTimeout = 30 * 1000;
            }
            mode1.mWifi = getSystemWifi();
            mode1.mBluetooth = getSystemBluetooth();
            mode1.mMobiledata = getSystemMobileData();
            mode1.mGps = getSystemGps() ? 1 : 0;
            mode1.mAutoSync = getSystemSynvStatus() ? 1 : 0;
            mode1.mVibrator = getSystemVibrator();
            mode1.mHapticfeedback = getSystemHapticFeedback();
            mode1.mActive = 1;
            insertDatabase(mode1);
            // Looks the new row up again by name so currentMode is the list object carrying the
            // provider-assigned id.
            mode = getModeByName(mode1.mPMSName);
        }
        currentMode = mode;
        
        // A snapshot written at shutdown takes priority; it is read once and then deleted, so the
        // next start falls back to live settings.
        ModeStruct poweroffMode = getRemberMode(POWER_OFF_MODE_FILE);
        if (poweroffMode != null) {
            refreshMode(actualMode, poweroffMode);
            if (!compareMode(currentMode, poweroffMode)) {
                currentMode.mActive = 2;
                actualMode.mActive = 2;
            } else {
                currentMode.mActive = 1;
                actualMode.mActive = 1;
            }
            mLastModeId = poweroffMode.id;
            deleteXML(POWER_OFF_MODE_FILE);
        } else {
            actualMode.id = mode.id;
            actualMode.mPMSName = mode.mPMSName;
            actualMode.mScreenBrightness = getSystemScreenBrightness();
            actualMode.mScreenTimeout = getSystemTimeout();
            if (actualMode.mScreenTimeout > 10*60*1000) {
                    actualMode.mScreenTimeout = 30 * 1000;
            }
            actualMode.mWifi = getSystemWifi();
            actualMode.mBluetooth = getSystemBluetooth();
            actualMode.mMobiledata = getSystemMobileData();
            actualMode.mGps = getSystemGps() ? 1 : 0;
            actualMode.mAutoSync = getSystemSynvStatus() ? 1 : 0;
            actualMode.mVibrator = getSystemVibrator();
            actualMode.mHapticfeedback = getSystemHapticFeedback();
            // This inline check includes the vibrator but not GPS, so it does not give the same
            // answer as compareMode.
            if (mode.mScreenBrightness == getSystemScreenBrightness() &&
                    mode.mScreenTimeout == getSystemTimeout() && 
                    mode.mWifi == getSystemWifi() &&
                    mode.mBluetooth == getSystemBluetooth() &&
                    mode.mMobiledata == getSystemMobileData() &&
                    mode.mAutoSync == (getSystemSynvStatus()? 1 : 0) &&
                    mode.mVibrator == getSystemVibrator() &&
                    mode.mHapticfeedback == getSystemHapticFeedback()) {
                mode.mActive = 1;
                actualMode.mActive = 1;
            } else {
                mode.mActive = 2;
                actualMode.mActive = 2;
            }
            mLastModeId = mode.id;
        }
    }
    /**
     * Re-arms the daily start alarm from the stored start hour and minute; onCreate calls this
     * only when smart mode and the alarm trigger are both enabled.
     */
    public void initStartAlarm() {
        int h = SmartModeSharepref.mSmartMode.mAlarmHourStart;
        int m = SmartModeSharepref.mSmartMode.mAlarmMinuteStart;
        setAlarmStart(h, m);
    }
    public void initEndAlarm() {
        int h = SmartModeSharepref.mSmartMode.mAlarmHourEnd;
        int m = SmartModeSharepref.mSmartMode.mAlarmMinuteEnd;
        setAlarmEnd(h, m);
    }
    
    public ModeStruct getCurrentMode() {
        return currentMode;
    }
    /**
     * Inserts a row holding only the one given column; the cache in mPowerMgrList is not
     * refreshed.
     */
    public void insertDatabase(String s1, String s2) {
        // Insert to table
        ContentValues values = new ContentValues();
        values.put(s1, s2);
        getContentResolver().insert(PMS_URI, values);
    }
    /**
     * A null mode or a mode without a name is refused with a toast and nothing is written.
     */
    public void insertDatabase(ModeStruct mode) {
        if (mode == null || mode.mPMSName == null) {
            Toast.makeText(this, getString(R.string.mode_error), 2000).show();
            return;
        }
        // Insert to table
        ContentValues values = new ContentValues();
        values.put("pms_name", mode.mPMSName);
        values.put("screen_lightness_value", mode.mScreenBrightness);
        values.put("screen_backlight_time", mode.mScreenTimeout);
        values.put("wifi", mode.mWifi);
        values.put("bluetooth", mode.mBluetooth);
        values.put("network", mode.mMobiledata);
        values.put("gps", mode.mGps);
        values.put("auto_sync", mode.mAutoSync);
        values.put("vibrator", mode.mVibrator);
        values.put("touch_feedback", mode.mHapticfeedback);
        // The row is written with the mode's own mActive flag; nothing here clears the flag on
        // other rows.
        values.put("is_active", mode.mActive);
        getContentResolver().insert(PMS_URI, values);

        //insert, fresh  mPowerMgrList
        refreshPowerMgrList();
        // The refresh replaced every list object, so currentMode is looked up again by name. Its
        // flag is taken from actualMode, except that an inactive actualMode (0) gives 1.
        if (currentMode.mPMSName != null) {
            currentMode = getModeByName(currentMode.mPMSName);
            if (actualMode.mActive == 0) {
                currentMode.mActive = 1;
            } else {
                currentMode.mActive = actualMode.mActive;
            }
        }
    }
    /**
     * Writes only the is_active column of the row whose _id is d.id.
     */
    private void updateModeActiveDatabases(ModeStruct d) {
        ContentValues values = new ContentValues();
        values.put("is_active", d.mActive);
        getContentResolver().update(PMS_URI, values, "_id=?",
                new String[]{
                         Integer.toString(d.id)
                });
    }
   
    /**
     * Saves edits to mode d and renames it to value. A rename is carried into the battery, lock
     * and alarm smart-mode names and into mUnSmartMode when they refer to the old name. With
     * isUsingMode the edited mode becomes current and actual and is applied at once; otherwise its
     * row is marked inactive.
     */
    public void updateDatabase(ModeStruct d, boolean isUsingMode, String value) {
        // d.mPMSName must not be null; the rename steps run only when the name actually changes.
        if (!d.mPMSName.equals(value)) {
        String lowPower = SmartModeSharepref.mSmartMode.mBatteryMode;
        String lockPower = SmartModeSharepref.mSmartMode.mLockMode;
        String alarmPower = SmartModeSharepref.mSmartMode.mAlarmMode;
            if (d.mPMSName.equals(lowPower)) {
                SmartModeSharepref.setBatteryMode(value);
            }
            if (d.mPMSName.equals(lockPower)) {
                SmartModeSharepref.setLockMode(value);
            }
            if (d.mPMSName.equals(alarmPower)) {
                SmartModeSharepref.setAlarmMode(value);
            }
            
            if (mUnSmartMode.mPMSName != null && 
                    !mUnSmartMode.mPMSName.equals("") &&
                    mUnSmartMode.mPMSName.equals(d.mPMSName)) {
                refreshMode(mUnSmartMode, d);
                mUnSmartMode.mPMSName = value;
                
            }
            d.mPMSName = value;
        }
        
        // The apply is posted without delay here, unlike the 500 ms delay in setCurrentPmode.
        if (isUsingMode) {
            d.mActive = 1;
            refreshMode(currentMode, d);
            refreshMode(actualMode, d);
            
            mHandler.removeCallbacks(mPowerSequenceTask);
            mPowerSequenceTask.setMode(currentMode);
            mHandler.post(mPowerSequenceTask);
        } else {
            d.mActive = 0;
        }
        // Updates by _id, so the row keeps its identity while its name changes.
        ContentValues values = new ContentValues();
        values.put("screen_lightness_value", d.mScreenBrightness);
        values.put("screen_backlight_time", d.mScreenTimeout);
        values.put("wifi", d.mWifi);
        values.put("bluetooth", d.mBluetooth);
        values.put("network", d.mMobiledata);
        values.put("gps", d.mGps);
        values.put("auto_sync", d.mAutoSync);
        values.put("vibrator", d.mVibrator);
        values.put("touch_feedback", d.mHapticfeedback);
        values.put("is_active", d.mActive);
        values.put("pms_name", value);
        getContentResolver().update(PMS_URI, values, "_id=?",
                new String[]{
                         Integer.toString(d.id)
                });
       
    }
    /**
     * Deletes mode d. Smart-mode settings that named it are cleared to null, mUnSmartMode falls
     * back to mSuperMode when it was this mode, and mLastModeId falls back to 1. The provider
     * delete matches by name, so every row with that name is removed.
     */
    public void deleteMode(ModeStruct d) {
        String lowPower = SmartModeSharepref.mSmartMode.mBatteryMode;
        String lockPower = SmartModeSharepref.mSmartMode.mLockMode;
        String alarmPower = SmartModeSharepref.mSmartMode.mAlarmMode;
        if (d.mPMSName.equals(lowPower)) {
            SmartModeSharepref.setBatteryMode(null);
        }
        if (d.mPMSName.equals(lockPower)) {
            SmartModeSharepref.setLockMode(null);
        }
        if (d.mPMSName.equals(alarmPower)) {
            SmartModeSharepref.setAlarmMode(null);
        }
        if (mUnSmartMode.mPMSName != null && 
                !mUnSmartMode.mPMSName.equals("") &&
                mUnSmartMode.mPMSName.equals(d.mPMSName)) {
            refreshMode(mUnSmartMode, mSuperMode);
        }
        if (mLastModeId == d.id) {
            mLastModeId = 1;
        }
        mPowerMgrList.remove(d);
       
        getContentResolver().delete(PMS_URI, "pms_name=?",
                new String[] {
                    d.mPMSName    
                });
      
    }
    /**
     * Reloads every provider row in column-position order 0 to 11 (id, name, brightness, timeout,
     * wifi, bluetooth, data, gps, sync, vibrator, haptic, active). The row with id 1 becomes
     * mSuperMode. A null cursor leaves the list empty.
     */
    private void refreshPowerMgrList() {
        mPowerMgrList.clear();
        Cursor cr = getContentResolver().query(PMS_URI, null, null, null, null);
        if (cr != null) {
            while (cr.moveToNext()) {
                ModeStruct modeStruct = new ModeStruct();
                modeStruct.id = cr.getInt(0);
                modeStruct.mPMSName = cr.getString(1);
                modeStruct.mScreenBrightness = cr.getInt(2);
                modeStruct.mScreenTimeout = cr.getInt(3);
                modeStruct.mWifi = cr.getInt(4);
                modeStruct.mBluetooth = cr.getInt(5);
                modeStruct.mMobiledata = cr.getInt(6);
                modeStruct.mGps = cr.getInt(7);
                modeStruct.mAutoSync = cr.getInt(8);
                modeStruct.mVibrator = cr.getInt(9);
                modeStruct.mHapticfeedback = cr.getInt(10);
                modeStruct.mActive = cr.getInt(11);
                mPowerMgrList.add(modeStruct);
                if (modeStruct.id == 1) {
                    mSuperMode =  modeStruct;
                }
            }
            cr.close();
        }
    }
    public ArrayList<ModeStruct> getModeList() {
        return mPowerMgrList;
    }
    /**
     * Sets a daily RTC alarm at hour:minute:00 of the current day. If that time has already passed
     * today, the first delivery happens right away and then every 24 hours. RTC does not wake the
     * device; delivery waits until the device is awake.
     */
    public void setAlarmStart(int hour, int minute) {
        cancelAlarmStart();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, hour);
        today.set(Calendar.MINUTE, minute);
        today.set(Calendar.SECOND, 0);
        long alarmTime = today.getTimeInMillis();
        // Start and end alarms share request code 0 but differ in action, so their pending intents
        // are distinct and one does not replace the other.
        alarmStartIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SET_ALARM_START), 0);
        mAlarmManager.setRepeating(AlarmManager.RTC, alarmTime,
                        AlarmManager.INTERVAL_DAY, alarmStartIntent);
    }
    public void cancelAlarmStart() {
        mAlarmManager.cancel(alarmStartIntent);
    }
    public void setAlarmEnd(int hour, int minute) {
        cancelAlarmEnd();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, hour);
        today.set(Calendar.MINUTE, minute);
        today.set(Calendar.SECOND, 0);
        long alarmTime = today.getTimeInMillis();
        alarmEndIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SET_ALARM_END), 0);
        mAlarmManager.setRepeating(AlarmManager.RTC, alarmTime,
                        AlarmManager.INTERVAL_DAY, alarmEndIntent);
    }
    public void cancelAlarmEnd() {
        mAlarmManager.cancel(alarmEndIntent);
    }
    /**
     * Force-stops running apps. Non-system apps are always chosen, and system apps only when they
     * have a launch intent that resolves to activities. Live wallpapers, input methods and four
     * fixed packages are always kept. After the sweep a broadcast tells listeners that all
     * processes were closed.
     */
    public void clearAllApplications() {
        List<ApplicationInfo> mRunningAppList = getRunningAppList();
        for (ApplicationInfo appInfo : mRunningAppList) {
            boolean isDelete = false;
            
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                isDelete = true;
            } else {
                Intent mRunningLaunchIntent = getPackageManager()
                        .getLaunchIntentForPackage(appInfo.packageName);
                if (mRunningLaunchIntent != null) {
                    List<ResolveInfo> list = getPackageManager()
                            .queryIntentActivities(mRunningLaunchIntent, 0);
                    if (list != null) {
                        isDelete = true;
                    }
                }
            }
            // The keep checks run after the system/non-system decision, so any of them overrides a
            // delete decision.
            if (findLiveWallpapers(appInfo)) {
                isDelete = false;
            }
            if (findInputMethods(appInfo)) {
                isDelete = false;
            } 
            if (appInfo.packageName.equals("com.oppo.speechassist")) {
                isDelete = false;
            }
            if (appInfo.packageName.equals("com.oppo.opporun")) {
                isDelete = false;
            }
            if (appInfo.packageName.equals("com.oppo.launcher")) {
                isDelete = false;
            }
            if (appInfo.packageName.equals("com.android.settings")) {
                isDelete = false;
            }
            
            if (isDelete) {
                Log.i(TAG, "force stop appInfo.packageName  " + appInfo.packageName);
                forceStopPackage(appInfo.packageName, appInfo.uid);
            }
        }
        Intent intent = new Intent("android.intent.action.FORCE_CLOSE_ALL_PROCESS");
        sendBroadcast(intent);
        
    }
    /**
     * Collects one ApplicationInfo for each package hosted in a running process. Packages that
     * provide a home activity are skipped, as are three fixed packages whose process name equals
     * the package name, and packages already collected. A null or empty process list gives an
     * empty result.
     */
    private List<ApplicationInfo> getRunningAppList() {
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        List<ApplicationInfo> appList = new ArrayList<ApplicationInfo>();
        if (procList != null && procList.size() != 0) {
            PackageManager packageManager = getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_HOME);
            // Home activities are resolved once, before the loop, and reused for every package.
            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
            for (ActivityManager.RunningAppProcessInfo appProcInfo : procList) {
                if (appProcInfo != null && appProcInfo.pkgList != null) {
                    int size = appProcInfo.pkgList.length;
                    for (int i = 0; i < size; i ++) {
                        boolean iSame = false;
                        ApplicationInfo appInfo = null;
                        try {
                            // Packages that cannot be looked up are logged and skipped instead of
                            // ending the scan.
                            appInfo = getPackageManager().getApplicationInfo(
                                    appProcInfo.pkgList[i],
                                    PackageManager.GET_UNINSTALLED_PACKAGES);
                            if (appInfo == null) {
                                continue;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.w(TAG, "Error retrieving ApplicationInfo for pkg:"
                                    + appProcInfo.pkgList[i]);
                            continue;
                        }
                        if (isHomeActivity(appInfo.packageName, apps)) {
                            iSame = true;
                        }
                        Log.w(TAG, "appProcInfo.processName == " + appProcInfo.processName);
                        Log.w(TAG, "appInfo.packageName == " + appInfo.packageName);
                        if (appProcInfo.processName.equals("com.oppo.powermanager") 
                                && appInfo.packageName.equals("com.oppo.powermanager")) {
                            iSame = true;
                        }    
                        if (appProcInfo.processName.equals("com.oppo.widget.powermanager") 
                                && appInfo.packageName.equals("com.oppo.widget.powermanager")) {
                            iSame = true;
                        }
                        if (appProcInfo.processName.equals("com.oppo.market") 
                                && appInfo.packageName.equals("com.oppo.market")) {
                            iSame = true;
                        }
                        
                        // Duplicate check by package name, because one package can run in several
                        // processes and one process can host several packages.
                        for (ApplicationInfo filterAppInfo : appList) {
                            if (filterAppInfo.packageName.equals(appInfo.packageName)) {
                                iSame = true;
                            }
                        }
                        if (!iSame) {
                            appList.add(appInfo); 
                        }
                    }
                }
            }
        }
        return appList;
    }
    /**
     * Parses every installed input method service; entries that fail to parse are skipped. Returns
     * true when an input method's package equals the app's processName (not its packageName), so
     * the match depends on the process name being the package name.
     */
    private boolean findInputMethods(ApplicationInfo app) {
        List<ResolveInfo> list = getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            ResolveInfo resolveInfo = list.get(i);
            InputMethodInfo info = null;
            try {
                info = new InputMethodInfo(this, resolveInfo);
            } catch (XmlPullParserException e) {
                continue;
            } catch (IOException e) {
                continue;
            }
            
            String packageName = info.getPackageName();
            String activityName = info.getServiceName();
            if (packageName.equals(app.processName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Same scan as findInputMethods for live wallpaper services, matched against the app's
     * processName.
     */
    private boolean findLiveWallpapers(ApplicationInfo app) {
        List<ResolveInfo> list = getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            ResolveInfo resolveInfo = list.get(i);
            WallpaperInfo info = null;
            try {
                info = new WallpaperInfo(this, resolveInfo);
            } catch (XmlPullParserException e) {
                continue;
            } catch (IOException e) {
                continue;
            }
            
            String packageName = info.getPackageName();
            String activityName = info.getServiceName();
            if (packageName.equals(app.processName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * True when any resolved home activity belongs to packageName; a null list gives false.
     */
    private boolean isHomeActivity(String packageName, List<ResolveInfo> apps) {
        if (apps != null) {
            final int count = apps.size();
            for (int i = 0; i < count; i++) {
                ResolveInfo info = apps.get(i);
                final ActivityInfo activityInfo = info.activityInfo;
                if (packageName.equals(activityInfo.packageName)) {
                    return true;
                }
                
            }
        }
        return false;
    }
    /**
     * Sends a close broadcast naming the package, then force-stops it through ActivityManager,
     * then sends the package-restart query for it.
     */
    private void forceStopPackage(String pkgName, int uid) {
        Intent intent = new Intent("android.intent.action.FORCE_CLOSE_PROCESS");
        intent.putExtra("package_name", pkgName);
        sendBroadcast(intent);
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        am.forceStopPackage(pkgName);
        checkForceStop(pkgName, uid);
    }
    /**
     * Sent as an ordered broadcast with no result receiver, so receivers are asked about the
     * restart but their answers are not collected.
     */
    private void checkForceStop(String pkgName, int uid) {
        Intent intent = new Intent(Intent.ACTION_QUERY_PACKAGE_RESTART, 
                Uri.fromParts("package", pkgName, null));
        intent.putExtra(Intent.EXTRA_PACKAGES, new String[] { pkgName });
        intent.putExtra(Intent.EXTRA_UID, uid);
        sendOrderedBroadcast(intent, null, null, null,
                0, null, null); 
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    /**
     * AIDL stub handed to clients in onBind. For callers in another process these methods run on
     * binder threads, so they read service state without synchronisation.
     */
    public class LocalBinder extends IPowerMgrWidget.Stub {

        @Override
        public void preConfigEnv() throws RemoteException {
          Log.i(TAG, "LocalBinder Class preConfigEnv");
                   boolean isSmartEnable = getSharedPreferences("pmScenario", Context.MODE_PRIVATE).getBoolean("is_smart_enable", false);
                   if (!isSmartEnable) {
                        ModeStruct mode = getActiveMode();
                        if (mode == null) {
                            ModeStruct mode1 = new ModeStruct();
                            mode1.mPMSName = getString(R.string.first_mode);
                            mode1.mScreenBrightness = getSystemScreenBrightness();
                            mode1.mScreenTimeout = getSystemTimeout();
                            if (mode1.mScreenTimeout > 10*60*1000) {
                                    mode1.mScreenTimeout = 30 * 1000;
                            }
                            mode1.mWifi = getSystemWifi();
                            mode1.mBluetooth = getSystemBluetooth();
                            mode1.mMobiledata = getSystemMobileData();
                            mode1.mGps = getSystemGps() ? 1 : 0;
                            mode1.mAutoSync = getSystemSynvStatus() ? 1 : 0;
                            mode1.mVibrator = getSystemVibrator();
                            mode1.mHapticfeedback = getSystemHapticFeedback();
                            mode1.mActive = 1;
                            insertDatabase(mode1);
                            mode = getModeByName(mode1.mPMSName);
                            actualMode = mode;
                        }
                    }
                   if (PowerMgrApp.mPowerMgrService == null) {
                       PowerMgrApp.mPowerMgrService = getService();
                   }
                   Log.i(TAG, "LocalBinder Class preConfigEnv finish");
                
        }

        /**
         * Counts packages in getRunningAppList, so home, excluded and duplicate packages are not
         * included.
         */
        public int getAllRunAppNum() throws RemoteException {
            List<ApplicationInfo> runningAppList = getRunningAppList();
            Log.i(TAG, "LocalBinder Class getAllRunAppNum finish runningAppList.size() = " + runningAppList.size());
            return runningAppList.size();
       
        }

        @Override
        public boolean isClearingAllRunApp() throws RemoteException {
            Log.i(TAG, "LocalBinder Class isClearingAllRunApp = " + isClearingAllAppStatus);
            return isClearingAllAppStatus;
        }

        /**
         * The flag stops a second call from starting another sweep while one runs; it is cleared
         * when clearAllApplications returns.
         */
        @Override
        public void clearAllRunApp() throws RemoteException {
            Log.i(TAG, "LocalBinder Class clearAllRunApp = " + isClearingAllAppStatus);
            if (!isClearingAllAppStatus) {
                  isClearingAllAppStatus = true;
                  clearAllApplications();
                  isClearingAllAppStatus = false;
          } 
        }

        /**
         * Whole part of the estimate from getStandingTime for actualMode; e.g. 7.75 gives 7.
         */
        @Override
        public int getStandingTimeHour() throws RemoteException {
            Double time = PowerMgrApp.mPowerMgrService.getStandingTime(actualMode);
            int hour = (int)Math.abs(time);
            Log.i(TAG, "LocalBinder Class getStandingTimeHour hour =" + hour);
            return hour;
        }

        /**
         * Fraction of the estimate times 60; e.g. 7.75 gives 0.75 × 60 = 45.
         */
        @Override
        public int getStandingTimeMin() throws RemoteException {
            Double time = PowerMgrApp.mPowerMgrService.getStandingTime(actualMode);
            int hour = (int)Math.abs(time);
            double temp = (time - hour) * 60;
            int min = (int)Math.abs(temp);
            Log.i(TAG, "LocalBinder Class getStandingTimeMin min =" + min);
            return min;
        }

        @Override
        public double getTemperatureValue() throws RemoteException {
            // The battery reports temperature in tenths of a degree Celsius, so 312 gives 31.2.
            double temperature = mBatteryInfo.temperature / 10.0;
            Log.i(TAG, "LocalBinder Class getTemperatureValue temperature =" + temperature);
            return temperature;
        }

        @Override
        public double getVoltageValue() throws RemoteException {
            // Voltage arrives in millivolts, so 3950 gives 3.95.
            double voltage = mBatteryInfo.voltage / 1000.0;
            Log.i(TAG, "LocalBinder Class getVoltageValue voltage =" + voltage);
            return voltage;
        }

        @Override
        public double getCurrentPowerLevel() throws RemoteException {
            // Level is a percentage, so 57 gives 0.57.
            double currentLevel = mBatteryInfo.currentPowerLevel / 100.0;
            Log.i(TAG, "LocalBinder Class getVoltageValue voltage =" + currentLevel);
            return currentLevel;
        }
        
        public PowerMgrService getService() {
            return PowerMgrService.this;
        }
    }
    // call scheduleTimeoutLocked when screen off
    private void scheduleTimeoutLocked() {
            
        long alarmTime = System.currentTimeMillis() + SmartModeSharepref.mSmartMode.mLockTime;
        lockIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SET_LOCK_TIME), 0);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, lockIntent);
    }
    
    /**
     * Pushes standby time and battery readings to listeners such as the widget on every battery
     * change. It first seeds a first mode when smart mode is off and none is active, as
     * preConfigEnv does.
     */
    private void sendBroadCastToPowermgrWidget() {
     Log.i(TAG, "sendBroadCastToPowermgrWidget");
     SharedPreferences sp = getSharedPreferences("pmScenario", Context.MODE_PRIVATE);
            boolean isSmartEnable = sp.getBoolean("is_smart_enable", false);
            if (!isSmartEnable) {
                ModeStruct mode = getActiveMode();
                if (mode == null) {
                    ModeStruct mode1 = new ModeStruct();
                    mode1.mPMSName = getString(R.string.first_mode);
                    mode1.mScreenBrightness = getSystemScreenBrightness();
                    mode1.mScreenTimeout = getSystemTimeout();
                    if (mode1.mScreenTimeout > 10*60*1000) {
                        mode1.mScreenTimeout = 30 * 1000;
                    }
                    mode1.mWifi = getSystemWifi();
                    mode1.mBluetooth = getSystemBluetooth();
                    mode1.mMobiledata = getSystemMobileData();
                    mode1.mGps = getSystemGps() ? 1 : 0;
                    mode1.mAutoSync = getSystemSynvStatus() ? 1 : 0;
                    mode1.mVibrator = getSystemVibrator();
                    mode1.mHapticfeedback = getSystemHapticFeedback();
                    mode1.mActive = 1;
                    insertDatabase(mode1);
                    mode = getModeByName(mode1.mPMSName);

                    actualMode = mode;
                }
            }
            if (PowerMgrApp.mPowerMgrService == null) {
                PowerMgrApp.mPowerMgrService = PowerMgrService.this;
            }
            // Same split as the binder getters: e.g. an estimate of 11.11 gives 11 hours and 0.11
            // × 60 = 6 minutes.
            Double time = PowerMgrApp.mPowerMgrService.getStandingTime(actualMode);
            int hour = (int) Math.abs(time);
            double temp = (time - hour) * 60;
            int min = (int) Math.abs(temp);
            double temperature = mBatteryInfo.temperature / 10.0;
            double voltage = mBatteryInfo.voltage / 1000.0;
            double currentLevel = mBatteryInfo.currentPowerLevel / 100.0;
            
            Intent intentWidget = new Intent("oppo.intent.action.standTimeAndBattery");
            intentWidget.putExtra("StandingTimeMin", min);
            intentWidget.putExtra("StandingTimeHour", hour);
            intentWidget.putExtra("BatteryTemperature", temperature);
            intentWidget.putExtra("Batteryvoltage", voltage);
            intentWidget.putExtra("BatteryPowerLevel", currentLevel);
            sendBroadcast(intentWidget);
    }
    /**
     * Records which slot holds the data SIM. Non-positive ids and the id already seen are ignored.
     * Otherwise the inserted SIMs are searched for the id and the matching slot is kept in mSlot
     * and persisted.
     */
    private void rememberMobileDataState(Intent intent) {
        Bundle maps = intent.getExtras();
        if (null != maps) {
            long simID = maps.getLong(MULTI_SIM_ID_KEY);
            if (simID <= 0) {
                return;
            }
            if (simID != mSimID) {
                mSimID = simID;
            } else {
                return;
            }
            List<Telephony.SIMInfo> simList = Telephony.SIMInfo.getInsertedSIMList(this);
            for (final Telephony.SIMInfo info : simList) {
                if (info.mSimId == simID) {
                    mSlot = info.mSlot;
                    SmartModeSharepref.insertXML(USED_SLOT_ID, info.mSlot);
                    break;
                }
            }
        }
    }
    /**
     * Deletes the files directly inside shared_prefs and databases; deleteDir does not recurse
     * into subdirectories.
     */
    private void clearAllData() {
       String path = getApplicationInfo().dataDir + "/shared_prefs"; 
       File prefenencePath = new File(path);
       deleteDir(prefenencePath);
       
       String databasePath = getApplicationInfo().dataDir + "/databases"; 
       File databasePathFile = new File(databasePath);
       deleteDir(databasePathFile);
    }
    /**
     * A null directory or one that cannot be listed (listFiles returns null) is ignored;
     * individual delete results are not checked.
     */
    private void deleteDir(File dir) {
        if (dir == null) return;
        File[] array = dir.listFiles();
        if (array == null) {
            return;
        }
        for (File file : array) {
            Log.i(TAG, "delete file:" + file.getPath());
            file.delete();
        }
    }
    /**
     * Removes the snapshot file fileName.xml from shared_prefs if it exists; any exception is
     * swallowed.
     */
    private void deleteXML(String fileName) {
        String path = getApplicationInfo().dataDir + "/shared_prefs"; 
        try {
            File file = new File (path, fileName + ".xml");
            if (file != null && file.exists()) {
                file.delete();
            } else {
                return;
            }
        } catch (Exception e) {        
        }
    }
    /**
     * Takes the full file name including ".xml" and looks only in shared_prefs; failures count as
     * not existing.
     */
    private boolean  fileIsExists(String fileN) {
        
        String path = getApplicationInfo().dataDir + "/shared_prefs"; 
        try {
            File f = new File(path, fileN);
            if (f != null && f.exists()) {
                return true;
            }
        } catch (Exception e) {
            
        }
        return false;
    }
    
    /**
     * Saves every field of mode, including mActive, into the named preference file with a
     * synchronous commit. A CPU wake lock is held only for the duration of the write.
     */
    private void remberMode(ModeStruct mode, String fileName) {
        PowerSaveWakeLock.acquireCpuWakeLock(this);
        SharedPreferences sp = getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        
        editor.putInt("_id", mode.id);
        editor.putString("pms_name", mode.mPMSName);
        editor.putInt("screen_lightness_value", mode.mScreenBrightness);
        editor.putInt("screen_backlight_time", mode.mScreenTimeout);
        editor.putInt("wifi", mode.mWifi);
        editor.putInt("bluetooth", mode.mBluetooth);
        editor.putInt("network", mode.mMobiledata);
        editor.putInt("gps", mode.mGps);
        editor.putInt("auto_sync", mode.mAutoSync);
        editor.putInt("vibrator", mode.mVibrator);
        editor.putInt("touch_feedback", mode.mHapticfeedback);
        editor.putInt("is_active", mode.mActive);
        editor.commit();
        PowerSaveWakeLock.releaseCpuLock();
    }
    
    /**
     * Returns null when no snapshot file exists. Otherwise fields missing from the file take the
     * defaults shown (id 1, brightness 30, timeout 30 s, data on, haptics on). mActive is not read
     * back, so it keeps the ModeStruct default.
     */
    private ModeStruct getRemberMode(String fileName) {
        ModeStruct ret = null;
        String fileXML = fileName + ".xml";
        if (fileIsExists(fileXML)) {
            ret = new ModeStruct();
            SharedPreferences sp = getSharedPreferences(fileName, Context.MODE_PRIVATE);
            ret.id = sp.getInt("_id", 1);
            ret.mPMSName = sp.getString("pms_name", "");
            ret.mScreenBrightness = sp.getInt("screen_lightness_value", 30);
            ret.mScreenTimeout = sp.getInt("screen_backlight_time", 30 * 1000);
            ret.mWifi = sp.getInt("wifi", 0);
            ret.mBluetooth = sp.getInt("bluetooth", 0);
            ret.mMobiledata = sp.getInt("network", 1);
            ret.mGps = sp.getInt("gps", 0);
            ret.mAutoSync = sp.getInt("auto_sync", 0);
            ret.mVibrator = sp.getInt("vibrator", 0);
            ret.mHapticfeedback = sp.getInt("touch_feedback", 1);
        }
        return ret;
    }
    
    /**
     * Returns -1 in automatic brightness mode, otherwise the manual level (default 30). A missing
     * mode setting counts as manual.
     */
    private int getSystemScreenBrightness() {
        int mOldAutomatic = 0;
        try {
            mOldAutomatic = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException snfe) {
        }
        return mOldAutomatic == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                ? -1
                : Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 30);
    }
    /**
     * Defaults to 15,000 ms when the setting is absent.
     */
    private int getSystemTimeout() {
        return Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 15000);
    }
    private int getSystemWifi() {
        return Settings.System.getInt(getContentResolver(),
                Settings.System.WIFI_ON, 0);
    }
    private int getSystemBluetooth() {
        return Settings.System.getInt(getContentResolver(),
                Settings.System.BLUETOOTH_ON, 0);
    }
    private boolean getSystemGps() {
       return StatusUtils.getGpsEnable(this);
    }
    private void handleGpsStatus() {
            boolean gpsEnabled = getSystemGps();
            actualMode.mGps = gpsEnabled ? 1 : 0;
    }
    private int getSystemMobileData() {
        return StatusUtils.getMobileDataEnable(this) ? 1 : 0;
    }
    /**
     * 1 when either the notification or the ringer vibrate setting is anything other than off.
     */
    private int getSystemVibrator() {
        return mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) != AudioManager.VIBRATE_SETTING_OFF 
            || mAudioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) != AudioManager.VIBRATE_SETTING_OFF ? 1 : 0 ;
    }
    private boolean getSystemSynvStatus() {
        return ContentResolver.getMasterSyncAutomatically();
    }
    private int getSystemHapticFeedback() {
        return Settings.System.getInt(getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
    } 
    /**
     * Hooks every watched setting to a handler that updates actualMode. The content observers were
     * created with mHandler, built when the service was constructed, so their callbacks run on
     * that handler's thread.
     */
    public void registerObservers() {
        mStatusChangeListenerHandle = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS
                        | ContentResolver.SYNC_OBSERVER_TYPE_PENDING
                        | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
                mSyncStatusObserver);
        // Mobile data is watched twice: through this settings key and through connectivity
        // broadcasts, which both feed the same update.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("gprs_connection_sim_setting"),
                false, mMobileDataObserver);
        IntentFilter mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
        getContentResolver().registerContentObserver(Settings.System.getUriFor(
                Settings.System.HAPTIC_FEEDBACK_ENABLED), false, mHapticFeedbackObserver);
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                false, mScreenBrightnessObserver);
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
                false, mScreenBrightnessObserver);
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT),
                false, mScreenTimeoutObserver);
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.WIFI_ON),
                false, mWifiObserver);
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.BLUETOOTH_ON),
                false, mBluetoothObserver);
    }
    /**
     * Must follow a matching registerObservers; unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public void unRegisterObservers() {
        getContentResolver().unregisterContentObserver(mMobileDataObserver);
        ContentResolver.removeStatusChangeListener(mStatusChangeListenerHandle);
        getContentResolver().unregisterContentObserver(mScreenBrightnessObserver);
        getContentResolver().unregisterContentObserver(mScreenTimeoutObserver);
        getContentResolver().unregisterContentObserver(mWifiObserver);
        getContentResolver().unregisterContentObserver(mBluetoothObserver);
        getContentResolver().unregisterContentObserver(mHapticFeedbackObserver);
        unregisterReceiver(mNetworkStateIntentReceiver);
    }
    /**
     * Each observer re-reads its setting, updates actualMode only when the value differs, and then
     * lets sendChangeBroadcast recompute the mode state.
     */
    private ContentObserver mScreenBrightnessObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (actualMode.mScreenBrightness != getSystemScreenBrightness()) {
                actualMode.mScreenBrightness = getSystemScreenBrightness();
                sendChangeBroadcast();
           }
        }
    };
    private ContentObserver mScreenTimeoutObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (actualMode.mScreenTimeout != getSystemTimeout()) {
                actualMode.mScreenTimeout = getSystemTimeout();
                sendChangeBroadcast();
            }
        }
    };
    /**
     * When a Wi‑Fi command was cached during a state change, the WIFI_ON update schedules
     * WIFI_DELAY 500 ms later to replay it, instead of broadcasting now.
     */
    private ContentObserver mWifiObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (actualMode.mWifi != getSystemWifi()) {
                    actualMode.mWifi = getSystemWifi();
                    if (mWifiCommandCache == -1) {
                        sendChangeBroadcast();
                    } else {
                        mDelayHandler.sendEmptyMessageDelayed(WIFI_DELAY, 500);
                    }
             }
        }
    };
    /**
     * Same deferral as Wi‑Fi, for a Bluetooth command cached while the adapter was turning on or
     * off.
     */
    private ContentObserver mBluetoothObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (actualMode.mBluetooth != getSystemBluetooth()) {
                   actualMode.mBluetooth = getSystemBluetooth();
                   if (mBluetoothCommandCache == -1) {
                       sendChangeBroadcast();
                   } else {
                       mDelayHandler.sendEmptyMessageDelayed(BLUETOOTH_DELAY, 500);
                   }
            }
        }
    };
    
    /**
     * Checks mobile data again on every connectivity change, because data on/off also shows up
     * there.
     */
    BroadcastReceiver mNetworkStateIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (actualMode.mMobiledata != getSystemMobileData()) {
                    actualMode.mMobiledata = getSystemMobileData();
                    sendChangeBroadcast();
                   
                }
              
            }
        }

    };
   
    private ContentObserver mMobileDataObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (actualMode.mMobiledata != getSystemMobileData()) {
                actualMode.mMobiledata = getSystemMobileData();
               sendChangeBroadcast();
            }
        }
    };
    /**
     * Master sync changes arrive through the sync status listener rather than a settings URI; only
     * a change in the on/off state leads to a broadcast.
     */
    private SyncStatusObserver mSyncStatusObserver = new SyncStatusObserver() {
        @Override
        public void onStatusChanged(int which) {
            boolean syncEnabled = getSystemSynvStatus();
            if (actualMode.mAutoSync != (syncEnabled ? 1 : 0)) {
                if (syncEnabled) {
                    actualMode.mAutoSync = 1;
                } else {
                    actualMode.mAutoSync = 0;
                }
                sendChangeBroadcast();
            }
        }
    };
    private ContentObserver mHapticFeedbackObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (actualMode.mHapticfeedback != getSystemHapticFeedback()) {
                    actualMode.mHapticfeedback = getSystemHapticFeedback();
                    sendChangeBroadcast();
            }
        }
    };
    /**
     * Compares brightness, timeout, Wi‑Fi, Bluetooth, mobile data, auto sync and haptics only.
     * GPS, vibrator, name, id and mActive are ignored, so modes that differ only in GPS compare
     * equal. With debugging on, each differing field is logged.
     */
    private boolean compareMode(ModeStruct m1, ModeStruct m2) {
        if (DebugSrv) {
            if (m1.mScreenBrightness != m2.mScreenBrightness) {
                Log.d(TAG, "ScreenBrightness " + m1.mScreenBrightness + "  //  " + m2.mScreenBrightness);
            }
            if (m1.mScreenTimeout != m2.mScreenTimeout) {
                Log.d(TAG, "ScreenTimeout " + m1.mScreenTimeout + "  //  " + m2.mScreenTimeout);
            }
            if (m1.mWifi != m2.mWifi) {
                Log.d(TAG, "Wifi " + m1.mWifi + "  //  " + m2.mWifi);
            }
            if (m1.mBluetooth != m2.mBluetooth) {
                Log.d(TAG, "Bluetooth " + m1.mBluetooth + "  //  " + m2.mBluetooth);
            }
            if (m1.mMobiledata != m2.mMobiledata) {
                Log.d(TAG, "Mobiledata " + m1.mMobiledata + "  //  " + m2.mMobiledata);
            }
            if (m1.mAutoSync != m2.mAutoSync) {
                Log.d(TAG, "AutoSync " + m1.mAutoSync + "  //  " + m2.mAutoSync);
            }
            if (m1.mHapticfeedback != m2.mHapticfeedback) {
                Log.d(TAG, "Hapticfeedback " + m1.mHapticfeedback + "  //  " + m2.mHapticfeedback);
            }
        }
        return (m1.mScreenBrightness == m2.mScreenBrightness)
        && (m1.mScreenTimeout == m2.mScreenTimeout) && (m1.mWifi == m2.mWifi)
        && (m1.mBluetooth == m2.mBluetooth) && (m1.mMobiledata == m2.mMobiledata) 
        && (m1.mAutoSync == m2.mAutoSync) && (m1.mHapticfeedback == m2.mHapticfeedback);
    }
    /**
     * Runs only while isResgister is set and the live state belongs to the current mode (same
     * non-null name). Then it marks both 2 if any compared setting differs, or 1 if all match, and
     * broadcasts. E.g. raising brightness from 100 to 150 under an applied mode gives 2.
     */
    private void sendChangeBroadcast() {
        if (currentMode.mPMSName != null && currentMode.mPMSName.equals(actualMode.mPMSName) && isResgister) {
            if (!compareMode(currentMode, actualMode)) {
                if (isResgister) {
                    currentMode.mActive = 2;
                    actualMode.mActive = 2;
                }
            } else {
                if (isResgister) {
                    currentMode.mActive = 1;
                    actualMode.mActive = 1;
                }
            }
            sendBroadcast(SYNC_POWER_SETTINGS_CHANGED_INTENT);
        }
    }
    
    /**
     * Order matters: the managers must exist before setModeWhenStart reads the vibrator setting
     * through mAudioManager, and the mode list must be loaded before it searches for the active
     * row.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG,"abc PwrMgrSrv onCreate()");

        power = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
        Log.i(TAG,"abc PwrMgrSrv refreshPowerMgrList()");
        refreshPowerMgrList();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ACTION_SET_ALARM_START);
        filter.addAction(ACTION_SET_ALARM_END);
        filter.addAction(ACTION_SET_LOCK_TIME);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(ACTION_MODE_CHANGE_MANUAL);
        filter.addAction(Intent.ACTION_SHUTDOWN);

        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(POWER_SETTINGS_CHANGED);
        filter.addAction(ACTION_DATA_DEFAULT_SIM_CHANGED);
        // One receiver handles screen, battery, alarm, location, shutdown, boot, time, locale,
        // settings and SIM broadcasts; the restore action is registered separately below.
        registerReceiver(mBroadcastReceiver, filter);
        // only a sender that may reset the phone may wipe this app's data
        registerReceiver(mBroadcastReceiver, new IntentFilter(RESTORE_ACTION),
                android.Manifest.permission.MASTER_CLEAR, null);
        Log.i(TAG,"abc PwrMgrSrv getBatteryConfigureInfo()");
        getBatteryConfigureInfo();
        // Binds the battery statistics service used by loadBatteryStats; the static
        // getBatteryStats uses its own binding.
        mBatteryStats = IBatteryStats.Stub.asInterface(
                ServiceManager.getService("batteryinfo"));
        mPowerProfile = new PowerProfile(this);
        
        registerObservers();
        // Smart-mode preferences must be loaded before the alarm check below reads them.
        SmartModeSharepref.init(this);
        setModeWhenStart();
        // check if alarm is enabled then set it.
        if (SmartModeSharepref.mSmartMode.isSmartMode && SmartModeSharepref.mSmartMode.mAlarmModeEnable) {
            initStartAlarm();
            initEndAlarm();
        }
        SmartModeSharepref.getBooleanValue("show_notificaiton", false);
        mSlot = SmartModeSharepref.getIntValue(USED_SLOT_ID, -1);
        // Publishes this instance app-wide; the binder and the manual mode-change branch call
        // through this reference.
        PowerMgrApp.mPowerMgrService = this;
        Log.i(TAG,"onCreate() end.");
    }
    /**
     * Unregisters in the reverse of onCreate's registration so no callback reaches a destroyed
     * service.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        unRegisterObservers();
        super.onDestroy();
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Compares the new level with the stored one against the threshold. E.g. with a
            // threshold of 20, going from 20 to 21 restores the battery snapshot, while going from
            // 21 to 20 applies the battery mode. A change of level or health sets
            // isSendNotification.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                boolean isSendNotification = false;
                int level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);
                int health = intent.getExtras().getInt(BatteryManager.EXTRA_HEALTH);
                if (mBatteryInfo.currentPowerLevel != level || (mBatteryInfo.health != health)) {
                    isSendNotification = true;
                }
                if (level > SmartModeSharepref.mSmartMode.mBatteryLevel 
                        && mBatteryInfo.currentPowerLevel <= SmartModeSharepref.mSmartMode.mBatteryLevel) {
                    if (SmartModeSharepref.mSmartMode.mBatteryModeEnable 
                            && SmartModeSharepref.mSmartMode.isSmartMode) {    
                        restoreLastLockMode(RESTORE_BATTERY_FILE);
                    }
                }
                if (level <= SmartModeSharepref.mSmartMode.mBatteryLevel 
                        && mBatteryInfo.currentPowerLevel > SmartModeSharepref.mSmartMode.mBatteryLevel) {
                    // Stored before the call because setModeWhenBatteryChange reads the level from
                    // mBatteryInfo.
                    mBatteryInfo.currentPowerLevel = level;
                    setModeWhenBatteryChange();
                }
                mBatteryInfo.currentPowerLevel = level;
                mBatteryInfo.voltage = intent.getExtras().getInt(BatteryManager.EXTRA_VOLTAGE);
                mBatteryInfo.temperature = intent.getExtras().getInt(BatteryManager.EXTRA_TEMPERATURE);
                mBatteryInfo.health = health;
                // Every battery broadcast, changed or not, sends the widget update.
                sendBroadCastToPowermgrWidget();
            } else if (action.equals(POWER_SETTINGS_CHANGED)) {
                // no action needed
            } else if (action.equals(ACTION_SET_LOCK_TIME)) {
                setModeWhenLockChange();
            } else if (action.equals(ACTION_SET_ALARM_END) || action.equals(ACTION_SET_ALARM_START)) {
                setModeWhenAlarmChange();
            } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                handleGpsStatus();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                isScreenOn = true;
                mAlarmManager.cancel(lockIntent);
                
                if (SmartModeSharepref.mSmartMode.isSmartMode 
                            && SmartModeSharepref.mSmartMode.mLockModeEnable) {
                    restoreLastLockMode(RESTORE_LOCK_FILE);
                }
                
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Starts the lock countdown only when smart mode and the lock trigger are both
                // enabled.
                isScreenOn = false;
                if (SmartModeSharepref.mSmartMode.mLockModeEnable 
                        && SmartModeSharepref.mSmartMode.isSmartMode) {
                   scheduleTimeoutLocked();
                }
                
               
            } else if (ACTION_MODE_CHANGE_MANUAL.equals(action)) {
                // The index must be valid for mPowerMgrList; an out-of-range index throws
                // IndexOutOfBoundsException. The switch runs only when the chosen name differs
                // from actualMode's.
                int s = intent.getIntExtra(MODE_CURRENT_INDEX, 0);
                ModeStruct d = getModeList().get(s);
                if (!getActualMode().mPMSName.equals(d.mPMSName)) {
                    PowerMgrApp.mPowerMgrService.setCurrentPmode(d, true);
                }
            } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
                // Deletes the lock snapshot and saves actualMode as the power-off snapshot that
                // setModeWhenStart reads at the next start; skipped after a restore-defaults wipe.
                if (!isResoreDefault) {
                    deleteXML(RESTORE_LOCK_FILE);
                    remberMode(actualMode, POWER_OFF_MODE_FILE);
                }
            } else if (action.equals(Intent.ACTION_BOOT_COMPLETED) 
                    || action.equals(Intent.ACTION_TIME_CHANGED) ||
                    action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // Boot and clock changes re-check the alarm window, since the repeating alarms
                // alone would not notice a changed time.
                setModeWhenAlarmChange();
            } else if (action.equals(RESTORE_ACTION)) {
                // The flag is set before the wipe so a shutdown that follows does not write a new
                // snapshot.
                isResoreDefault = true;
                clearAllData();
            } else if (action.equals(ACTION_DATA_DEFAULT_SIM_CHANGED)) {
                rememberMobileDataState(intent);
            } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                boolean isSmartEnable = getSharedPreferences("pmScenario", Context.MODE_PRIVATE).getBoolean("is_smart_enable", false);
            }
        }
        
    };
    
    /**
     * Shared by the battery, lock and alarm triggers. If the snapshot exists, a CPU wake lock is
     * taken and released by a WAKE_LOCK_DELAY message 40 seconds later. The snapshot is applied as
     * an automatic switch, then its file is deleted. With no file nothing happens.
     */
    private void restoreLastLockMode(String fileName) {
        ModeStruct mode = getRemberMode(fileName);
        if (mode != null) {
            PowerSaveWakeLock.acquireCpuWakeLock(this);
            mDelayHandler.sendEmptyMessageDelayed(WAKE_LOCK_DELAY, 40 * 1000);
            Log.d(TAG, "acquireCpuWakeLock restoreLastLockMode " + mode.mPMSName );
            setPowerMode(mode);
            deleteXML(fileName);
        }
    }
   
    
    /**
     * Below the threshold, actualMode is saved once: an existing file is kept, so repeated low
     * readings preserve the state from before the drop. The dialog is shown only when the battery
     * mode is not the one last applied. Above the threshold, the saved mode is restored.
     */
    public void setModeWhenBatteryChange() {
       Log.i(TAG,"setModeWhenBatteryChange isSmartMode" + SmartModeSharepref.mSmartMode.isSmartMode);
       Log.i(TAG,"setModeWhenBatteryChange mBatteryModeEnable" + SmartModeSharepref.mSmartMode.mBatteryModeEnable);
        if (SmartModeSharepref.mSmartMode.isSmartMode 
                && SmartModeSharepref.mSmartMode.mBatteryModeEnable) {
            if (mBatteryInfo.currentPowerLevel <= SmartModeSharepref.mSmartMode.mBatteryLevel) {
                if (!fileIsExists(RESTORE_BATTERY_FILE + ".xml")) {
                    remberMode(actualMode, RESTORE_BATTERY_FILE);
                }
                if (getModeByName(SmartModeSharepref.mSmartMode.mBatteryMode).id 
                        != mLastModeId) {
                    showConfirmDialog();
                }
            } else {
                restoreLastLockMode(RESTORE_BATTERY_FILE);
            }
        }
    }
    
    /**
     * Acts only while the screen is still off, so an alarm that fires after the user has unlocked
     * the device changes nothing.
     */
    public void setModeWhenLockChange() {
        Log.i(TAG,"setModeWhenLockChange isSmartMode" + SmartModeSharepref.mSmartMode.isSmartMode);
        Log.i(TAG,"setModeWhenLockChange mBatteryModeEnable" + SmartModeSharepref.mSmartMode.mLockModeEnable);
        if (SmartModeSharepref.mSmartMode.isSmartMode 
                && SmartModeSharepref.mSmartMode.mLockModeEnable && !isScreenOn) {
            if (!fileIsExists(RESTORE_LOCK_FILE + ".xml")) {
                remberMode(actualMode, RESTORE_LOCK_FILE);
        }
            setPowerMode(getModeByName(SmartModeSharepref.mSmartMode.mLockMode));
        }
    }
    /**
     * Inside the window, actualMode is saved once and the alarm mode is applied; outside it, the
     * saved mode is restored.
     */
    public void setModeWhenAlarmChange() {
        Log.i(TAG,"setModeWhenAlarmChange isSmartMode" + SmartModeSharepref.mSmartMode.isSmartMode);
        Log.i(TAG,"setModeWhenAlarmChange mBatteryModeEnable" + SmartModeSharepref.mSmartMode.mAlarmModeEnable);
        if (SmartModeSharepref.mSmartMode.isSmartMode && SmartModeSharepref.mSmartMode.mAlarmModeEnable) {
            if (isInAlarm()) {
                if (!fileIsExists(RESTORE_ALARM_FILE + ".xml")) {
                    remberMode(actualMode, RESTORE_ALARM_FILE);
            }
                setPowerMode(getModeByName(SmartModeSharepref.mSmartMode.mAlarmMode));
            } else {
                restoreLastLockMode(RESTORE_ALARM_FILE);
            }
        }
    }
    
    
    /**
     * Returns the first cached row with a non-zero flag, or null; this decides whether a first
     * mode needs to be created.
     */
    private ModeStruct getActiveMode() {
        for (ModeStruct p : mPowerMgrList) {
            if (p.mActive != 0) {
               return p;
            }
        }
        return null;
    }
    
    /**
     * Linear search by name; when nothing matches, returns mSuperMode (the id-1 row, or an empty
     * ModeStruct if none was loaded).
     */
    private ModeStruct getModeByName(String modeName) {
        for (ModeStruct p : mPowerMgrList) {
            if (p.mPMSName.equals(modeName)) {
               return p;
            }
        }
        Log.d(TAG, "Can't get right mode, set super mode");
        return mSuperMode;
    }
    private ModeStruct getModeById(int id) {
        for (ModeStruct p : mPowerMgrList) {
            if (p.id == id) {
               return p;
            }
        }
        Log.d(TAG, "Can't get right mode, set super mode");
        return mSuperMode;
    }
    /**
     * Automatic switch: ignored for null or for the id last applied, otherwise applied and
     * announced with MODE_CHANGED.
     */
    private void setPowerMode(ModeStruct mode) { 
        if (mode != null) {
            Log.d(TAG, "set PowerMode  " + mode.mPMSName + " " + mode.id + "  " + mLastModeId);
            if (mode.id != mLastModeId) {
                setCurrentPmode(mode, false);
                sendBroadcast(MODE_CHANGED_INTENT);
            }
        }
    }
    
    /**
     * Asks before entering the battery mode, showing the current level and the target mode name.
     * The window is typed as a system alert so it can appear from a service without an activity.
     * Cancel leaves the mode unchanged.
     */
    private void showConfirmDialog() {

        CharSequence levelText = getApplicationContext().
                getString(R.string.battery_low_percent_format, mBatteryInfo.currentPowerLevel);
        CharSequence warnningText = getApplicationContext().
                getString(R.string.enter_smartMode_format, SmartModeSharepref.mSmartMode.mBatteryMode);
        View v = View.inflate(this, R.layout.dialog_view, null);
        TextView mSummaryView = (TextView)v.findViewById(R.id.summary_text);
        TextView mWarnningView = (TextView)v.findViewById(R.id.warnning_text);
        mSummaryView.setText(levelText);
        mWarnningView.setText(warnningText);


        int mDialogTheme = 201523207;
        AlertDialog d = new AlertDialog.Builder(this, mDialogTheme)
                .setCancelable(true)
                .setTitle(R.string.app_name)
                .setView(v)
                .setPositiveButton(R.string.dialog_ok,
                        new DialogListener())
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();

        d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        d.show();
    }
    /**
     * Times become fractional hours. With s < e the window is [s, e); with s > e it spans
     * midnight; s == e is never inside. E.g. 22:30 to 07:00 gives s = 22.5, e = 7, so 23:15
     * (23.25) is inside and 12:00 is not.
     */
    private boolean isInAlarm() {
        Calendar today = Calendar.getInstance();
        int h = today.get(Calendar.HOUR_OF_DAY);
        int m = today.get(Calendar.MINUTE);
        double now = h + m / 60.0;
        
        int hs = SmartModeSharepref.mSmartMode.mAlarmHourStart;
        int ms = SmartModeSharepref.mSmartMode.mAlarmMinuteStart;
        double s = hs + ms / 60.0;
        
        int he = SmartModeSharepref.mSmartMode.mAlarmHourEnd;
        int me = SmartModeSharepref.mSmartMode.mAlarmMinuteEnd;
        double e = he + me / 60.0;
        if (s < e) {
            if (now < e && now >= s) {
                return true;
            }
        } else if (s > e) {
            if (now >= s || now < e) {
                return true;
            }
        }
        return false;
        
    }
    /**
     * While the screen is off under the lock trigger, only Wi‑Fi, Bluetooth, GPS and sync are
     * switched, and only ever off. Otherwise every handled setting is applied. Neither branch
     * changes mobile data or the vibrator.
     */
    private void setTask(ModeStruct mode) {
        if (SmartModeSharepref.mSmartMode.isSmartMode 
                && SmartModeSharepref.mSmartMode.mLockModeEnable && !isScreenOn) {
            if (mode.mWifi == 0) {
                setMyWifiEnabled(0);
            }
            if (mode.mBluetooth == 0) {
                setBluetoothEnabled(0);
            }
            if (mode.mMobiledata == 0) {
            }
            if (mode.mGps == 0) {
                setGpsEnabled(0);
            }
            if (mode.mAutoSync == 0) {
               setAutoSyncEnabled(0);
            }
        } else { 
        	Log.i(TAG,"abc Wifi --- setTask() mode.mWifi="+mode.mWifi);
            setLightValueWhenScreenOn(mode.mScreenBrightness);
            setScreenTimeOutValue(mode.mScreenTimeout);
            setMyWifiEnabled(mode.mWifi);
            setBluetoothEnabled(mode.mBluetooth);
            setGpsEnabled(mode.mGps);
            setAutoSyncEnabled(mode.mAutoSync);
            setMyHapticFeedbackEnabled(mode.mHapticfeedback);
        }
    }
    
    /**
     * Zero or less selects automatic mode, written only if it is not already set; a positive value
     * switches to manual and then writes the level.
     */
    private void setLightValueWhenScreenOn(int value) {
        int mAutomatic = 0;
        if (value <= 0) {
            try {
                mAutomatic = Settings.System.getInt(getContentResolver(), 
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                
            }
        }
        if (value <= 0) {
            if (mAutomatic != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }

        } else {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContentResolver(), 
                                   Settings.System.SCREEN_BRIGHTNESS, value);
        }
    }
    
    private void setScreenTimeOutValue(int value) {
        Settings.System.putInt(getContentResolver(),
                                   Settings.System.SCREEN_OFF_TIMEOUT, value);
    }
    /**
     * Replays the command cached during a Wi‑Fi transition and clears the cache, so it runs at
     * most once.
     */
    private void handleWifiStateChanged() {
        if (mWifiCommandCache == 1) {
            mWifiManager.setWifiEnabled(true);
        } else if (mWifiCommandCache == 0) {
            mWifiManager.setWifiEnabled(false);
        }
        mWifiCommandCache = -1;
    }
    
   /**
    * Drops any pending replay first. If Wi‑Fi is in neither a stable enabled nor a stable disabled
    * state (enabling, disabling or unknown), the request is only cached for the observer to
    * replay. Otherwise it is applied at once.
    */
   private void setMyWifiEnabled(int enable) {
       Log.i(TAG,"abc Wifi --- setMyWifiEnabled(): enable="+enable);
        mDelayHandler.removeMessages(WIFI_DELAY);
        mWifiCommandCache = -1;
        int mWifiState = mWifiManager.getWifiState();
        int mWifiApState = mWifiManager.getWifiApState(); 
        /*
		Wifi state could be one of WIFI_STATE_DISABLED, WIFI_STATE_DISABLING,
 		   WIFI_STATE_ENABLED, WIFI_STATE_ENABLING, WIFI_STATE_UNKNOWN
		*/
	    if (mWifiState != WifiManager.WIFI_STATE_DISABLED 
	            && mWifiState != WifiManager.WIFI_STATE_ENABLED) {
		   	Log.i(TAG,"abc Wifi --- setMyWifiEnabled(): mWifiCommandCache change to "+enable);
	        mWifiCommandCache = enable;
	    } else {
	        mWifiManager.setWifiEnabled(enable == 1);
	    }
   }
    /**
     * Replays the cached Bluetooth command and resets the cache to -1.
     */
    private void handleBluetoothStateChanged() {
        if (mBluetoothCommandCache == 1) {
            mBluetoothAdapter.enable();
        } else if (mBluetoothCommandCache == 0) {
            mBluetoothAdapter.disable();
        }
        mBluetoothCommandCache = -1;
    }
    /**
     * Same pattern as setMyWifiEnabled: while the adapter is turning on or off, the request is
     * cached; in a stable state it is applied directly.
     */
    private void setBluetoothEnabled(int enable) {
        mDelayHandler.removeMessages(BLUETOOTH_DELAY);
        mBluetoothCommandCache = -1;
        if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON && mBluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF) {
        	mBluetoothCommandCache = enable;
        } else {
            if (enable == 1) {
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
        }
    }
    private void setGpsEnabled(int enable) {
        StatusUtils.setGpsEnable(this, enable == 1);
    }

    private void setAutoSyncEnabled(int enable) {
        ContentResolver.setMasterSyncAutomatically(enable == 1);
    }

    private void setMyHapticFeedbackEnabled(int enable) {
        Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED,
                enable == 1 ? 1 : 0);
    }
    /**
     * Holds the mode being edited so other screens can pass it through the service.
     */
    public void setEditmode(ModeStruct mode) {
        editMode = mode;
    }
    public ModeStruct getEditmode() {
        return editMode;
    }
    
    
    /**
     * Battery statistics state. mStats is replaced on every successful load; the three usage lists
     * are rebuilt by refreshPowerStats and read through the getters.
     */
    IBatteryStats mBatteryStats;
    BatteryStatsImpl mStats;
    private PowerProfile mPowerProfile;
    private double mMaxPower = 1;
    private double mTotalPower;
    private double mWifiPower;
    private double mBluetoothPower;
    private long mAppWifiRunning;
    private String mDurationString;
    private List<BatterySipper> mUsageList = new ArrayList<BatterySipper>();
    private List<BatterySipper> mUsageAppsList = new ArrayList<BatterySipper>();
    private List<BatterySipper> mUsageHardwareList = new ArrayList<BatterySipper>();
    private final List<BatterySipper> mWifiSippers = new ArrayList<BatterySipper>();
    private final List<BatterySipper> mBluetoothSippers = new ArrayList<BatterySipper>();
    /**
     * Statistics type passed to every BatteryStats query here; the static getBatteryStats also
     * uses 0.
     */
    private int mStatsType = 0;
    private long mStatsPeriod = 0;
    
    /** Refresh the current status of the batteries */
    public void refreshPowerStats() {
        // If loading fails with a RemoteException, mStats keeps its previous value, and it stays
        // null before the first successful load.
        loadBatteryStats();
        if (mStats == null) {
            return;
        }
        mMaxPower = 0;
        mTotalPower = 0;
        mWifiPower = 0;
        mBluetoothPower = 0;
        mAppWifiRunning = 0;
        mUsageAppsList.clear();
        mUsageHardwareList.clear();
        mUsageList.clear();
        mWifiSippers.clear();
        mBluetoothSippers.clear();
        // Fills the three lists through addEntry: hardware entries in mUsageHardwareList, APP and
        // IDLE entries in mUsageAppsList, and every entry in mUsageList.
        processMiscUsage();
        // Drops entries at or below the threshold and gives each remaining one its share of their
        // total. E.g. sort values 300, 100 and 1 drop the 1 and give 75% and 25%. An entry without
        // uidObj takes uid 15000, above the first app uid, so it stays in the list.
        if (mUsageAppsList != null && mUsageAppsList.size() != 0) {
            double totalPower = 0;
            List<BatterySipper> tempList = new ArrayList<BatterySipper>();
            for (BatterySipper bs : mUsageAppsList) {
                if (bs.getSortValue() <= MIN_POWER_THRESHOLD) {
                    continue;
                }
                tempList.add(bs);
                totalPower += bs.getSortValue();
            }
            mUsageAppsList = tempList;
            if (totalPower != 0) {
                List<BatterySipper> list = new ArrayList<BatterySipper>();
                BatterySipper sysBs = null;
                for (BatterySipper bs : mUsageAppsList) {
                    bs.percent = ((bs.getSortValue() / totalPower) * 100.0);
                    int uid = 15000; 
                    if (bs.uidObj != null) {
                        uid = bs.uidObj.getUid();
                    } else {
                        Log.i(TAG,"bs.name == " + bs.name);
                    }
                    if (uid > Process.FIRST_APPLICATION_UID && bs.getSortValue() != 0) {
                        list.add(bs);
                    } else {
                        // The uid-0 entry is kept apart, then merged with the other system-uid
                        // entries into one system entry that is appended at the end.
                        if (uid == 0) {
                            sysBs = bs;
                        }
                    }
                   
                }
                sysBs = getSystemAppDrainInfo(mUsageAppsList, sysBs);
                
                if (sysBs != null) {
                    list.add(sysBs);
                } else {
                    Log.i(TAG,"refreshPowerStats sysBs == null!!!");
                }
                
                mUsageAppsList = list;
            } else {
                mUsageAppsList.clear();
            }
        }
        
        // Zero entries are dropped, and each remaining entry gets its share of the total; when
        // every entry is zero the list ends empty.
        if (mUsageHardwareList != null && mUsageHardwareList.size() != 0) {
            double totalPower = 0;
            List<BatterySipper> list = new ArrayList<BatterySipper>();
            for (BatterySipper bs : mUsageHardwareList) {
                totalPower += bs.getSortValue();
                if (bs.getSortValue() != 0) {
                    list.add(bs);
                }
            }
            mUsageHardwareList = list;
            for (BatterySipper bs : mUsageHardwareList) {
                bs.percent = (bs.getSortValue() / totalPower) * 100.0;
            }
        }
        
        // Same filtering, percentage and system merge as the apps list, applied to the combined
        // list.
        if (mUsageList != null && mUsageList.size() != 0) {
            double totalPower = 0;
            List<BatterySipper> tempList = new ArrayList<BatterySipper>();
            for (BatterySipper bs : mUsageList) {
                if (bs.getSortValue() <= MIN_POWER_THRESHOLD) {
                    continue;
                }
                tempList.add(bs);
                totalPower += bs.getSortValue();
            }
            mUsageList = tempList;
            if (totalPower != 0) {
                List<BatterySipper> list = new ArrayList<BatterySipper>();
                BatterySipper sysBs = null;
                for (BatterySipper bs : mUsageList) {
                    bs.percent = ((bs.getSortValue() / totalPower) * 100.0);
                    int uid = 15000; 
                    if (bs.uidObj != null) {
                        uid = bs.uidObj.getUid();
                    } else {
                        Log.i(TAG,"bs.name == " + bs.name);
                    }
                    if (uid > Process.FIRST_APPLICATION_UID && bs.getSortValue() != 0) {
                        list.add(bs);
                    } else {
                        if (uid == 0) {
                            sysBs = bs;
                        }
                    }
                }
                sysBs = getSystemAppDrainInfo(mUsageList, sysBs);
                
                if (sysBs != null) {
                    list.add(sysBs);
                } else {
                    Log.i(TAG,"refreshPowerStats sysBs == null!!!");
                }
                
                mUsageList = list;
            } else {
                mUsageList.clear();
            }
        }
        
        // Sorts by percent, largest first. The difference of percent × 100 is cut to an int, so
        // entries within 0.01 percent compare as equal.
        Collections.sort(mUsageAppsList, new Comparator<BatterySipper>() {
            public int compare(BatterySipper obj1, BatterySipper obj2) {
                // Return 1 if power param1 < param2
                return (int) (obj2.percent * 100.0 - obj1.percent * 100.0);
            }
        });
        
        Collections.sort(mUsageHardwareList, new Comparator<BatterySipper>() {
            public int compare(BatterySipper obj1, BatterySipper obj2) {
                // Return 1 if power param1 < param2
                return (int) (obj2.percent * 100.0 - obj1.percent * 100.0);
            }
        });
        Collections.sort(mUsageList, new Comparator<BatterySipper>() {
            public int compare(BatterySipper obj1, BatterySipper obj2) {
                // Return 1 if power param1 < param2
                return (int) (obj2.percent * 100.0 - obj1.percent * 100.0);
            }
        });
    }
    /**
     * Returns a new entry copied from the uid-0 sipper, adding the value and percent of every
     * other entry whose uid is below the first app uid. Entries without uidObj count as uid 10001
     * and are left out. A null sysBs is returned unchanged.
     */
    private BatterySipper getSystemAppDrainInfo(List<BatterySipper> list, BatterySipper sysBs) {
        if (sysBs != null) {
            BatterySipper reSysBs = new BatterySipper(this, sysBs.name, sysBs.drainType, sysBs.iconId, sysBs.uidObj, sysBs.values);
            for (BatterySipper bs : list) {
                int uid = 10001;
                if (bs.uidObj != null) {
                    uid = bs.uidObj.getUid();
                }
                if (uid < Process.FIRST_APPLICATION_UID && bs != sysBs) {
                    reSysBs.value += bs.value;
                    reSysBs.percent += bs.percent;
                }
            }
            sysBs = reSysBs;
        }
        return sysBs;
    }
    
    
    public List<BatterySipper> getApplicationDrainInfo() {
        return mUsageAppsList;
    }
    public List<BatterySipper> getHardwareDrainInfo() {
        return mUsageHardwareList;
    }
    public List<BatterySipper> getUsageInfo() {
        return mUsageList;
    }
    
    public String getUpdateStatsPeriod(long duration) {
        return mDurationString;
    }
    
    
    /**
     * Reads the service's statistics bytes into a Parcel and rewinds it to position 0 before
     * reading, since unmarshall leaves the position at the end. It then rebuilds a
     * BatteryStatsImpl and spreads pending work with distributeWorkLocked.
     */
    private void loadBatteryStats() {
        try {
            byte[] data = mBatteryStats.getStatistics();
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            mStats = com.android.internal.os.BatteryStatsImpl.CREATOR
                    .createFromParcel(parcel);
            mStats.distributeWorkLocked(0);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException:", e);
        }
        
    }
    
    /**
     * Time arrives in microseconds and is turned into milliseconds; power is average current × ms
     * / 1000. E.g. 60,000,000 µs is 60,000 ms, and an average of 200 gives 12,000.
     */
    private void addPhoneUsage(long uSecNow) {
        long phoneOnTimeMs = mStats.getPhoneOnTime(uSecNow, mStatsType) / 1000;
        double phoneOnPower = mPowerProfile.getAveragePower(PowerProfile.POWER_RADIO_ACTIVE) * phoneOnTimeMs
                / 1000;
        addEntry(getString(R.string.power_phone), BatterySipper.DrainType.PHONE, phoneOnTimeMs,
                R.drawable.ic_settings_voice_calls, phoneOnPower);
    }

    /**
     * Adds the screen-on base cost plus five brightness bins, bin i drawing full power × (i + 0.5)
     * / 5. E.g. a full power of 300 gives bins of 30, 90, 150, 210 and 270. The sum is then
     * divided by 1000.
     */
    private void addScreenUsage(long uSecNow) {
        double power = 0;
        long screenOnTimeMs = mStats.getScreenOnTime(uSecNow, mStatsType) / 1000;
        power += screenOnTimeMs * mPowerProfile.getAveragePower(PowerProfile.POWER_SCREEN_ON);
        final double screenFullPower =
                mPowerProfile.getAveragePower(PowerProfile.POWER_SCREEN_FULL);
        for (int i = 0; i < 5; i++) {
            double screenBinPower = screenFullPower
                    * (i + 0.5f) / 5;
            long brightnessTime = mStats.getScreenBrightnessTime(i, uSecNow, mStatsType)
                    / 1000;
            power += screenBinPower * brightnessTime;
            if (DebugSrv) {
                Log.i(TAG, "Screen bin power = " + (int) screenBinPower + ", time = " + brightnessTime);
            }
        }
        power /= 1000; // To seconds
        addEntry(getString(R.string.power_screen), BatterySipper.DrainType.SCREEN, screenOnTimeMs,
                R.drawable.ic_settings_display, power);
    }

    /**
     * Each signal-strength bin's time is turned into whole seconds by long division before
     * multiplying by that bin's power; scanning time adds the same way. noCoveragePercent is bin
     * 0's share, e.g. 6,000 ms of 60,000 ms gives 10.
     */
    private void addRadioUsage(long uSecNow) {
        double power = 0;
        long signalTimeMs = 0;
        for (int i = 0; i < 5; i++) {
            long strengthTimeMs = mStats.getPhoneSignalStrengthTime(i, uSecNow, mStatsType) / 1000;
            power += strengthTimeMs / 1000
                    * mPowerProfile.getAveragePower(PowerProfile.POWER_RADIO_ON, i);
            signalTimeMs += strengthTimeMs;
        }
        long scanningTimeMs = mStats.getPhoneSignalScanningTime(uSecNow, mStatsType) / 1000;
        power += scanningTimeMs / 1000
                * mPowerProfile.getAveragePower(PowerProfile.POWER_RADIO_SCANNING);
        BatterySipper bs =
                addEntry(getString(R.string.power_cell), BatterySipper.DrainType.CELL, signalTimeMs,
                        R.drawable.ic_settings_cell_standby, power);
        if (signalTimeMs != 0) {
            bs.noCoveragePercent = mStats.getPhoneSignalStrengthTime(0, uSecNow, mStatsType)
                        / 1000 * 100.0 / signalTimeMs;
        }
    }
    
    /**
     * Adds the CPU, GPS, Wi‑Fi, wake-lock and traffic totals of every sipper in from into bs; bs's
     * power value is not changed.
     */
    private void aggregateSippers(BatterySipper bs, List<BatterySipper> from, String tag) {
        for (int i = 0; i < from.size(); i++) {
            BatterySipper wbs = from.get(i);
            if (DebugSrv) Log.i(TAG, tag + " adding sipper " + wbs + ": cpu=" + wbs.cpuTime);
            bs.cpuTime += wbs.cpuTime;
            bs.gpsTime += wbs.gpsTime;
            bs.wifiRunningTime += wbs.wifiRunningTime;
            bs.cpuFgTime += wbs.cpuFgTime;
            bs.wakeLockTime += wbs.wakeLockTime;
            bs.tcpBytesReceived += wbs.tcpBytesReceived;
            bs.tcpBytesSent += wbs.tcpBytesSent;
        }
    }

    /**
     * The on-time term is multiplied by 0 and adds nothing. Running time has the app-attributed
     * Wi‑Fi time subtracted, floored at 0, and is priced at the Wi‑Fi-on power, with mWifiPower
     * added.
     */
    private void addWiFiUsage(long uSecNow) {
        long onTimeMs = mStats.getWifiOnTime(uSecNow, mStatsType) / 1000;
        long runningTimeMs = mStats.getGlobalWifiRunningTime(uSecNow, mStatsType) / 1000;
        if (DebugSrv) Log.i(TAG, "WIFI runningTime=" + runningTimeMs
                + " app runningTime=" + mAppWifiRunning);
        runningTimeMs -= mAppWifiRunning;
        if (runningTimeMs < 0) runningTimeMs = 0;
        double wifiPower = (onTimeMs * 0
                * mPowerProfile.getAveragePower(PowerProfile.POWER_WIFI_ON)
                + runningTimeMs
                * mPowerProfile.getAveragePower(PowerProfile.POWER_WIFI_ON)) / 1000;
        if (DebugSrv) Log.i(TAG, "WIFI power=" + wifiPower + " from procs=" + mWifiPower);
        BatterySipper bs =
                addEntry(getString(R.string.power_wifi), BatterySipper.DrainType.WIFI, runningTimeMs,
                        R.drawable.ic_settings_wifi, mWifiPower + wifiPower);
        aggregateSippers(bs, mWifiSippers, "WIFI");
    }

    /**
     * Idle time is total battery time minus screen-on time, priced at the CPU idle power.
     */
    private void addIdleUsage(long uSecNow) {
        long idleTimeMs = (uSecNow - mStats.getScreenOnTime(uSecNow, mStatsType)) / 1000;
        double idlePower = (idleTimeMs * mPowerProfile.getAveragePower(PowerProfile.POWER_CPU_IDLE))
                / 1000;
        addEntry(getString(R.string.power_idle), BatterySipper.DrainType.IDLE, idleTimeMs,
                R.drawable.ic_settings_phone_idle, idlePower);
    }

    /**
     * Charges Bluetooth on-time plus a per-command cost for each ping, with mBluetoothPower added.
     */
    private void addBluetoothUsage(long uSecNow) {
        long btOnTimeMs = mStats.getBluetoothOnTime(uSecNow, mStatsType) / 1000;
        double btPower = btOnTimeMs * mPowerProfile.getAveragePower(PowerProfile.POWER_BLUETOOTH_ON)
                / 1000;
        int btPingCount = mStats.getBluetoothPingCount();
        btPower += (btPingCount
                * mPowerProfile.getAveragePower(PowerProfile.POWER_BLUETOOTH_AT_CMD))
                / 1000;
        BatterySipper bs =
                addEntry(getString(R.string.power_bluetooth), BatterySipper.DrainType.BLUETOOTH, btOnTimeMs,
                        R.drawable.ic_settings_bluetooth, mBluetoothPower + btPower);
        aggregateSippers(bs, mBluetoothSippers, "Bluetooth");
    }
    
    /**
     * Every category uses the same uSecNow, the battery-time clock computed from elapsed realtime
     * in microseconds; the call order only sets the insertion order before sorting.
     */
    private void processMiscUsage() {
        final int which = mStatsType;
        final long uSecTime = SystemClock.elapsedRealtime() * 1000;
        final long uSecNow = mStats.computeBatteryRealtime(uSecTime, which);
        final long timeSinceUnplugged = uSecNow;
        if (DebugSrv) Log.i(TAG, "Uptime since last unplugged = " + (timeSinceUnplugged / 1000));
        
        addPhoneUsage(uSecNow);
        addScreenUsage(uSecNow);
        addWiFiUsage(uSecNow);
        addBluetoothUsage(uSecNow);
        addIdleUsage(uSecNow); // Not including cellular idle power
        addRadioUsage(uSecNow);
    }

    /**
     * Adds power to the running total and raises mMaxPower when it is larger. The entry has no
     * uidObj, so refreshPowerStats later treats it as uid 15000.
     */
    private BatterySipper addEntry(String label, BatterySipper.DrainType drainType,
            long time, int iconId, double power) {
        if (power > mMaxPower) mMaxPower = power;
        mTotalPower += power;
        BatterySipper bs = new BatterySipper(this, label, drainType, iconId, null,
                new double[] {power});
        bs.usageTime = time;
        bs.iconId = iconId;
        if (drainType != BatterySipper.DrainType.APP && drainType != BatterySipper.DrainType.IDLE) {
            mUsageHardwareList.add(bs);
        } else {
            mUsageAppsList.add(bs);
        }
        mUsageList.add(bs);
        return bs;
    }
    /**
     * A brightness level is turned into a percent of 255. Automatic brightness counts as 30
     * percent, and each percent costs mBrightnessStandardDistance, which onCreate loads from
     * resources along with mBatteryTotal.
     */
    private int mBrightnessMAX = 255;
    private int mBrightnessStandardPer = 30;
    private int mBrightnessStandardDistance = 1500;
    private int mBatteryTotal = 1500;
    private BatteryUsageConfigure mBatteryUsageConfigure = new BatteryUsageConfigure();
    /**
     * The resource array must have at least 15 entries: seven usage scenarios, four brightness
     * levels, then WLAN, Bluetooth, network and GPS costs, each read by fixed index.
     */
    private void getBatteryConfigureInfo() {
        mBatteryTotal = getResources().getInteger(R.integer.battery_total);
        mBrightnessStandardDistance = getResources().getInteger(R.integer.brightness_unit);
        int[] batteryUsage = getResources().getIntArray(R.array.battery_usage_configure);
        mBatteryUsageConfigure.drainIdleValue = batteryUsage[0];
        mBatteryUsageConfigure.drainCallValue = batteryUsage[1];
        mBatteryUsageConfigure.drainNetValue = batteryUsage[2];
        mBatteryUsageConfigure.drainMusicValue = batteryUsage[3];
        mBatteryUsageConfigure.drainVideoValue = batteryUsage[4];
        mBatteryUsageConfigure.drainReadValue = batteryUsage[5];
        mBatteryUsageConfigure.drainGameValue = batteryUsage[6];
        mBatteryUsageConfigure.light10Value = batteryUsage[7];
        mBatteryUsageConfigure.light30Value = batteryUsage[8];
        mBatteryUsageConfigure.light50Value = batteryUsage[9];
        mBatteryUsageConfigure.light100Value = batteryUsage[10];
        mBatteryUsageConfigure.hardwareWlanValue = batteryUsage[11];
        mBatteryUsageConfigure.hardwareBluetoothValue = batteryUsage[12];
        mBatteryUsageConfigure.hardwareNetValue = batteryUsage[13];
        mBatteryUsageConfigure.hardwareGpsValue = batteryUsage[14];
    }
    /**
     * Estimate = level × battery total × 10 / cost, where cost is the idle drain plus brightness
     * percent × the per-percent cost plus each enabled radio. E.g. level 50, total 2000,
     * brightness 128 (12800/255 = 50 percent), unit 1500, idle 10000, Wi‑Fi 5000: 1,000,000 /
     * 90,000 ≈ 11.11.
     */
    public Double getStandingTime(ModeStruct mode) {
        double stRemaining = 0;
        double usagePower = mBatteryUsageConfigure.drainIdleValue;
        int brightnessPer = 0;

        int brightnessDistance = 0;
        if (mode.mScreenBrightness == -1) {
            brightnessPer = mBrightnessStandardPer;
        } else {
            brightnessPer = mode.mScreenBrightness * 100 / mBrightnessMAX;
        }
        brightnessDistance = brightnessPer * mBrightnessStandardDistance;
        
        usagePower += brightnessDistance;
        if (mode.mWifi == 1) {
            usagePower += mBatteryUsageConfigure.hardwareWlanValue;
        }
        if (mode.mBluetooth == 1) {
            usagePower += mBatteryUsageConfigure.hardwareBluetoothValue;
        }
        if (mode.mMobiledata == 1) {
            usagePower += mBatteryUsageConfigure.hardwareNetValue;
        }
        if (mode.mGps == 1) {
            usagePower += mBatteryUsageConfigure.hardwareGpsValue;
        }
        stRemaining = mBatteryInfo.currentPowerLevel * mBatteryTotal * 10 / usagePower;
        
        return stRemaining;
    }
    /**
     * Returns seven estimates: idle, call, net, music, video, read and game. Index 0 ignores
     * brightness. The others add the cost of the distance from the 30-percent standard. E.g.
     * brightness 255 gives 100 percent, a distance of 70, so 70 × unit is added; automatic
     * brightness adds nothing.
     */
    public List<Double> getDrainerStandingData(ModeStruct mode) {
        List<Double> list = new ArrayList<Double>();
        double currentPower = mBatteryInfo.currentPowerLevel * mBatteryTotal * 10;
        int distance = 0;
        int mBrightnessStandardPer = this.mBrightnessStandardPer;
        if(mode.mScreenBrightness == -1){
            mBrightnessStandardPer = this.mBrightnessStandardPer;
        } else{
            mBrightnessStandardPer = mode.mScreenBrightness * 100 / mBrightnessMAX;
            if(mBrightnessStandardPer != this.mBrightnessStandardPer){
                distance = mBrightnessStandardPer - this.mBrightnessStandardPer;
            }
        }
        int batteryDistance = this.mBrightnessStandardDistance * distance;
        
        // standing time for each typical usage scenario
        list.add(0, currentPower/mBatteryUsageConfigure.drainIdleValue);
        
        double tempValue = batteryDistance + mBatteryUsageConfigure.drainCallValue;
        
        list.add(1, currentPower/tempValue);
        tempValue = batteryDistance + mBatteryUsageConfigure.drainNetValue;
        list.add(2, currentPower/tempValue);
        
        tempValue = batteryDistance + mBatteryUsageConfigure.drainMusicValue;
        list.add(3, currentPower/tempValue);
        
        tempValue = batteryDistance + mBatteryUsageConfigure.drainVideoValue;
        list.add(4, currentPower/tempValue);

        tempValue = batteryDistance + mBatteryUsageConfigure.drainReadValue;
        list.add(5, currentPower/tempValue);
        
        tempValue = batteryDistance + mBatteryUsageConfigure.drainGameValue;
        list.add(6, currentPower/tempValue);
        return list;
    }
    
    /**
     * Same cost sum as getStandingTime, returned as an int instead of being divided into the
     * remaining charge.
     */
    public int getModeUsagePower(ModeStruct mode) {
        int usagePower = 0;
        usagePower += mBatteryUsageConfigure.drainIdleValue;
        int brightnessPer = 0;
        if (mode.mScreenBrightness == -1) {
            brightnessPer = mBrightnessStandardPer;
        } else {
            brightnessPer = mode.mScreenBrightness * 100 / mBrightnessMAX;
        }
        int brightnessDistance = 0;
        
        brightnessDistance = brightnessPer * mBrightnessStandardDistance;
            
        usagePower += brightnessDistance;
        if (mode.mWifi == 1) {
            usagePower += mBatteryUsageConfigure.hardwareWlanValue;
        }
            
        if (mode.mBluetooth == 1) {
            usagePower += mBatteryUsageConfigure.hardwareBluetoothValue;
        }
        if (mode.mMobiledata == 1) {
            usagePower += mBatteryUsageConfigure.hardwareNetValue;
        }
        if (mode.mGps == 1) {
            usagePower += mBatteryUsageConfigure.hardwareGpsValue;
        }
        return usagePower;
    }
    private String getNotificationNameLabel() {
        return getString(R.string.app_name) + "-" + getActualMode().mPMSName;
    }
    /**
     * Splits the estimate like the binder getters; the hour part is added only when above 0 and
     * the minute part only when above 0, so a value under one minute gives the prefix alone.
     */
    private String getStandingTimeLabel() {
        String text = getString(R.string.label_text_standing_time);
        double time = getStandingTime(getActualMode());
        int hour = (int)Math.abs(time);
        double temp = (time - hour) * 60;
        int min = (int)Math.abs(temp);
        if (hour > 0) {
            text += Integer.toString(hour) +  getString(R.string.label_text_hour);
        }
        if (min > 0) {
            text += Integer.toString(min) +  getString(R.string.label_text_min);
        }
        return text;
    }
    
    /**
     * Unspecified failure and unknown share one label; any other health value, such as cold,
     * leaves only the prefix.
     */
    private String getHealthLabel() {
        String text = getString(R.string.label_text_health);
        switch (mBatteryInfo.health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                text += getString(R.string.label_text_battery_health_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                text += getString(R.string.label_text_battery_health_overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                text += getString(R.string.label_text_battery_health_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                text += getString(R.string.label_text_battery_health_over_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                text += getString(R.string.label_text_battery_health_unknow);
                break;
            default:
                break;
        }
        return text;
    }
    /**
     * Loads a fresh statistics snapshot from the battery statistics service and formats its
     * battery time, turned from microseconds into milliseconds, without seconds. Returns null if
     * the remote call fails.
     */
    public static String getBatteryStats(Context mContext) {
        IBatteryStats mBatterystats = IBatteryStats.Stub.asInterface(
                ServiceManager.getService("batterystats"));
        String durationString = null;
        try {
            byte[] data = mBatterystats.getStatistics();
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            BatteryStatsImpl mStatsTemp = com.android.internal.os.BatteryStatsImpl.CREATOR
                        .createFromParcel(parcel);
            mStatsTemp.distributeWorkLocked(0);
            long statsPeriod = mStatsTemp.computeBatteryRealtime(SystemClock.elapsedRealtime() * 1000,
                    0);
            durationString = Utils.formatElapsedTimeWithoutSeconds(mContext, statsPeriod / 1000);
            Log.i("xyz", durationString);
        } catch (RemoteException e) {
        }
        return durationString;
    }
}
