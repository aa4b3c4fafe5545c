/*
 * Receives NetWork results; op is the request's opUrl and status is the reply's code field.
 */
package com.mileno.myzf.business.retrofit;

import com.google.gson.JsonObject;

public interface CallbackListener {
    void onSuccess(String op, int status, JsonObject data, String msg);

    void onFailure(String op, String msg);
}
