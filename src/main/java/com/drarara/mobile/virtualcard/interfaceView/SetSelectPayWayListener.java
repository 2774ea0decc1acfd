/*
 * Reports the chosen pay way: add a bank card, virtual, Ali, or a specific UnionPayWayBean.
 */
package com.drarara.mobile.virtualcard.interfaceView;

import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;

public interface SetSelectPayWayListener {
    void onAddBankCard();
    void onVirtualiPayWay();
    void onUnionPayWay(UnionPayWayBean unionPayWayBean);
    void onAliPayWay();
}
