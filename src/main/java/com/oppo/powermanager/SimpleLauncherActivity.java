package com.oppo.powermanager;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.MSimTelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oppo.powermanager.data.AutoStart;
import com.oppo.powermanager.data.DeepSaveSetting;
import com.oppo.powermanager.data.NeedOpenState;
import com.oppo.powermanager.data.SmartModeSharepref;
import com.oppo.powermanager.ui.BaseTextView;
import com.oppo.powermanager.ui.DigitalClock;
import com.oppo.powermanager.util.StatusUtils;
import com.oppo.powermanager.util.Utils;
import com.oppo.unreaderloader.OPPOUnreadLoader;
import com.oppo.util.OppoThailandCalendarUtil;

import java.util.List;

public class SimpleLauncherActivity extends Activity implements View.OnClickListener, OPPOUnreadLoader.UnreadCallbacks
{
    private static final String    TAG           = "LauncherActivity";
    private static final int NOMALMODE_SWITCH    = 1;
    private static SimpleLauncherActivity mContext      = null;
    public static final String  START_TAG   = "start";

    private List<ResolveInfo> apps      = null;
    private PackageManager pm           = null;
    private IconResizer    iconResizer  = null;

    private BaseTextView first    = null;
    private BaseTextView second   = null;
    private BaseTextView third    = null;
    private BaseTextView fourth   = null;

    private LockScreenReceiver  mLockScreenReceiver;
    private NeedOpenState mNeedOpenState = null;
    private final String         unread_support          = "unread_support.xml";
    public OPPOUnreadLoader     mUnreadLoader;
    private final int           MESSAGE_MSG = 100;
    private final int           MESSAGE_CALL= 101;
    private int                 mMissCallNum    = 0;
    private int                 mMissMsgNum     = 0;



    private TextView mDate;
    private DigitalClock mDigitalClock;
    private String mDateFormatString;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        boolean flag = getIntent().getBooleanExtra(START_TAG, false);
        mNeedOpenState = new NeedOpenState(this);
        mContext           = this;
        if (flag) {
            // entering simple mode: remember the enabled features and turn them off
            saveState();
        }
        if(!mNeedOpenState.openState())
        {
            exitShield();
            jumpToHomePage(this);
            finish();
        }
        else
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.main);

            first  = (BaseTextView)findViewById(R.id.first);
            second = (BaseTextView)findViewById(R.id.second);
            third  = (BaseTextView)findViewById(R.id.third);
            fourth = (BaseTextView)findViewById(R.id.fourth);

            Button exit_button = (Button) findViewById(R.id.exit_button);
            exit_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            mDate  = (TextView)findViewById(R.id.date);
            mDigitalClock = (DigitalClock) findViewById(R.id.time);
            mDateFormatString = getString(R.string.full_year_month_day_week);
            first.setOnClickListener(this);
            second.setOnClickListener(this);
            third.setOnClickListener(this);
            fourth.setOnClickListener(this);
            if (mUnreadLoader == null) {
                mUnreadLoader = new OPPOUnreadLoader(this);
            }

            mUnreadLoader.initialize(this);
            try {
                mUnreadLoader.loadAndInitUnreadShortcuts(unread_support);
            } catch (Exception e) {
                e.printStackTrace();
            }

            refreshTimeAndDateDisplay();

            iconResizer = new IconResizer();
            pm = getPackageManager();
            loadApp();

            initView();
            StatusUtils.setStatuBarEnable(this, false);
            StatusUtils.clearApps(this);

            shield();
        }

    }

    public static SimpleLauncherActivity getInstance()
    {
        return mContext;
    }

    private void setSaveModeOn(Boolean enabled){
        int light = Utils.getLightValue(this);
        if (StatusUtils.BRIGHTNESS_VALUE < light)
        {
            light = StatusUtils.BRIGHTNESS_VALUE;
        }

        Utils.setLightValueWhenScreenOn(light,enabled,this);

        if (enabled) {
            Utils.backupNowFeedbackState(this);
            Utils.setHapticFeedbackEnabled(1);
        }else {
            int iFeedback = Utils.getBackupFeedbackState();
            Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, iFeedback);
            Utils.setSPFeedbackState(0);
        }
        int mainValue = (enabled == true) ? 1 : 0;
        Settings.System.putInt(getContentResolver(), "is_smart_enable", mainValue);
    }

    private void setLightValue(Boolean enabled)
    {
        SmartModeSharepref.init(this);
        if(enabled){
            int light = Utils.getLightValue(this);
            if (StatusUtils.BRIGHTNESS_VALUE < light) {
                light = StatusUtils.BRIGHTNESS_VALUE;
            }
            Utils.setLightValueWhenScreenOnBySimple(light,true,this);
        }else{
            int light = Utils.getLightValue(this);
            if (StatusUtils.BRIGHTNESS_VALUE < light) {
                light = StatusUtils.BRIGHTNESS_VALUE;
            }
            Utils.setLightValueWhenScreenOnBySimple(light,false,this);
        }
    }


    /*
    * Checks whether this is an OPPO system.
    */

    public static boolean isOppoDevice(Context context){
        return context.getPackageManager().hasSystemFeature("oppo.sw.solution.device");
    }

    private void saveState()
    {
        Utils.setStaticContext(getApplicationContext());
        SmartModeSharepref.init(getApplicationContext());
        if(Utils.getPowerSaveModeEnable()){
            if(!getBrightnessModeEnable()){
                setLightValue(true);
            }
        }else{
            setLightValue(true);
        }
        boolean bool = NeedOpenState.getFeedBack(this);
        if(bool)
        {
            NeedOpenState.setFeedBack(this, false);
            mNeedOpenState.setIsNeed("feed_back", true);
        }

        bool = NeedOpenState.getFeedVolume(this);
        if(bool)
        {
            NeedOpenState.setFeedVolume(this, false);
            mNeedOpenState.setIsNeed("feed_volume", true);
        }

        bool = NeedOpenState.getLockscreenSounds(this);
        if(bool)
        {
            NeedOpenState.setLockscreenSounds(this,false);
            mNeedOpenState.setIsNeed("lockscreen_sounds", true);
        }

        bool = NeedOpenState.getGps(this);
        if(bool)
        {
            NeedOpenState.setGps(this, false);
            mNeedOpenState.setIsNeed("gps", true);
        }

        bool = NeedOpenState.getBluetooth(this);
        if(bool)
        {
            NeedOpenState.setBluetooth(this, false);
            mNeedOpenState.setIsNeed("bluetooth", true);
        }

        bool = NeedOpenState.getNfc(this);
        if(bool)
        {
            NeedOpenState.setNfc(this, false);
            mNeedOpenState.setIsNeed("nfc", true);
        }

        bool = NeedOpenState.getMobileData(this);
        if(bool)
        {
            NeedOpenState.setMobileData(this, false);
            mNeedOpenState.setIsNeed("mobiledata", true);
        }

        bool = NeedOpenState.getSync(this);
        if(bool)
        {
            NeedOpenState.setSync(this, false);
            mNeedOpenState.setIsNeed("sync", true);
        }
        //Wifi info save
        handler.postDelayed(new Runnable() {
            public void run() {
                boolean bool = NeedOpenState.getWifi(SimpleLauncherActivity.this);
                if(bool)
                {
                    NeedOpenState.setWifi(SimpleLauncherActivity.this, false);
                    mNeedOpenState.setIsNeed("wifi", true);
                }
            }
        }, 1000);

        bool = NeedOpenState.getRotation(this);
        if(bool)
        {
            NeedOpenState.setRotation(this, false);
            mNeedOpenState.setIsNeed("rotation", true);
        }

        if (NeedOpenState.supportSplitScreen(this)) {
            bool = NeedOpenState.getSplitScreen(this);
            if (bool) {
                NeedOpenState.setSplitScreen(this, false);
                mNeedOpenState.setIsNeed("split_screen", true);
            }
        }

        if(isOppoDevice(this)){
            bool = NeedOpenState.getOppoGesture(this);
            if(bool)
            {
                NeedOpenState.setOppoGesture(this, false);
                mNeedOpenState.setIsNeed("oppo_gesture", true);
            }

            bool = NeedOpenState.getBlackGesture(this);
            if(bool)
            {
                NeedOpenState.setBlackGesture(this, false);
                mNeedOpenState.setIsNeed("black_gesture", true);
            }

            bool = NeedOpenState.getSkyGesture(this);
            if(bool)
            {
                NeedOpenState.setSkyGesture(this, false);
                mNeedOpenState.setIsNeed("sky_gesture", true);
            }

            bool = NeedOpenState.getScreenHovering(this);
            if(bool)
            {
                NeedOpenState.setScreenHovering(this, false);
                mNeedOpenState.setIsNeed("screen_hovering", true);
            }

            bool = NeedOpenState.getSmartSlient(this);
            if(bool)
            {
                NeedOpenState.setSmartSlient(this, false);
                mNeedOpenState.setIsNeed("smart_slient", true);
            }

            bool = NeedOpenState.getSmartDial(this);
            if(bool)
            {
                NeedOpenState.setSmartDial(this, false);
                mNeedOpenState.setIsNeed("smart_dial", true);
            }

            bool = NeedOpenState.getSmartAnswer(this);
            if(bool)
            {
                NeedOpenState.setSmartAnswer(this, false);
                mNeedOpenState.setIsNeed("smart_answer", true);
            }

            bool = NeedOpenState.getSmartSwitch(this);
            if(bool)
            {
                NeedOpenState.setSmartSwitch(this, false);
                mNeedOpenState.setIsNeed("smart_switch", true);
            }

            bool = NeedOpenState.getPreventMode(this);
            if(bool)
            {
                NeedOpenState.setPreventMode(this, false);
                mNeedOpenState.setIsNeed("prevent_mode", true);
            }

            bool = NeedOpenState.getGestureAnswer(this);
            if(bool)
            {
                NeedOpenState.setGestureAnswer(this, false);
                mNeedOpenState.setIsNeed("gesture_answer", true);
            }

            bool = NeedOpenState.getAppGesture();
            if(bool)
            {
                NeedOpenState.setAppGesture(this, false);
                mNeedOpenState.setIsNeed("app_gesture", true);
            }

            // pure background is switched on (not off) while in simple mode
            bool = !NeedOpenState.getPureBackground();
            if(bool)
            {
                NeedOpenState.setPureBackground(true);
                mNeedOpenState.setIsNeed("pure_background", true);
            }
        }

        bool = NeedOpenState.getFingerCamera(this);
        if(bool)
        {
            NeedOpenState.setFingerCamera(this, false);
            mNeedOpenState.setIsNeed("finger_camera", true);
        }

        bool = NeedOpenState.getFingerScreen(this);
        if(bool)
        {
            NeedOpenState.setFingerScreen(this, false);
            mNeedOpenState.setIsNeed("finger_screen", true);
        }

        bool = NeedOpenState.getDoubleVolume(this);
        if(bool)
        {
            NeedOpenState.setDoubleVolume(this, false);
            mNeedOpenState.setIsNeed("double_volume", true);
        }
    }
    private boolean getBrightnessModeEnable(){
        return SmartModeSharepref.getBooleanValue("is_brightness_on",false);
    }

    private void shield()
    {
        Utils.setStaticContext(getApplicationContext());

        SharedPreferences share = this.getSharedPreferences("shield",
                Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
        share.edit().putBoolean("shield", true).commit();

        mLockScreenReceiver = new LockScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mLockScreenReceiver, filter);

        StatusUtils.setIsDownCPU(this, true);
    }

    private void exitShield()
    {

        if(mLockScreenReceiver != null)
        {
            unregisterReceiver(mLockScreenReceiver);
        }

        SharedPreferences share = this.getSharedPreferences("shield",
                Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
        share.edit().putBoolean("shield", false).commit();
        Utils.setStaticContext(getApplicationContext());
        SmartModeSharepref.init(getApplicationContext());
        if(Utils.getPowerSaveModeEnable()){
            DeepSaveSetting DeepSave = new DeepSaveSetting(this);
            // keep the CPU lowered if deep save wants it
            if (!DeepSave.isDownCpuSave()) {
                StatusUtils.setIsDownCPU(this, false);
            }
            if(!getBrightnessModeEnable()){
                setLightValue(false);
            }
        }else{
            StatusUtils.setIsDownCPU(this, false);
            setLightValue(false);
        }
        if(mNeedOpenState.isNeed("feed_back"))
        {
            NeedOpenState.setFeedBack(this, true);
        }
        if(mNeedOpenState.isNeed("feed_volume"))
        {
            NeedOpenState.setFeedVolume(this, true);
        }
        if(mNeedOpenState.isNeed("lockscreen_sounds"))
        {
            NeedOpenState.setLockscreenSounds(this,true);
        }
        if(mNeedOpenState.isNeed("gps"))
        {
            NeedOpenState.setGps(this, true);
        }
        if(mNeedOpenState.isNeed("bluetooth"))
        {
            NeedOpenState.setBluetooth(this, true);
        }
        if(mNeedOpenState.isNeed("nfc"))
        {
            NeedOpenState.setNfc(this, true);
        }
        if(mNeedOpenState.isNeed("mobiledata"))
        {
            NeedOpenState.setMobileData(this, true);
            if (this.getPackageManager().hasSystemFeature(
                    "oppo.qualcomm.gemini.support") ){
                final MSimTelephonyManager mtmgr = MSimTelephonyManager.getDefault();
                if (mtmgr.getDefaultDataSubscription() != mtmgr.getPreferredDataSubscription()) {
                    new Thread(new Runnable() {
                        public void run() {
                            mtmgr.setDefaultDataSubscription(mtmgr.getDefaultDataSubscription());
                        }
                    }).start();
                }
            }
        }
        if(mNeedOpenState.isNeed("sync"))
        {
            NeedOpenState.setSync(this, true);
        }
        if(mNeedOpenState.isNeed("wifi"))
        {
            NeedOpenState.setWifi(this, true);
        }
        if(mNeedOpenState.isNeed("rotation"))
        {
            NeedOpenState.setRotation(this, true);
        }
        if (NeedOpenState.supportSplitScreen(this)) {
            if(mNeedOpenState.isNeed("split_screen"))
            {
                NeedOpenState.setSplitScreen(this, true);
            }
        }

        if(isOppoDevice(this)){
            if(mNeedOpenState.isNeed("oppo_gesture"))
            {
                NeedOpenState.setOppoGesture(this, true);
            }
            if(mNeedOpenState.isNeed("black_gesture"))
            {
                NeedOpenState.setBlackGesture(this, true);
            }

            if(mNeedOpenState.isNeed("sky_gesture"))
            {
                NeedOpenState.setSkyGesture(this, true);
            }

            if(mNeedOpenState.isNeed("screen_hovering"))
            {
                NeedOpenState.setScreenHovering(this, true);
            }

            if(mNeedOpenState.isNeed("smart_slient"))
            {
                NeedOpenState.setSmartSlient(this, true);
            }

            if(mNeedOpenState.isNeed("smart_dial"))
            {
                NeedOpenState.setSmartDial(this, true);
            }

            if(mNeedOpenState.isNeed("smart_answer"))
            {
                NeedOpenState.setSmartAnswer(this, true);
            }

            if(mNeedOpenState.isNeed("smart_switch"))
            {
                NeedOpenState.setSmartSwitch(this, true);
            }
            
            if(mNeedOpenState.isNeed("prevent_mode"))
            {
                NeedOpenState.setPreventMode(this, true);
            }

            if(mNeedOpenState.isNeed("gesture_answer"))
            {
                NeedOpenState.setGestureAnswer(this, true);
            }

            if(mNeedOpenState.isNeed("app_gesture"))
            {    
                NeedOpenState.setAppGesture(this, true);
            }

            if(mNeedOpenState.isNeed("pure_background"))
            {
                NeedOpenState.setPureBackground(false);
            }
        }

        if (mNeedOpenState.isNeed("finger_camera")) {
            NeedOpenState.setFingerCamera(this, true);
        }
        if (mNeedOpenState.isNeed("finger_screen")) {
            NeedOpenState.setFingerScreen(this, true);
        }
        if (mNeedOpenState.isNeed("double_volume")) {
            NeedOpenState.setDoubleVolume(this, true);
        }
        mNeedOpenState.clearAll();
    }
    private void refreshTimeAndDateDisplay() {
        int flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_NUMERIC_DATE;

        String showDate = OppoThailandCalendarUtil.OppoAndroidDateUtils.formatDateTimeForSetting(this,
                System.currentTimeMillis(), flag);

        mDate.setText(showDate);
    }

    private void exitFromPowersaveMode()
    {
        // recover status bar
        StatusUtils.setStatuBarEnable(this, true);
        // when exiting from power save mode, set mem clean mode off
        Intent intent = new Intent("com.oppo.intent.action.KEY_LOCK_MODE");
        intent.putExtra("KeyLockMode", 0);
        intent.putExtra("ProcessName", "com.oppo.powermanager");
        sendBroadcast(intent);
        Intent memClearIntent = new Intent("com.oppo.oppomemoryclear.MEM_SERVICE");
        memClearIntent.setPackage("com.oppo.oppomemoryclear");
        this.startService(memClearIntent);
    }

    public static void jumpToHomePage(Activity activity)
    {
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN, null);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = activity.getPackageManager();
        ComponentName componentName = new ComponentName(activity, SimpleLauncherActivity.class);
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        activity.startActivity(mHomeIntent);
        activity.finish();
    }

    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "onDestroy()");
        AutoStart.setAutoStart(false, mContext);
        if(mUnreadLoader!=null) {
            mUnreadLoader.onDistory();
        }
        super.onDestroy();
    }

    private void initView()
    {
        for(int i = 0; i < apps.size(); i++)
        {
            ResolveInfo aitem = apps.get(i);
            if(aitem == null)
                continue;
            ActivityInfo activityInfo = aitem.activityInfo;

            if(activityInfo.name.contains("com.oppo.alarmclock.AlarmClock"))
            {
                String title = activityInfo.loadLabel(pm).toString();
                Drawable icon = activityInfo.loadIcon(pm);
                if ((title == null || title.length() <= 0) || icon == null)
                {
                    continue;
                }

                fourth.setText(title);

                icon = iconResizer.createIconThumbnail(icon);
                fourth.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                fourth.setTag(activityInfo);
            }
            else if(activityInfo.name.contains("com.android.mms.ui.ConversationList"))
            {
                String title = activityInfo.loadLabel(pm).toString();
                Drawable icon = activityInfo.loadIcon(pm);
                if ((title == null || title.length() <= 0) || icon == null)
                {
                    continue;
                }

                third.setText(title);
                icon = iconResizer.createIconThumbnail(icon);
                third.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                third.setTag(activityInfo);

            }
            else if(activityInfo.name.contains("com.android.contacts.activities.PeopleActivity"))
            {
                String title = activityInfo.loadLabel(pm).toString();
                Drawable icon = activityInfo.loadIcon(pm);
                if ((title == null || title.length() <= 0) || icon == null)
                {
                    continue;
                }
                second.setText(title);

                icon = iconResizer.createIconThumbnail(icon);
                second.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                second.setTag(activityInfo);
            }
            else if(activityInfo.name.contains("com.android.contacts.activities.DialtactsActivity"))
            {
                // phone goes in the first slot
                String title = activityInfo.loadLabel(pm).toString();
                Drawable icon = activityInfo.loadIcon(pm);
                if ((title == null || title.length() <= 0) || icon == null)
                {
                    continue;
                }
                first.setText(title);
                icon = iconResizer.createIconThumbnail(icon);
                first.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                first.setTag(activityInfo);
            }
            else if(activityInfo.name.contains("com.android.dialer.DialtactsActivity"))
            {
                // phone goes in the first slot
                String title = activityInfo.loadLabel(pm).toString();
                Drawable icon = activityInfo.loadIcon(pm);
                if ((title == null || title.length() <= 0) || icon == null)
                {
                    continue;
                }
                first.setText(title);
                icon = iconResizer.createIconThumbnail(icon);
                first.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                first.setTag(activityInfo);
           }
        }
    }

    private void loadApp()
    {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (apps != null)
        {
            apps.clear();
        }
        apps = pm.queryIntentActivities(mainIntent, 0);
    }

    @Override
    protected void onResume(){
        // update time
        mDigitalClock.updateTime();
        refreshTimeAndDateDisplay();
        TextView t = new TextView(this);
        t.animate();
        Intent intent = new Intent("com.oppo.intent.action.KEY_LOCK_MODE");
        intent.putExtra("KeyLockMode", 3);
        intent.putExtra("ProcessName", "com.oppo.powermanager");
        sendBroadcast(intent);
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        if(v == first) {
            callPhone(v);
        } else if(v == second) {
            oppoAppByComponentName("com.android.contacts",
                    "com.android.contacts.activities.PeopleActivity", v);
        } else if(v == third && third.getTag() != null) {
            ActivityInfo activityInfo = (ActivityInfo) third.getTag();
            oppoAppByComponentName(activityInfo.packageName, activityInfo.name, v);
        } else if(v == fourth && fourth.getTag() != null) {
            ActivityInfo activityInfo = (ActivityInfo) fourth.getTag();
            oppoAppByComponentName(activityInfo.packageName, activityInfo.name, v);
        }
    }

    private void oppoAppByComponentName(String packageName, String className, View v)
    {
        try {
            ComponentName cn = new ComponentName(packageName, className);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);

            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1]
                    + v.getHeight()));
            ActivityOptions opts = ActivityOptions.makeScaleUpAnimation(v, 0, 0,
                    v.getMeasuredWidth(), v.getMeasuredHeight());
            startActivity(intent, opts.toBundle());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void callPhone(View v)
    {
        if (phoneIsInUse()) {
            getSystemService(TelecomManager.class).showInCallScreen(false);
        }else if (first.getTag() != null){
            ActivityInfo activityInfo = (ActivityInfo) first.getTag();
            oppoAppByComponentName(activityInfo.packageName, activityInfo.name, v);
        }
    }

    public static boolean phoneIsInUse()
    {
        return mContext.getSystemService(TelecomManager.class).isInCall();
    }

    public int getMenuActivityId(int id)
    {
        return id;
    }

    public void finishSimpleLauncherAndRecoverNormal()
    {
        this.exitFromPowersaveMode();
        this.exitShield();
        jumpToHomePage(this);
        this.onDestroy();
        System.exit(0);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setTitle(R.string.quit);
        builder.setMessage(R.string.power_save_quit_tips);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(NOMALMODE_SWITCH);
                    }
                });

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case NOMALMODE_SWITCH:

                //exit from power saver mode
                exitFromPowersaveMode();
                //cancel the shield
                exitShield();
                //back to launcher
                jumpToHomePage(SimpleLauncherActivity.this);
                SimpleLauncherActivity.this
                                .onDestroy();
               //kill the process
                System.exit(0);
                break;
            case MESSAGE_MSG:
                third.setNum(msg.arg2);
                break;
            case MESSAGE_CALL:
                first.setNum(msg.arg1);
                break;
            }
        }
    };

    @Override
    public void bindComponentUnreadChanged(ComponentName component, int count) {
        if(component.getPackageName().equals("com.android.mms")){
            mMissMsgNum = count;
            Message msg = new Message();
            msg.what = MESSAGE_MSG;
            msg.arg1 = 0;
            msg.arg2 = mMissMsgNum;
            handler.sendMessage(msg);
        }else if(component.getPackageName().equals("com.android.contacts")){
            mMissCallNum = count;
            Message msg = new Message();
            msg.what = MESSAGE_CALL;
            msg.arg1 = mMissCallNum;
            msg.arg2 = 0;
            handler.sendMessage(msg);
        }
    }

    public class IconResizer
    {
        private int mIconWidth = -1;
        private int mIconHeight = -1;
        private final Rect mOldBounds = new Rect();
        private Canvas mCanvas = new Canvas();

        public IconResizer()
        {
            mCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                    Paint.FILTER_BITMAP_FLAG));

            mIconWidth = mIconHeight = (int) getResources().getDimension(
                    R.dimen.app_icon_size);
        }

        public Drawable createIconThumbnail(Drawable icon)
        {
            int width = mIconWidth;
            int height = mIconHeight;

            final int iconWidth = icon.getIntrinsicWidth();
            final int iconHeight = icon.getIntrinsicHeight();

            if (icon instanceof PaintDrawable)
            {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(width);
                painter.setIntrinsicHeight(height);
            }

            if ((width > 0 && height > 0))
            {
                if (width < iconWidth || height < iconHeight)
                {
                    final float ratio = (float) iconWidth / iconHeight;

                    if (iconWidth > iconHeight)
                    {
                        height = (int) (width / ratio);
                    }
                    else if (iconHeight > iconWidth)
                    {
                        width = (int) (height * ratio);
                    }

                    final Bitmap.Config c = icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565;
                    final Bitmap thumb = Bitmap.createBitmap(mIconWidth,
                            mIconHeight, c);
                    final Canvas canvas = mCanvas;
                    canvas.setBitmap(thumb);
                    mOldBounds.set(icon.getBounds());
                    final int x = (mIconWidth - width) / 2;
                    final int y = (mIconHeight - height) / 2;
                    icon.setBounds(x, y, x + width, y + height);
                    icon.draw(canvas);
                    icon.setBounds(mOldBounds);
                    icon = new BitmapDrawable(getResources(), thumb);
                    canvas.setBitmap(null);
                }
                else if (iconWidth < width && iconHeight < height)
                {
                    final Bitmap.Config c = Bitmap.Config.ARGB_8888;
                    final Bitmap thumb = Bitmap.createBitmap(mIconWidth,
                            mIconHeight, c);
                    final Canvas canvas = mCanvas;
                    canvas.setBitmap(thumb);
                    mOldBounds.set(icon.getBounds());
                    final int x = (width - iconWidth) / 2;
                    final int y = (height - iconHeight) / 2;
                    icon.setBounds(x, y, x + iconWidth, y + iconHeight);
                    icon.draw(canvas);
                    icon.setBounds(mOldBounds);
                    icon = new BitmapDrawable(getResources(), thumb);
                    canvas.setBitmap(null);
                }
            }

            return icon;
        }
    }
}
