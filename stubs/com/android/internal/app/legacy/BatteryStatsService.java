/*
 * Stand-in for the phone's battery statistics service: it answers getStatistics() with the
 * parcel of the counters it was last given. Whatever stands for the phone registers it as
 * "batteryinfo" and gives it the counters as they grow.
 */
package com.android.internal.app.legacy;

import android.os.Parcel;

import com.android.internal.os.BatteryStatsImpl;

public class BatteryStatsService extends IBatteryStats.Stub {
    private BatteryStatsImpl mStats;

    public void setStatistics(BatteryStatsImpl stats) {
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
