package cn.drarara.nfc.ecard.fzinfolk.ble.util.config;

/** @ClassName: AppConfig
 *  @Description: 应用配置
 */
public class AppConfig {
    /** 版本号 */
    public static final Long versionCode = 112L;
}
