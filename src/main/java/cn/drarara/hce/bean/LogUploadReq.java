/*
 * Carries a log description under the log upload command, optionally with customer and unit codes.
 * It stamps the moment it is rendered to JSON.
 */
package cn.drarara.hce.bean;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

import java.util.Date;

public class LogUploadReq extends BaseMobileReq {
    private static final long serialVersionUID = 4162611895164461639L;

    private String unitCode;

    private String customerCode;

    private String description;

    /**
     * createTime stays null until toString runs. Each toString call then overwrites it with the
     * current time.
     */
    private Date createTime;

    public Date getCreateTime(){
        return createTime;
    }

    public String getCustomerCode(){
        return customerCode;
    }

    public String getDescription(){
        return description;
    }

    public String getUnitCode(){
        return unitCode;
    }

    public void setCreateTime(Date createTime){
        this.createTime = createTime;
    }

    public void setCustomerCode(String customerCode){
        this.customerCode = customerCode;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public void setUnitCode(String unitCode){
        this.unitCode = unitCode;
    }


    /**
     * The single-argument form leaves customerCode and unitCode null.
     */
    public LogUploadReq(String description) {
        setCommand(IRequest.SPTSM_LOG_UPLOAD);
        this.description = description;
    }

    /**
     * The parameter order is customerCode, unitCode, description, which differs from the field
     * order above.
     */
    public LogUploadReq(String customerCode, String unitCode, String description) {
        setCommand(IRequest.SPTSM_LOG_UPLOAD);
        this.unitCode = unitCode;
        this.customerCode = customerCode;
        this.description = description;
    }


    @Override
    public String toString(){
        // The timestamp must be set before delegating, so that BaseReq's JSON includes it. Because
        // of this, every toString call changes the object's state, and two calls a moment apart
        // give different createTime values.
        setCreateTime(new Date(System.currentTimeMillis()));
        return super.toString();
    }
}
