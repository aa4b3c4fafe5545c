/*
 * The single AMap client is built on first getInstance for high-accuracy one-shot fixes with
 * address, and this object listens to it. Callers set a callback and start the client through
 * getLocationClient. Each fix reaches onLocationChanged. An error code of zero stores latitude,
 * longitude and address in MyApplication before onLocationSuccess; any other code goes to
 * onLocationFailed without storing anything.
 */
package com.mileno.myzf.business.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mileno.myzf.business.global.MyApplication;

/**
 * Owns the app's one AMap location client. Each start gives one fix; a fix is stored through
 * MyApplication's setters, then handed to the callback set last.
 */
public class AmapLocationManager implements AMapLocationListener {

    public interface LocationCallback {
        void onLocationSuccess(AMapLocation location);

        void onLocationFailed(AMapLocation location);
    }

    private static AmapLocationManager instance;

    private final AMapLocationClient locationClient;
    private LocationCallback callback;

    private AmapLocationManager() {
        locationClient = new AMapLocationClient(MyApplication.getAppContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode gives a single fix per start, so each new position needs the client
        // started again.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
    }

    /**
     * Synchronized so two threads can't build two clients.
     */
    public static synchronized AmapLocationManager getInstance() {
        if (instance == null) {
            instance = new AmapLocationManager();
        }
        return instance;
    }

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    /**
     * Only one callback is held and a new one replaces the old. A fix arriving with none set is
     * dropped, good or not, and nothing is stored.
     */
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (callback == null || location == null) {
            return;
        }
        if (location.getErrorCode() == 0) {
            MyApplication.setLatitude(location.getLatitude());
            MyApplication.setLongitude(location.getLongitude());
            MyApplication.setAddress(location.getAddress());
            callback.onLocationSuccess(location);
        } else {
            callback.onLocationFailed(location);
        }
    }
}
