package com.mileno.myzf.business.retrofit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mileno.myzf.business.global.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Sends the app's requests on MyApplication's HTTP client. Retrofit answers come back on the main
 * thread, as they do on Android; okHttpUpload answers on OkHttp's own thread.
 */
public class RetrofitUtils {

    private static RetrofitUtils instance;
    private static RetrofitService service;

    private RetrofitUtils() {
        service = new Retrofit.Builder()
                .baseUrl(MyApplication.getGatewayPortal())
                .client(MyApplication.getHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> MyApplication.getMainHandler().post(command))
                .build()
                .create(RetrofitService.class);
    }

    public static synchronized RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    /** GET with the params as the query. */
    public static void getMethod(String url, Map<String, Object> params, Callback<String> callback) {
        service.getMethod(url, params).enqueue(callback);
    }

    /** Form-encoded POST with the params as fields. */
    public static void postMethod(String url, Map<String, Object> params, Callback<String> callback) {
        service.postMethod(url, params).enqueue(callback);
    }

    /**
     * Multipart POST to the gateway + opUrl with the common params and the file under fileKey. A
     * {code, msg, data} answer reaches onSuccess with its code; anything else reaches onFailure.
     */
    public static void okHttpUpload(final String opUrl, String fileKey, File file, final CallbackListener listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> param : MyApplication.getCommonParams().entrySet()) {
            body.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
        }
        body.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        Request request = new Request.Builder()
                .url(MyApplication.getGatewayPortal() + opUrl)
                .post(body.build())
                .build();
        MyApplication.getHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(opUrl, "请求服务器失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    int code = json.get(ApiConstant.RESULT_CODE).getAsInt();
                    listener.onSuccess(opUrl, code, json, json.get(ApiConstant.RESULT_MSG).getAsString());
                } catch (RuntimeException e) {
                    listener.onFailure(opUrl, "请求服务器失败，请稍后重试");
                } finally {
                    response.close();
                }
            }
        });
    }
}
