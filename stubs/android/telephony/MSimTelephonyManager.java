/*
 * Stand-in for the second-SIM stack's android.telephony.MSimTelephonyManager:
 * the data subscription calls, handed on to Android's SubscriptionManager.
 */
package android.telephony;

import android.app.ActivityThread;

public class MSimTelephonyManager {
    private static final MSimTelephonyManager sInstance = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return sInstance;
    }

    public int getDefaultDataSubscription() {
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    public int getPreferredDataSubscription() {
        return SubscriptionManager.getActiveDataSubscriptionId();
    }

    public void setDefaultDataSubscription(int subscription) {
        ActivityThread.currentApplication().getSystemService(SubscriptionManager.class)
                .setDefaultDataSubId(subscription);
    }
}
