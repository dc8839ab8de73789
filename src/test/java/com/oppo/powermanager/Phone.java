package com.oppo.powermanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IContentService;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.android.internal.app.legacy.BatteryStatsService;
import com.android.internal.app.legacy.IBatteryStats;
import com.android.internal.os.BatteryStatsImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;

/** What the phone gives the app: a SIM for mobile data, its battery broadcast, its battery statistics. */
final class Phone {
    static final long HOUR = 3_600_000_000L; // microseconds, as the statistics count

    static void setUp(int batteryLevel) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        // the phone's content service takes sync status listeners; the host has none
        ShadowServiceManager.addBinderService("content", IContentService.class,
                ReflectionHelpers.createNullProxy(IContentService.class));
        battery(batteryLevel);
        statistics(new BatteryStatsImpl(5 * HOUR, HOUR, new long[] {0, HOUR, 0, 0, 0}, HOUR / 6,
                new long[] {0, 0, 2 * HOUR, 3 * HOUR, 0}, 0, 2 * HOUR, 2 * HOUR, HOUR, 0));
    }

    static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TEMPERATURE, 285));
    }

    static void statistics(BatteryStatsImpl stats) {
        ShadowServiceManager.addBinderService("batteryinfo", IBatteryStats.class, new BatteryStatsService(stats));
    }
}
