/*
 * Contract the host implements for withheld payments: it loads the pay-way list asynchronously and
 * reports back through the nested listener, and it opens its own pages for adding a pay way or
 * changing the payment order.
 */
package com.drarara.mobile.openapi;

import android.content.Context;

import com.drarara.mobile.virtualcard.bean.WithholdPayWayInfo;
import com.drarara.mobile.virtualcard.bean.WithholdPayWayRecommend;

import java.util.List;

public interface WithholdInterface {

    /**
     * 加载代扣支付方式
     */
    void loadPayWayList(OnLoadPayWayListListener listener);


    /**
     * 打开支付方式页面
     */
    void openAddPayWayPage(Context context);


    /**
     * 打开缴费顺序调整页面
     */
    void openModifySeqPage(Context context);

    interface OnLoadPayWayListListener{

        void success(boolean enable, List<WithholdPayWayInfo> payWayList, WithholdPayWayRecommend recommend);

        void fail(String error);

    }
}
