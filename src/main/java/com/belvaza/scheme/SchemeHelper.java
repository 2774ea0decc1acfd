/*
 * Builds a table from scheme page keys to activity class names and hands it to a lazily created
 * SchemeSdk. getInstance creates the SDK on its first call with the application object, attaches
 * the table from buildRoutes, and returns that same object on later calls. Class names are plain
 * strings, so the compiler does not check them against real classes; moving or renaming an
 * activity needs its entry here changed by hand.
 */
package com.belvaza.scheme;

import com.beldatix.schema.core.PageRegistry;
import com.beldatix.schema.sdk.PageProvider;
import com.beldatix.schema.sdk.SchemeSdk;
import com.belvaza.support.SystemApplication;

public class SchemeHelper {
    /**
     * Static, so one SDK is shared by every caller; null until getInstance first runs.
     */
    private static SchemeSdk manager;

    /**
     * Registers every key once; several keys share a target, for example friendCircleHome,
     * noticeCenter, ActivityView, bindingSchoolCard and homeView all name IndexActivity.
     */
    private static PageProvider buildRoutes() {
        PageRegistry registry = new PageRegistry();
        // 企业版 知识库点击查看的入口
        registry.registerPage("bbsboard",
                "com.beldatix.eden.ui.activity.board.BBSBoardsActivity");
        // 企业版 板块页点击查看的列表页
        registry.registerPage("bbslist",
                                "com.beldatix.eden.ui.activity.secretpost.BBSPostsActivity");
        // 帖子详情
        registry.registerPage("friendPostDetail",
                "com.belvaza.ui.activity.bbs.BbsNoteDetailActivity");
        // 圈子主页
        registry.registerPage("friendCircleHome",
                "com.belvaza.ui.activity.IndexActivity");
        // 公告列表
        registry.registerPage("noticeCenter",
                "com.belvaza.ui.activity.IndexActivity");
        // 聊天室
        registry.registerPage("chatRoom",
                "com.belvaza.im.activity.ChatOnlineActivity");
        // 校园公告
        registry.registerPage("schoolNoticeCenter",
                "com.belvaza.ui.activity.notice.SchoolNoticeActivity");
        // 发帖页面
        registry.registerPage("publishFriendCirclePage",
                "com.belvaza.ui.activity.bbs.BbsPostNoteActivity");
        // web view
        registry.registerPage("webBrowser",
                "com.belvaza.web.api.JsMethodWebViewActivity");
        // 个人主页
        registry.registerPage("personalHome",
                "com.belvaza.ui.activity.bbs.BbsHomePageActivity");
        // 我的设置页面
        registry.registerPage("settingpage",
                "com.belvaza.ui.activity.mysetting.SettingAppActivity");
        // 积分商城
        registry.registerPage("integralShop",
                "com.belvaza.ui.activity.duiba.IntergralDuibaActivity");
        // Same target as webBrowser, so both keys open JsMethodWebViewActivity.
        registry.registerPage("settingView",
                "com.belvaza.web.api.JsMethodWebViewActivity");
        // 饭卡充值
        registry.registerPage("chargeMoney",
                "com.belvaza.ui.activity.ecard.EcardChargePayJineActivity");
        // APP端活动页面
        registry.registerPage("ActivityView",
                "com.belvaza.ui.activity.IndexActivity");
        // 绑定学校一卡通
        registry.registerPage("bindingSchoolCard",
                "com.belvaza.ui.activity.IndexActivity");
        // 首页--我
        registry.registerPage("homeView",
                "com.belvaza.ui.activity.IndexActivity");
        // 话题详情
        registry.registerPage("topicDetail",
                "com.belvaza.ui.activity.bbs.TopicDetailActivity");
        //联网或本地签到
        registry.registerPage("fzinfolk", "cn.drarara.nfc.ecard.fzinfolk.FZinfoLKActivity");
        //一卡通消息列表
        registry.registerPage("ecardNoticeCenter", "com.belvaza.ui.activity.notice.EcardNoticeActivityNew");
        //付款方式设置
        registry.registerPage("payway", "com.belvaza.ui.activity.ecard.PaywayTransferActivity");
        //分享给好友
        registry.registerPage("share", "com.belvaza.ui.activity.share.ShareActivity");
        //绑定一卡通
        registry.registerPage("bindEcard", "com.belvaza.ui.activity.ecard.EcardBindActivity");
        //绑定学生证
        registry.registerPage("bindStudent", "com.belvaza.ui.activity.ecard.StudentBindActivity");
        //绑定手机号
        registry.registerPage("bindMobile", "com.belvaza.ui.activity.Register_InputPhoneNumActivity");
        //应用公告
        registry.registerPage("appNoticeCenter", "com.belvaza.ui.activity.notice.AppNoticeActivity");
        //扫描二维码签到
        registry.registerPage("scanCheckUrl", "com.belvaza.ui.activity.ScanBracodeActivity");
        // Variant of the fzinfolk route that names a separate activity class in the ble
        // subpackage.
        registry.registerPage("fzinfolkBle", "cn.drarara.nfc.ecard.fzinfolk.ble.FZinfoLKActivityBLE");
        registry.registerPage("fzinfolkBleWq","");

        // PageRegistry is returned as the PageProvider that getInstance attaches to the SDK.
        return registry;
    }

    /**
     * On the first call builds the route table, creates the SDK, stores it and attaches the
     * routes; later calls skip all of this and return the stored object.
     */
    public static SchemeSdk getInstance() {
        if (manager == null) {
            PageProvider pro = buildRoutes();
            manager = new SchemeSdk(SystemApplication.getInstance2());
            // Attaches the table from buildRoutes so the SDK gets every key registered above.
            manager.setPageProvider(pro);
        }
        return manager;
    }
}
