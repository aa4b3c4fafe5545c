/*
 * Sends form POSTs and query GETs to the application's gateway and turns each reply into an
 * onSuccess or onFailure call on the listener, with a toast on failure paths. Both get and post
 * first check connectivity and then build the URL from the gateway portal plus opUrl. They hand
 * the request to RetrofitUtils with a callback that parses the raw String body into a Gson
 * JsonObject. Parsed replies go through handleResponse, which routes by the code field and can log
 * the user out on token codes.
 */
package com.mileno.myzf.business.retrofit;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mileno.libutil.LogUtils;
import com.mileno.libutil.NetworkUtils;
import com.mileno.libutil.ToastUtils;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.utils.UIHelperUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetWork {

    private static final String TAG = "NetWork";

    /**
     * Requires a non-null listener, because the offline check and every failure path call it
     * without a null check.
     */
    public static void get(final Context context, final String tag, final String opUrl, Map<String, Object> params, final CallbackListener listener) {
        // When offline, this fails before any request is built and passes opUrl as op.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast("请检查网络");
            listener.onFailure(opUrl, "请检查网络");
            return;
        }
        // No separator is added between the portal and opUrl, so one of them must carry the slash.
        // Here strRequestUrl holds only the portal, so the log line below shows it without opUrl.
        String strRequestUrl = MyApplication.getGatewayPortal();

        RetrofitUtils.getInstance();
        RetrofitUtils.getMethod(strRequestUrl + opUrl, params, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Parse errors and field errors become the generic failure, as in post.
                try {
                    // Retrofit gives a null body for non-2xx responses, which takes the else
                    // branch. A body that is valid JSON but not an object, such as an array, makes
                    // getAsJsonObject throw and lands in the catch.
                    String body = response.body();
                    if (body != null) {
                        JsonObject jsonObject = new JsonParser().parse(body).getAsJsonObject();
                        LogUtils.d(tag, strRequestUrl + "\n" + jsonObject.toString());
                        // The try also wraps handleResponse, so a missing code or msg, or an
                        // exception thrown from the listener's onSuccess, ends in onFailure as
                        // well, possibly after onSuccess has already run.
                        handleResponse(context, opUrl, jsonObject, listener);
                    } else {
                        ToastUtils.showToast("请求服务器失败，请稍后重试");
                        listener.onFailure(opUrl, "请求服务器失败，请稍后重试");
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("请求服务器失败，请稍后重试");
                    listener.onFailure(opUrl, "请求服务器失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures, including timeouts and cancelled calls, get the same generic
                // message; unlike post, t is not logged here.
                ToastUtils.showToast("请求服务器失败，请稍后重试");
                listener.onFailure(opUrl, "请求服务器失败，请稍后重试");
            }
        });
    }

    /**
     * Follows the same flow as get but sends form fields. params must be non-null because its
     * toString is logged before the request, and strRequestUrl here already includes opUrl.
     */
    public static void post(final Context context, final String tag, final String opUrl, Map<String, Object> params, final CallbackListener listener) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast("请检查网络");
            listener.onFailure(opUrl, "请检查网络");
            return;
        }

        String strRequestUrl = MyApplication.getGatewayPortal() + opUrl;
        LogUtils.d(tag, strRequestUrl + "\n" + params.toString());

        RetrofitUtils.getInstance();
        RetrofitUtils.postMethod(strRequestUrl, params, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String body = response.body();
                    if (body != null) {
                        JsonObject jsonObject = new JsonParser().parse(body).getAsJsonObject();
                        LogUtils.d(tag, strRequestUrl + "\n" + jsonObject.toString());
                        handleResponse(context, opUrl, jsonObject, listener);
                    } else {
                        ToastUtils.showToast("请求服务器失败，请稍后重试");
                        listener.onFailure(opUrl, "请求服务器失败，请稍后重试");
                    }

                } catch (Exception e) {
                    ToastUtils.showToast("请求服务器失败，请稍后重试");
                    listener.onFailure(opUrl, "请求服务器失败，请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtils.showToast("请求服务器失败，请稍后重试");
                LogUtils.d(TAG, t.getMessage());
                listener.onFailure(opUrl, "请求服务器失败，请稍后重试");
            }
        });
    }

    /**
     * Routes by the code field. 1000 goes to onSuccess. 500 shows a toast, then onFailure. 1008
     * and 1009 go to onSuccess for the validity check; for other ops they log out, then onFailure.
     * Every other code goes to onSuccess.
     * Both code and msg must be present, because get() on a missing key returns null and the next
     * call throws. A null listener is skipped for success and 500 only.
     */
    private static void handleResponse(Context context, final String op, JsonObject jsonObject, final CallbackListener listener) {
        if (jsonObject != null) {
            // Gson's getAsInt also accepts a numeric string such as "1000" for code. A JSON null
            // msg makes getAsString throw, just as a missing key does.
            int status = jsonObject.get(ApiConstant.RESULT_CODE).getAsInt();
            String msg = jsonObject.get(ApiConstant.RESULT_MSG).getAsString();

            if (status == ApiConstant.RESULT_SUCCESS) {
                if (listener != null) {
                    listener.onSuccess(op, status, jsonObject, msg);
                }
            } else if (status == ApiConstant.ErrorStatus.SERVICE_ERROR) {
                // The toast sits inside the listener check, so a 500 with no listener shows
                // nothing.
                if (listener != null) {
                    ToastUtils.showToast(msg);
                    listener.onFailure(op, msg);
                }
            } else {
                switch (status) {
                    case ApiConstant.ErrorStatus.TOKEN_EXPIRY:
                    case ApiConstant.ErrorStatus.TOKEN_EMPTY:
                        // Other ops log out and fail.
                        if (op.equals("api/account/isvalid")) {
                            listener.onSuccess(op, status, jsonObject, msg);
                        } else {
                            gotoLoginPage(context);
                            listener.onFailure(op, msg);
                        }
                        break;
                    // Example: {"code":9000,"msg":"..."} lands here and reaches onSuccess with
                    // status 9000, so every onSuccess handler must check status rather than assume
                    // 1000.
                    default:
                        if (listener != null) {
                            listener.onSuccess(op, status, jsonObject, msg);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Logs out through UIHelperUtils, passing the application context instead of the caller's
     * context.
     */
    private static void gotoLoginPage(Context context) {
        UIHelperUtils.logOutApp(context.getApplicationContext());
        Intent intent = new Intent();
    }


}
