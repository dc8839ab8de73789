package com.oppo.powermanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** While simple mode shields the phone, the screen coming on shows the simple home screen. */
public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent home = new Intent(context, SimpleLauncherActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(home);
    }
}
