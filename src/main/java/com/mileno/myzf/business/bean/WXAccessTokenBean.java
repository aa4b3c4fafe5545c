package com.mileno.myzf.business.bean;

/**
 * WeChat's answer to an access-token request.
 */
public class WXAccessTokenBean {

    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;
}
