/*
 * Static helpers that read and write device-wide switches: screen timeout and brightness, status
 * bar expansion, Bluetooth, NFC, Wi-Fi, mobile data, location, sync, touch and lock sounds,
 * haptics, rotation, split screen, window animations, the background process limit and a CPU
 * frequency cap. Most features come as a getter that reads a system setting or service and a
 * setter that writes the same one, and the class keeps no state of its own. Mobile data branches
 * on two device feature flags and stores a remembered data SIM id through SmartModeSharepref, so a
 * later enable can broadcast it back. The CPU cap goes through a shell script when one is present
 * and otherwise writes the sysfs file that getIsDownCPU reads.
 */
package com.oppo.powermanager.util;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityTaskManager;
import android.app.StatusBarManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.IWindowManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.msim.ITelephonyMSim;
import com.oppo.powermanager.PowerMgrApp;
import com.oppo.powermanager.data.SmartModeSharepref;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StatusUtils {

    private static final String TAG = "StatusUtils";
    /**
     * Marker brightness level: when the current manual level still equals it,
     * restoreBackupBrightness treats the screen as dimmed and puts the saved level back.
     */
    public static final int  BRIGHTNESS_VALUE = 30;
    /**
     * Sysfs file with cpu0's maximum scaling frequency as decimal text; getIsDownCPU reads it and
     * setIsDownCPUFile writes it, so both rely on that format.
     */
    private static final String PATH = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq";

    public static int getScreenOffTime(Context context) {
        // Returned when the timeout setting is absent; the setting is in milliseconds, so this is
        // one minute.
        int nScreenOffRaw = 60000;
        try {
            nScreenOffRaw = Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nScreenOffRaw;
    }

    public static void setScreenOffTime(Context context, int time) {
        Settings.System.putInt(context.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, time);
    }

    /**
     * 获取亮度
     * 
     * @return 亮度值
     */
    public static int getLightValue(Context context) {
        // A missing setting reads as 0.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * Zero or below switches to automatic brightness and leaves the stored level alone; a positive
     * value forces manual mode and writes it, so 120 gives manual mode at level 120.
     */
    public static void setLightValueWhenScreenOn(Context context, int nLightValue) {
        ContentResolver resolver = context.getContentResolver();
        int nAutoMode = 0;
        if(nLightValue <= 0) {
	        try {
	            // A missing mode setting leaves nAutoMode at 0, which is
	            // SCREEN_BRIGHTNESS_MODE_MANUAL, so automatic mode is then written below.
	            nAutoMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
	        } catch (Settings.SettingNotFoundException e) {
	        }
        }
        if (nLightValue <= 0) {
            // Avoids a redundant write when automatic mode is already on.
            if(nAutoMode != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {

            	Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        } else {
            // Manual mode is written before the level so the level below applies as a fixed value.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, nLightValue);
        }      
    }

    /**
     * Undoes a dim only if nothing changed since: the mode must still match nSaveAutoMode, and in
     * manual mode the level must still be BRIGHTNESS_VALUE. Example: saved 150 in manual mode, now
     * manual at 30, so 150 is written back; now manual at 80, so 80 is kept.
     */
    private static void restoreBackupBrightness(Context context, int nSaveLightValue, int nSaveAutoMode) {

        ContentResolver resolver = context.getContentResolver();
        // Missing settings read as 0, that is manual mode at level 0.
        int nNowLightValue = Settings.System.getInt(resolver,
                Settings.System.SCREEN_BRIGHTNESS, 0);
        int nNowAutoMode = Settings.System.getInt(resolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE, 0);

        if (nNowAutoMode == nSaveAutoMode) {
            // In automatic mode only the mode is rewritten; nSaveLightValue is not applied.
            if (nNowAutoMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else if (nNowLightValue == BRIGHTNESS_VALUE){
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, nSaveLightValue);
            }
        }

    }
    /**
     * 获得状态栏状态
     * 
     * @return true代表状态栏会展开 false 代表状态栏不会展开
     */
    public static boolean getStatuBarEnable(Context context) {

        // Returns false without querying the status bar service, whatever setStatuBarEnable last
        // set.
        return false;

    }

    public static void setStatuBarEnable(Context context, boolean arg) {
        StatusBarManager stb = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
        if (stb != null) {
            // true clears the disable flags; false blocks only the pull-down expansion.
            stb.disable(arg ? StatusBarManager.DISABLE_NONE
                    : StatusBarManager.DISABLE_EXPAND);
        }
    }

    public static boolean getBluetoothEnable(Context context) {
        boolean bBluetoothOpen = false;
        // A null default adapter, as on hardware without Bluetooth, reads as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            bBluetoothOpen = adapter.isEnabled();
        }
        return bBluetoothOpen;
    }

    public static void setBluetoothEnable(Context context, boolean arg) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null) {
            if (arg) {
                // enable and disable only start the change; the adapter reaches its new state
                // asynchronously.
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    public static boolean getNfcEnable(Context context) {
        boolean bNfcOpen = false;
        // Looks the service up through the application context; a missing NFC manager or adapter
        // reads as off.
        NfcManager manager = (NfcManager) context.getApplicationContext().getSystemService(
                Context.NFC_SERVICE);
        if (manager != null) {
            NfcAdapter adapter = manager.getDefaultAdapter();
            if (adapter != null) {
                bNfcOpen = adapter.isEnabled();
            }
        }
        return bNfcOpen;
    }

    public static void setNfcEnable(Context context, boolean arg) {
        NfcManager manager = (NfcManager) context.getApplicationContext().getSystemService(
                Context.NFC_SERVICE);
        // Without an NFC manager or adapter the call does nothing.
        if (manager != null) {
            NfcAdapter adapter = manager.getDefaultAdapter();
            if (adapter != null) {
                if (arg) {
                    adapter.enable();
                } else {
                    adapter.disable();
                }
            }
        }
    }

    public static boolean getWifiEnable(Context context) {

        boolean bWifiEnable = false;
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int nWifiState = mWifiManager.getWifiState();
        // The enabling transition already counts as on, so a radio that is still starting up reads
        // as enabled.
        if (nWifiState == WifiManager.WIFI_STATE_ENABLED
                || nWifiState == WifiManager.WIFI_STATE_ENABLING) {
            bWifiEnable = true;
        } else {
            bWifiEnable = false;
        }
        return bWifiEnable;
    }

    public static void setWifiEnable(Context context, boolean bEnable) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mWifiManager.setWifiEnabled(bEnable);
    }

    public static boolean getGpsEnable(Context context) {

        // Checks only the GPS provider, while setGpsEnable switches location as a whole for the
        // current user.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void setGpsEnable(Context context, boolean bEnable) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabledForUser(bEnable, android.os.Process.myUserHandle());
    }

    public static boolean getSyncEnable(Context context) {

        // Reads the global auto-sync switch; context is not used, nor in the setter.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void setSyncEnable(Context context, boolean bEnable) {
        ContentResolver.setMasterSyncAutomatically(bEnable);
    }

    public static boolean getHapticFeedbackEnable(Context context) {
        int hapticFeedbackEnable = Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        // Only a stored 1 counts as on; a missing setting defaults to 0.
        return hapticFeedbackEnable == 1 ? true : false;

    }

    public static void setHapticFeedbackEnable(Context context, boolean bEnable) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED,
                bEnable ? 1 : 0);
    }

    public static boolean getFeedVolumeEnable(Context context) {
        int hapticFeedbackEnable = Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, 0);
        // Same 1-only rule, applied to the touch sound effects setting.
        return hapticFeedbackEnable == 1 ? true : false;

    }

    public static void setFeedVolumeEnable(Context context, boolean bEnable) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SOUND_EFFECTS_ENABLED,
                bEnable ? 1 : 0);
    }

    public static boolean getLockscreenSoundsEnable(Context context) {
        int hapticFeedbackEnable = Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.LOCKSCREEN_SOUNDS_ENABLED, 0);
        // Same 1-only rule, applied to the lock screen sounds setting.
        return hapticFeedbackEnable == 1 ? true : false;

    }

    public static void setLockscreenSoundsEnable(Context context, boolean bEnable) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.LOCKSCREEN_SOUNDS_ENABLED,
                bEnable ? 1 : 0);
    }

    public static boolean getRotationEnable(Context context) {
        boolean isRotation = false;
        // Any nonzero value counts as on here, unlike the 1-only checks above.
        if (Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 0) {
            isRotation = true;
        }
        return isRotation;
    }

    public static void setRotationEnable(Context context, boolean bEnable) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, (bEnable) ? 1 : 0);
    }

    public static boolean getSplitScreenEnable(Context context) {
        boolean isSplitScreen = false;
        // Device-specific system setting key; absent means off.
        if (Settings.System.getInt(context.getContentResolver(),
        		"ss_s_btn_enabled", 0) != 0) {
            isSplitScreen = true;
        }
        return isSplitScreen;
    }

    public static void setSplitScreenEnable(Context context, boolean bEnable) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, "ss_s_btn_enabled", (bEnable) ? 1 : 0);
    }
    
    /**
     * Device feature name that hasSplitScreenFunction asks the package manager about.
     */
    public static String IS_SUPPORT_DIVIDE_SCREEN_STRING = "oppo.multiscreen.support";
    public static boolean hasSplitScreenFunction(Context context){

        return context.getPackageManager().hasSystemFeature(IS_SUPPORT_DIVIDE_SCREEN_STRING);
    }

    public static void clearApps(Context context) {

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes at most 100 recent tasks, leaving out ones that can no longer be launched; the
        // cast requires the returned list to be an ArrayList.
        ArrayList<android.app.ActivityManager.RecentTaskInfo> lstRecentTaskInfoArrayList = (ArrayList<android.app.ActivityManager.RecentTaskInfo>) am
                .getRecentTasks(100, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        final int numRecentTasks = lstRecentTaskInfoArrayList.size();
        lstRecentTaskInfoArrayList.get(0).baseIntent.getComponent().getPackageName();
        // the first task is skipped, the rest are removed and force-stopped
        for (int i = 1; i < numRecentTasks; ++i) {
            final ActivityManager.RecentTaskInfo recentInfo = lstRecentTaskInfoArrayList.get(i);
            try {
                // A failed remote removeTask is swallowed, so the package is still force-stopped
                // below.
                ActivityTaskManager.getService().removeTask(recentInfo.persistentId);
            } catch (RemoteException e) {
            }
            // Stops the task's whole package, not just this task.
            am.forceStopPackage(recentInfo.baseIntent.getComponent().getPackageName());
        }
        // Stops one more package by name, whether or not it was among the recent tasks.
        am.forceStopPackage("com.oppo.oppomemoryclear");
        // Broadcast with extra command=stop for any music service listening on this action.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "stop");
        context.sendBroadcast(intent);

    }

    /**
     * bLimit true passes 0 and false passes -1 as the activity manager's process limit; a
     * RemoteException is swallowed, so failure goes unnoticed by the caller.
     */
    public static void setProcessLimit(boolean bLimit) {
        int nLimit;
        if (bLimit) {
            nLimit = 0;
        } else {
            nLimit = -1;
        }
        try {
            ActivityManagerNative.getDefault().setProcessLimit(nLimit);
        } catch (RemoteException e) {
        }
    }
    
	public static boolean getIsDownCPU(Context context) {
		boolean result = false;
		// Defaults for an unreadable or unparsable file; they are above the 1512000 threshold, so
		// such failures report false.
		int nCurCpu = 2265600;
		String tempCpu = "2265600";
		File PathCPU = new File(PATH);
		try {
			InputStream inputStreamCpu = new FileInputStream(PathCPU);
			DataInputStream dataInputStreamCpu = new DataInputStream(
					inputStreamCpu);
			// Only the first line is read; an empty file yields null, which keeps the default.
			tempCpu = dataInputStreamCpu.readLine();
			dataInputStreamCpu.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (tempCpu != null){
			try{
				// Any extra characters, such as trailing spaces, make parsing fail and keep the
				// default.
				nCurCpu = Integer.parseInt(tempCpu);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		// Example: a file holding 1500000 gives true; one holding 2265600 gives false.
		if (nCurCpu <= 1512000)
			result = true;
		return result;
	}

	/**
	 * With bDownCPU the cap written is two thirds of PowerMgrApp.MAX_CPU_FREQ, otherwise the full
	 * value. Returns true only when opening, writing and closing all succeed; without write access
	 * to the sysfs file the exception is caught and false returned.
	 */
	public static boolean setIsDownCPUFile(boolean bDownCPU) {
		boolean result = false;
		int nMaxCPU = PowerMgrApp.MAX_CPU_FREQ;
		if (bDownCPU)
			nMaxCPU = (nMaxCPU / 3) * 2;
		String strCPU = nMaxCPU + "";
		File PathCPU = new File(PATH);

		try {
			OutputStream outputStreamCPUSet = new FileOutputStream(PathCPU);
			DataOutputStream dataOutputStreamSetCpu = new DataOutputStream(
					outputStreamCPUSet);
			// writeBytes keeps only the low byte of each char, which is enough for the ASCII
			// digits here.
			dataOutputStreamSetCpu.writeBytes(strCPU);
			dataOutputStreamSetCpu.flush();
			dataOutputStreamSetCpu.close();
			result = true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
    
	/**
	 * Prefers a system shell script for each direction and falls back to setIsDownCPUFile when
	 * that script file is missing; context is not used.
	 */
	public static boolean setIsDownCPU(Context context,boolean bDownCPU) {
		boolean result = false;
		Process p = null;
		String cmdSu = "";
		if (bDownCPU){
			cmdSu = "bash /system/etc/cpuFreqLimit.sh";
	        File file = new File("/system/etc/cpuFreqLimit.sh");
	        if (!file.exists()){
	        	return setIsDownCPUFile(bDownCPU);
	        }
		}
		else{
			cmdSu = "bash /system/etc/cpuFreqNormal.sh";
	        File file = new File("/system/etc/cpuFreqNormal.sh");
	        if (!file.exists()){
	        	return setIsDownCPUFile(bDownCPU);
	        }
		}
		try {
			// result turns true once the process starts and one output line has been read, so it
			// does not reflect the script's exit status.
			p = Runtime.getRuntime().exec(cmdSu);
			DataInputStream dataInputShell = new DataInputStream(
					p.getInputStream());
			// Blocks until the script prints a line or closes its output.
			dataInputShell.readLine();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
    /**
     * With bOpen true the animation scales at indexes 0 and 1 are set to 0; with false each is set
     * back to 1 only if it is currently 0, so a nonzero user value such as 0.5 is kept. Index 2 is
     * never touched.
     */
    public static void setAnimationClose(Context context, boolean bOpen) {
        final IWindowManager windowManager = IWindowManager.Stub.asInterface(
                ServiceManager.getService(Context.WINDOW_SERVICE));
        try {
            if (bOpen) {
                windowManager.setAnimationScale(0, 0);

                windowManager.setAnimationScale(1, 0);
            } else {
                if (0 == windowManager.getAnimationScale(0)) {
                    windowManager.setAnimationScale(0, 1);
                }

                if (0 == windowManager.getAnimationScale(1)) {
                    windowManager.setAnimationScale(1, 1);
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Does nothing in airplane mode. Disabling remembers the data SIM id or -1 and turns data off.
     * Enabling depends on the feature flags: with isMTKGemini only the remembered SIM is
     * broadcast, with isQCOMGemini data is turned on and the default APN type requested from
     * phone_msim, and otherwise data is turned on and data connectivity requested from the phone
     * service.
     */
    public static void setMobileDataEnable(Context context, boolean bEnable) {
    	// Airplane mode comes from Settings.System; a missing value counts as off.
    	boolean isAirplaneModeOn = (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0);
    	boolean bMTKGemini = isMTKGemini(context) ;
    	boolean bQCOMGemini = isQCOMGemini(context) ;
    	Log.d(TAG,"getMobileDataEnable(): isAirplaneModeOn = " + isAirplaneModeOn + ", bMTKGemini = " + bMTKGemini + ", bQCOMGemini" + bQCOMGemini + ", enable = " + bEnable);
    	if (!isAirplaneModeOn) {
    		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		if (cm == null) {
    			Log.e(TAG,"cm == null.");
    		}else if(!bEnable){
    			if (bMTKGemini && cm.getMobileDataEnabled()) {
    				// The setting defaults to -5 when absent; only a positive id is stored, any
    				// other becomes -1.
    				long mLastDataSimId = Settings.System.getLong(context.getContentResolver(), "gprs_connection_sim_setting", -5);  
    				if (mLastDataSimId > 0l) {
    					SmartModeSharepref.insertXML("mtk_double_sim_mobile_data_card",mLastDataSimId);
    				}else {
    					SmartModeSharepref.insertXML("mtk_double_sim_mobile_data_card",-1L);
    				}
    			}else {
					// Without the flag, or with data already off, -1 is stored so a later enable
					// broadcasts nothing.
					SmartModeSharepref.insertXML("mtk_double_sim_mobile_data_card",-1L);
    			}
    			context.getSystemService(TelephonyManager.class).setDataEnabled(false);
			}else if(bMTKGemini){
				// Reads the id stored by the disable branch; -1 or nothing stored means no
				// broadcast, and this branch never calls setDataEnabled.
				long mLastDataSimId = SmartModeSharepref.getLongValue("mtk_double_sim_mobile_data_card", -1);
				if (mLastDataSimId > 0) {
					// The id goes out as a long extra named simid.
					Intent intent = new Intent(ACTION_DATA_DEFAULT_SIM_CHANGED);  
	                intent.putExtra("simid", mLastDataSimId);  
	                context.sendBroadcast(intent);
				}
			}else if(bQCOMGemini){
				// Data is turned on before the APN request; a missing phone_msim service just
				// skips the request.
				context.getSystemService(TelephonyManager.class).setDataEnabled(true);
				ITelephonyMSim mServiceMSim = ITelephonyMSim.Stub
		                .asInterface(ServiceManager.getService("phone_msim"));
		        if (mServiceMSim != null) {
		        	try {
						mServiceMSim.enableApnType("default");
					} catch (RemoteException e) {
						Log.e(TAG,"Fail to call mServiceMSim.enableApnType():"+e.getMessage());
					}
		        }
			}else{
				context.getSystemService(TelephonyManager.class).setDataEnabled(true);
				// A missing phone service skips the connectivity request but leaves data enabled.
				ITelephony mService = ITelephony.Stub
		                .asInterface(ServiceManager.getService("phone"));
		        if (mService != null) {
		        	try {
						mService.enableDataConnectivity(context.getPackageName());
					} catch (RemoteException e) {
						Log.e(TAG,"Fail to call mService.enableDataConnectivity():"+e.getMessage());
					}
		        }
			}
    	}
    }
    
    /**
     * Action sent by setMobileDataEnable when restoring the remembered data SIM.
     */
    public static final String ACTION_DATA_DEFAULT_SIM_CHANGED = "android.intent.action.DATA_DEFAULT_SIM";
    /**
     * Airplane mode always reads as off. With isMTKGemini, data counts as on when the data SIM
     * setting holds a positive id, so the -5 default gives false; otherwise the
     * ConnectivityManager flag is returned, or false without a manager.
     */
    public static boolean getMobileDataEnable(Context context) {
    	boolean bEnable = false;
    	boolean isAirplaneModeOn = (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0);
    	boolean bMTKGemini = isMTKGemini(context) ;
    	boolean bQCOMGemini = isQCOMGemini(context) ;
    	Log.d(TAG,"getMobileDataEnable(): isAirplaneModeOn = " + isAirplaneModeOn + ", bMTKGemini = " + bMTKGemini + ", bQCOMGemini" + bQCOMGemini);
    	if (!isAirplaneModeOn) {
    		if (bMTKGemini) {
				long mLastDataSimId = Settings.System.getLong(context.getContentResolver(), "gprs_connection_sim_setting", -5);
				if (mLastDataSimId > 0l)
					bEnable = true;
			}else {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm == null) { 
					bEnable = false;
	    		} else {
	    			bEnable = cm.getMobileDataEnabled();
	            }
			}
    	}
    	return bEnable;
    }
	
    /**
     * Both checks ask the package manager for a device feature flag; the data methods test
     * isMTKGemini first, so a device reporting both takes that path.
     */
    public static boolean isMTKGemini(Context context){
	    return context.getPackageManager().hasSystemFeature("mtk.gemini.support");
    }

    public static boolean isQCOMGemini(Context context){
	    return context.getPackageManager().hasSystemFeature("oppo.qualcomm.gemini.support");
    }
}
