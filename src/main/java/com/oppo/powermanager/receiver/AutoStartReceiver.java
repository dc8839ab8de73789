/*
 * Reacts to two broadcasts that start or end a simplified launcher mode. On the start action, if
 * AutoStart reports an open state and the "shield" preference is off, it shows a system-level
 * dialog with a ten-second countdown. Pressing OK, or letting the timer run out without pressing
 * Cancel, posts mRunnable after 100 ms. That runnable enables and launches SimpleLauncherActivity,
 * marks auto start, and brings up the home screen unless shielded. On the finish action, if auto
 * start is set and shield is on, it clears the flag and tells the live launcher activity to
 * restore normal mode. mHasCancel and mHandler are shared between the dialog buttons, the timer
 * and the runnable.
 */
package com.oppo.powermanager.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;

import com.oppo.powermanager.R;
import com.oppo.powermanager.SimpleLauncherActivity;
import com.oppo.powermanager.data.AutoStart;
import com.oppo.powermanager.data.NeedOpenState;

public class AutoStartReceiver extends BroadcastReceiver {
    private static String TAG = "AutoStartReceiver";
    /**
     * Application context saved in onReceive. The runnable and the timer use it after onReceive
     * has returned.
     */
    private Context mContext;
    private static final String POWER_START_SIMPLE_LAUNCHER_ACTION = "com.oppo.powermanager.receiver.AutoStartReceiver";
    private static final String POWER_FINISH_SIMPLE_LAUNCHER_ACTION = "com.oppo.powermanager.receiver.AutoRecoverReceiver";
    /**
     * Bound to the looper of the thread that built this receiver, so mRunnable runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
	/**
	 * Set by the Cancel button and checked by the timer's onFinish, so a timeout after Cancel does
	 * not start the launcher.
	 */
	private boolean mHasCancel;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"onReceive() intent.getAction(): "+intent.getAction());
         mContext = context.getApplicationContext();
         AutoStart as =AutoStart.getInstance(mContext);
         
        if(POWER_START_SIMPLE_LAUNCHER_ACTION.equals(intent.getAction())){
            if(as.hasOpen() &&!isShield(mContext)){
                showAlertDialog(mContext);
            }
        }else if(POWER_FINISH_SIMPLE_LAUNCHER_ACTION.equals(intent.getAction())){
            if(as.isAutoStart() &&isShield(mContext)){
                // Acts only when a launcher instance exists and is not already finishing. The
                // auto-start flag is cleared before the activity is asked to recover.
                if(SimpleLauncherActivity.getInstance() != null &&!SimpleLauncherActivity.getInstance().isFinishing()){
                    AutoStart.setAutoStart(false, mContext);
                    SimpleLauncherActivity.getInstance()
                            .finishSimpleLauncherAndRecoverNormal();
                }
            }
        }
    }
    
    /**
     * The component is enabled before startActivity because a disabled activity cannot be started.
     * DONT_KILL_APP keeps this process alive during that change.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            NeedOpenState needOpenState = new NeedOpenState(mContext);
            needOpenState.setOpenState(true);
            PackageManager pm = mContext.getPackageManager();
            ComponentName cname = new ComponentName(mContext, SimpleLauncherActivity.class);
            pm.setComponentEnabledSetting(cname,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            
            Intent i = new Intent();
            i.putExtra("start", true);
            i.setClass(mContext, SimpleLauncherActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If setAutoStart or the launch throws, the exception is dropped and the home-intent
            // step below still runs.
            try {
                AutoStart.setAutoStart(true, mContext);
                mContext.startActivity(i);
            } catch (Exception e) {
            }
            // When not shielded, a HOME intent carrying the same "start" extra follows, letting
            // the home screen be chosen or resolved again.
            if(!isShield(mContext)){
                  Intent mHomeIntent = new Intent(Intent.ACTION_MAIN, null);
                 mHomeIntent.putExtra("start", true);
                  mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                  mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  mContext.startActivity(mHomeIntent);
            } 
       }
    };
    
    private void showAlertDialog(Context context) {
        // Reset for each new dialog so an earlier Cancel does not block this one's timeout.
        mHasCancel = false;
        // Ten seconds in total, ticking about once per second to update the Cancel label.
        ChoiceCountDownTimer mCountDownTimer = new ChoiceCountDownTimer(10000, 1000);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context,
                201523207)
                .setTitle(com.oppo.powermanager.R.string.auto_dialog_title)
                .setMessage(com.oppo.powermanager.R.string.auto_dialog_message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                // The timer is stopped so its onFinish cannot post the runnable a
                                // second time. removeCallbacks also drops any pending copy before
                                // posting.
                                mCountDownTimer.cancel();
                                if (mHandler != null) {
                                    mHandler.removeCallbacks(mRunnable);
                                    mHandler.postDelayed(mRunnable, 100);
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    mHasCancel = true;
                    }
                });

        // The dialog cannot be dismissed with Back or an outside tap, so only a button or the
        // timer closes it.
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        // A system-alert window type lets the dialog appear from a receiver's application context,
        // which has no activity window.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
        // AlertDialog creates its buttons during show(), so the Cancel button is fetched only
        // after show.
        Button rejectBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        mCountDownTimer.rejectBtn = rejectBtn;
        mCountDownTimer.choiceDialog = alertDialog;
        mCountDownTimer.start();
	}

    private class ChoiceCountDownTimer extends CountDownTimer{
        AlertDialog choiceDialog;
        Button rejectBtn;

        public ChoiceCountDownTimer(long millisInFuture,
                long countDownInterval) {
            super(millisInFuture, countDownInterval);
           
        }

        @Override
        public void onFinish() {
            // Dismisses the dialog whether or not a button was pressed, then launches only if
            // Cancel was not chosen.
            choiceDialog.dismiss();
            if(mHandler != null && !mHasCancel){
            	mHandler.removeCallbacks(mRunnable);
            	mHandler.postDelayed(mRunnable, 100);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The seconds shown are truncated. For example, 7400 ms remaining gives "(7s)" after
            // the cancel label.
            String rejectBtnText = mContext.getString(
                    android.R.string.cancel)
                    + "(" + millisUntilFinished / 1000 + "s)";

           rejectBtn.setText(rejectBtnText);
        }

    }
    /**
     * Reads the "shield" boolean from a preference file also named "shield". MODE_MULTI_PROCESS
     * makes Android reload values written by other processes. A null context returns false.
     */
    public boolean isShield(Context ctx){
        if(ctx !=null){
            SharedPreferences preferences = ctx.getSharedPreferences("shield",
                    Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
            return  preferences.getBoolean("shield", false);
        }
        return false;
    }
}
