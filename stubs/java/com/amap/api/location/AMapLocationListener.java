// Stands in for the AMap v1 location SDK's listener (China builds).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
