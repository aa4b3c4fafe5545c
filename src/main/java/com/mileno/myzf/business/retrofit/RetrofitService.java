/*
 * Declares the Retrofit calls, each taking its full address through @Url. postMethod and getMethod
 * return the raw String body that NetWork parses itself, while the other two return typed beans.
 */
package com.mileno.myzf.business.retrofit;

import com.mileno.myzf.business.bean.WXAccessTokenBean;
import com.mileno.myzf.business.bean.WXUserInfoBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RetrofitService {

    //post请求
    @FormUrlEncoded
    @POST
    Call<String> postMethod(@Url String url, @FieldMap Map<String, Object> params);

    //Get请求
    @GET
    Call<String> getMethod(@Url String url, @QueryMap Map<String, Object> params);

    //微信获取access_token
    @POST
    @FormUrlEncoded
    Call<WXAccessTokenBean> getAccessToken(@Url String url, @FieldMap Map<String, Object> params);

    //微信获取userinfo
    @POST
    @FormUrlEncoded
    Call<WXUserInfoBean> getWXUserInfo(@Url String url, @FieldMap Map<String, Object> params);
}
