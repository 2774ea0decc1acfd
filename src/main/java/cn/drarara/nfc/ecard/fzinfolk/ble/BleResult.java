/*
 * Pairs an int result code with a text message; both can still be replaced later through the
 * setters.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble;

public class BleResult {
    private int code;
    private String message;

    /**
     * Assigns both fields through the setters rather than writing them directly.
     */
    public BleResult(int resultCode, String resultMsg) {
        setCode(resultCode);
        setMessage(resultMsg);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
