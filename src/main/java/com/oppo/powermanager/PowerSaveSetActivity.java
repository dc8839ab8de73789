/*
 * Settings screen for power saving. On creation, each switch is loaded from its stored state
 * (SmartModeSharepref, Utils or DeepSaveSetting) and this activity is registered as its change
 * listener. onPreferenceChange then routes each toggle by key to the matching system change and
 * stored flag. The radio switch greys itself out and is re-enabled by a delayed message only while
 * power save mode is on. onPause recomputes the deep-save "open" flag from the animation and
 * down-CPU flags.
 */
package com.oppo.powermanager;

import android.app.ActionBar;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.UserManager;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.oppo.powermanager.data.CurrentState;
import com.oppo.powermanager.data.DeepSaveSetting;
import com.oppo.powermanager.data.NeedOpenState;
import com.oppo.powermanager.data.SmartModeSharepref;
import com.oppo.powermanager.util.StatusUtils;
import com.oppo.powermanager.util.Utils;
import com.oppo.preference.OppoSwitchPreference;

public class PowerSaveSetActivity extends PreferenceActivity implements
        OnPreferenceChangeListener {
    private static final String TAG = "PowerSaveSetActivity";
    private static final boolean DEBUG = true;

    /**
     * These keys must match the keys in R.xml.power_save_settings; findPreference returns null for
     * a missing key, and the first setChecked call on it would throw.
     */
    private static final String ANIMATION = "enable_animation_deep";
    private static final String DOWNCPU = "enable_down_cpu_deep";

    private static final String BRIGHTNESS_MODE = "enable_brightnessmode";
    private static final String HAPTIC_FEEDBACK = "enable_hapticfeedback";
    private static final String GPS_WIFI_BT_GPRS = "enable_gps_wifi_bt_gprs";
    private static final String SIMPLELAUNCHER = "enable_simple_launch_deep";

    /**
     * The only message code mHandlerMessage acts on.
     */
    private static final int MESEAGE_HANDLE_MESSAGE_GPS_WIFI_BT_GPRS = 1;

    private OppoSwitchPreference mAnimation = null;
    private OppoSwitchPreference mDownCpu = null;
    private CurrentState mCurrentState ;

    private BluetoothAdapter mBluetoothAdapter;
    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;
    private PowerManager mPowerManager;
    private OppoSwitchPreference mBrightnessModeEnable = null;
    private OppoSwitchPreference mHapticFeedbackEnable = null;
    private OppoSwitchPreference mGpsWifiBtGprsEnable = null;
    private Handler mHandler;
    private DeepSaveSetting mDeepSaveSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_save_set_layout);
        if (DEBUG)
            Log.d(TAG, "PowerSaveSetActivity created");
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Must run before any findPreference call, since the switches exist only once this XML is
        // inflated.
        addPreferencesFromResource(R.xml.power_save_settings);

        mBrightnessModeEnable = (OppoSwitchPreference) findPreference(BRIGHTNESS_MODE);
        mBrightnessModeEnable.setChecked(getBrightnessModeEnable());
        mBrightnessModeEnable.setOnPreferenceChangeListener(this);

        mHapticFeedbackEnable = (OppoSwitchPreference) findPreference(HAPTIC_FEEDBACK);
        // Gives Utils this activity as its static context ahead of the haptic read on the next
        // lines.
        Utils.setStaticContext(this);
        mHapticFeedbackEnable.setChecked(Utils.getHapticFeedbackEnable());
        mHapticFeedbackEnable.setOnPreferenceChangeListener(this);

        mGpsWifiBtGprsEnable = (OppoSwitchPreference) findPreference(GPS_WIFI_BT_GPRS);
        mGpsWifiBtGprsEnable.setChecked(getGpsWifiBtGprsEnable());
        mGpsWifiBtGprsEnable.setOnPreferenceChangeListener(this);

        SmartModeSharepref.init(this);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        mAnimation = (OppoSwitchPreference) findPreference(ANIMATION);
        mDownCpu = (OppoSwitchPreference) findPreference(DOWNCPU);

        // DeepSaveSetting holds the animation and down-CPU flags that are read here, written in
        // onPreferenceChange and checked again in onPause.
        mDeepSaveSetting = new DeepSaveSetting(this);
        mCurrentState = new CurrentState(this);

        mAnimation.setChecked(mDeepSaveSetting.isAnimationSave());
        mDownCpu.setChecked(mDeepSaveSetting.isDownCpuSave());

        mAnimation.setOnPreferenceChangeListener(this);
        mDownCpu.setOnPreferenceChangeListener(this);

        // Created on the UI thread, so the simple-launcher Runnable posted to it runs there too.
        mHandler = new Handler();

        final ActionBar bar = getActionBar();
        bar.setTitle(getString(R.string.power_saving_setting));
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            dispatchKeyEvent(new android.view.KeyEvent(
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dispatchKeyEvent(new android.view.KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_BACK));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A fresh instance reads the stored flags, so it reflects every toggle made on this
        // screen. Deep save counts as open when at least one flag is on: animation on and down-CPU
        // off gives setOpen(true), both off gives setOpen(false).
        DeepSaveSetting dss = new DeepSaveSetting(this);

        if(!dss.isAnimationSave() && !dss.isDownCpuSave()){
            dss.setOpen(false);
        } else {
            dss.setOpen(true);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.d(TAG, "dzc onPreferenceChange");
        String key = preference.getKey();
        // Assumes every preference routed here is a switch whose new value is a Boolean; any other
        // type throws ClassCastException.
        boolean value = (Boolean) newValue;
        if (key.equals(BRIGHTNESS_MODE)) {
            // The brightness used is the lower of the current light value and
            // StatusUtils.BRIGHTNESS_VALUE, so turning the mode on never raises brightness above
            // that cap.
            int lightVaule = Utils.getLightValue(this);
            if (StatusUtils.BRIGHTNESS_VALUE < lightVaule) {
                lightVaule = StatusUtils.BRIGHTNESS_VALUE;
            }
            Utils.setLightValueWhenScreenOn(lightVaule, value, this);
        } else if (key.equals(HAPTIC_FEEDBACK)) {
            Utils.setHapticFeedbackEnabled(value ? 1 : 0);
        } else if (key.equals(GPS_WIFI_BT_GPRS)) {
            setGpsWifiBtGprsEnable(value);
        }
        // Starts a second, separate chain; since all keys differ, at most one branch across both
        // chains runs for a toggle.
        if (key.equals(ANIMATION)) {
            mDeepSaveSetting.setIsAnimationSave(value);
            StatusUtils.setAnimationClose(this, value);
        } else if(key.equals(SIMPLELAUNCHER)) {
            if(value) {
                // Only switching on does anything; switching off neither disables the component
                // nor changes the open state.
                mHandler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        NeedOpenState needOpenState = new NeedOpenState(PowerSaveSetActivity.this);
                        needOpenState.setOpenState(true);

                        //package manager
                        PackageManager pm = getPackageManager();

                        ComponentName componentName = new ComponentName(
                                PowerSaveSetActivity.this, SimpleLauncherActivity.class);

                        // enable the simple launcher component
                        pm.setComponentEnabledSetting(componentName,
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);

                        //action
                        Intent intent = new Intent();
                        // The "start" extra is set to true on every launch from this screen.
                        intent.putExtra("start", true);
                        intent.setClass(PowerSaveSetActivity.this, SimpleLauncherActivity.class);
                        startActivity(intent);
                    }
                }, 100);
            }
        }else if (key.equals(DOWNCPU)) {
            mDeepSaveSetting.setIsDownCpuSave(value);
            StatusUtils.setIsDownCPU(this, value);
        }
        // Returning true for every key lets the switch always show the new value, even for keys
        // with no branch above.
        return true;
    }

    /**
     * Re-inits SmartModeSharepref before reading, which also gets it ready for
     * getGpsWifiBtGprsEnable, the next call in onCreate. It returns false until "is_brightness_on"
     * has been stored.
     */
    private boolean getBrightnessModeEnable() {
        SmartModeSharepref.init(this);
        return SmartModeSharepref.getBooleanValue("is_brightness_on", false);
    }

    /**
     * The flag is stored first. The switch is then greyed out, and a re-enable message is queued
     * for 2000 ms later, which blocks rapid repeat toggles. Turning the switch on turns off
     * location, Wi-Fi, Bluetooth and mobile data; turning it off only stores false and restores
     * none of them.
     */
    private void setGpsWifiBtGprsEnable(boolean enable) {
        SmartModeSharepref.insertXML("is_gps_wifi_bt_gprs", enable);
        mHandlerMessage.sendEmptyMessageDelayed(
                MESEAGE_HANDLE_MESSAGE_GPS_WIFI_BT_GPRS, 2000);
        mGpsWifiBtGprsEnable.setEnabled(false);
        if (enable) {
            setLocationMode(Settings.Secure.LOCATION_MODE_OFF);
            setWifiEnabled(false);
            // 0 selects the disable path of setBluetoothEnabled.
            setBluetoothEnabled(0);
            StatusUtils.setMobileDataEnable(this, false);
        }
    }

    private boolean getGpsWifiBtGprsEnable() {
        return SmartModeSharepref.getBooleanValue("is_gps_wifi_bt_gprs", false);
    }

    /**
     * Built during field initialisation on the thread that constructs the activity, so it uses
     * that thread's Looper. If power save mode is off when the message arrives, the switch stays
     * greyed out.
     */
    private Handler mHandlerMessage = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESEAGE_HANDLE_MESSAGE_GPS_WIFI_BT_GPRS:
                if (Utils.getPowerSaveModeEnable())
                    mGpsWifiBtGprsEnable.setEnabled(true);
                break;
            }
            super.handleMessage(msg);
        }

    };

    private void setWifiEnabled(boolean wifiEnabled) {
        mWifiManager.setWifiEnabled(wifiEnabled);
    }

    /**
     * Only 1 enables Bluetooth; every other value, including 0, disables it.
     */
    private void setBluetoothEnabled(int enabled) {
        if (enabled == 1) {
            mBluetoothAdapter.enable();
        } else {
            mBluetoothAdapter.disable();
        }
    }

    /**
     * Only 1 turns the "gps" provider on; any other value turns it off.
     */
    private void setGpsEnabled(int enabled) {
        Settings.Secure.setLocationProviderEnabled(getContentResolver(),
                "gps", enabled == 1);
    }

    /**
     * Action and extra keys for the broadcast sent just before the location mode is written.
     */
    private static final String MODE_CHANGING_ACTION = "com.android.settings.location.MODE_CHANGING";
    private static final String CURRENT_MODE_KEY = "CURRENT_MODE";
    private static final String NEW_MODE_KEY = "NEW_MODE";

    /**
     * Does nothing under the share-location user restriction. Otherwise it broadcasts the old and
     * new modes, receivable only by holders of WRITE_SECURE_SETTINGS, and then writes the new
     * mode. An unset mode is read as LOCATION_MODE_OFF.
     */
    public void setLocationMode(final int mode) {
        if (isGPSRestricted()) {
            return;
        }

        final int oldMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        final Intent intent = new Intent(MODE_CHANGING_ACTION);
        intent.putExtra(CURRENT_MODE_KEY, oldMode);
        intent.putExtra(NEW_MODE_KEY, mode);
        sendBroadcast(intent, android.Manifest.permission.WRITE_SECURE_SETTINGS);
        Settings.Secure.putInt(getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
    }

    /**
     * True when this user's UserManager carries DISALLOW_SHARE_LOCATION.
     */
    private boolean isGPSRestricted() {
        return ((UserManager) getSystemService(Context.USER_SERVICE))
                .hasUserRestriction(UserManager.DISALLOW_SHARE_LOCATION);
    }
}
