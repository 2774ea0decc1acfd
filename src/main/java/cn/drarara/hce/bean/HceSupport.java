/*
 * Pairs each HCE support state with an integer code, 1 or 2, and converts a code back to its
 * constant.
 */
package cn.drarara.hce.bean;

public enum HceSupport {
    SUPPORT(1),//支持
    UNSUPPORT(2);//不支持

    private int support;

    HceSupport(int support) {
        this.support = support;
    }

    /**
     * Any code other than 1 or 2, including 0, throws IllegalArgumentException instead of
     * returning null. A 0 read from a ResHceSupport built without a support value therefore throws
     * here.
     */
    public static HceSupport support(int support) {
        if (support == SUPPORT.support) {
            return SUPPORT;
        } else if (support == UNSUPPORT.support) {
            return UNSUPPORT;
        } else {
            throw new IllegalArgumentException("参数类型不存在！");
        }
    }

    public int getSupport() {
        return support;
    }
}
