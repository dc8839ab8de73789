/*
 * Stand-in for the phone's old battery statistics service interface (service "batteryinfo"),
 * which Android 15 no longer has: getStatistics() answers the marshalled parcel of a
 * com.android.internal.os.BatteryStatsImpl.
 */
package com.android.internal.app.legacy;

interface IBatteryStats {
    byte[] getStatistics();
}
