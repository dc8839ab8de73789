package com.oppo.powermanager.data;

public class ModeStruct {
    public int id;
    public String mPMSName;
    public int mActive;                   // is used or not
    public int mMobiledata;               //mobile data
    public int mWifi;                     //wifi
    public int mBluetooth;                //Bluetooth
    public int mGps;                      //GPS
    public int mScreenBrightness;         //Screen brightness: 0 -255
    public int mHapticfeedback;           //Phone vibration
    public int mAutoSync;                 //auto sync
    public int mScreenTimeout;            //sleep time
    public int mVibrator;	          //Notify the vibration
}
