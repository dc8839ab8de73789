/*
 * Stand-in for the phone maker's framework class com.oppo.unreaderloader.OPPOUnreadLoader:
 * apps announce their unread count with the broadcast ACTION_UNREAD_CHANGED (extras
 * EXTRA_COMPONENT and EXTRA_COUNT); the loader keeps the last count of each component in the
 * preference file it is given and reports every change to its callback.
 */
package com.oppo.unreaderloader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.Map;

public class OPPOUnreadLoader extends BroadcastReceiver {
    public static final String ACTION_UNREAD_CHANGED = "com.oppo.unreaderloader.UNREAD_CHANGED";
    public static final String EXTRA_COMPONENT = "component";
    public static final String EXTRA_COUNT = "count";

    public interface UnreadCallbacks {
        void bindComponentUnreadChanged(ComponentName component, int count);
    }

    private final Context mContext;
    private UnreadCallbacks mCallbacks;
    private SharedPreferences mCounts;

    public OPPOUnreadLoader(Context context) {
        mContext = context;
    }

    public void initialize(UnreadCallbacks callbacks) {
        mCallbacks = callbacks;
        mContext.registerReceiver(this, new IntentFilter(ACTION_UNREAD_CHANGED));
    }

    public void loadAndInitUnreadShortcuts(String file) {
        mCounts = mContext.getSharedPreferences(file.replace(".xml", ""), Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mCounts.getAll().entrySet()) {
            mCallbacks.bindComponentUnreadChanged(ComponentName.unflattenFromString(entry.getKey()),
                    (Integer) entry.getValue());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName component = intent.getParcelableExtra(EXTRA_COMPONENT);
        int count = intent.getIntExtra(EXTRA_COUNT, 0);
        if (component == null || mCounts == null) {
            return;
        }
        String key = component.flattenToString();
        if (mCounts.getInt(key, 0) != count) {
            mCounts.edit().putInt(key, count).commit();
            mCallbacks.bindComponentUnreadChanged(component, count);
        }
    }

    public void onDistory() {
        mContext.unregisterReceiver(this);
    }
}
