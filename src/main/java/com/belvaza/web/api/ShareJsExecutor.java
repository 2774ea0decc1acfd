/*
 * Bridges a web page's "shareTo" JavaScript call to native sharing. getMethodValue parses the JSON
 * argument into the shared shareContent holder and picks a target from its type code.
 * doShareAction then either builds a ShareBean and hands it to ShareService on the UI thread, or,
 * for the class circle, opens a dialog through showShareDialog. That dialog's publish button calls
 * publishLinkCard, which posts a link card through RemoteAccessor. publishLinkCard reads the
 * editText field that showShareDialog fills in, so it relies on the dialog having been built
 * first.
 */
package com.belvaza.web.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.PublishBbsResponseData;
import com.belvaza.rest.entities.bbs.PublishBbsResult;
import com.belvaza.rest.entities.bbs.PublishLinkCardReqData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.share.ShareService;
import com.belvaza.ui.share.ShareService.ShareBean;
import com.belvaza.ui.share.ShareService.ShareType;
import com.belvaza.ui.share.ShareService.ToastShareListener;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.TraceLog;

import app.chat.task.ShareCreditHelper;

import java.util.List;

/**
 * 分享
 */
public class ShareJsExecutor extends AbstractJsExecutor {

    // 默认分享类型
    public static final String SHARE_DEFAULT = "-1";

    // 分享到微信好友
    public final static String SHARE_WEIXIN = "1";

    // 分享朋友圈
    public final static String SHARE_WEIXINCIRCLE = "2";

    // 分享到班级圈
    public final static String SHARE_CLASSCIRCLE = "0";

    // 分享到新浪微博
    public final static String SHARE_SINAWB = "3";

    // 分享到QQ好友
    public final static String SHARE_QQ = "4";

    // 分享到QQ空间
    public final static String SHARE_QZONE = "5";

    // 调用js 传入的参数key
    private final static String KEY_TYPE = "type";

    /**
     * Each KEY constant names a property of the JSON object passed to shareTo; text, images, url
     * and title are read on every call.
     */
    private final static String KEY_TEXT = "text";

    private final static String KEY_IMAGES = "images";

    private final static String KEY_URL = "url";

    private final static String KEY_TITLE = "title";

    /**
     * bbsContent, linkUrl, linkType and shareTo are read only when the type is the class-circle
     * code "0".
     */
    private final static String KEY_BBS_CONTENT = "bbsContent";

    private final static String KEY_LINK_URL = "linkUrl";

    private final static String KEY_LINK_TYPE = "linkType";

    private final static String KEY_SHARE_TO = "shareTo";

    // 分享的内容
    ShareContent shareContent;

    // 弹窗
    MessageDialog dialog;

    /**
     * These views are assigned on the UI thread each time showShareDialog builds a dialog, and
     * they stay null until then.
     */
    TextView titleView;

    TextView contentView;

    ImageView imageView;

    EditText editText;

    // 默认分享的内容
    private String defaultText = "用玩校，赢好礼";

    public ShareJsExecutor(WebView webView) {
        super(webView);
    }

    /**
     * 加载图片
     */
    final void loadImage(ImageView imageView, String url) {
        // Requests a 100 by 100 pixel centre-cropped image, shows the placeholder drawable while
        // it loads, and caches with the ALL disk strategy.
        Glide.with(getContext())
                .load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.icon_default_picture)
                .centerCrop()
                .override(100, 100))
                .into(imageView);
    }

    /**
     * 创建链接卡片
     */
    final void publishLinkCard(final String title, final String content, final String titlePic, String lcToUrl,
            int shareTo, int lcUrlType) {
        PublishLinkCardReqData pblcRequest = new PublishLinkCardReqData();
        // Text typed into the dialog's edit box wins; an empty box falls back to the bbsContent
        // sent by the page.
        String str = editText.getEditableText().toString();
        pblcRequest.setContent(TextUtils.isEmpty(str) ? shareContent.getBbsContent() : str);
        pblcRequest.setShareTo(shareTo);
        pblcRequest.setLcSummary(content);
        // The card carries exactly one photo: the first image URL, or the empty string that
        // doShareAction chose when there was none.
        pblcRequest.setLcPhotos(new String[] {
            titlePic
        });
        pblcRequest.setLcUrlType(lcUrlType);
        pblcRequest.setLcToUrl(lcToUrl);
        pblcRequest.setLcTitle(title);
        // The request is sent asynchronously; only success is handled here, by showing a toast.
        BeanFactoryHelper
                .getInstance()
                .getBean(RemoteAccessor.class)
                .uploadFilesAsync(pblcRequest.getRequestMethod(), pblcRequest.toJsonString(), null,
                        new TextProgressTaskCallback<PublishBbsResult>(getContext()) {

                            @Override
                            protected ResponseData<PublishBbsResult> createResponseData(String listString) {
                                // Supplies the response type that the callback parses the server
                                // reply into.
                                return new PublishBbsResponseData();
                            }

                            @Override
                            protected void success(PublishBbsResult result) {
                                CustomToast.showText(getContext(), "分享成功");

                            }
                        });
    }

    /**
     * 班级圈分享弹窗
     */
    private void showShareDialog(final String title, final String titlePic) {
        // The dialog and its views are created inside a runnable on the activity's UI thread, so
        // view creation happens there whatever thread calls this method.
        getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 创建弹窗
                dialog = new MessageDialog(getContext());
                // 获取弹窗对应的布局
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_bbs, null);
                titleView = (TextView) view.findViewById(R.id.JsShare_bbs_title);
                contentView = (TextView) view.findViewById(R.id.JsShare_bbs_content);
                imageView = (ImageView) view.findViewById(R.id.JsShare_bbs_image);
                // 发布评论
                editText = (EditText) view.findViewById(R.id.JsShare_bbs_editText);

                // 设置弹窗的布局
                dialog.setCustomView(view);
                // 分享的标题
                String t = title;
                // Falls back to the WebView's page title when the given title is empty.
                titleView.setText(TextUtils.isEmpty(t) ? getWebView().getTitle() : t);

                // 分享的内容

                contentView.setText(shareContent.getText());

                // 点击按钮事件
                dialog.setPositiveButton("取消", new View.OnClickListener() {

                    // The button labelled "取消" is set through setPositiveButton and only
                    // dismisses; the "发布" button, set through setNegativeButton, publishes.
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("发布", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 判断是否是学生圈
                        if (BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).isStudentCircle()) {
                            // When the logged-in user's result reports a student circle, a message
                            // is shown and the dialog stays open without publishing.
                            CustomToast.showResText(getContext(), R.string.isStudentCircle);
                            return;
                        }
                        // 关闭弹窗
                        dialog.dismiss();
                        String content = shareContent.getText();
                        // The title and image given to this dialog are reused, together with the
                        // link URL, audience and link type that getMethodValue stored.
                        publishLinkCard(title, content, titlePic, shareContent.getLinkUrl(),
                                shareContent.getShareTo(), shareContent.getLckShareType());
                    }
                });

                dialog.show();
                // The image load starts only after the dialog is shown.
                loadImage(imageView, titlePic);

            }
        });

    }

    /**
     * Starts a share from the current shareContent. isCircle takes the class-circle dialog path,
     * where shareType is ignored and passed as null, and isWeiBo changes how the URL is delivered.
     */
    public void doShareAction(ShareType shareType, boolean isCircle, boolean isWeiBo) {
        if (isCircle) {

            // 设置班级圈的分享内容
            String imageUrl = "";
            // Only the first image is used; a missing or empty list, or a null first URL, leaves
            // the empty string.
            if (shareContent.getImagesUrl() != null && shareContent.getImagesUrl().size() > 0)
                imageUrl = shareContent.getImagesUrl().get(0).getUrl();
            if (TextUtils.isEmpty(imageUrl))
                imageUrl = "";
            // 显示弹窗
            showShareDialog(TextUtils.isEmpty(shareContent.getTitle()) ? getWebView().getTitle() : shareContent
                    .getTitle(), imageUrl);

        } else {

            // Declared as Object because it holds either a URL string or, when no images were
            // sent, the drawable resource ID of the default logo.
            Object imageUrl = null;
            String content = null;
            String url = null;
            if (isWeiBo) {
                content = shareContent.getText() == null ? defaultText : shareContent.getText();
                // For Weibo the URL is appended to the text with a trailing space and url stays
                // null, so text "hi" with url "U" becomes "hiU ".
                content = shareContent.getUrl() == null ? content : content + shareContent.getUrl() + " ";
            } else {
                // Other platforms get the URL as a separate field, and the text, or defaultText
                // when the page sent none.
                url = shareContent.getUrl() == null ? null : shareContent.getUrl();
                content = shareContent.getText() == null ? defaultText : shareContent.getText();
            }
            if (shareContent.getImagesUrl() != null && shareContent.getImagesUrl().size() > 0)
                imageUrl = shareContent.getImagesUrl().get(0).getUrl();
            else
                imageUrl = R.drawable.share_log;
            // A missing or empty title is replaced by a fixed promotional title.
            String title = TextUtils.isEmpty(shareContent.getTitle()) ? "给校园卡充值的APP，还能给女神点赞，你造吗？戳戳戳下载" : shareContent.getTitle();
            final ShareBean shareBean = new ShareBean(title, content, url, imageUrl);
            final Activity activity = getContext();
            // ShareService.share runs on the UI thread; a successful share shows a toast and calls
            // ShareCreditHelper.shareCredit with 1.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ShareService.share(activity, shareType, shareBean, new ToastShareListener() {

                        @Override
                        public void shareSuccess() {
                            CustomToast.showText(getContext(), "分享成功");
                            new ShareCreditHelper().shareCredit(1);
                        };
                    });
                }
            });

        }
    }

    /**
     * Handles only the "shareTo" method; any other name gets the parameter-error JSON. A call whose
     * type is dispatched gets the started JSON, because the share itself runs later in UI-thread
     * runnables; one that dispatches nothing gets the failure JSON.
     */
    @Override
    protected String getMethodValue(Context context, String sourceMethodName, String value) {
        TraceLog.debug("---js api share调用参数:" + value);

        // The three possible replies: parameter error, failure, and started.
        String spm = "{\"code\":\"-1\", \"message\":\"分享参数不正确\"}";
        String result = "{\"code\":\"-1\", \"message\":\"分享失败\"}";
        String started = "{\"code\":\"0\", \"message\":\"分享已发起\"}";

        // shareContent is created once and reused. Each shareTo call overwrites its text, images,
        // URL and title, while the class-circle fields keep their last values until the next
        // class-circle call.
        if (shareContent == null)
            shareContent = new ShareContent();
        if (!TextUtils.isEmpty(sourceMethodName) && sourceMethodName.equals("shareTo")) {
            try {
                // An empty value, or JSON without a type, falls through to the failure reply.
                if (!TextUtils.isEmpty(value)) {
                    JSONObject jsonObject = JSON.parseObject(value);
                    // 获取分享的内容
                    String type = jsonObject.getString(KEY_TYPE);// 需要分享的平台类型
                    String text = jsonObject.getString(KEY_TEXT);
                    String images = jsonObject.getString(KEY_IMAGES);
                    String url = jsonObject.getString(KEY_URL);
                    String title = jsonObject.getString(KEY_TITLE);

                    // images is itself a JSON array string; a parse error here, or anywhere else
                    // in the block, is logged and returns the failure reply.
                    List<ShareImgUrl> imagesUrl = JSON.parseArray(images, ShareImgUrl.class);

                    // 设置分享的内容
                    shareContent.setText(text);
                    shareContent.setImagesUrl(imagesUrl);
                    shareContent.setUrl(url);
                    shareContent.setTitle(title);

                    // The type code picks the platform: "1" WeChat friends, "2" WeChat moments,
                    // "0" class circle, "3" Sina Weibo, "4" QQ, "5" QQ Zone.
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals(SHARE_WEIXIN))
                            doShareAction(ShareType.WeiXin, false, false);
                        else if (type.equals(SHARE_WEIXINCIRCLE))
                            doShareAction(ShareType.WeiXinCircle, false, false);
                        else if (type.equals(SHARE_CLASSCIRCLE)) {
                            String linkUrl = jsonObject.getString(KEY_LINK_URL);
                            String bbsContent = jsonObject.getString(KEY_BBS_CONTENT);
                            // getIntValue yields 0 when shareTo or linkType is absent.
                            int shareTo = jsonObject.getIntValue(KEY_SHARE_TO);
                            int linkType = jsonObject.getIntValue(KEY_LINK_TYPE);
                            shareContent.setLinkUrl(linkUrl);
                            shareContent.setBbsContent(bbsContent);
                            shareContent.setLckShareType(linkType);
                            shareContent.setShareTo(shareTo);
                            doShareAction(null, true, false);
                        } else if (type.equals(SHARE_SINAWB))
                            doShareAction(ShareType.SinA, false, true);
                        else if (type.equals(SHARE_QQ))
                            doShareAction(ShareType.QQ, false, false);
                        else if (type.equals(SHARE_QZONE))
                            doShareAction(ShareType.QQZone, false, false);
                        else {
                            // Any other code, including the default "-1", is reported as a
                            // parameter error.
                            return spm;
                        }
                        // "started" only means the work has been posted to the UI thread; the
                        // outcome is reported by toasts, not by this return value.
                        return started;
                    }

                }
            } catch (Exception e) {
                LogUtils.logInfo(e.getMessage());
                return result;
            }
        } else {
            // Method names other than "shareTo", including null or empty ones, get the
            // parameter-error reply.
            return spm;
        }

        return result;
    }

    @Override
    public String getBinderName() {
        // Binder name by which this executor is identified to AbstractJsExecutor.
        return "belvaza_share";
    }

    /**
     * Mutable holder for the last parsed share request, read by doShareAction, showShareDialog and
     * publishLinkCard.
     */
    class ShareContent {

        String text;

        List<ShareImgUrl> imagesUrl;

        String url;

        String title;

        String linkUrl;

        String bbsContent;

        /**
         * shareTo and lckShareType are copied unchanged into the link-card request's shareTo and
         * lcUrlType.
         */
        int shareTo;

        int lckShareType;

        /**
         * @return the bbsContent
         */
        public String getBbsContent() {
            return bbsContent;
        }

        /**
         * @return the imagesUrl
         */
        public List<ShareImgUrl> getImagesUrl() {
            return imagesUrl;
        }

        /**
         * @return the lckShareType
         */
        public int getLckShareType() {
            return lckShareType;
        }

        /**
         * @return the linkUrl
         */
        public String getLinkUrl() {
            return linkUrl;
        }

        /**
         * @return the shareTo
         */
        public int getShareTo() {
            return shareTo;
        }

        /**
         * @return the text
         */
        public String getText() {
            return text;
        }

        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @return the url
         */
        public String getUrl() {
            return url;
        }

        /**
         * @param bbsContent
         *            the bbsContent to set
         */
        public void setBbsContent(String bbsContent) {
            this.bbsContent = bbsContent;
        }

        /**
         * @param imagesUrl
         *            the imagesUrl to set
         */
        public void setImagesUrl(List<ShareImgUrl> imagesUrl) {
            this.imagesUrl = imagesUrl;
        }

        /**
         * @param lckShareType
         *            the lckShareType to set
         */
        public void setLckShareType(int lckShareType) {
            this.lckShareType = lckShareType;
        }

        /**
         * @param linkUrl
         *            the linkUrl to set
         */
        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        /**
         * @param shareTo
         *            the shareTo to set
         */
        public void setShareTo(int shareTo) {
            this.shareTo = shareTo;
        }

        /**
         * @param text
         *            the text to set
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * @param title
         *            the title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @param url
         *            the url to set
         */
        public void setUrl(String url) {
            this.url = url;
        }

    }

}
