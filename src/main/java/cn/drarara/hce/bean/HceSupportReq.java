/*
 * Asks whether HCE is supported. It fixes the command and records the device model.
 */
package cn.drarara.hce.bean;

import android.os.Build;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

public class HceSupportReq extends BaseMobileReq {
    private static final long serialVersionUID = 4162611895164461639L;

    private String model;

    public HceSupportReq(){
        setCommand(IRequest.SPTSM_HCE_SUPPORT);
        // This duplicates BaseReq's mobileModel, because both are read from Build.MODEL at
        // construction. The JSON therefore carries the model twice, under two names.
        setModel(Build.MODEL);
    }

    public String getModel(){
        return model;
    }

    public void setModel(String model){
        this.model = model;
    }
}
