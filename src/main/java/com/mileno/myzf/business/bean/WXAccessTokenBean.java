package com.mileno.myzf.business.bean;

/**
 * WeChat's answer to an access-token request.
 */
public class WXAccessTokenBean {
}
