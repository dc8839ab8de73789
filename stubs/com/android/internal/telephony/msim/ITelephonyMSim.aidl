/*
 * Stand-in for the second-SIM stack's phone service interface ITelephonyMSim
 * (service "phone_msim"): only the call the app makes.
 */
package com.android.internal.telephony.msim;

interface ITelephonyMSim {
    void enableApnType(String type);
}
