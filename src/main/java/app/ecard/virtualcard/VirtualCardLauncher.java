package app.ecard.virtualcard;

import android.content.Context;

import com.drarara.mobile.VirtualCardHelper;

/**
 * 打开虚拟校园卡
 */
public class VirtualCardLauncher {

    /**
     * Hands the bound card's data on to the virtual card flow, which opens its splash screen.
     *
     * @param sessionId 会话码
     * @param unitCode 学校编码
     * @param ecardCustomerid 一卡通客户号
     * @param mobile 手机号
     * @param userName 用户姓名
     * @param outid 学工号
     * @param asn 卡序列号
     * @param customerCode 客户标识
     * @param schoolName 学校名称
     * @param schoolIcon 学校图标
     * @param type 0：普通虚拟卡，2：离线码
     */
    public static void open(Context context, String sessionId, String unitCode, String ecardCustomerid,
                            String mobile, String userName, String outid, long asn, String customerCode,
                            String schoolName, String schoolIcon, int type) {
        VirtualCardHelper.open(context, sessionId, unitCode, ecardCustomerid, mobile, userName, outid, asn,
                customerCode, schoolName, schoolIcon, type);
    }

    /**
     * Same as {@link #open}.
     */
    public static void launch(Context context, String sessionId, String unitCode, String ecardCustomerid,
                              String mobile, String userName, String outid, long asn, String customerCode,
                              String schoolName, String schoolIcon, int type) {
        open(context, sessionId, unitCode, ecardCustomerid, mobile, userName, outid, asn,
                customerCode, schoolName, schoolIcon, type);
    }
}
