/*
 * Holds the reply keys and status codes that NetWork reads; codes it does not match, such as 9000
 * here, still reach onSuccess, so callers must compare status themselves.
 */
package com.mileno.myzf.business.retrofit;

public class ApiConstant {

    //返回状态码
    public static final String RESULT_CODE = "code";
    public static final String RESULT_MSG = "msg";
    public static final String RESULT_DATA = "data";
    public static final int RESULT_SUCCESS = 1000;


    public interface ErrorStatus {
        int TOKEN_EXPIRY = 1008;
        int TOKEN_EMPTY = 1009;
        int SERVICE_ERROR = 500;
    }

    public interface CodeStatus{
        int PHONE_NOT_BINDING = 9000;
    }
}
