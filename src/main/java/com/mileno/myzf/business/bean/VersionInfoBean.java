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
}
