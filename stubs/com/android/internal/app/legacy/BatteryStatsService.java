/*
 * Stand-in for the phone's battery statistics service: it answers getStatistics() with the
 * parcel of the counters it is given. Whatever stands for the phone registers it as
 * "batteryinfo".
 */
package com.android.internal.app.legacy;

import android.os.Parcel;

import com.android.internal.os.BatteryStatsImpl;

public class BatteryStatsService extends IBatteryStats.Stub {
    private final BatteryStatsImpl mStats;

    public BatteryStatsService(BatteryStatsImpl stats) {
        mStats = stats;
    }

    @Override
    public byte[] getStatistics() {
        Parcel out = Parcel.obtain();
        mStats.writeToParcel(out, 0);
        byte[] data = out.marshall();
        out.recycle();
        return data;
    }
}
