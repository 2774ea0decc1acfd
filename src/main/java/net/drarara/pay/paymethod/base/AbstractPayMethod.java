/*
 * Base class for payment methods with two entry points. startPayment starts either a
 * NewPaymentTask or a LegacyPaymentTask. pay2 hands off to goToPay, which is empty here and does
 * nothing unless a subclass overrides it.
 */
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

    public void startPayment(Context context, String appId, String accCode, String unifiedOrderStr,
                             boolean showLoadingFragment) {
        // The flag is checked on every call; both task types take the same arguments and are
        // started with execute().
        if (DrararaPay.isNewPayment()) {
            new NewPaymentTask(context, appId, accCode, unifiedOrderStr, showLoadingFragment).execute();
        } else {
            new LegacyPaymentTask(context, appId, accCode, unifiedOrderStr, showLoadingFragment).execute();
        }
    }

    /**
     * 启动支付：交给子类的 goToPay
     */
    @Override
    public void pay2(Context context, String payParamStr, String appId, String accCode) {
        goToPay(context, payParamStr, appId, accCode);
    }

    /**
     * 发起支付，由各支付方式实现
     */
    public void goToPay(Context context, String payParamStr, String appId, String accCode) {
    }
}
