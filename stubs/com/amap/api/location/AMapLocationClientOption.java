// Stand-in for the host app's AMapLocationClientOption: the host is not part of this module; only what the module calls.
package com.amap.api.location;

public class AMapLocationClientOption {
    public AMapLocationClientOption() {
    }
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }
}
