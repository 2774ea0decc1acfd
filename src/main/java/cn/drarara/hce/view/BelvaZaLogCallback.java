package cn.drarara.hce.view;

/**
 * Host callback for payment-code events; every call carries a duaration value alongside its event
 * data.
 */
public interface BelvaZaLogCallback {
    /**
     * 打开支付码
     *
     * @param propertys 打开编码
     * @param duaration 持续时间
     */
    void openAliPayCode(String propertys, long duaration);

    /**
     * 支付宝支付成功回调
     *
     * @param aliresultCode 阿里支付编码
     * @param aliresult     阿里支付结果
     * @param duaration     持续时间
     */
    void aliPaySuccess(String aliresultCode, String aliresult, long duaration);

    /**
     * 切换当前支付码类型
     *
     * @param paytype   支付类型
     * @param duaration 持续时间
     */
    void changeType(String paytype, long duaration);


}
