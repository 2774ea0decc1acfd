package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.base.response;

/**
 * 返回码与返回信息，同 NFC 版 IResponse
 */
public interface IResponse extends cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.IResponse {
}
