/*
 * A response holding two key parts, a time slot, a time ratio, a time string and a version. It
 * also holds client-side cache values: cacheTime, timeDiff and keyExpired, all starting at zero or
 * false. The key and timing fields are reached only through the accessors getD, getE, getT2 and
 * getT3. Bean-based JSON therefore uses those short names, not the field names. setTime normalises
 * a 16-character time string before storing it.
 */
package cn.drarara.hce.bean;

import cn.drarara.conmon.response.BaseResp;

import com.alibaba.fastjson.annotation.JSONField;

public class ResHceGetDraraRaKey extends BaseResp {
    private static final long serialVersionUID = 4162611895164461639L;

    //秘钥有效密文
    private String keyPartOne;
    //秘钥真实密文
    private String keyPartTwo;
    //秘钥时段
    private int timeSlot;
    //随机时长比例
    private float timeRatio;
    //当前时间戳
    private String time;
    //缓存时间点
    private long cacheTime = 0;
    //时间戳差值
    private long timeDiff = 0;
    //当前Key是否过期
    private boolean keyExpired = false;
    //接口版本号
    private String version;


    public ResHceGetDraraRaKey() {
    }

    public ResHceGetDraraRaKey(int resultCode, String resultValue) {
        super(resultCode, resultValue);
    }


    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * D maps to keyPartOne and E to keyPartTwo. Swapping the pair in a caller mixes up the two
     * parts with no error.
     */
    public String getD() {
        return keyPartOne;
    }

    public String getE() {
        return keyPartTwo;
    }

    public int getT2() {
        return timeSlot;
    }

    public float getT3() {
        return timeRatio;
    }

    public String getTime() {
        return time;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    public String getVersion() {
        return version;
    }

    public boolean isKeyExpired() {
        return keyExpired;
    }

    /**
     * Writes the same field as setCacheTime and is marked serialize=false, so this setter name is
     * a second way to set cacheTime.
     */
    @JSONField(serialize = false)
    public void setCTime(long cacheTime){
        this.cacheTime = cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setD(String keyPartOne) {
        this.keyPartOne = keyPartOne;
    }

    public void setE(String keyPartTwo) {
        this.keyPartTwo = keyPartTwo;
    }

    public void setKeyExpired(boolean keyExpired) {
        this.keyExpired = keyExpired;
    }

    public void setT2(int timeSlot) {
        this.timeSlot = timeSlot;
    }

    public void setT3(float timeRatio) {
        this.timeRatio = timeRatio;
    }

    public void setTime(String time) {
        // A 16-character value loses its last two characters. For example, "1234567890123456"
        // becomes "12345678901234". Null and values of any other length are stored unchanged.
        if(time != null && time.length() == 16){
            this.time = time.substring(0, time.length()-2);
        } else {
            this.time = time;
        }
    }

    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
