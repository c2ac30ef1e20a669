package com.melrito.app.alipay;

import java.util.Map;

/**
 * Wraps the map returned by Alipay's PayTask.payV2. resultStatus "9000" means the payment
 * succeeded; a value is null when its key is missing.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null, so it can never equal "9000".
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
