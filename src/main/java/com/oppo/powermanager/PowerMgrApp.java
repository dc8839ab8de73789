/*
 * Records the highest CPU frequency cap read at app start, for other code to read through the
 * static MAX_CPU_FREQ. onCreate reads the current cap from sysfs via getCPU, keeps the larger of
 * it and the value saved in private preferences, and writes the result back, so the stored value
 * tracks the highest cap read so far. The static service reference and mode list are shared state
 * held for the rest of the app.
 */
package com.oppo.powermanager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.oppo.powermanager.data.ModeStruct;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PowerMgrApp extends Application {
	public static PowerMgrService mPowerMgrService;
       public static ArrayList<ModeStruct> mModeList = new ArrayList<ModeStruct>();
       public static int MAX_CPU_FREQ = 2265600;
     
        private final boolean powerMgrDebug = true;
        private static final String TAG = "PowerMgrApp";
   
    @Override
    public void onCreate() {
       super.onCreate();

	SharedPreferences mSharedPreferences = getSharedPreferences("max_cpu_freq", Context.MODE_PRIVATE);
	int maxCpuFreq = mSharedPreferences.getInt("max_cpu_freq", -1);
	int cpuFreq = getCPU(PowerMgrApp.this);
	if(powerMgrDebug)Log.i(TAG, "PowerMgrApp cpu " + cpuFreq);
	// A lower reading leaves the saved value in place: 1500000 read against a saved 2265600 keeps
	// 2265600. On first launch the saved value is -1, so the value just read wins.
	MAX_CPU_FREQ = cpuFreq > maxCpuFreq ? cpuFreq : maxCpuFreq;
       if(MAX_CPU_FREQ < -1)MAX_CPU_FREQ = 2265600;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("max_cpu_freq", MAX_CPU_FREQ);
        editor.commit();
	
    }

    private static final String PATH = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq";
    /**
     * Parses the first line of the cpu0 scaling_max_freq file as an int. A missing or unreadable
     * file keeps 2265600, and an empty file or a non-numeric line makes parseInt throw, which also
     * falls back to 2265600.
     */
    public static int getCPU(Context context){
        File file = new File(PATH);
        String freq = "2265600";
        InputStream is = null;
        DataInputStream dis = null;
	try {
	    is = new FileInputStream(file);
	    dis = new DataInputStream(is);
	    freq = dis.readLine();
	    dis.close();
	} catch (FileNotFoundException e1) {
	    e1.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	int max = 2265600;
	try {
	    max = Integer.parseInt(freq);
	} catch(NumberFormatException e) {
	    e.printStackTrace();
	}
        return max;
    }
}
