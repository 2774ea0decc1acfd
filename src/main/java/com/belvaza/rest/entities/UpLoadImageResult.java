/*
 * Value holder for an upload response. result_ is a String here, not a boolean, and the message
 * field has no trailing underscore, so a binder by name fills it from a message key rather than
 * message_.
 */
package com.belvaza.rest.entities;

import java.io.Serializable;

/**
 * @ClassName: UpLoadImageResult
 */
public class UpLoadImageResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * An int, so a missing key reads as 0.
     */
    private int code_;
    // 是否成功
    private String result_;
    // 信息
    private String message;
    // 文件名
    private String customPic;
    // 文件路径
    private String customPicPath;

    public int getCode_() {
        return code_;
    }

    public String getCustomPic() {
        return customPic;
    }

    public String getCustomPicPath() {
        return customPicPath;
    }

    public String getMessage() {
        return message;
    }

    public String getResult_() {
        return result_;
    }

    public void setCode_(int code_) {
        this.code_ = code_;
    }

    public void setCustomPic(String customPic) {
        this.customPic = customPic;
    }

    public void setCustomPicPath(String customPicPath) {
        this.customPicPath = customPicPath;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult_(String result_) {
        this.result_ = result_;
    }

    @Override
    public String toString() {
        // Lists every field for logging and prints null for any unset string.
        return "UpLoadImageResult [result_=" + result_ + ", code_=" + code_ + ", message=" + message + ", customPic=" + customPic + ", customPicPath=" + customPicPath + "]";
    }

}
