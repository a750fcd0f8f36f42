/*
 * Holds four flags for the sensors the virtual device reports: accelerometer, gyroscope, GPS and
 * proximity. All default to off. The one-argument constructor sets only the gyroscope flag, and
 * that is the only flag that can change after construction.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

public class Sensors {
    private boolean myUseAccelerometer;
    private boolean myUseGyroscope;
    private boolean myUseGps;
    private boolean myUseProximitySensor;

    public Sensors(boolean useGyroscope) {
        this(false, useGyroscope, false, false);
    }

    public Sensors() {
        this(false, false, false, false);
    }

    public Sensors(boolean useAccelerometer, boolean useGyroscope, boolean useGps, boolean useProximitySensor) {
        this.myUseAccelerometer = useAccelerometer;
        this.myUseGyroscope = useGyroscope;
        this.myUseGps = useGps;
        this.myUseProximitySensor = useProximitySensor;
    }

    public boolean isUseAccelerometer() {
        return this.myUseAccelerometer;
    }

    public boolean isUseGyroscope() {
        return this.myUseGyroscope;
    }

    public boolean isUseGps() {
        return this.myUseGps;
    }

    public boolean isUseProximitySensor() {
        return this.myUseProximitySensor;
    }

    /**
     * Hardware.setGyroscopeEnable changes a separate flag and never updates this one.
     */
    public void setUseGyroscope(boolean useGyroscope) {
        this.myUseGyroscope = useGyroscope;
    }
}
