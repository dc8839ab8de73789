/*
 * Mutable holder for one battery reading, starting at full charge with unknown health.
 */
package com.oppo.powermanager.data;

import android.os.BatteryManager;

public class BatteryInfo {
    public int currentPowerLevel = 100;
    public int voltage = 0;
    public int temperature = 0;
    public int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
}
