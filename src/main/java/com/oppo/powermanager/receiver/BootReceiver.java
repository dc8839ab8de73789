/*
 * Runs when it receives a broadcast. It starts the app's POWERMGR service, resets the manual-exit
 * flag to false, loads SmartModeSharepref and reads the notification setting. mp is copied from
 * PowerMgrApp's static field when the receiver is constructed.
 */
package com.oppo.powermanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.oppo.powermanager.PowerMgrApp;
import com.oppo.powermanager.PowerMgrService;
import com.oppo.powermanager.data.SmartModeSharepref;

public class BootReceiver extends BroadcastReceiver {
    
    private static final String TAG = "PowerMgrApp";
    private PowerMgrService mp = PowerMgrApp.mPowerMgrService;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "BootReceiver receive Broadcast ");
        Intent in = new Intent();
        in.setAction("android.intent.action.POWERMGR");
        // Limiting the intent to this package makes the implicit service action resolve only to
        // this app's own service.
        in.setPackage(context.getPackageName());
        context.startService(in);
        setIsExitManualPref(context, false);
        // Must run before getBooleanValue, since SmartModeSharepref's preferences handle is only
        // set by init.
        SmartModeSharepref.init(context);
        boolean enableNotification = SmartModeSharepref.getBooleanValue(SmartModeSharepref.SHOW_NOTIFICAION, false);
        if ((enableNotification) && (mp != null)) {
        }
    }
    
    /**
     * Opens the "pmScenario" file directly instead of going through SmartModeSharepref, because it
     * is called before init has run.
     */
    public void setIsExitManualPref(Context mAppContext, boolean isExitManual) {
        SharedPreferences sp = mAppContext.getSharedPreferences(SmartModeSharepref.PMS_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SmartModeSharepref.IS_EXIT_MANUAL, isExitManual);
        editor.commit();

    }

}
