/*
 * Shows a help screen built from a layout resource. Its action bar's home icon works as an up
 * button that closes the screen the way the hardware Back key does.
 */
package com.oppo.powermanager;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

public class PowerMgrHelp extends Activity{

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mode_set_text_layout);
        // The mask includes DISPLAY_SHOW_HOME but the value leaves it out, so the home icon is
        // hidden while the up arrow and custom view are shown.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
             case android.R.id.home:
                 // Both a down and an up event are sent because Activity treats Back as pressed on
                 // key up after a matching key down.
                 dispatchKeyEvent(new android.view.KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                 dispatchKeyEvent(new android.view.KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                 return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
