/*
 * Plain holder of drain figures per activity, per brightness step and per radio. Each value is
 * zero until other code fills it, and nothing here computes them.
 */
package com.oppo.powermanager.data;

public class BatteryUsageConfigure {
	public double drainIdleValue = 0;
	public double drainCallValue = 0;
	public double drainNetValue = 0;
	public double drainMusicValue = 0;
	public double drainVideoValue = 0;
	public double drainReadValue = 0;
	public double drainGameValue = 0;
	/**
	 * The four light values give one figure for each brightness setting: 10, 30, 50 and 100.
	 */
	public double light10Value = 0;
	public double light30Value = 0;
	public double light50Value = 0;
	public double light100Value = 0;
	public double hardwareWlanValue = 0;
	public double hardwareBluetoothValue = 0;
	public double hardwareNetValue = 0;
	public double hardwareGpsValue = 0;
}
