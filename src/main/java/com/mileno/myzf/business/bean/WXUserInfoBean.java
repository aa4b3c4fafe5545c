package com.mileno.myzf.business.bean;

/**
 * WeChat's answer to a user-info request.
 */
public class WXUserInfoBean {

    private String openid;
    private String nickname;
    private String headimgurl;
    private String unionid;
}
