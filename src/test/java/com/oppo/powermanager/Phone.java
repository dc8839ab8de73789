package com.oppo.powermanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IContentService;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.internal.app.legacy.BatteryStatsService;
import com.android.internal.app.legacy.IBatteryStats;
import com.android.internal.os.BatteryStatsImpl;
import com.oppo.powermanager.data.AutoStart;
import com.oppo.powermanager.data.SmartModeSharepref;
import com.oppo.powermanager.receiver.StoreModeReceiver;
import com.oppo.powermanager.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the phone gives the app: a SIM for mobile data, its battery broadcast, its battery statistics.
 * The phone hands a sticky broadcast to a receiver after registerReceiver returns; the host hands
 * it on at once, so a service is created before the battery broadcast is sent.
 */
final class Phone {
    static final long HOUR = 3_600_000_000L; // microseconds, as the statistics count
    private static final BatteryStatsService sStatistics = new BatteryStatsService();

    static void setUp() {
        // a new app process: no singletons left from an earlier one
        ReflectionHelpers.setStaticField(AutoStart.class, "mAutoStart", null);
        ReflectionHelpers.setStaticField(StoreModeReceiver.class, "bStoreMode", false);
        ReflectionHelpers.setStaticField(SmartModeSharepref.class, "sp", null);
        ReflectionHelpers.setStaticField(Utils.class, "sContext", null);
        PowerMgrApp.mPowerMgrService = null;
        Context app = RuntimeEnvironment.getApplication();
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        BluetoothAdapter.getDefaultAdapter().disable(); // the phone's adapter is off, not in no state
        // the phone's content service takes sync status listeners; the host has none
        ShadowServiceManager.addBinderService("content", IContentService.class,
                ReflectionHelpers.createNullProxy(IContentService.class));
        ShadowServiceManager.addBinderService("batteryinfo", IBatteryStats.class, sStatistics);
        statistics(new BatteryStatsImpl(5 * HOUR, HOUR, new long[] {0, HOUR, 0, 0, 0}, HOUR / 6,
                new long[] {0, 0, 2 * HOUR, 3 * HOUR, 0}, 0, 2 * HOUR, 2 * HOUR, HOUR, 0));
    }

    /** StatusUtils writes the phone's CPU limit by its absolute path: this machine's own must not be there. */
    static void assertNoCpuLimitFile() {
        org.junit.Assert.assertFalse("this machine's own CPU limit file must not be written",
                new java.io.File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq").exists());
    }

    static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TEMPERATURE, 285));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void statistics(BatteryStatsImpl stats) {
        sStatistics.setStatistics(stats);
    }

    /** The phone hands its recent tasks in an ArrayList, which StatusUtils.clearApps counts on. */
    @Implements(ActivityManager.class)
    public static class PhoneActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) {
            return new ArrayList<ActivityManager.RecentTaskInfo>(super.getRecentTasks(maxNum, flags));
        }
    }

    /** The phone only logs cancel(null) from an app that targets an SDK before N, as this one does. */
    @Implements(AlarmManager.class)
    public static class PhoneAlarmManager extends ShadowAlarmManager {
        @Implementation
        @Override
        protected void cancel(PendingIntent operation) {
            if (operation != null) {
                super.cancel(operation);
            }
        }
    }
}
