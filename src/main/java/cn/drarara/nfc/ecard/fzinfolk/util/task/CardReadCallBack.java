/*
 * Callback for a card read, reporting a start signal, each parsed M1 sector, received entry
 * batches, and a success or failure notice.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResParseM1SectorDataBean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.EntryBatch;

public interface CardReadCallBack extends IBaseCallBack {

    void onStart();

    void onSectorParsed(ResParseM1SectorDataBean resData);

    void onInfoReceived(EntryBatch batch);

    void onSuccess();

    void onFailure();
}
