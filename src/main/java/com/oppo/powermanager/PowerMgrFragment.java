/*
 * Shows the power manager settings screen and applies the power-saving switches it holds. onCreate
 * starts and binds the power service, then builds the preference list (initBaseView) and then the
 * battery view after two short handler delays, and a further message starts the level animation.
 * Turning on the saving-mode switch runs setPowerSaveModeEnabled, which backs up the radio and
 * haptic states into shared preferences; turning it off restores them. onResume works out the
 * switch state again from the stored sub-options, and a receiver registered there flips the switch
 * when a notification control broadcast arrives.
 */
package com.oppo.powermanager;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.powermanager.data.AutoStart;
import com.oppo.powermanager.data.DeepSaveSetting;
import com.oppo.powermanager.data.NeedOpenState;
import com.oppo.powermanager.data.SmartModeSharepref;
import com.oppo.powermanager.receiver.PowerManagerReceiver;
import com.oppo.powermanager.receiver.StoreModeReceiver;
import com.oppo.powermanager.ui.BatteryLevelView;
import com.oppo.powermanager.util.StatusUtils;
import com.oppo.powermanager.util.Utils;
import com.oppo.preference.OppoSwitchPreference;

/**
 * Is itself a PreferenceActivity and acts as the change listener for the switches it registers in
 * initBaseView.
 */
public class PowerMgrFragment extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    // the default preference key mapping
    private static final String POWER_SAVE_SETTING = "enable_powersavesetting";
    private static final String POWER_SAVING_MODE = "power_save_normal";
    private static final String BRIGHTNESS_MODE = "enable_brightnessmode";
    private static final String HAPTIC_FEEDBACK = "enable_hapticfeedback";
    private static final String GPS_WIFI_BT_GPRS = "enable_gps_wifi_bt_gprs";
    private static final String GPS = "enable_gps";
    private static final String WIFI = "enable_wifi";
    private static final String BLUETOOTH = "enable_bluetooth";
    private static final String MOBILE_DATA = "enable_mobiledata";
    private static final String POWER_DISPLAY = "toggle_powerdisplay";
    private static final String POWER_CHARGING_REMIND = "enable_power_charging_remind";
    private static final String POWER_SAVING_HELP = "power_saving_help";
    private static final String POWER_SAVE_MODE = "enable_powersavemode";
    private static final String POWER_USAGE_DETAIL = "power_usage_details";
    private static final String SUPER_POWER_SAVE = "super_power_save";
    private static final String AUTO_START = "auto_start";
    private static final int MESEAGE_HANDLE_MESSAGE_GPS_WIFI_BT_GPRS = 1;
    private static final int MESEAGE_HANDLE_MESSAGE_NET = 2;

    private TelephonyManager mTelephonyManager;
    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;
    private BluetoothAdapter mBluetoothAdapter;

    private OppoSwitchPreference mPowerDisplayEnable = null;
    private BatteryLevelView mBatteryPre = null;
    private Preference mPowerSettingPerf = null;
    private OppoSwitchPreference mPowerChargingRemindEnable = null;
    private OppoSwitchPreference mPowerSaveModeToggle;
    private StateReceiver mStateReceiver = null;

    private boolean mGetNetState = false;
    private static final boolean DEBUG = true;
    // start animation message,when Activity start to show
    private final static int STUB_LOAD_DELAY = 50;
    private final static int STUB_BATVIEW_DELAY = 50;
    /**
     * Message code that starts the battery level animation; it is sent 100 ms after
     * initBatteryView finds the view.
     */
    private static final int START_ANIM = 502;

    private static final String ACTION_NOTIFICATION_CONTROL_POWERMGR = "com.oppo.ACTION_NOTIFICATION_CONTROL_POWERMGR";

    private final static String TAG = "PowerMgrFragment";

    /**
     * Saving-mode state this screen last applied. onResume compares against it so that
     * onSavingModeChanged runs only when the derived state differs.
     */
    private boolean mPowerSaveNormal = false;
    /**
     * Main-thread handler for START_ANIM. mBatteryPre is set in initBatteryView before that method
     * posts the message, so it is non-null when the message is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case START_ANIM:
                mBatteryPre.startLevelAnimation();
                // Drops any other START_ANIM still queued so the animation is not started twice.
                mHandler.removeMessages(START_ANIM);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "gwb pwrmgrF onCreate()");

        // Starting the service as well as binding it keeps the service running after onDestroy
        // unbinds. Both intents target this package explicitly.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.POWERMGR");
        intent.setPackage(getPackageName());
        startService(intent);

        bindService(new Intent("android.intent.action.POWERMGR").setPackage(getPackageName()), mServiceConnection, Context.BIND_AUTO_CREATE);

        // These helpers must be set up before onResume and the deferred setup read preferences and
        // settings through them.
        SmartModeSharepref.init(this);
        Utils.setStaticContext(this);
        setContentView(R.layout.oppo_preference_activity_layout);

        if (DEBUG) { Log.i(TAG, "gwb PwrMgrFragment setContentView() end---"); }
        // The preference list is built later by mALLRunnable. Until then mPowerSettingPerf and
        // mPowerSaveModeToggle are null, which is why onResume checks them.
        mHandler.postDelayed(mALLRunnable, STUB_LOAD_DELAY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onContentChanged() {
        // Runs when setContentView installs the layout. Once the stub is inflated, its id no
        // longer resolves, so the stub check in mBatteryLevelRunnable finds null and only
        // initBatteryView runs.
        ViewStub stub = (ViewStub) findViewById(R.id.stub);
        if (stub != null) {
            long startTime = System.currentTimeMillis();
            stub.inflate();
            long endTime = System.currentTimeMillis();
            Log.e("xx", "Displayed, inflate:" + (endTime - startTime) + "ms");
        }
        super.onContentChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The action-bar home button is turned into a full back key press, down then up, so it
            // acts exactly like the back key.
            PowerMgrFragment.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            PowerMgrFragment.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Gets the system radio managers, inflates the preference list, sets each switch from stored
     * state and routes its changes to onPreferenceChange. This runs on the handler after a delay,
     * so the manager fields used by the set and get helpers below stay null until it has run.
     */
    private void initBaseView() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mWifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        addPreferencesFromResource(R.xml.power_managerment);

        mPowerSettingPerf = findPreference(POWER_SAVE_SETTING);
        // The settings entry is usable only while saving mode is on; onSavingModeChanged, onResume
        // and StateReceiver keep it in step with the toggle.
        mPowerSettingPerf.setEnabled(Utils.getPowerSaveModeEnable());
        mPowerSettingPerf.setOnPreferenceChangeListener(this);

        mPowerChargingRemindEnable = (OppoSwitchPreference) findPreference(POWER_CHARGING_REMIND);
        mPowerChargingRemindEnable.setChecked(getPowerChargingRemindEnable());
        mPowerChargingRemindEnable.setOnPreferenceChangeListener(this);

        mPowerSaveModeToggle = (OppoSwitchPreference) findPreference(POWER_SAVING_MODE);
        mPowerSaveNormal = Utils.getPowerSaveModeEnable();
        mPowerSaveModeToggle.setChecked(mPowerSaveNormal);
        mPowerSaveModeToggle.setOnPreferenceChangeListener(this);

        OppoSwitchPreference superPowerSave = (OppoSwitchPreference) findPreference(SUPER_POWER_SAVE);
        // The super power switch always starts off. Turning it on is refused in
        // onPreferenceChange, which shows a confirmation dialog instead.
        superPowerSave.setChecked(false);
        superPowerSave.setOnPreferenceChangeListener(this);

        OppoSwitchPreference autStart = (OppoSwitchPreference) findPreference(AUTO_START);
        AutoStart as = AutoStart.getInstance(this);
        autStart.setChecked(as.hasOpen());
        autStart.setOnPreferenceChangeListener(this);

        // In store mode the whole super power category is removed from the screen.
        if (StoreModeReceiver.isStoreMode()) {
            Log.d(TAG, "in store mode, hide super power mode");
            PreferenceScreen root = this.getPreferenceScreen();
            root.removePreference(findPreference("super_power_category"));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mServiceConnection is assigned when the activity is constructed and never reassigned, so
        // the connection bound in onCreate is always unbound here. mBatteryPre is still null if
        // the activity ends before mBatteryLevelRunnable has run.
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
        Log.d(TAG, "gwb pwrmgrF onDestroy()");
        if (mBatteryPre != null) {
            mBatteryPre.clearUp();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Because the field is cleared after
        // unregistering, a pause with no matching registration does nothing.
        unregisterConnectionReceiver();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "gwb pwrmgrF onResume()");
        super.onResume();
        // The local receiver is registered only while PowerManagerReceiver.mRegisterState is
        // false.
        if (PowerManagerReceiver.mRegisterState == false)
            registerConnectionReceiver();

        if (mBatteryPre != null) {
            mBatteryPre.mLastLevel = -1;
        }
        // Saving mode counts as on if any sub-option is on: auto brightness, the stored feedback
        // state, the radios-off option, or deep save. For example, with brightness off, feedback
        // off, radios-off on and deep save off, the else branch runs: the toggle is checked and,
        // if mPowerSaveNormal was false, onSavingModeChanged(true) applies saving mode.
        boolean bBrightEnable = getBrightnessModeEnable();
        boolean bSPFeedbackEnable = Utils.getSPFeedbackState();
        boolean bGpsWifiEnable = getGpsWifiBtGprsEnable();
        DeepSaveSetting dss = new DeepSaveSetting(this);
        // When none is on, the toggle is cleared and the settings entry disabled.
        // onSavingModeChanged runs only if the flag was still true, so a resume does not apply an
        // unchanged mode again.
        if (bBrightEnable == false && bSPFeedbackEnable == false && bGpsWifiEnable == false && dss.isOpen() == false) {
            Log.v(TAG, "gwb onResume, all false...");
            if (mPowerSettingPerf != null)
                mPowerSettingPerf.setEnabled(false);
            if (this.mPowerSaveModeToggle != null) {
                mPowerSaveModeToggle.setChecked(false);
                if (mPowerSaveNormal) {
                    mPowerSaveNormal = false;
                    onSavingModeChanged(mPowerSaveNormal);
                }
            }
        } else {
            Log.v(TAG, "gwb onResume, true some...");
            if (mPowerSettingPerf != null)
                mPowerSettingPerf.setEnabled(true);
            if (this.mPowerSaveModeToggle != null) {
                mPowerSaveModeToggle.setChecked(true);
                if (!mPowerSaveNormal) {
                    mPowerSaveNormal = true;
                    onSavingModeChanged(mPowerSaveNormal);
                }
            }
        }

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Log.d(TAG, "gwb onPreferenceTreeClick");
        String key = preference.getKey();
        // Each listed entry key opens its own screen; other keys open nothing, and the click is
        // still reported as handled.
        if (key.equals(POWER_SAVE_SETTING)) {
            Intent intent = new Intent();
            intent.setClass(this, PowerSaveSetActivity.class);
            this.startActivity(intent);
        } else if (key.equals(POWER_USAGE_DETAIL)) {
        	// Outside the China region, the platform's power usage summary is opened by its action
        	// instead of the in-app consumption screen.
        	if(Utils.isChinaRegion()){
	            Intent intent = new Intent();
	            intent.setClass(this, PowerConsumptionFragment.class);
        	    this.startActivity(intent);
        	}else{
        		Intent intent = new Intent("android.intent.action.POWER_USAGE_SUMMARY"); 
        		this.startActivity(intent);
        	}
        } else if (key.equals(POWER_SAVING_HELP)) {
            Intent intent = new Intent();
            intent.setClass(this, PowerMgrHelp.class);
            this.startActivity(intent);
        }
        return true;
    }

    /**
     * Applies saving mode and enables the settings entry only while the mode is on. It
     * dereferences mPowerSettingPerf, so it must not be called before initBaseView; onResume
     * ensures this by calling it only when the toggle has been found.
     */
    public void onSavingModeChanged(boolean isChecked) {
        Log.v(TAG, "gwb onSavingModeChanged isChecked=" + isChecked);
        setPowerSaveModeEnabled(isChecked);
        mPowerSettingPerf.setEnabled(isChecked);

    }

    private boolean getIsChecked(OppoSwitchPreference switchPreference) {
        return switchPreference.isChecked();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.d(TAG, "dzc onPreferenceChange");
        String key = preference.getKey();
        boolean enable = (Boolean) newValue;
        if (key.equals(POWER_CHARGING_REMIND))
            setPowerChargingRemindEnable(enable);
        else if (key.equals(POWER_SAVING_MODE)) {
            mPowerSaveNormal = enable;
            onSavingModeChanged(enable);
        } else if (key.equals(SUPER_POWER_SAVE)) {
            showDeepSaveDialog();
            // Returning false keeps the super power switch off. The mode itself starts only if the
            // dialog is confirmed.
            return false;
        }
        else if (key.equals(AUTO_START)) {
            AutoStart as = AutoStart.getInstance(this);
            as.setOpenState(enable);
        }
        return true;

    }

    /**
     * Saves five radio states to shared preferences before saving mode switches things off.
     * restoreSwitchState reads the GPS, Wi-Fi, Bluetooth and mobile-data entries back.
     */
    private void storeSwitchState() {
        SmartModeSharepref.insertXML("backup_gps_state", StatusUtils.getGpsEnable(this));
        SmartModeSharepref.insertXML("backup_wifi_state", StatusUtils.getWifiEnable(this));
        SmartModeSharepref.insertXML("backup_bluetooth_state", StatusUtils.getBluetoothEnable(this));
        SmartModeSharepref.insertXML("backup_nfc_state", StatusUtils.getNfcEnable(this));
        SmartModeSharepref.insertXML("backup_mobile_data_state", StatusUtils.getMobileDataEnable(this));
    }

    private void restoreSwitchState() {
        // A missing backup defaults to false, so restoring without an earlier store turns these
        // radios off. The int helpers take 1 for on and 0 for off.
        setGpsEnabled(SmartModeSharepref.getBooleanValue("backup_gps_state", false) ? 1 : 0);
        setWifiEnabled(SmartModeSharepref.getBooleanValue("backup_wifi_state", false));
        setBluetoothEnabled((SmartModeSharepref.getBooleanValue("backup_bluetooth_state", false) ? 1 : 0));
        StatusUtils.setMobileDataEnable(this, SmartModeSharepref.getBooleanValue("backup_mobile_data_state", false));
    }

    /**
     * Builds the confirmation dialog from dialog_layout and shows the extra tips line when the
     * device reports the cta system feature. Confirming posts mRunnable after 100 ms; cancelling
     * does nothing.
     */
    private void showDeepSaveDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(PowerMgrFragment.this).inflate(R.layout.dialog_layout, null);
        if (hasCtaFeature(getApplicationContext())) {
            TextView ctatips = (TextView) layout.findViewById(R.id.cta_tips);
            ctatips.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.super_power_save);
        builder.setView(layout);
        builder.setPositiveButton(R.string.super_power_save_start, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mHandler.postDelayed(mRunnable, 100);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Enters super power saving: sets the open flag, enables the SimpleLauncherActivity component
     * without killing the app, turns auto start off and launches that activity with start=true.
     * The component is enabled first because a disabled activity cannot be started. An exception
     * from setAutoStart or startActivity is caught and ignored, which leaves the component enabled
     * and the flag set.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            new NeedOpenState(PowerMgrFragment.this).setOpenState(true);
            PackageManager pm = PowerMgrFragment.this.getPackageManager();
            ComponentName componentName = new ComponentName(PowerMgrFragment.this, SimpleLauncherActivity.class);
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            Intent i = new Intent();
            i.putExtra("start", true);
            i.setClass(PowerMgrFragment.this, SimpleLauncherActivity.class);
            try {
                AutoStart.setAutoStart(false, PowerMgrFragment.this);
                startActivity(i);
            } catch (Exception e) {

            }
        }
    };

    private static boolean hasCtaFeature(Context context) {
        return context.getPackageManager().hasSystemFeature("oppo.cta.support");
    }

    // Change the power charging remind enable state
    private void setPowerChargingRemindEnable(Boolean enable) {
        Log.i("PowerMgrFragment", "gwb setPowerChargingRemindEnable enable=" + enable);
        // Stored as 1 or 0 in the system setting is_charging_remind, which
        // getPowerChargingRemindEnable reads back.
        int fEnable = (enable) ? 1 : 0;
        android.provider.Settings.System.putInt(getContentResolver(), "is_charging_remind", fEnable);
    }

    private boolean getPowerChargingRemindEnable() {
        // An absent setting reads as 0 and is written back, so after the first call the key always
        // exists. Only a stored 1 counts as enabled.
        int ret = android.provider.Settings.System.getInt(getContentResolver(), "is_charging_remind", 0);
        android.provider.Settings.System.putInt(getContentResolver(), "is_charging_remind", ret);
        if (ret == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies both the basic and the deep saving parts, then shows a toast only while
     * PowerManagerReceiver.mRegisterState is true.
     */
    private void setPowerSaveModeEnabled(Boolean enable) {
        setSaveModeOn(enable);
        setDeepSaveModeOn(enable);
        if (enable == false) {
            if (PowerManagerReceiver.mRegisterState)
                Toast.makeText(this, R.string.unenable_power_manager_toast, Toast.LENGTH_SHORT).show();
        } else {
            if (PowerManagerReceiver.mRegisterState)
                Toast.makeText(this, R.string.enable_power_manager_toast, Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressWarnings("unused")
    private void setSaveModeOn(Boolean enable) {
        // Caps the brightness used when the screen comes on at StatusUtils.BRIGHTNESS_VALUE. If
        // that cap were 100, a current light value of 180 would become 100, while 60 would stay
        // 60.
        final int screenOffMaxLightValue = StatusUtils.BRIGHTNESS_VALUE;
        int light_value = Utils.getLightValue(this);
        if (screenOffMaxLightValue < light_value)
            light_value = screenOffMaxLightValue;

        Utils.setLightValueWhenScreenOn(light_value, enable, this);
        // On enable, the current feedback state is backed up before setHapticFeedbackEnabled is
        // called with 1, and the radio states are saved. On disable, the backed-up value is
        // written straight to the haptic_feedback_enabled setting, the stored feedback state is
        // reset to 0 and the radios are restored.
        if (enable) {
            Utils.backupNowFeedbackState(this);
            int iFeedback = 1;
            Utils.setHapticFeedbackEnabled(iFeedback);
            storeSwitchState();
        } else {
            int iFeedback = Utils.getBackupFeedbackState();
            android.provider.Settings.System.putInt(getContentResolver(), "haptic_feedback_enabled", iFeedback);
            Utils.setSPFeedbackState(0);
            restoreSwitchState();
        }
        // The radios-off sub-option is cleared on disable. Passing false only stores the flag and
        // switches no radio.
        if (!enable && getGpsWifiBtGprsEnable()) {
            setGpsWifiBtGprsEnable(false);
        }
    }

    // Change the smart power save state
    public void setDeepSaveModeOn(Boolean enable) {
        Log.i("PowerMgrFragment", "gwb setSettingsPwrSave enable=" + enable);
        // Writes 1 or 0 to is_smart_enable. On disable, animation and CPU lowering are undone only
        // if deep save had recorded changing them, each flag is cleared after its undo, and deep
        // save is marked closed. Enabling changes nothing beyond the setting.
        int fEnable = (enable) ? 1 : 0;
        android.provider.Settings.System.putInt(getContentResolver(), "is_smart_enable", fEnable);

        DeepSaveSetting dss = new DeepSaveSetting(this);
        if (enable == false) {
            if (dss.isAnimationSave()) {
                StatusUtils.setAnimationClose(this, false);
                dss.setIsAnimationSave(false);
            }
            if (dss.isDownCpuSave()) {
                StatusUtils.setIsDownCPU(this, false);
                dss.setIsDownCpuSave(false);

            }
            dss.setOpen(false);
        }

    }

    private boolean getBrightnessModeEnable() {
        return SmartModeSharepref.getBooleanValue("is_brightness_on", false);
    }

    private void setGpsWifiBtGprsEnable(boolean state) {
        SmartModeSharepref.insertXML("is_gps_wifi_bt_gprs", state);
        // Storing true also turns GPS, Wi-Fi, Bluetooth and mobile data off at once; storing false
        // leaves the radios as they are.
        if (state) {
            setGpsEnabled(0);
            setWifiEnabled(false);
            setBluetoothEnabled(0);
            StatusUtils.setMobileDataEnable(this, false);
        }
    }

    private boolean getGpsWifiBtGprsEnable() {
        return SmartModeSharepref.getBooleanValue("is_gps_wifi_bt_gprs", false);
    }

    private void setWifiEnabled(boolean enabled) {
        mWifiManager.setWifiEnabled(enabled);
    }

    private boolean getWifiEnable() {
        return mWifiManager.isWifiEnabled();
    }

    private void setBluetoothEnabled(int enable) {
        // Any value other than 1 disables Bluetooth. These calls need initBaseView to have set
        // mBluetoothAdapter.
        if (enable == 1) {
            mBluetoothAdapter.enable();
        } else {
            mBluetoothAdapter.disable();
        }
    }

    private boolean getBluetoothEnable() {
        return mBluetoothAdapter.isEnabled();
    }

    private void setGpsEnabled(int enable) {
        // 1 means on; any other value turns GPS off.
        StatusUtils.setGpsEnable(this, enable == 1);
    }

    private boolean getGPSEnable() {

        String providers = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (providers != null) {
            return providers.contains(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    private void registerConnectionReceiver() {
        Log.i(TAG, "register mStateReceiver...");
        IntentFilter stateFilter = new IntentFilter(ACTION_NOTIFICATION_CONTROL_POWERMGR);
        // A fresh receiver is created at each registration; onPause unregisters it and clears the
        // field.
        mStateReceiver = new StateReceiver();
        registerReceiver(mStateReceiver, stateFilter);
    }

    private void unregisterConnectionReceiver() {
        Log.i(TAG, "gwb unregister.");
        if (mStateReceiver != null) {
            unregisterReceiver(mStateReceiver);
            mStateReceiver = null;
        }
    }

    /**
     * The binding only keeps the service attached and logs; the binder passed in is not stored. A
     * disconnect clears the shared PowerMgrApp.mPowerMgrService reference.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "mServiceConnection onServiceConnected()");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "mServiceConnection onServiceDisconnected()");
            PowerMgrApp.mPowerMgrService = null;
        }
    };

    private final Runnable mALLRunnable = new Runnable() {
        @Override
        public void run() {
            // First deferred step. It builds the preferences and then schedules the battery view
            // 50 ms later, so the two steps always run in this order.
            initBaseView();
            mHandler.postDelayed(mBatteryLevelRunnable, STUB_BATVIEW_DELAY);
        }
    };

    private final Runnable mBatteryLevelRunnable = new Runnable() {
        @Override
        public void run() {
            // Second step: inflates the battery stub if onContentChanged has not already done so,
            // then finds the battery view and queues its animation.
            ViewStub stub = (ViewStub) findViewById(R.id.stub);
            if (stub != null) {
                stub.inflate();
            }
            initBatteryView();
        }
    };

    private void initBatteryView() {
        mBatteryPre = (BatteryLevelView) findViewById(R.id.battery_level_view);
        mHandler.sendEmptyMessageDelayed(START_ANIM, 100);
    }

    /**
     * Sets the toggle and settings entry to the opposite of Utils.getPowerSaveModeEnable() when
     * the notification control action arrives; the state extra is only logged. setChecked does not
     * call the change listener, so only the display changes and setPowerSaveModeEnabled is not
     * run. It uses the switches without null checks, so it relies on initBaseView having run.
     */
    public class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent inIntent) {

            String action = inIntent.getAction();
            Log.w(TAG, "gwb StateReceiver onReceive action = " + action);
            if (action.equals(ACTION_NOTIFICATION_CONTROL_POWERMGR)) {

                int state = inIntent.getIntExtra("state", -1);
                Log.i(TAG, "gwb Extra=" + state);
                if (Utils.getPowerSaveModeEnable()) {
                    Log.i(TAG, "gwb last mode true, now set to false.");
                    mPowerSettingPerf.setEnabled(false);
                    mPowerSaveModeToggle.setChecked(false);
                } else {
                    mPowerSettingPerf.setEnabled(true);
                    mPowerSaveModeToggle.setChecked(true);
                }

            }
        }
    }

    private Handler mHandlerMessage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESEAGE_HANDLE_MESSAGE_GPS_WIFI_BT_GPRS:
                if (Utils.getPowerSaveModeEnable()) {

                }
                break;
            default:
                break;

            }
            super.handleMessage(msg);
        }
    };
}
