// Stand-in for the location SDK's AMapLocationClientOption (outside, not served): only what the module calls.
package com.amap.api.location;

public class AMapLocationClientOption {
    public AMapLocationClientOption() {
    }
    /** How the location SDK locates: saving battery, the most accurate, or by the device only. */
    public enum AMapLocationMode {
        Battery_Saving, Hight_Accuracy, Device_Sensors
    }
}
