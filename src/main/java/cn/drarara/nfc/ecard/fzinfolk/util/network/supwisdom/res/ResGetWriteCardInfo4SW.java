/*
 * Adds no fields to ResBaseSupWisdom; it only gives this reply its own type.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.res;

/**
 * 合成充值应答
 */
public class ResGetWriteCardInfo4SW extends ResBaseSupWisdom {

    private static final long serialVersionUID = 1L;
}
