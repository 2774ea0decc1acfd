/*
 * Extends the mobile-number request with a card session id, which is stored as given without any
 * checks.
 */
package cn.drarara.conmon.request;

public class BaseSessionReq extends BaseMobileReq {
    private static final long serialVersionUID = 1L;

    private String cardSessionId;


    public String getCardSessionId() {
        return cardSessionId;
    }

    public void setCardSessionId(String cardSessionId) {
        this.cardSessionId = cardSessionId;
    }
}
