/*
 * Adds no fields to ResBaseSupWisdom; it only gives this reply its own type.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.res;

/**
 * 领款初始化应答
 */
public class ResUnclaimedInit4SW extends ResBaseSupWisdom {

    private static final long serialVersionUID = 1L;
}
