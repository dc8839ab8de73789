/*
 * Tests the power-mode service end to end in the simulator. Each test builds a fresh service and
 * feeds it broadcasts, alarms, setting changes or direct calls. It then advances the main looper
 * and checks system settings, radio states, stored files and the service's active mode. setUp
 * gives every test the same starting settings: 120 brightness, a 60000 ms timeout and haptic
 * feedback on. A first start copies these into the first mode. Helpers build mode records, look
 * modes up by name and set smart-mode preferences.
 */
package com.oppo.powermanager;

import static com.oppo.powermanager.Screens.idle;
import static com.oppo.powermanager.Screens.putSystem;
import static com.oppo.powermanager.Screens.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.oppo.powermanager.data.ModeStruct;
import com.oppo.powermanager.data.SmartModeSharepref;
import com.oppo.powermanager.receiver.BootReceiver;
import com.oppo.powermanager.receiver.PowerManagerReceiver;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Name of the mode that the tests expect at index 0 and with brightness 30.
     */
    private final String superMode = app.getString(R.string.super_mode);

    @Before
    public void setUp() {
        Phone.setUp();
        // Manual brightness mode makes SCREEN_BRIGHTNESS a plain number that the mode tests can
        // compare.
        putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 120);
        putSystem(Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        putSystem(Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        // GPS and mobile data start off, so a later test can turn them on and see a mode change
        // them.
        app.getSystemService(LocationManager.class).setLocationEnabledForUser(false, android.os.Process.myUserHandle());
        app.getSystemService(TelephonyManager.class).setDataEnabled(false);
    }

    private ServiceController<PowerMgrService> service() {
        // Creates the service with the same action and package as the boot start. create() runs
        // onCreate alone. The controller is returned so a test can later bind or destroy that same
        // instance.
        return Robolectric.buildService(PowerMgrService.class,
                new Intent("android.intent.action.POWERMGR").setPackage(app.getPackageName())).create();
    }

    private static ModeStruct mode(String name, int brightness, int wifi, int bluetooth, int gps, int sync) {
        // Builds an unsaved mode record with a fixed 15000 ms screen timeout. Fields not listed,
        // such as haptic feedback and mobile data, keep whatever a new ModeStruct holds.
        ModeStruct mode = new ModeStruct();
        mode.mPMSName = name;
        mode.mScreenBrightness = brightness;
        mode.mScreenTimeout = 15000;
        mode.mWifi = wifi;
        mode.mBluetooth = bluetooth;
        mode.mGps = gps;
        mode.mAutoSync = sync;
        return mode;
    }

    private static ModeStruct named(PowerMgrService service, String name) {
        // Returns the first mode whose name matches, or null when none does.
        for (ModeStruct mode : service.getModeList()) {
            if (mode.mPMSName.equals(name)) {
                return mode;
            }
        }
        return null;
    }

    private void smartMode() {
        // init with the application runs before any SmartModeSharepref setter, both here and in
        // the schedule-window test.
        SmartModeSharepref.init(app);
        SmartModeSharepref.setSmartModeEnable(true);
    }

    @Test
    public void firstStartMakesTheFirstModeFromTheSettings() {
        PowerMgrService service = service().get();

        // A fresh store holds two modes: the super mode and a first mode captured from the current
        // settings, which is active.
        assertEquals(2, service.getModeList().size());
        ModeStruct first = named(service, app.getString(R.string.first_mode));
        assertEquals(120, first.mScreenBrightness);
        assertEquals(60000, first.mScreenTimeout);
        assertEquals(1, first.mHapticfeedback);
        assertEquals(1, first.mActive);
        assertEquals(first.mPMSName, service.getActualMode().mPMSName);
        assertEquals(1, service.getActualMode().mActive);
    }

    @Test
    public void modesAreInsertedRenamedDeletedAndApplied() {
        PowerMgrService service = service().get();
        service.insertDatabase(mode("Night", 40, 1, 1, 0, 0));
        service.insertDatabase(mode("Old", 80, 0, 0, 0, 0));
        // The two inserted modes plus the two built at first start.
        assertEquals(4, service.getModeList().size());

        ModeStruct night = named(service, "Night");
        service.updateDatabase(night, false, "Reading");
        service.deleteMode(named(service, "Old"));
        // A second service reads the list back from storage, so the rename and the delete must
        // already be saved. The super mode and the first mode keep their places ahead of the added
        // one.
        PowerMgrService restarted = service().get();
        assertEquals(Arrays.asList(superMode, app.getString(R.string.first_mode), "Reading"),
                Arrays.asList(restarted.getModeList().stream().map(m -> m.mPMSName).toArray()));

        // Location and sync are turned on first, so applying a mode with gps 0 and sync 0 has
        // something to turn off.
        app.getSystemService(LocationManager.class).setLocationEnabledForUser(true, android.os.Process.myUserHandle());
        ContentResolver.setMasterSyncAutomatically(true);
        restarted.setCurrentPmode(named(restarted, "Reading"), true);
        idle(1);
        assertEquals(40, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        // The helper never set haptic feedback on the record, and applying it writes 0 over the 1
        // from setUp.
        assertEquals(0, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertTrue(app.getSystemService(WifiManager.class).isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(app.getSystemService(LocationManager.class).isProviderEnabled(LocationManager.GPS_PROVIDER));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals("Reading", restarted.getActualMode().mPMSName);
    }

    @Test
    public void lowBatteryAsksThenSwitchesToTheBatteryMode() {
        smartMode();
        SmartModeSharepref.setBatteryModeEnable(true);
        PowerMgrService service = service().get();
        Phone.battery(15);
        // Accepting the dialog shown after the battery drop switches to the super mode, whose
        // brightness is 30.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals(superMode, service.getActualMode().mPMSName);
        assertEquals(30, system(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void lockTimeSwitchesToTheLockModeUntilTheScreenComesOn() {
        smartMode();
        PowerMgrService service = service().get();
        // Screen off schedules the lock-time alarm, which is recognized by the action of its
        // PendingIntent's saved intent. Firing it by hand skips the wait.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm lock = alarms.peekNextScheduledAlarm();
        assertEquals(PowerMgrService.ACTION_SET_LOCK_TIME, shadowOf(lock.operation).getSavedIntent().getAction());
        alarms.fireAlarm(lock);
        idle(1);
        assertEquals(superMode, service.getActualMode().mPMSName);

        // Screen on returns to the mode that was active before the lock switch.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(1);
        assertEquals(app.getString(R.string.first_mode), service.getActualMode().mPMSName);
    }

    @Test
    public void scheduleSwitchesToTheAlarmModeAndBack() {
        smartMode();
        SmartModeSharepref.setAlarmModeEnable(true);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The window runs from two hours before the current hour to two hours after it and wraps
        // past midnight. At hour 23 it is 21 to 1; at hour 1 it is 23 to 3.
        schedule((hour + 22) % 24, (hour + 2) % 24);
        PowerMgrService service = service().get();

        app.sendBroadcast(new Intent(PowerMgrService.ACTION_SET_ALARM_START));
        idle(1);
        assertEquals(superMode, service.getActualMode().mPMSName);
        // A window three to five hours ahead leaves the current time outside it, so the end
        // broadcast restores the first mode.
        schedule((hour + 3) % 24, (hour + 5) % 24);
        app.sendBroadcast(new Intent(PowerMgrService.ACTION_SET_ALARM_END));
        idle(1);
        assertEquals(app.getString(R.string.first_mode), service.getActualMode().mPMSName);
    }

    private static void schedule(int startHour, int endHour) {
        // Both minutes are 0, so each window covers whole hours.
        SmartModeSharepref.setAlarmHourStart(startHour);
        SmartModeSharepref.setAlarmMinuteStart(0);
        SmartModeSharepref.setAlarmHourEnd(endHour);
        SmartModeSharepref.setAlarmMinuteEnd(0);
    }

    @Test
    public void manualChangeSwitchesToTheModeAtItsIndex() {
        PowerMgrService service = service().get();
        // Index 0 is the super mode, the first entry of the mode list.
        app.sendBroadcast(new Intent(PowerMgrService.ACTION_MODE_CHANGE_MANUAL).putExtra(PowerMgrService.MODE_CURRENT_INDEX, 0));
        idle(1);
        assertEquals(superMode, service.getActualMode().mPMSName);
        assertEquals(30, system(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void shutdownRemembersTheModeForTheNextStart() {
        ServiceController<PowerMgrService> controller = service();
        // get(0) is the super mode. Switching there gives shutdown a mode other than the first
        // mode that is active at start.
        controller.get().setCurrentPmode(controller.get().getModeList().get(0), true);
        idle(1);
        putSystem(Settings.System.SCREEN_OFF_TIMEOUT, 45000); // changed by hand after the switch
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle(1);
        // The remembered mode is kept in its own shared-preferences file under the app's data
        // directory.
        File remembered = new File(app.getApplicationInfo().dataDir, "shared_prefs/power_off_mode.xml");
        assertTrue(remembered.exists());
        controller.destroy();

        // The next start restores the super mode by name, even with a setting changed after the
        // switch. It then removes the file, so the remembered mode is used once.
        PowerMgrService next = service().get();
        assertEquals(superMode, next.getActualMode().mPMSName);
        assertFalse(remembered.exists());
    }

    @Test
    public void restoreDefaultsClearsTheAppData() {
        // create() alone writes the preference file and the database checked next.
        service();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/max_cpu_freq.xml");
        File database = new File(app.getApplicationInfo().dataDir, "databases/pmData.db");
        assertTrue(prefs.exists() && database.exists());
        app.sendBroadcast(new Intent(PowerMgrService.RESTORE_ACTION)); // from a sender that may not reset
        idle(1);
        assertTrue(prefs.exists() && database.exists());

        // The reset depends on MASTER_CLEAR. The broadcast without it left both files; with it
        // granted, the same broadcast removes them.
        shadowOf(app).grantPermissions(android.Manifest.permission.MASTER_CLEAR);
        app.sendBroadcast(new Intent(PowerMgrService.RESTORE_ACTION));
        idle(1);
        assertFalse(prefs.exists());
        assertFalse(database.exists());
    }

    @Test
    public void batteryFiguresGoToTheWidgetAndItsBinder() throws Exception {
        ServiceController<PowerMgrService> controller = service();
        Phone.battery(50);
        idle(1);
        // brightness 120 is 47 %: 10000 + 47 * 2500 uA, for 50 % of 3000 mAh
        double hours = 50 * 3000 * 10 / (10000 + 47 * 2500.0);
        // More than one widget broadcast may have been sent, and reduce keeps the last. Here hours
        // is 1500000 / 127500 ≈ 11.76, so the widget carries 11 hours and 0.76 × 60 → 45 minutes.
        Intent widget = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "oppo.intent.action.standTimeAndBattery".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals((int) hours, widget.getIntExtra("StandingTimeHour", -1));
        assertEquals((int) ((hours - (int) hours) * 60), widget.getIntExtra("StandingTimeMin", -1));
        assertEquals(28.5, widget.getDoubleExtra("BatteryTemperature", 0), 1e-9);
        assertEquals(3.9, widget.getDoubleExtra("Batteryvoltage", 0), 1e-9);
        // The level arrives as a fraction: 50 % is 0.5.
        assertEquals(0.5, widget.getDoubleExtra("BatteryPowerLevel", 0), 1e-9);

        // Binding goes through the same controller, so onBind runs on this service instance. For a
        // local binder, asInterface returns the stub object itself.
        IPowerMgrWidget client = IPowerMgrWidget.Stub.asInterface(controller.bind().get().onBind(new Intent()));
        // preConfigEnv is called before the getters, which then report the same figures as the
        // broadcast.
        client.preConfigEnv();
        assertEquals((int) hours, client.getStandingTimeHour());
        assertEquals(widget.getIntExtra("StandingTimeMin", -1), client.getStandingTimeMin());
        assertEquals(28.5, client.getTemperatureValue(), 1e-9);
        assertEquals(3.9, client.getVoltageValue(), 1e-9);
        assertEquals(0.5, client.getCurrentPowerLevel(), 1e-9);

        runningApps("com.example.game", "com.example.music");
        // Three processes are listed but two are counted, because the app's own process is left
        // out.
        assertEquals(2, client.getAllRunAppNum());
        client.clearAllRunApp();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.game"));
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.music"));
        // The clearing flag is already false when clearAllRunApp returns.
        assertFalse(client.isClearingAllRunApp());
    }

    private void runningApps(String... packages) {
        // Registers each package with the package manager and lists it as a running process with
        // pid 1. It then adds the app's own process with pid 2 as the last entry.
        List<ActivityManager.RunningAppProcessInfo> processes = new java.util.ArrayList<>();
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
            processes.add(process);
        }
        processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 2, new String[] {app.getPackageName()}));
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
    }

    @Test
    public void bootStartsTheService() {
        // The boot receiver starts the service with the POWERMGR action and the app's package, the
        // same intent that service() uses.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("android.intent.action.POWERMGR", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
    }

    @Test
    public void notificationToggleFlipsPowerSavingMode() {
        Intent toggle = new Intent("com.oppo.ACTION_NOTIFICATION_CONTROL_POWERMGR");
        // The same broadcast toggles. The first one turns power saving on with the super mode's
        // values; the second restores the setUp values of brightness 120 and haptic 1.
        app.sendBroadcast(toggle);
        idle(1);
        assertEquals(1, system("is_smart_enable"));
        assertEquals(30, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        app.sendBroadcast(toggle);
        idle(1);
        assertEquals(0, system("is_smart_enable"));
        assertEquals(120, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
    }

    @Test
    public void scheduleWindowsMayCrossMidnight() {
        SmartModeSharepref.init(app);
        PowerMgrService service = service().get();
        schedule(22, 6);
        // The default time zone is global to the JVM, so the one that inAlarmAt changes is put
        // back even when an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            // 22 to 6 crosses midnight, so 23:30 and 5:30 fall inside while 6:30 does not.
            assertTrue(inAlarmAt(service, 23, 30));
            assertTrue(inAlarmAt(service, 5, 30));
            assertFalse(inAlarmAt(service, 6, 30));
            schedule(8, 17);
            assertTrue(inAlarmAt(service, 12, 30));
            assertFalse(inAlarmAt(service, 23, 30));
            // A window whose start equals its end contains no time.
            schedule(8, 8);
            assertFalse(inAlarmAt(service, 8, 30));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** isInAlarm reads the local time: a time zone puts the clock at the given minute. */
    private static boolean inAlarmAt(PowerMgrService service, int hour, int minute) {
        long now = System.currentTimeMillis();
        // Epoch time starts at UTC midnight, so this is the UTC minute of the day.
        long minuteOfDay = now / 60000 % (24 * 60);
        // The offset is the distance to the wanted minute, brought into 0..1439. For example, UTC
        // 10:00 is minute 600, and 23:30 is minute 1410, so the offset is 810.
        long offset = ((hour * 60 + minute - minuteOfDay) % (24 * 60) + 24 * 60) % (24 * 60);
        // Offsets over 12 hours lose a day, keeping the zone within -719..720 minutes. An offset
        // of 810 becomes -630, a -10:30 zone in which the clock reads 23:30 of the previous day.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 12 * 60 ? offset - 24 * 60 : offset) * 60000, "test"));
        // Calls the private check by reflection. With minute 30, a clock tick between reading the
        // time and this call still leaves the local hour unchanged.
        return ReflectionHelpers.callInstanceMethod(service, "isInAlarm");
    }

    @Test
    public void standingTimeFollowsTheBatteryConfiguration() {
        PowerMgrService service = service().get();
        Phone.battery(50);
        // 51 of 255 is the 20 %, and wifi and gps add 20000 + 50000 to the base 10000. The
        // expected time is 1500000 / 130000 ≈ 11.54 hours.
        ModeStruct mode = mode("Test", 51, 1, 0, 1, 0); // 20 % brightness, wifi and gps on
        assertEquals(50 * 3000 * 10 / (10000 + 20 * 2500.0 + 20000 + 50000), service.getStandingTime(mode), 1e-9);
        mode.mScreenBrightness = -1; // automatic counts as 30 %
        mode.mMobiledata = 1;
        mode.mBluetooth = 1;
        // With mobile data and bluetooth also on, the draw is 190000 and the standing time is
        // about 7.89 hours.
        assertEquals(50 * 3000 * 10 / (10000 + 30 * 2500.0 + 20000 + 50000 + 30000 + 5000),
                service.getStandingTime(mode), 1e-9);
    }

    @Test
    public void aModeChangedByHandIsMarkedUntilItMatchesAgain() {
        PowerMgrService service = service().get();
        // A setting changed outside the service marks the active mode with mActive 2. Setting the
        // timeout back to the first mode's 60000 returns it to 1.
        putSystem(Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        idle(1);
        assertEquals(2, service.getActualMode().mActive);
        putSystem(Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        idle(1);
        assertEquals(1, service.getActualMode().mActive);
    }
}
