// Stand-in for Alipay's PayTask (billing, not rebuilt here): payV2 pays nothing and answers the
// unpaid result {resultStatus "6001", memo, result ""}. Only a test's own call to
// setAnswerForTest may put another answer in its place (null restores the unpaid one).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> answerForTest;

    public PayTask(Activity activity) {
    }

    public static void setAnswerForTest(Map<String, String> answer) {
        answerForTest = answer;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = answerForTest;
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
