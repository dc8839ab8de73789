/*
 * Stand-in for the phone maker's framework class com.oppo.preference.OppoSwitchPreference:
 * a plain switch preference, as the app uses it.
 */
package com.oppo.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class OppoSwitchPreference extends SwitchPreference {

    public OppoSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
