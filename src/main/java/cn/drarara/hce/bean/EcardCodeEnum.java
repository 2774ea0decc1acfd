/*
 * Maps each card kind to a fixed seven-digit code string. toString returns that code instead of
 * the constant name.
 */
package cn.drarara.hce.bean;

public enum EcardCodeEnum {
    ECODE_CAP_M2 {
        @Override
        public String toString() {
            return "1001002";
        }
    },
    ECODE_CAP_T {
        @Override
        public String toString() {
            return "1002001";
        }
    },
    ECODE_CAP_E2{
        @Override
        public String toString(){
            return "1003002";
        }
    },
    /**
     *  数据查看SP
     */
    ECODE_DATALOOK{
        @Override
        public String toString(){
            return "2000001";
        }
    },
    ECODE_SUPWISDOM{
        @Override
        public String toString(){
            return "3000001";
        }
    };

    /**
     * toString is redeclared abstract so that each constant must supply its own code. For example,
     * ECODE_SUPWISDOM.toString() is "3000001", while name() still returns "ECODE_SUPWISDOM".
     */
    @Override
    public abstract String toString();
}
