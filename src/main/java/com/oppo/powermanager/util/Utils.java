/*
 * Static helpers for the power-saving settings. Several of them read or write through the context
 * stored by setStaticContext, so that call must come before getPowerSaveModeEnable,
 * setHapticFeedbackEnabled or isChinaRegion. Brightness calls go on to SwitchUtils or
 * NeedOpenState, while haptic feedback uses two values in SmartModeSharepref: the feedback state
 * backed up before saving, and whether the feedback saving is on.
 */
package com.oppo.powermanager.util;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import com.oppo.powermanager.R;
import com.oppo.powermanager.data.NeedOpenState;
import com.oppo.powermanager.data.SmartModeSharepref;

import java.util.Locale;

public class Utils {

    /**
     * Shared by every static method that takes no context; it stays null until setStaticContext
     * runs.
     */
    private static Context sContext;

    public static void setStaticContext(Context context) {
        sContext = context;
    }

    // power-saving mode is on when Settings.System is_smart_enable is 1
    public static boolean getPowerSaveModeEnable() {
        return Settings.System.getInt(sContext.getContentResolver(), SmartModeSharepref.IS_SMART_ENABLE, 0) == 1;
    }

    public static int getLightValue(Context context) {
        return StatusUtils.getLightValue(context);
    }

    // caps the brightness (backing it up) when enable, restores the backup when not
    public static void setLightValueWhenScreenOn(int value, boolean enable, Context context) {
        SwitchUtils.setLightValueWhenScreenOn(context,
                (PowerManager) context.getSystemService(Context.POWER_SERVICE), value, enable);
    }

    // simple mode keeps its brightness backup in NeedOpenState
    public static void setLightValueWhenScreenOnBySimple(int value, boolean enable, Context context) {
        NeedOpenState needOpenState = new NeedOpenState(context);
        if (enable) {
            needOpenState.saveLightScreen(context);
        } else {
            needOpenState.backBrightNess(context);
        }
    }

    public static void backupNowFeedbackState(Context context) {
        SmartModeSharepref.insertXML(SmartModeSharepref.BACKUP_NOW_FEEDBACK_STATE,
                StatusUtils.getHapticFeedbackEnable(context) ? 1 : 0);
    }

    public static int getBackupFeedbackState() {
        return SmartModeSharepref.getIntValue(SmartModeSharepref.BACKUP_NOW_FEEDBACK_STATE, 1);
    }

    // 1 turns the haptic feedback saving on (feedback off), 0 gives back the backed-up feedback
    public static void setHapticFeedbackEnabled(int enable) {
        setSPFeedbackState(enable);
        // Saving on turns feedback off; saving off gives back the backed-up state, which counts as
        // on when no backup was stored.
        StatusUtils.setHapticFeedbackEnable(sContext, enable == 1 ? false : getBackupFeedbackState() == 1);
    }

    public static boolean getHapticFeedbackEnable() {
        // Reports the stored saving flag, not the system feedback setting.
        return getSPFeedbackState();
    }

    public static boolean getSPFeedbackState() {
        return SmartModeSharepref.getIntValue(SmartModeSharepref.SP_FEEDBACK_STATE, 0) == 1;
    }

    public static void setSPFeedbackState(int state) {
        SmartModeSharepref.insertXML(SmartModeSharepref.SP_FEEDBACK_STATE, state);
    }

    // the region follows the phone's language and region setting
    public static boolean isChinaRegion() {
        // Compares only the country of the first locale: zh-CN and en-CN both count, zh-TW does
        // not.
        return Locale.CHINA.getCountry().equals(
                sContext.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public static String formatElapsedTimeWithoutSeconds(Context context, long millis) {
        // Each unit is truncated: 90061000 ms is 1501 minutes, 25 hours and 1 day, which prints as
        // 1 day, 1 hour and 1 minute; anything under a minute prints as 0 minutes.
        long minutes = millis / 60000;
        long hours = minutes / 60;
        long days = hours / 24;
        if (days > 0) {
            return context.getString(R.string.battery_history_days, days, hours % 24, minutes % 60);
        } else if (hours > 0) {
            return context.getString(R.string.battery_history_hours, hours, minutes % 60);
        }
        return context.getString(R.string.battery_history_minutes, minutes);
    }
}
