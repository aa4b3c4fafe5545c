package com.mileno.myzf.business.bean;

/**
 * The newest app version the server offers (api/app/version).
 */
public class VersionInfoBean {

    private String version;
    private String appurl;
    private String remark;
    private String title;

    public String getVersion() {
        return version;
    }

    public String getAppurl() {
        return appurl;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    /** Compares dotted versions part by part, digits as numbers, so 1.10.0 is newer than 1.9.0. */
    public static boolean isNewer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
            int diff = x.length() != y.length() && x.matches("\\d+") && y.matches("\\d+") ? x.length() - y.length() : x.compareTo(y);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }
}
