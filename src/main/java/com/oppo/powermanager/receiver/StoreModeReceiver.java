/*
 * Tracks a process-wide store-mode flag. The screensaver-on action sets it, the restore-stop
 * action clears it, and any other action is logged as an error. The flag is static and in-memory
 * only, so it is false again whenever the process restarts.
 */
package com.oppo.powermanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StoreModeReceiver extends BroadcastReceiver {


    private static final String TAG = "StoreModeReceiver"; 
    private static boolean bStoreMode = false; 


		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			Log.d(TAG,"onReceive:"+action);
			if (action.equals("com.oppo.screensaver.on")){
				bStoreMode = true;
			}
			else if (action.equals("com.oppo.settings.restore.stop")){
				bStoreMode = false;
			}
			else {
				Log.e(TAG,"Error receive");
			}
		}

		/**
		 * Returns the last state set by onReceive in this process, or false if neither action has
		 * arrived.
		 */
		public static boolean isStoreMode() {
			return bStoreMode;
		}
 
}
