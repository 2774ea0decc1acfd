/*
 * Declares the result codes a network response can carry, and the two accessors every response
 * exposes: a code and a message. Responses are Serializable, so they can be passed on by
 * serialization.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.base.response;

import java.io.Serializable;

public interface IResponse extends Serializable {
    /**
     * 系统返回错误码============================================================
     */
    public final static int RESULT_SUCCESS_NEWVERSION = 101;

    /**
     * Zero is the plain success code. RESULT_SUCCESS_NEWVERSION is a separate success value, so a
     * check against RESULT_SUCCESS alone rejects it.
     */
    public final static int RESULT_SUCCESS = 0;

    public final static int RESULT_TOKEN_EXPIRED = -1111;

    public final static int RESULT_TOKEN_INVALIDED = -1112;

    public final static int RESULT_NOSESSION = 95;

    public final static int RESULT_NOSUPORT = 96;

    public final static int RESULT_FORMAT_ERROR = 97;

    public static final int RESULT_COMM_ERROR = 2101;

    public static final int RESULT_SYS_ERROR = 2102;

    public static final int RESULT_APP_NOTFOUND = 2301;

    /**
     * 系统返回信息============================================================
     */
    public static final int RETCODE_NETWORKISAVAILABLE = 10001;

    /**
     * The codes from 10001 upward form a range apart from the system codes above, and
     * OPTCODE_DATAERROR at 10004 sits inside it.
     */
    public static final int RETCODE_NETERROR = 10003;

    public static final int RETCODE_SSL_EXCEPTION = 10007;

    public final static int OPTCODE_DATAERROR = 10004;

    //返回码
    public Integer getResultCode();

    //返回信息
    public String getResultMessage();

}
