package com.melrito.app.alipay;

import java.util.Map;

/**
 * Wraps the map returned by an Alipay auth call. Its "result" value is a list of key=value pairs
 * joined by '&', from which result_code, alipay_open_id and auth_code are read; with
 * removeBrackets the surrounding quotes are stripped from those values.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // With no result, only resultStatus and memo can be set.
        if (result == null) {
            return;
        }
        // Pairs are matched by key prefix and unknown keys are skipped. A repeated key keeps its
        // last value.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = value(pair, "result_code=", removeBrackets);
            } else if (pair.startsWith("alipay_open_id=")) {
                alipayOpenId = value(pair, "alipay_open_id=", removeBrackets);
            } else if (pair.startsWith("auth_code=")) {
                authCode = value(pair, "auth_code=", removeBrackets);
            }
        }
    }

    /**
     * Takes the text after the key and, when asked, one leading and one trailing quote
     * (e.g. result_code="200" gives 200).
     */
    private static String value(String pair, String key, boolean removeBrackets) {
        // Everything after the key stays in the value, including any further '=' signs.
        String value = pair.substring(key.length());
        if (removeBrackets) {
            // Only one quote is removed at each end, so quotes inside the value are kept.
            if (value.startsWith("\"")) {
                value = value.substring(1);
            }
            if (value.endsWith("\"")) {
                value = value.substring(0, value.length() - 1);
            }
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * "200" together with resultStatus "9000" means the authorisation succeeded.
     */
    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        // A value that was not found prints as null.
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo
                + "}; resultCode={" + resultCode + "}; alipayOpenId={" + alipayOpenId + "}";
    }
}
