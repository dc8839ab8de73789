/*
 * Holds one power drain entry: its label, kind, icon, owning uid and measured values, with the
 * times and byte counts filled in by callers. The constructor takes the first element of values as
 * the drain value, loads the icon only for a positive resource id and takes the uid's first
 * package as the default package name; getSortValue returns that drain value for ordering.
 */
package com.oppo.powermanager.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.BatteryStats.Uid;

/** One power drain entry: a piece of hardware, the idle phone or an app. */
public class BatterySipper {

    public enum DrainType {
        IDLE, CELL, PHONE, WIFI, BLUETOOTH, SCREEN, APP
    }

    public String name;
    public DrainType drainType;
    public int iconId;
    public Drawable icon;
    public Uid uidObj;
    public double[] values;
    public double value;
    public double percent;
    public double noCoveragePercent;
    public long usageTime;
    public long cpuTime;
    public long gpsTime;
    public long wifiRunningTime;
    public long cpuFgTime;
    public long wakeLockTime;
    public long tcpBytesReceived;
    public long tcpBytesSent;
    public String defaultPackageName;

    public BatterySipper(Context context, String label, DrainType drainType, int iconId, Uid uid,
            double[] values) {
        this.name = label;
        this.drainType = drainType;
        this.iconId = iconId;
        this.uidObj = uid;
        this.values = values;
        if (values != null) {
            // values[0] is the drain value used for sorting; a null array leaves value at 0.
            value = values[0];
        }
        if (iconId > 0) {
            icon = context.getResources().getDrawable(iconId, null);
        }
        if (uid != null) {
            // Several packages can share one uid, and only the first listed becomes
            // defaultPackageName; a uid with no packages leaves it null.
            String[] packages = context.getPackageManager().getPackagesForUid(uid.getUid());
            if (packages != null && packages.length > 0) {
                defaultPackageName = packages[0];
            }
        }
    }

    public double getSortValue() {
        return value;
    }
}
