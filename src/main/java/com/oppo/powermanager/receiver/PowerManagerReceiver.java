/*
 * Handles a notification toggle for power-save mode and locale changes. On the toggle action it
 * flips IS_SMART_ENABLE in both Settings.System and SmartModeSharepref. Turning the mode off
 * restores backed-up haptic feedback and undoes any animation or CPU changes recorded in
 * DeepSaveSetting. Turning it on backs up feedback and then forces it on. A locale change ends the
 * process. While mRegisterState is true, every broadcast is ignored.
 */
package com.oppo.powermanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.oppo.powermanager.data.DeepSaveSetting;
import com.oppo.powermanager.data.SmartModeSharepref;
import com.oppo.powermanager.util.StatusUtils;
import com.oppo.powermanager.util.Utils;

public class PowerManagerReceiver extends BroadcastReceiver
{

    private static final String TAG = "PowerManagerReceiver";

    private static final String ACTION_NOTIFICATION_CONTROL_POWERMGR = "com.oppo.ACTION_NOTIFICATION_CONTROL_POWERMGR";

    /**
     * When true, onReceive returns before doing anything, for every action.
     */
    public static boolean mRegisterState = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"gwb onReceive");
        if(mRegisterState == true){
            Log.d(TAG,"gwb mRegisterState==true, return.");
            return;
        }
        // Both static contexts are set first, because the Utils and SmartModeSharepref calls below
        // depend on them.
        SmartModeSharepref.init(context);
        Utils.setStaticContext(context);
        String action = intent.getAction();
        int value = 0;
        if(action.equals(ACTION_NOTIFICATION_CONTROL_POWERMGR)){
            boolean state = Utils.getPowerSaveModeEnable();
            Log.d(TAG,"gwb Settings.System IS_SMART_ENABLE="+state);

            int iFeedback = 0;
            // Currently on, so this branch turns the mode off. The "on" branch below mirrors it.
            if(state){
                Settings.System.putInt(context.getContentResolver(), SmartModeSharepref.IS_SMART_ENABLE, 0);
                SmartModeSharepref.setSmartModeEnable(false);
                value = Utils.getLightValue(context);
                // Caps brightness at BRIGHTNESS_VALUE. Any reading above it is replaced by that
                // value before being applied.
                value = value>StatusUtils.BRIGHTNESS_VALUE?StatusUtils.BRIGHTNESS_VALUE:value;
                Utils.setLightValueWhenScreenOn(value,false,context);
                // Restores the haptic setting saved by backupNowFeedbackState when the mode was
                // last turned on.
                iFeedback = Utils.getBackupFeedbackState();
                Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, iFeedback);
                Utils.setSPFeedbackState(0);
                SmartModeSharepref.insertXML(SmartModeSharepref.IS_GPS_WIFI_BT_GPRS, false);
                DeepSaveSetting dss = new DeepSaveSetting(context);
                // Only changes that DeepSaveSetting recorded are undone, and each record is
                // cleared right after its undo so it is not repeated.
                if(dss.isAnimationSave()){
                    StatusUtils.setAnimationClose(context, false);
                    dss.setIsAnimationSave(false);
                }
                if(dss.isDownCpuSave()){
                    StatusUtils.setIsDownCPU(context,false);
                    dss.setIsDownCpuSave(false);
                }
                dss.setOpen(false);
            } else {
                Settings.System.putInt(context.getContentResolver(), SmartModeSharepref.IS_SMART_ENABLE, 1);
                SmartModeSharepref.setSmartModeEnable(true);
                value = Utils.getLightValue(context);
                value = value>StatusUtils.BRIGHTNESS_VALUE?StatusUtils.BRIGHTNESS_VALUE:value;
                Utils.setLightValueWhenScreenOn(value,true,context);
                // The current feedback state must be backed up before haptic feedback is forced to
                // 1. Otherwise the off branch would restore the forced value.
                Utils.backupNowFeedbackState(context);
                Utils.setHapticFeedbackEnabled(1);

            }

        }else if(action.equals(Intent.ACTION_LOCALE_CHANGED)){
			Log.d(TAG,"gwb PowerManagerReceiver ACTION_LOCALE_CHANGED.");
            // Ends this process, so static state such as SmartModeSharepref's cached mode strings
            // is rebuilt from resources on the next start.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
