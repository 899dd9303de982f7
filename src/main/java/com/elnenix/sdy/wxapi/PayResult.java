package com.elnenix.sdy.wxapi;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2, read from its map. resultStatus 9000 means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * Missing keys leave a field null, and a null map throws NullPointerException here.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
