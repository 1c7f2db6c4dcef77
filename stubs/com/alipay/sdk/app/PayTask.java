// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no Alipay client here, so a payment ends unpaid (cancelled) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** "6001": the user left the payment; what every payment answers without a test's own setting. */
    private static final String STATUS_CANCELLED = "6001";
    private static volatile String sTestStatus;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Test-only: the status the next payments answer ("9000" paid); null goes back to unpaid. */
    public static void setResultStatusForTest(String status) {
        sTestStatus = status;
    }

    /** Blocks like the real call; answers resultStatus, result and memo for the given order. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = sTestStatus != null ? sTestStatus : STATUS_CANCELLED;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
