/*
 * Stand-in for the phone's old com.android.internal.os.BatteryStatsImpl, which Android 15 no
 * longer has: a parcelable snapshot of the battery statistics counters the app reads. Times are
 * in microseconds, as the old statistics gave them; the "which" argument (since unplugged,
 * since charged, ...) is not told apart, the snapshot holds one period.
 */
package com.android.internal.os;

import android.os.Parcel;
import android.os.Parcelable;

public final class BatteryStatsImpl implements Parcelable {
    private final long mBatteryRealtime;
    private final long mScreenOnTime;
    private final long[] mScreenBrightnessTimes;
    private final long mPhoneOnTime;
    private final long[] mPhoneSignalStrengthTimes;
    private final long mPhoneSignalScanningTime;
    private final long mWifiOnTime;
    private final long mGlobalWifiRunningTime;
    private final long mBluetoothOnTime;
    private final int mBluetoothPingCount;

    public BatteryStatsImpl(long batteryRealtime, long screenOnTime, long[] screenBrightnessTimes,
            long phoneOnTime, long[] phoneSignalStrengthTimes, long phoneSignalScanningTime,
            long wifiOnTime, long globalWifiRunningTime, long bluetoothOnTime, int bluetoothPingCount) {
        mBatteryRealtime = batteryRealtime;
        mScreenOnTime = screenOnTime;
        mScreenBrightnessTimes = screenBrightnessTimes;
        mPhoneOnTime = phoneOnTime;
        mPhoneSignalStrengthTimes = phoneSignalStrengthTimes;
        mPhoneSignalScanningTime = phoneSignalScanningTime;
        mWifiOnTime = wifiOnTime;
        mGlobalWifiRunningTime = globalWifiRunningTime;
        mBluetoothOnTime = bluetoothOnTime;
        mBluetoothPingCount = bluetoothPingCount;
    }

    /** Per-app work is not in the snapshot, so there is nothing to distribute. */
    public void distributeWorkLocked(int which) {
    }

    /**
     * Returns the stored total whatever curTime is, unlike the framework class, which computes the
     * battery time up to curTime.
     */
    public long computeBatteryRealtime(long curTime, int which) {
        return mBatteryRealtime;
    }

    public long getScreenOnTime(long batteryRealtime, int which) {
        return mScreenOnTime;
    }

    public long getScreenBrightnessTime(int brightnessBin, long batteryRealtime, int which) {
        return mScreenBrightnessTimes[brightnessBin];
    }

    public long getPhoneOnTime(long batteryRealtime, int which) {
        return mPhoneOnTime;
    }

    public long getPhoneSignalStrengthTime(int strengthBin, long batteryRealtime, int which) {
        return mPhoneSignalStrengthTimes[strengthBin];
    }

    public long getPhoneSignalScanningTime(long batteryRealtime, int which) {
        return mPhoneSignalScanningTime;
    }

    public long getWifiOnTime(long batteryRealtime, int which) {
        return mWifiOnTime;
    }

    public long getGlobalWifiRunningTime(long batteryRealtime, int which) {
        return mGlobalWifiRunningTime;
    }

    public long getBluetoothOnTime(long batteryRealtime, int which) {
        return mBluetoothOnTime;
    }

    public int getBluetoothPingCount() {
        return mBluetoothPingCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes just these ten values, which CREATOR reads back in the same order; this layout is
        // not the framework class's parcel format.
        out.writeLong(mBatteryRealtime);
        out.writeLong(mScreenOnTime);
        out.writeLongArray(mScreenBrightnessTimes);
        out.writeLong(mPhoneOnTime);
        out.writeLongArray(mPhoneSignalStrengthTimes);
        out.writeLong(mPhoneSignalScanningTime);
        out.writeLong(mWifiOnTime);
        out.writeLong(mGlobalWifiRunningTime);
        out.writeLong(mBluetoothOnTime);
        out.writeInt(mBluetoothPingCount);
    }

    public static final Parcelable.Creator<BatteryStatsImpl> CREATOR = new Parcelable.Creator<BatteryStatsImpl>() {
        public BatteryStatsImpl createFromParcel(Parcel in) {
            return new BatteryStatsImpl(in.readLong(), in.readLong(), in.createLongArray(),
                    in.readLong(), in.createLongArray(), in.readLong(),
                    in.readLong(), in.readLong(), in.readLong(), in.readInt());
        }

        public BatteryStatsImpl[] newArray(int size) {
            return new BatteryStatsImpl[size];
        }
    };
}
