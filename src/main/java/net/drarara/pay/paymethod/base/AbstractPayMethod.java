package net.drarara.pay.paymethod.base;

import android.content.Context;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.business.LegacyPaymentTask;
import net.drarara.pay.business.NewPaymentTask;

/**
 * 支付方式对象
 */
public abstract class AbstractPayMethod implements PayMethod {
    /**
     * 日志tag
     */
    private final String logTag = "AbstractPayMethod";

    public void startPayment(Context context, String businessNo, String appId, String accCode,
                             boolean closePage) {
        if (DrararaPay.isNewPayment()) {
            new NewPaymentTask(context, businessNo, appId, accCode, closePage).execute();
        } else {
            new LegacyPaymentTask(context, businessNo, appId, accCode, closePage).execute();
        }
    }
}
