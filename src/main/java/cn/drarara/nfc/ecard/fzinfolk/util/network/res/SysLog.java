package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

import java.io.Serializable;

/**
 * 上传终端日志的模型
 */
public class SysLog implements Serializable {

    private static final long serialVersionUID = 3657834846687185170L;


    /**
     * ID 日志ID
     */
    private long id;

    /**
     * ASN 卡片ASN
     */
    private String asn;

    /**
     * content 日志内容
     */
    private String content;


    public String getAsn() {
        return asn;
    }

    public String getContent() {
        return content;
    }

    /**
     * id is a primitive long, so an unset id reads as 0.
     */
    public long getId() {
        return id;
    }

    public void setAsn(String asn) {
        this.asn = asn;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }
}
