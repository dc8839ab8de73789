/*
 * Tests the simple home-screen mode: entering it from the main screen or from the auto-start
 * countdown, its shortcuts and their unread counts, and leaving it. setUp registers four launcher
 * activities that become the shortcuts. It also installs a security manager that turns System.exit
 * into ProcessExit, because leaving the mode ends the process. On entry, NeedOpenState records
 * which features were on before they are switched off, and leaving turns back on only those. The
 * tests therefore start with most features on and one off.
 */
package com.oppo.powermanager;

import static com.oppo.powermanager.Screens.click;
import static com.oppo.powermanager.Screens.idle;
import static com.oppo.powermanager.Screens.nextStartedActivity;
import static com.oppo.powermanager.Screens.openMainScreen;
import static com.oppo.powermanager.Screens.putSystem;
import static com.oppo.powermanager.Screens.system;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.oppo.powermanager.data.AutoStart;
import com.oppo.powermanager.data.NeedOpenState;
import com.oppo.powermanager.ui.BaseTextView;
import com.oppo.unreaderloader.OPPOUnreadLoader;

import java.security.Permission;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SimpleModeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The simple launcher component, checked against started intents and against its enabled
     * state.
     */
    private final ComponentName simple = new ComponentName(app, SimpleLauncherActivity.class);

    /** Leaving simple mode ends the process, as on the phone; the test keeps it. */
    static class ProcessExit extends SecurityException {
    }

    @Before
    public void setUp() {
        Phone.assertNoCpuLimitFile(); // simple mode lowers the CPU
        Phone.setUp();
        Phone.battery(50);
        // Each entry is a package, an activity class and a label, registered for the launcher
        // intent. The tests expect them on the first to fourth shortcut views in this order.
        String[][] apps = {{"com.android.contacts", "com.android.contacts.activities.DialtactsActivity", "Phone"},
                {"com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts"},
                {"com.android.mms", "com.android.mms.ui.ConversationList", "Messages"},
                {"com.oppo.alarmclock", "com.oppo.alarmclock.AlarmClock", "Clock"}};
        for (String[] entry : apps) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = entry[0];
            info.activityInfo.name = entry[1];
            info.activityInfo.nonLocalizedLabel = entry[2];
            info.activityInfo.icon = R.drawable.ic_launcher_pwrmgr;
            info.activityInfo.applicationInfo = app.getApplicationInfo();
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        ActivityManager.RecentTaskInfo current = new ActivityManager.RecentTaskInfo();
        current.baseIntent = new Intent().setComponent(simple);
        shadowOf(app.getSystemService(ActivityManager.class)).setRecentTasks(Collections.singletonList(current));
        // An empty checkPermission lets every other check pass, so only exits are turned into
        // ProcessExit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown on the thread that called System.exit. The exit tests catch it around the
                // looper idle.
                throw new ProcessExit();
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the exit trap so it does not reach other tests running in the same JVM.
        System.setSecurityManager(null);
    }

    private void turnFeaturesOn() {
        // Every feature is switched on except lockscreen sounds, which stays 0. That lets the
        // tests check that a feature already off is neither remembered nor turned on later.
        app.getSystemService(LocationManager.class).setLocationEnabledForUser(true, android.os.Process.myUserHandle());
        BluetoothAdapter.getDefaultAdapter().enable();
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        ContentResolver.setMasterSyncAutomatically(true);
        putSystem(Settings.System.ACCELEROMETER_ROTATION, 1);
        putSystem(Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        putSystem(Settings.System.SOUND_EFFECTS_ENABLED, 1);
        putSystem(Settings.System.LOCKSCREEN_SOUNDS_ENABLED, 0);
    }

    /** gps, bluetooth, wifi, sync, rotation, haptic and sound feedback: all on, or all off. */
    private void assertFeaturesOn(boolean on) {
        assertEquals(on, app.getSystemService(LocationManager.class).isProviderEnabled(LocationManager.GPS_PROVIDER));
        assertEquals(on, BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(on, app.getSystemService(WifiManager.class).isWifiEnabled());
        assertEquals(on, ContentResolver.getMasterSyncAutomatically());
        int value = on ? 1 : 0;
        assertEquals(value, system(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(value, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(value, system(Settings.System.SOUND_EFFECTS_ENABLED));
    }

    private SimpleLauncherActivity enterFromTheMainScreen() {
        // Clicks the super power-save preference, accepts the dialog and takes the start that
        // follows. That start must name the simple launcher and find it enabled. The activity is
        // then built from that same intent, and two seconds of idle let its setup run.
        PowerMgrFragment main = openMainScreen();
        click(main, "super_power_save");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        Intent intent = nextStartedActivity();
        assertEquals(simple, intent.getComponent());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(simple));
        SimpleLauncherActivity activity = Robolectric.buildActivity(SimpleLauncherActivity.class, intent).setup().get();
        idle(2);
        return activity;
    }

    @Test
    public void superPowerSavingTurnsFeaturesOffAndShowsTheSimpleHome() {
        turnFeaturesOn();
        SimpleLauncherActivity activity = enterFromTheMainScreen();

        assertFeaturesOn(false);
        NeedOpenState remembered = new NeedOpenState(app);
        // Each feature that was on is remembered under its key, so leaving can turn it back on.
        for (String feature : new String[] {"gps", "bluetooth", "wifi", "sync", "rotation", "feed_back", "feed_volume"}) {
            assertTrue(feature, remembered.isNeed(feature));
        }
        assertFalse(remembered.isNeed("lockscreen_sounds"));

        String time = ((TextView) activity.findViewById(R.id.time)).getText().toString();
        // The clock text follows the 24-hour setting: two-digit hours in 24-hour form, otherwise a
        // one- or two-digit hour with AM or PM.
        assertTrue(time, time.matches(DateFormat.is24HourFormat(app) ? "\\d\\d:\\d\\d" : "\\d?\\d:\\d\\d [AP]M"));
        // The date is compared with DateUtils output for the current time with the same flags, so
        // the check follows the locale.
        assertEquals(DateUtils.formatDateTime(app, System.currentTimeMillis(), 0x20016),
                ((TextView) activity.findViewById(R.id.date)).getText().toString());
        // Entering also force-stops the package named here.
        assertTrue(shadowOf(app.getSystemService(ActivityManager.class)).isPackageForceStopped("com.oppo.oppomemoryclear"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(1);
        assertEquals(simple, nextStartedActivity().getComponent()); // the screen comes on in simple mode
    }

    @Test
    public void shortcutsOpenTheirAppsAndShowUnreadCounts() {
        SimpleLauncherActivity activity = enterFromTheMainScreen();
        // The four views match the four launcher entries from setUp, in order.
        int[] ids = {R.id.first, R.id.second, R.id.third, R.id.fourth};
        String[] labels = {"Phone", "Contacts", "Messages", "Clock"};
        String[] classes = {"com.android.contacts.activities.DialtactsActivity",
                "com.android.contacts.activities.PeopleActivity", "com.android.mms.ui.ConversationList",
                "com.oppo.alarmclock.AlarmClock"};
        for (int i = 0; i < ids.length; i++) {
            BaseTextView shortcut = activity.findViewById(ids[i]);
            assertEquals(labels[i], shortcut.getText().toString());
            // Each click starts its entry's activity, and the class name shows which one.
            shortcut.performClick();
            assertEquals(classes[i], nextStartedActivity().getComponent().getClassName());
        }

        // Unread changes are addressed by component. Each view keeps its count in the mNum field,
        // which is read by reflection.
        app.sendBroadcast(new Intent(OPPOUnreadLoader.ACTION_UNREAD_CHANGED)
                .putExtra(OPPOUnreadLoader.EXTRA_COMPONENT, new ComponentName("com.android.mms", classes[2]))
                .putExtra(OPPOUnreadLoader.EXTRA_COUNT, 3));
        app.sendBroadcast(new Intent(OPPOUnreadLoader.ACTION_UNREAD_CHANGED)
                .putExtra(OPPOUnreadLoader.EXTRA_COMPONENT, new ComponentName("com.android.contacts", classes[0]))
                .putExtra(OPPOUnreadLoader.EXTRA_COUNT, 2));
        idle(1);
        // 3 went to the Messages component and 2 to the Phone component, which match the third and
        // the first views.
        assertEquals(3, (int) ReflectionHelpers.getField(activity.findViewById(R.id.third), "mNum"));
        assertEquals(2, (int) ReflectionHelpers.getField(activity.findViewById(R.id.first), "mNum"));
    }

    @Test
    public void aShortcutWhoseAppIsMissingDoesNothing() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Removing the launcher entries for the last two packages leaves those shortcuts with no
        // app to start.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(launcher, "com.oppo.alarmclock");
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(launcher, "com.android.mms");
        SimpleLauncherActivity activity = enterFromTheMainScreen();
        activity.findViewById(R.id.third).performClick();
        activity.findViewById(R.id.fourth).performClick();
        // enterFromTheMainScreen already took the entry start, so null means neither click started
        // anything.
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void exitAsksThenTurnsBackOnWhatWasTurnedOff() {
        turnFeaturesOn();
        SimpleLauncherActivity activity = enterFromTheMainScreen();
        activity.findViewById(R.id.exit_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        try {
            // The confirmed exit runs while the looper idles and ends in System.exit, which
            // arrives here as ProcessExit.
            idle(1);
            fail("simple mode ends the process");
        } catch (ProcessExit expected) {
        }

        // Features that were on come back on, while lockscreen sounds, which was off before
        // entering, stays 0.
        assertFeaturesOn(true);
        assertEquals(0, system(Settings.System.LOCKSCREEN_SOUNDS_ENABLED));
        assertFalse(new NeedOpenState(app).openState());
        // The simple launcher is disabled again and a home intent is started.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(simple));
        assertTrue(nextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    private AlertDialog showAutoStartAlert() {
        // Arms auto start, sends the broadcast that shows the countdown alert, and returns that
        // alert after one second of idle.
        AutoStart.getInstance(app).setOpenState(true);
        app.sendBroadcast(new Intent("com.oppo.powermanager.receiver.AutoStartReceiver"));
        idle(1);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void autoStartAlertCountsDownThenEntersSimpleModeAndRecoverLeavesIt() {
        AlertDialog alert = showAutoStartAlert();
        assertTrue(alert.isShowing());
        // The cancel label carries the countdown and reads 9s at this point. Ten more seconds of
        // idle pass its end.
        assertEquals(app.getString(android.R.string.cancel) + "(9s)",
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        idle(10);
        assertFalse(alert.isShowing());
        assertTrue(new NeedOpenState(app).openState());
        assertTrue(AutoStart.getInstance(app).isAutoStart());
        Intent home = nextStartedActivity(); // the home screen is now simple mode's, and it is told to start
        Intent started = nextStartedActivity(); // the last start is taken first
        assertEquals(simple, started.getComponent());
        assertTrue(started.getBooleanExtra("start", false));
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The home intent now resolves to the simple launcher.
        assertEquals(simple, home.resolveActivity(app.getPackageManager()));
        Robolectric.buildActivity(SimpleLauncherActivity.class, home.setComponent(simple)).setup();
        idle(1);

        try {
            // The recover broadcast leaves simple mode, which ends in System.exit as the exit
            // button does.
            app.sendBroadcast(new Intent("com.oppo.powermanager.receiver.AutoRecoverReceiver"));
            idle(1);
            fail("leaving simple mode ends the process");
        } catch (ProcessExit expected) {
        }
        assertFalse(new NeedOpenState(app).openState());
        assertFalse(AutoStart.getInstance(app).isAutoStart());
    }

    @Test
    public void autoStartAlertCancelledStaysInNormalMode() {
        // Cancelling stops the countdown: eleven seconds is past its end, yet simple mode is not
        // entered.
        showAutoStartAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(11);
        assertFalse(new NeedOpenState(app).openState());
    }

    @Test
    public void autoStartAlertConfirmedEntersSimpleModeOnce() {
        // Confirming enters at once, and the idle past the countdown's end shows that it does not
        // enter a second time.
        showAutoStartAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(11);
        // Two starts follow the confirmation: the home intent, then the simple launcher.
        assertTrue(nextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(simple, nextStartedActivity().getComponent());
        assertEquals(null, nextStartedActivity()); // the countdown ended with the confirmation
    }

    @Test
    public void needOpenStateKeepsTheBrightnessUntilCleared() {
        // Manual mode makes the brightness a literal value, so 150 and 30 can be compared
        // directly.
        putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 150);
        NeedOpenState state = new NeedOpenState(app);
        // saveLightScreen keeps the current 150 and drops the screen to 30; backBrightNess writes
        // the kept value back.
        state.saveLightScreen(app);
        assertEquals(30, system(Settings.System.SCREEN_BRIGHTNESS));
        state.backBrightNess(app);
        assertEquals(150, system(Settings.System.SCREEN_BRIGHTNESS));

        state.setIsNeed("wifi", true);
        state.saveLightScreen(app);
        // clearAll also drops the kept brightness, so backBrightNess after it leaves 30 in place.
        // It also clears the wifi flag set above.
        state.clearAll();
        state.backBrightNess(app);
        assertEquals(30, system(Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(state.isNeed("wifi"));
    }
}
