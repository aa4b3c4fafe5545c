package com.mileno.myzf.business.bean;

/**
 * One message of the message centre, as /api/messagecenter/search names its fields.
 */
public class MsgListBean {

    private String title;
    private String content;
    private String createtime;
    private String linkurl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
