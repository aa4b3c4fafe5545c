/*
 * resultStatus comes straight from the map; the other three fields come from splitting the result
 * string on '&' and each pair at its first '='. Only result_code, auth_code and user_id are kept.
 * A null map leaves every field null.
 */
package com.mileno.myzf.business.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's sign-in answer: resultStatus from the result map, and result_code, auth_code
 * and user_id from its "result" string ("key=value" pairs joined by '&').
 */
public class AliAuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String aliUserId;

    /**
     * @param removeBrackets strip the quotes Alipay puts around each value in the result string
     */
    public AliAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // A missing or empty result leaves only resultStatus set.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // Pairs without '=' are skipped; a later '=' stays in the value, e.g. auth_code=ab=c
            // gives ab=c.
            int equals = pair.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String key = pair.substring(0, equals);
            String value = pair.substring(equals + 1);
            // Quotes come off only when there are two or more chars with one at each end, so ""
            // becomes empty but a lone " stays.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // A repeated key keeps its last value.
            switch (key) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "user_id":
                    aliUserId = value;
                    break;
                default:
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAliUserId() {
        return aliUserId;
    }
}
