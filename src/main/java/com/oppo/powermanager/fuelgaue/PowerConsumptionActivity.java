/*
 * Shows the power-usage details screen. It hosts one PowerConsumptionFragment under the tag
 * "detail_fragment" and wires a bottom menu bar whose refresh item asks that fragment to
 * recompute. The action-bar Up button closes the screen.
 */
package com.oppo.powermanager.fuelgaue;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.oppo.powermanager.R;
import com.oppo.widget.OppoMenuItem;
import com.oppo.widget.OppoOptionMenuBar;

public class PowerConsumptionActivity extends Activity{

    private PowerConsumptionFragment mPowerConsumptionFragment;
    private OppoOptionMenuBar mMenuBar;

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        setContentView(R.layout.power_consumption_layout);
        setTitle(R.string.power_usage_details);
        // After a configuration change the FragmentManager restores the fragment. Looking it up by
        // tag first stops a second copy from being added on top.
        mPowerConsumptionFragment = (PowerConsumptionFragment) getFragmentManager().findFragmentByTag("detail_fragment");
        if (mPowerConsumptionFragment == null) {
            mPowerConsumptionFragment = new PowerConsumptionFragment();
            getFragmentManager().beginTransaction().add(R.id.detail_fragment_layout, mPowerConsumptionFragment, "detail_fragment").commit();
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mMenuBar = (OppoOptionMenuBar)findViewById(R.id.oppo_option_menu_bar);
        mMenuBar.setMenuItems(R.menu.refresh_operation_menu);
        mMenuBar.setOnOptionsItemSelectedListener(new OppoOptionMenuBar.OnOptionsItemSelectedListener() {

            @Override
            public boolean onOptionsItemSelected(OppoMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_fresh:{
                        // Refresh is delegated to the fragment; this activity holds no statistics
                        // of its own.
                        mPowerConsumptionFragment.refreshStats();
                    } break;
                }
                // Returns true for every item id, including ones this switch does not handle.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        switch (itemId) {
            // Up simply finishes this activity instead of starting a parent activity.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
