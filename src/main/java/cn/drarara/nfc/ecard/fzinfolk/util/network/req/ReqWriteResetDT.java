package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

/**
 * 补助冲零日期回写（ReWriteResetDT）请求参数
 */
public class ReqWriteResetDT extends ReqBankLKBean {
}
