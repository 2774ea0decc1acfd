/*
 * Request that fixes funcno to "getWriteCardInfo". It carries its own card, balance, count and
 * reference fields next to the inherited column and row lists. The inherited toString sends these
 * fields together with the table through their getters.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req;

/**
 * 合成充值：取写卡数据（mac2），行数据为每笔补助的批次号和序号
 */
public class ReqGetWriteCardInfo4SW extends ReqBaseSupWisdom {

    /**
     * String fields stay null until set and are then passed on as given.
     */
    private String cardphyid;
    private String accdate;
    /**
     * The amount, balance, count and cardno fields are ints that read 0 when unset. cardno is an
     * int here, not a long.
     */
    private int amount;
    private int cardaftbal;
    private int cardbefbal;
    private int cardno;
    private int dpsamt;
    private int dpscnt;
    private String mac1;
    private int paycnt;
    private String randomnum;
    private String refno;
    private String samno;

    /**
     * Public so that callers can compare it with a request's funcno.
     */
    public static final String FUNCNO = "getWriteCardInfo";

    public ReqGetWriteCardInfo4SW() {
        // Passes FUNCNO to the base, so every instance gets the same function number.
        super(FUNCNO);
    }

    public String getCardphyid() {
        return cardphyid;
    }

    public void setCardphyid(String cardphyid) {
        this.cardphyid = cardphyid;
    }

    public String getAccdate() {
        return accdate;
    }

    public void setAccdate(String accdate) {
        this.accdate = accdate;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCardaftbal() {
        return cardaftbal;
    }

    public void setCardaftbal(int cardaftbal) {
        this.cardaftbal = cardaftbal;
    }

    public int getCardbefbal() {
        return cardbefbal;
    }

    public void setCardbefbal(int cardbefbal) {
        this.cardbefbal = cardbefbal;
    }

    public int getCardno() {
        return cardno;
    }

    public void setCardno(int cardno) {
        this.cardno = cardno;
    }

    public int getDpsamt() {
        return dpsamt;
    }

    public void setDpsamt(int dpsamt) {
        this.dpsamt = dpsamt;
    }

    public int getDpscnt() {
        return dpscnt;
    }

    public void setDpscnt(int dpscnt) {
        this.dpscnt = dpscnt;
    }

    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public int getPaycnt() {
        return paycnt;
    }

    public void setPaycnt(int paycnt) {
        this.paycnt = paycnt;
    }

    public String getRandomnum() {
        return randomnum;
    }

    public void setRandomnum(String randomnum) {
        this.randomnum = randomnum;
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public String getSamno() {
        return samno;
    }

    public void setSamno(String samno) {
        this.samno = samno;
    }
}
