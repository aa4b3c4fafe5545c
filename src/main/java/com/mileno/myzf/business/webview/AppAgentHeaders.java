/*
 * Builds the "app-agent" header value from the app's version name and code and the device model,
 * and wraps it in a one-entry header map that WebViewWithProgress sends with each page load it
 * intercepts.
 */
package com.mileno.myzf.business.webview;

import android.content.Context;

import com.mileno.libutil.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the app-agent header.
 */

public class AppAgentHeaders {
    /**
     * String app-agent=Adr|versionName|versionCode|deviceModel
     *
     * @param mContext
     * @return
     */
    public static String getAppAgent(Context mContext) {
        String versionName = DeviceUtils.getVersionName();
        int versionCode = DeviceUtils.getVersionCode();
        String deviceModel = DeviceUtils.getDeviceModel();
        // Pipe-separated with a fixed "Adr" prefix: versionName "2.1.0", versionCode 21 and model
        // "X1" give "Adr|2.1.0|21|X1"; the context argument is not read.
        return "Adr|" + versionName + "|" + versionCode + "|" + deviceModel;
    }

    /**
     * Returns the extra headers holding the app-agent.
     *
     * @return
     */
    public static Map<String, String> getAgentHeaders(Context mContext) {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("app-agent", getAppAgent(mContext));
        return extraHeaders;
    }
}
