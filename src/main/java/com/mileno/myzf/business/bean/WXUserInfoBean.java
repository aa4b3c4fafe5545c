package com.mileno.myzf.business.bean;

/**
 * WeChat's answer to a user-info request.
 */
public class WXUserInfoBean {
}
