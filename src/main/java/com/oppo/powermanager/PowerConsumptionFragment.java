/*
 * Shows the battery usage list. Each time the screen resumes, or when the refresh menu item is
 * tapped, it asks the shared power manager service to recompute its stats, pulls the usage list
 * and binds it to one ListView placed under a non-selectable header. The header's title and
 * divider are visible only while the list has rows. Refresh taps are throttled through a Handler
 * that clears a click flag 400 ms later. Tapping a row opens a per-package permissions screen, or
 * shows a toast when the entry has no package name, and the action-bar home button acts as Back.
 */
package com.oppo.powermanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.powermanager.data.BatterySipper;
import com.oppo.powermanager.ui.PowerDrainInfoAdapter;
import com.oppo.widget.OppoMenuItem;
import com.oppo.widget.OppoOptionMenuBar;

import java.util.List;

public class PowerConsumptionFragment extends Activity implements AdapterView.OnItemClickListener {
    public static final String ACTION = "android.intent.action.PowerDrainInfoActivity";
    public static final String TAG = "PowerConsumptionFragment";
    private static final boolean powerMgrDebug = true;
    /**
     * Never changed from FLAG_SHOW_APP_USAGE in this class, so onItemClick always takes its
     * app-usage branch.
     */
    private int mShowFlag = 1;
    private static final int FLAG_SHOW_APP_USAGE = 1;
 
    public static final String APP_PKG_NAME = "pkg";
 
    private ListView mListViewHardware = null;
    List<BatterySipper> mAppsUsageList = null;
    List<BatterySipper> mHardwareUsageList = null;
    List<BatterySipper> mUsageList = null;

    PowerDrainInfoAdapter mPowerDrainInfoAdapterApp = null;
    PowerDrainInfoAdapter mPowerDrainInfoAdapterHardware = null;
    private TextView mTextViewHardware = null;
    private ImageView mImageViewHardware = null;
    
    private OppoOptionMenuBar mMenuBar;
 
    /**
     * True from an accepted refresh tap until the handler's delayed message arrives; while it is
     * set, further refresh taps are dropped.
     */
    private boolean mClickState = false;
    
    /**
     * Inflated once by initHeadView and added as the list's header, so positions passed to
     * onItemClick count this header as position 0.
     */
    private View mListHeadView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_consumption_layout);
        
        // Must run before addHeaderView below, and it fills the header title and divider fields
        // that refreshUsageDetail shows or hides.
        initHeadView();
        
        mListViewHardware = (ListView)findViewById(R.id.drain_hardware_list);
        // Passing false for isSelectable makes the header untappable, so clicks only arrive for
        // data rows, starting at position 1.
        mListViewHardware.addHeaderView(mListHeadView,null,false); 
        mListViewHardware.setOnItemClickListener(this);
        
        Log.i(TAG, "dzc PowerConsumptionFragment onCreate == ");
 
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getString(R.string.power_usage_details));
        int showOptions = ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP;
        // The mask includes DISPLAY_SHOW_HOME but the options leave it out, so the home icon is
        // turned off while the up arrow and custom view are turned on.
        int mask = ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME;
        actionBar.setDisplayOptions(showOptions, mask);
        mMenuBar = (OppoOptionMenuBar) findViewById(R.id.oppo_option_menu_bar);
        mMenuBar.setMenuItems(R.menu.refresh_operation_menu);
        mMenuBar.setOnOptionsItemSelectedListener(new OppoOptionMenuBar.OnOptionsItemSelectedListener() {

            public boolean onOptionsItemSelected(OppoMenuItem item) {
                switch (item.getItemId()) {
                case R.id.action_fresh:
                    // ignore repeated taps until the handler clears the click state
                    if(mClickState){
                        return false;
                    }
                    mClickState = true;
                    // Clears mClickState after 400 ms, so a second tap within 400 ms of an
                    // accepted one does not start another refresh.
                    mHandlerMessage.sendEmptyMessageDelayed(MESEAGE_HANDLE_BUTTON_CLICK, 400);
                    refreshUsageDetail();
                    break;
                default:
                    break;
                }
                return true;
            }
            
        });
    }
 
    private void initHeadView(){
        
        // The null check lets this be called again without inflating a second header.
        if(mListHeadView == null){
            mListHeadView = getLayoutInflater().inflate(R.layout.list_headview, null);
            mTextViewHardware = (TextView)mListHeadView.findViewById(R.id.hardware_title);
            mImageViewHardware = (ImageView)mListHeadView.findViewById(R.id.hardware_divider);
        }
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // A full down/up pair of Back key events makes the up button behave the same as the
            // system Back key.
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    private static final int MESEAGE_HANDLE_BUTTON_CLICK = 1;
    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and clears the flag on the UI thread.
     */
    private Handler mHandlerMessage = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESEAGE_HANDLE_BUTTON_CLICK:
                mClickState = false;
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
        
    };

    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on every return to the foreground, including right after onCreate, so stats are
        // recomputed each time the screen is shown.
        refreshUsageDetail();
        Log.i(TAG, "dzc onResume onCreate == ");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BatterySipper bs = null;
        if(mShowFlag == FLAG_SHOW_APP_USAGE){
            // The adapter's getItem subtracts one for the header, so position 1 maps to the first
            // entry; both adapters are built from the same list, so this is the entry shown in the
            // tapped row.
            bs = (BatterySipper)mPowerDrainInfoAdapterApp.getItem(position);
            if(bs != null){
                // An entry with no package name cannot open a per-package screen, so a short toast
                // is shown instead.
                if(bs.defaultPackageName != null){
                    startApplicationDetailsActivity(bs.defaultPackageName);
                } else {
                    Toast toast = Toast.makeText(PowerConsumptionFragment.this, R.string.prompt_system_app_label, Toast.LENGTH_SHORT);
                    toast.show();
                }
                
            }
        }
    }

    private void startApplicationDetailsActivity(String pkgName) {
        // The target package is passed under the "pkg" extra key.
        Intent intent =  new Intent("android.intent.action.OPPO_MODIFY_PKG_PERMISSIONS");
        intent.putExtra(APP_PKG_NAME , pkgName);
        startActivity(intent);
    }
 
    private void refreshUsageDetail() {
        // When the service is unavailable the three lists keep their previous values, which are
        // null before the first successful refresh, and the adapters below are still rebuilt from
        // them.
        if(PowerMgrApp.mPowerMgrService != null){
            PowerMgrApp.mPowerMgrService.refreshPowerStats();
            mAppsUsageList = PowerMgrApp.mPowerMgrService.getApplicationDrainInfo();
            mHardwareUsageList = PowerMgrApp.mPowerMgrService.getHardwareDrainInfo();
            mUsageList = PowerMgrApp.mPowerMgrService.getUsageInfo();
            Log.d(TAG, "dzc refreshUsageDetail");
        } else {
            Log.e(TAG, "dzc PowerMgrApp.mPowerMgrService is null");
        }
 
        // New adapters are made on each refresh rather than updating old ones; a null mUsageList
        // gives an empty adapter with a count of 0.
        mPowerDrainInfoAdapterApp = new PowerDrainInfoAdapter(
                getApplicationContext(), mUsageList);
        mPowerDrainInfoAdapterHardware = new PowerDrainInfoAdapter(
                getApplicationContext(), mUsageList);
        mListViewHardware.setAdapter(mPowerDrainInfoAdapterHardware);
             
        // INVISIBLE rather than GONE keeps the header's space in the layout when there are no
        // rows.
        if(mPowerDrainInfoAdapterHardware.getCount() != 0){
            mTextViewHardware.setVisibility(View.VISIBLE);
            mImageViewHardware.setVisibility(View.VISIBLE);
            mTextViewHardware.setText(R.string.power_usage_statistics);
        }else{
            mTextViewHardware.setVisibility(View.INVISIBLE);
            mImageViewHardware.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes the list to show every row at once: each row is built and measured, the heights are
     * summed, and one divider is added per gap between rows; for example 3 rows of 60 px with 2 px
     * dividers give 180 + 2 * 2 = 184 px.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
 
        int totalHeight = 0;
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height with
            // no parent limit.
            listItem.measure(0, 0); 
            totalHeight += listItem.getMeasuredHeight(); 
        }
 
        Log.d(TAG, "dzc listAdapter.getCount() = " + listAdapter.getCount());
        Log.d(TAG, "dzc totalHeight = " + totalHeight);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    
}
