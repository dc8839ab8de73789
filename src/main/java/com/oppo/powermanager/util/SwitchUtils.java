/*
 * Saves the user's screen brightness before a dimmed setting is applied and restores it
 * afterwards, keeping the backup in SmartModeSharepref under "screen_lightness_value" and
 * "screen_lightness_mode". setLightValueWhenScreenOn is the entry point: it records bSetMode, then
 * either backs up and applies the new level or restores the backup. When the mode is unchanged,
 * restore only overwrites a level still equal to BRIGHTNESS_VALUE, so a level the user changed
 * meanwhile survives.
 */
package com.oppo.powermanager.util;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import com.oppo.powermanager.data.SmartModeSharepref;

public class SwitchUtils {
    /**
     * Marker dim level; a current level equal to it is never backed up and, in manual mode, is the
     * level restore replaces.
     */
    private static final int  BRIGHTNESS_VALUE = 30;

    public static void backupNowBrightness(Context context) {

        int nNowLightValue = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        int nNowAutoMode = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, 0);

        //save current info,use when come back
        if (nNowLightValue != BRIGHTNESS_VALUE) {
        	// Skipping the marker stops a second backup taken while already dimmed from
        	// overwriting the real level with 30.
        	SmartModeSharepref.insertXML("screen_lightness_value", nNowLightValue);
        }
        // save auto brightness state
        SmartModeSharepref.insertXML("screen_lightness_mode", nNowAutoMode);

    }

    public static void restoreBackupBrightness(Context context, PowerManager mPowerManager) {

        int nNowLightValue = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
        int nNowAutoMode = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, 0);

        // get saved info
        int nSaveLightValue = SmartModeSharepref.getIntValue("screen_lightness_value", BRIGHTNESS_VALUE);
        // With no backup the level falls back to BRIGHTNESS_VALUE and the mode to 0, the manual
        // value.
        int nSaveAutoMode = SmartModeSharepref.getIntValue("screen_lightness_mode", 0);

        // Example: backup manual 150; manual at 30 now gets 150, manual at 90 is left alone, and
        // automatic now goes through the else branch to manual 150.
        if (nNowAutoMode == nSaveAutoMode) {
            if (nNowAutoMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else if (nNowLightValue == BRIGHTNESS_VALUE){
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, nSaveLightValue);
                
            }
        } else {
            // saving switched the brightness mode: give back the backed-up mode and level
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, nSaveAutoMode);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, nSaveLightValue);
        }
    }
    
    /**
     * set light value
     * @param arg light value,0 or < 0 means auto mode
     */
    public static void setLightValueWhenScreenOn(Context context, PowerManager mPowerManager, int arg,boolean bSetMode) {
    	// The flag is stored first, in both directions.
    	SmartModeSharepref.insertXML("is_brightness_on", bSetMode);
    	if (!bSetMode) {//get back back-up brightness
        	restoreBackupBrightness(context,mPowerManager);

		} else {
			// The backup must run before the new level is written, or it would capture the new
			// level instead of the user's.
			backupNowBrightness (context);
            int nAutoMode = 0;
            // A missing mode setting leaves nAutoMode at 0, the manual value, so automatic mode
            // gets written below.
            if(arg <= 0) {
    	        try {
    	            nAutoMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
    	        } catch (Settings.SettingNotFoundException e) {
    	        }
            }
            if (arg <= 0) {
                if(nAutoMode != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                	Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }
            } else {    	
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, arg);
            }
		}
    }    

}
