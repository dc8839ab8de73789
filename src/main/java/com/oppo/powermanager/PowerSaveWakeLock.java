/*
 * Holds a single process-wide partial wake lock that keeps the CPU running. Acquiring returns at
 * once while one is already held. Releasing drops it and clears the field, so the next acquire
 * creates a new lock.
 */
package com.oppo.powermanager;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

class PowerSaveWakeLock {
    private static PowerManager.WakeLock sCpuWakeLock;

    static void acquireCpuWakeLock(Context context) {
        Log.v("PowerSaveWakeLock", "Acquiring cpu wake lock");
        if (sCpuWakeLock != null) {
            return;
        }

        PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "PowerSaveWakeLock");
        sCpuWakeLock.acquire();
    }

    static void releaseCpuLock() {
        Log.v("PowerSaveWakeLock", "Releasing cpu wake lock");
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
    }

}
