/*
 * Robolectric tests that drive the main power manager screen, its power-saving settings screen and
 * the brightness and feedback backups, checking the results in the system settings. Each test
 * starts from Phone.setUp with the battery at 64 percent, manual brightness 200 and haptic
 * feedback on, so a cap and a restore can be told apart by those values. The Screens helpers open
 * screens, click preferences by key and read the next started activity.
 */
package com.oppo.powermanager;

import static com.oppo.powermanager.Screens.click;
import static com.oppo.powermanager.Screens.idle;
import static com.oppo.powermanager.Screens.nextStartedActivity;
import static com.oppo.powermanager.Screens.open;
import static com.oppo.powermanager.Screens.openMainScreen;
import static com.oppo.powermanager.Screens.putSystem;
import static com.oppo.powermanager.Screens.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.oppo.powermanager.data.DeepSaveSetting;
import com.oppo.powermanager.data.SmartModeSharepref;
import com.oppo.powermanager.receiver.PowerManagerReceiver;
import com.oppo.powermanager.ui.BatteryLevelView;
import com.oppo.powermanager.util.SwitchUtils;
import com.oppo.powermanager.util.Utils;
import com.oppo.preference.OppoSwitchPreference;

import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Phone.setUp must run first: it clears the singletons before the battery broadcast is sent
     * and the settings are written.
     */
    @Before
    public void setUp() {
        Phone.setUp();
        Phone.battery(64);
        putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 200);
        putSystem(Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
    }

    /**
     * A stored maximum higher than the reading from getCPU is kept; a lower one is replaced by
     * that reading and written back to the preferences.
     */
    @Test
    public void appStartKeepsTheHighestCpuFrequencySeen() {
        SharedPreferences prefs = app.getSharedPreferences("max_cpu_freq", 0);
        prefs.edit().putInt("max_cpu_freq", 9_000_000).commit();
        ((PowerMgrApp) app).onCreate();
        assertEquals(9_000_000, PowerMgrApp.MAX_CPU_FREQ);
        prefs.edit().putInt("max_cpu_freq", 1).commit();
        ((PowerMgrApp) app).onCreate();
        assertEquals(PowerMgrApp.getCPU(app), PowerMgrApp.MAX_CPU_FREQ);
        assertEquals(PowerMgrApp.MAX_CPU_FREQ, prefs.getInt("max_cpu_freq", -1));
    }

    @Test
    public void launcherOpensTheScreenWithItsPreferencesAndTheBatteryLevel() {
        PowerMgrFragment screen = openMainScreen();

        assertNotNull(screen.findPreference("power_usage_details"));
        // The power-saving settings entry stays disabled until saving is switched on.
        assertFalse(screen.findPreference("enable_powersavesetting").isEnabled());
        BatteryLevelView battery = screen.findViewById(R.id.battery_level_view);
        // 64 comes from the sticky broadcast sent in setUp.
        assertEquals(64, battery.mLastLevel);
        // Opening the screen also starts the service with the POWERMGR action.
        assertEquals("android.intent.action.POWERMGR", shadowOf((Application) app).getNextStartedService().getAction());
    }

    @Test
    public void powerSavingModeCapsBrightnessAndFeedbackAndGivesThemBack() {
        PowerMgrFragment screen = openMainScreen();

        // The first click caps brightness from 200 to 30, turns feedback off and writes
        // is_smart_enable 1; the second click undoes all three.
        click(screen, "power_save_normal");
        assertEquals(30, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(1, system("is_smart_enable"));
        assertTrue(screen.findPreference("enable_powersavesetting").isEnabled());

        click(screen, "power_save_normal");
        assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(0, system("is_smart_enable"));
    }

    @Test
    public void powerSaveSettingsTakeEffectAndAreKept() {
        // Checked before the CPU switch below is used, because that switch writes the CPU limit
        // file by its absolute path.
        Phone.assertNoCpuLimitFile();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        app.getSystemService(TelephonyManager.class).setDataEnabled(true);
        PowerMgrFragment main = openMainScreen();
        click(main, "power_save_normal");
        click(main, "enable_powersavesetting");
        Intent intent = nextStartedActivity();
        assertEquals(PowerSaveSetActivity.class.getName(), intent.getComponent().getClassName());
        PowerSaveSetActivity settings = open(PowerSaveSetActivity.class, intent);

        click(settings, "enable_hapticfeedback"); // power saving already turned it on: off gives feedback back
        assertEquals(1, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        click(settings, "enable_hapticfeedback");
        assertEquals(0, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        // One switch turns off Wi-Fi, Bluetooth, mobile data and location together.
        click(settings, "enable_gps_wifi_bt_gprs");
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(app.getSystemService(TelephonyManager.class).isDataEnabled());
        assertEquals(Settings.Secure.LOCATION_MODE_OFF,
                Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, -1));
        click(settings, "enable_animation_deep");
        click(settings, "enable_down_cpu_deep");
        // The settings screen stores its deep-save choices on pause, so DeepSaveSetting is read
        // only after onPause.
        settings.onPause();
        assertTrue(new DeepSaveSetting(app).isOpen());

        // Reopening with the same intent shows every switch still checked.
        PowerSaveSetActivity again = open(PowerSaveSetActivity.class, intent);
        for (String key : new String[] {"enable_brightnessmode", "enable_hapticfeedback",
                "enable_gps_wifi_bt_gprs", "enable_animation_deep", "enable_down_cpu_deep"}) {
            assertTrue(key, ((OppoSwitchPreference) again.findPreference(key)).isChecked());
        }
        // Only the animation switch is turned off; the CPU switch stays on.
        click(again, "enable_animation_deep");
        again.onPause();
        assertTrue(new DeepSaveSetting(app).isOpen()); // the CPU stays lowered

        click(main, "power_save_normal"); // off: the radios come back, deep save ends
        assertTrue(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(app.getSystemService(TelephonyManager.class).isDataEnabled());
        assertFalse(new DeepSaveSetting(app).isDownCpuSave());
        // Deep saving reads as closed only after the settings screen has paused once more.
        open(PowerSaveSetActivity.class, intent).onPause();
        assertFalse(new DeepSaveSetting(app).isOpen());
    }

    @Test
    public void brightnessSwitchOfTheSettingsCapsAndRestores() {
        // Opened on its own, with saving never switched on, the brightness switch still caps to 30
        // and restores 200.
        PowerSaveSetActivity settings = open(PowerSaveSetActivity.class, new Intent());
        click(settings, "enable_brightnessmode");
        assertEquals(30, system(Settings.System.SCREEN_BRIGHTNESS));
        click(settings, "enable_brightnessmode");
        assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void chargingReminderAndAutoStartPersist() {
        PowerMgrFragment screen = openMainScreen();
        // The charging reminder lands in the system setting is_charging_remind, and both switches
        // read checked again on a newly opened main screen.
        click(screen, "enable_power_charging_remind");
        click(screen, "auto_start");
        assertEquals(1, system("is_charging_remind"));

        PowerMgrFragment again = openMainScreen();
        assertTrue(((OppoSwitchPreference) again.findPreference("enable_power_charging_remind")).isChecked());
        assertTrue(((OppoSwitchPreference) again.findPreference("auto_start")).isChecked());
    }

    @Test
    public void helpOpensFromTheMainScreen() {
        PowerMgrFragment screen = openMainScreen();
        click(screen, "power_saving_help");
        Intent intent = nextStartedActivity();
        assertEquals(PowerMgrHelp.class.getName(), intent.getComponent().getClassName());
        assertNotNull(open(PowerMgrHelp.class, intent).getActionBar());
    }

    @Test
    public void storeModeHidesSuperPowerSaving() {
        // The screensaver broadcast puts the phone in store mode, which removes the super power
        // category from the main screen; after the restore-stop broadcast and idle(1) the category
        // is back.
        app.sendBroadcast(new Intent("com.oppo.screensaver.on"));
        assertNull(openMainScreen().findPreference("super_power_category"));
        app.sendBroadcast(new Intent("com.oppo.settings.restore.stop"));
        idle(1);
        assertNotNull(openMainScreen().findPreference("super_power_category"));
    }

    @Test
    public void notificationToggleFlipsTheSwitch() {
        PowerMgrFragment screen = openMainScreen();
        OppoSwitchPreference toggle = (OppoSwitchPreference) screen.findPreference("power_save_normal");
        Intent intent = new Intent("com.oppo.ACTION_NOTIFICATION_CONTROL_POWERMGR");
        // Each receiver for the action is called by hand so that they run in the order set by the
        // sort below.
        List<BroadcastReceiver> receivers = shadowOf((Application) app).getReceiversForIntent(intent);
        // the phone delivers a broadcast to registered receivers before the manifest's ones
        receivers.sort(Comparator.comparing(receiver -> receiver instanceof PowerManagerReceiver));
        for (BroadcastReceiver receiver : receivers) {
            receiver.onReceive(app, intent);
        }
        // A single notification broadcast both checks the switch and turns saving on.
        assertTrue(toggle.isChecked());
        assertEquals(1, system("is_smart_enable"));
    }

    /**
     * After the user moves brightness from the cap to 120, switching off keeps 120 instead of the
     * backed-up 200; with automatic mode and a cap of 0, switching on and off leaves the mode
     * automatic and the level at 120.
     */
    @Test
    public void brightnessBackupIsRestoredOnlyWhileTheCapStands() {
        SmartModeSharepref.init(app);
        SwitchUtils.setLightValueWhenScreenOn(app, null, 30, true);
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 120); // the user moved it meanwhile
        SwitchUtils.setLightValueWhenScreenOn(app, null, 30, false);
        assertEquals(120, system(Settings.System.SCREEN_BRIGHTNESS));

        putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        SwitchUtils.setLightValueWhenScreenOn(app, null, 0, true);
        SwitchUtils.setLightValueWhenScreenOn(app, null, 0, false);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(120, system(Settings.System.SCREEN_BRIGHTNESS));
    }

    /**
     * A level that already equals the cap stays at 30 after switching off; a cap of 0 switches to
     * automatic mode, and switching off returns to manual mode at level 0.
     */
    @Test
    public void brightnessBackupGivesBackAnUnsavedCapAndASwitchedMode() {
        SmartModeSharepref.init(app);
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 30); // the cap's level is not backed up
        SwitchUtils.setLightValueWhenScreenOn(app, null, 30, true);
        SwitchUtils.setLightValueWhenScreenOn(app, null, 30, false);
        assertEquals(30, system(Settings.System.SCREEN_BRIGHTNESS));

        putSystem(Settings.System.SCREEN_BRIGHTNESS, 0);
        SwitchUtils.setLightValueWhenScreenOn(app, null, 0, true); // level 0 saves in automatic mode
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        SwitchUtils.setLightValueWhenScreenOn(app, null, 0, false);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS));
    }

    /**
     * Feedback was off before saving, so saving on and then off gives back 0, the backup, and
     * clears the saving flag.
     */
    @Test
    public void feedbackBackupKeepsWhatWasSetBeforeSaving() {
        SmartModeSharepref.init(app);
        Utils.setStaticContext(app);
        putSystem(Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        Utils.backupNowFeedbackState(app);
        Utils.setHapticFeedbackEnabled(1);
        assertTrue(Utils.getHapticFeedbackEnable());
        Utils.setHapticFeedbackEnabled(0);
        assertEquals(0, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertFalse(Utils.getSPFeedbackState());
    }

}
