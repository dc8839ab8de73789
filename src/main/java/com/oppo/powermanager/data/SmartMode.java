/*
 * Holds power-saving options as public mutable fields on one shared instance. There is a master
 * switch and three sub-modes, by battery level, by time window and by lock screen, each with its
 * own enable flag and app-list string.
 */
package com.oppo.powermanager.data;

public class SmartMode {
	private static SmartMode mSmartMode;
	//智能省电开关
	public boolean isSmartMode;
	//低电量模式开关
	public boolean mBatteryModeEnable;
	//设定低电量值
	public int mBatteryLevel;
	//设定的应用列表
	public String mBatteryMode;
	
	//定时模式开关
	public boolean mAlarmModeEnable;
	//设定开始时间--时
	public int mAlarmHourStart;
	//设定开始时间--分
	public int mAlarmMinuteStart;
	//设定结束时间--时
	public int mAlarmHourEnd;
	//设定结束时间--分
	public int mAlarmMinuteEnd;
	//设定的应用列表
	public String mAlarmMode;
	
	//锁屏模式开关
	public boolean mLockModeEnable;
	//设定自动进入时间
	public int mLockTime;
	//设定的应用列表
	public String mLockMode;
	
	private SmartMode(){
		
	}
	
	/**
	 * Created on the first call and returned again afterwards. Fields start at false, 0 and null
	 * until a caller sets them, and nothing here persists them.
	 */
	public static SmartMode getSmartMode(){
		if(mSmartMode == null){
			mSmartMode = new SmartMode();
		}
		return mSmartMode;
	}
	
	
}
