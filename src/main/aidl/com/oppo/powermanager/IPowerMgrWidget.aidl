package com.oppo.powermanager;

/** What the power manager widget reads from PowerMgrService, and asks of it. */
interface IPowerMgrWidget {
    void preConfigEnv();
    int getAllRunAppNum();
    boolean isClearingAllRunApp();
    void clearAllRunApp();
    int getStandingTimeHour();
    int getStandingTimeMin();
    double getTemperatureValue();
    double getVoltageValue();
    double getCurrentPowerLevel();
}
