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
import com.oppo.powermanager.data.AutoStart;
import com.oppo.powermanager.receiver.StoreModeReceiver;

import org.robolectric.RuntimeEnvironment;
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
        PowerMgrApp.mPowerMgrService = null;
        Context app = RuntimeEnvironment.getApplication();
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        // the phone's content service takes sync status listeners; the host has none
        ShadowServiceManager.addBinderService("content", IContentService.class,
                ReflectionHelpers.createNullProxy(IContentService.class));
        ShadowServiceManager.addBinderService("batteryinfo", IBatteryStats.class, sStatistics);
        statistics(new BatteryStatsImpl(5 * HOUR, HOUR, new long[] {0, HOUR, 0, 0, 0}, HOUR / 6,
                new long[] {0, 0, 2 * HOUR, 3 * HOUR, 0}, 0, 2 * HOUR, 2 * HOUR, HOUR, 0));
    }

    static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TEMPERATURE, 285));
    }

    static void statistics(BatteryStatsImpl stats) {
        sStatistics.setStatistics(stats);
    }
}
