/*
 * Shows one forum post with its paged comment list and lets the user comment, reply to a comment,
 * attach one picture, share, report, copy and delete. onCreate reads the post id and calls
 * loadBbsInfo. Its success starts the list's auto-refresh, whose onRefresh resets lastReplyId to 0
 * and calls loadReplyList; onLoadMore pages on from the last shown id. replyList, bbsInfo and the
 * adapter hold the same reply objects, so sends, deletes and "reply_change" broadcasts edit them
 * in place and then notify the adapter. editText's tag holds the comment being replied to; null
 * means a top-level comment on the post.
 */
package com.belvaza.ui.activity.bbs;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.broadcast.BroadcastReceiverCallback;
import com.belvaza.broadcast.BroadcastRegistrar;
import com.belvaza.common.lib.image.ImagePicker;
import com.belvaza.emoji.EmojiInputActivity;
import com.belvaza.emoji.FaceRelativeLayout;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.bbs.BbsActionHandler;
import com.belvaza.rest.entities.bbs.BbsActionListener;
import com.belvaza.rest.entities.bbs.BbsInfoReqData;
import com.belvaza.rest.entities.bbs.BbsInfoResponseData;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.BbsReplayItemInfo;
import com.belvaza.rest.entities.bbs.BbsReplayListRequest;
import com.belvaza.rest.entities.bbs.BbsReplayListResponse;
import com.belvaza.rest.entities.bbs.BbsReplayListResult;
import com.belvaza.rest.entities.bbs.BbsReplaySubItemInfo;
import com.belvaza.rest.entities.bbs.BbsreplaySub;
import com.belvaza.rest.entities.bbs.DeleteBbsReqData;
import com.belvaza.rest.entities.bbs.DeleteBbsReqData.DeleteType;
import com.belvaza.rest.entities.bbs.ReplayBbsStringAndimageRequest;
import com.belvaza.rest.entities.bbs.ReplyBbsReqData;
import com.belvaza.rest.entities.bbs.ReplyBbsResponseData;
import com.belvaza.rest.entities.bbs.ReplyBbsResult;
import com.belvaza.rest.entities.bbs.ReportBbsReqData;
import com.belvaza.rest.entities.bbs.ReportBbsReqData.ReportType;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.share.ShareMenu;
import com.belvaza.ui.share.ShareService;
import com.belvaza.ui.share.ShareService.ShareBean;
import com.belvaza.ui.share.ShareService.ShareType;
import com.belvaza.ui.share.ShareService.ToastShareListener;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.ImageLoader;
import app.chat.task.ShareCreditHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * editText, faceLayout and imageButton are not declared here, so they come from
 * EmojiInputActivity; initViews assigns them. The activity is also the click listener for the send
 * button, the picture button, the picture preview and the header setting area, and onClick tells
 * them apart by view id.
 */
public class BbsNoteDetailActivity extends EmojiInputActivity implements View.OnClickListener {

    /**
     * EXTRA_BBS_ID carries the post id as a long; onCreate falls back to -1 when it is absent. For
     * EXTRA_INPUT only the presence of the key is checked, not its value, and it makes the
     * keyboard toggle once after the first reply page loads.
     */
    public static final String                EXTRA_BBS_ID = "bbsId";
    public static final String                EXTRA_INPUT  = "input";
    /**
     * Used as the title or description of every share bean, and as the leading text of the Sina
     * share text.
     */
    public static final String                DEFAULT_SHARE_TEXT = "我发现了一个好玩的帖子，速来围观→_→";
    /**
     * Action and extra key of the broadcast that broadcastDelete sends after the post itself has
     * been deleted; the extra holds the deleted post's id.
     */
    public static final String                ACTION_UPDATE_DELETE_BBS = "ACTION_UPDATE_DELETE_BBS";
    public static final String                EXTRA_DELETE_BBS_ID = "BUNDLE_KEY_DELETE_BBS_ID";
    /**
     * Message code that makes messageHandler call showLoadFailed; messageHandler also treats code
     * 0 as stop-loading, so the two codes must stay distinct.
     */
    private static final int                  MSG_LOAD_FAILED = 1;

    private FrameLayout                       popContainer;
    private FrameLayout                       shadowLayout;
    private ImageView                         popImage;
    private ImageButton                       picButton;
    private Button                            sendButton;
    private XListView                         listView;
    /**
     * Null until loadBbsInfo succeeds, and set to null again if a success callback delivers null.
     * The share menu, report, delete and reply-count updates all dereference it, so those actions
     * need the post to be loaded.
     */
    private BbsInfoResult                     bbsInfo;
    /**
     * deleteItem and the reply_change receiver search its rows and its hot rows by id and change
     * them in place before notifying the adapter.
     */
    private BbsReplayListResult               replyList;
    private BbsDetailAdapter                  adapter;

    /**
     * Read once in onCreate; the list listener reads the field when it fires, not when it is
     * created, so setting it after initContentViews is enough.
     */
    private long                              bbsId;
    private LinearLayout                      replyLayout;
    /**
     * Holds at most one path: choosePicture refuses a second pick while the list is non-empty. The
     * send success paths and a tap on the preview clear it. It stays null until the first pick.
     */
    private ArrayList<String>                 imagePaths;
    private String                            selectedImagePath;

    /**
     * Filled from R.array.report_list in onCreate; the index chosen in the report dialog selects
     * the reason text sent to the server.
     */
    private String[]                          reportReasons;

    private ApplicationPreference              preference;

    /**
     * x is the preview container's measured width and y is the picture button's width. Both are
     * refreshed on every global layout pass and used by buildPopLayoutParams to center the preview
     * over the button.
     */
    private Point                             popSize;
    private boolean                           openInputOnStart;

    private BroadcastRegistrar                replyChangeReceiver;

    /**
     * Id of the last row of the most recent non-empty page; 0 means the next load is a fresh first
     * page. loadReplyList uses it to decide replace or append, and stopLoading uses it to pick
     * which indicator to stop.
     */
    private long lastReplyId = 0;

    /**
     * Throttles the empty-message toast in onClick: the toast shows again only after more than
     * 5000 ms have passed since the last one.
     */
    long lastEmptySendTime = 0;// 上次发送空消息的时间

    /**
     * Set by the item listener's onLoadingChanged before it reloads. The next successful page load
     * clears it and scrolls the list past the hot comments.
     */
    private boolean scrollAfterLoad = false;

    private int scrollOffset = 0;

    /**
     * True until the first successful reply load calls showGuideOnce. After that the swipe-back
     * tip is never considered again for this activity instance.
     */
    private boolean guideShown = true;

    /**
     * A Handler built with no Looper binds to the thread that creates it, which is the main thread
     * for an activity's field initializers, so the error callbacks post list updates here instead
     * of touching views directly.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_LOAD_FAILED:
                showLoadFailed();
                break;
            // Posted by loadReplyList's error callback so the refresh or load-more indicator stops
            // on the main thread.
            case 0:
                stopLoading();
                break;
            }
        }
    };

    /**
     * Given to the adapter in initContentViews. BbsActionHandler(this) supplies the shared item
     * handling, and these overrides add the per-item popup menu, the reload on loading change, and
     * the adapter refresh for like changes.
     */
    private BbsActionListener                 replyItemListener = new BbsActionHandler(this) {

                                                                    @Override
                                                                    public void onItemActionRequested(View actionView, final BbsInfoResult bbsInfo,
                                                                            final BbsReplayItemInfo replyItem, final int position) {
                                                                        // A new menu is built for each tap. Its callbacks
                                                                        // close over the tapped post, reply and adapter
                                                                        // position, so each menu acts only on the item it
                                                                        // was opened for.
                                                                        PostActionMenu replyActionMenu = new PostActionMenu(BbsNoteDetailActivity.this,
                                                                                bbsInfo, replyItem, new PostActionMenu.PostActionListener() {

                                                                                    @Override
                                                                                    public void onReport() {
                                                                                        showReportDialog(bbsInfo,
                                                                                                replyItem);
                                                                                    }

                                                                                    @Override
                                                                                    public void onCopy() {
                                                                                        copyToClipboard(replyItem
                                                                                                .getContent());
                                                                                    }

                                                                                    @Override
                                                                                    public void onReply() {
                                                                                        // The 100 ms delay lets the popup close before the
                                                                                        // input bar switches to reply mode. The bar then
                                                                                        // focuses, hides the picture button, shows the reply
                                                                                        // target's name as hint, stores the reply in the tag
                                                                                        // and hides the emoji panel. 500 ms later it scrolls
                                                                                        // to the item.
                                                                                        new Handler()
                                                                                                .postDelayed(
                                                                                                        new Runnable() {

                                                                                                            @Override
                                                                                                            public void run() {
                                                                                                                editText.requestFocus();
                                                                                                                picButton
                                                                                                                        .setVisibility(View.GONE);
                                                                                                                editText.setHint("回复"
                                                                                                                        +
                                                                                                                        replyItem
                                                                                                                                .getName());
                                                                                                                // sendReplyWithImage, sendTextReply and
                                                                                                                // addReplyToList read this tag to choose between a
                                                                                                                // top-level comment and a sub-reply. resetInputBar
                                                                                                                // and the list touch interceptor clear it again.
                                                                                                                editText.setTag(replyItem);
                                                                                                                faceLayout
                                                                                                                        .hideEmojiPanel();
                                                                                                                new Handler()
                                                                                                                        .postDelayed(
                                                                                                                                new Runnable() {

                                                                                                                                    @Override
                                                                                                                                    public void run() {
                                                                                                                                        // Adds 2 to the adapter position, the same offset
                                                                                                                                        // loadReplyList adds to the hot-comment count; for
                                                                                                                                        // example position 4 selects list row 6.
                                                                                                                                        listView.setSelection(position + 2);
                                                                                                                                    }
                                                                                                                                },
                                                                                                                                500);
                                                                                                            }
                                                                                                        }, 100);
                                                                                    }

                                                                                    @Override
                                                                                    public void onDelete() {
                                                                                        showDeleteDialog(bbsInfo,
                                                                                                replyItem);
                                                                                    }
                                                                                });

                                                                        replyActionMenu.showPopup(actionView);
                                                                    }

                                                                    // The isLoading argument is ignored. Clearing the
                                                                    // replies and auto-refreshing fires onRefresh, which
                                                                    // resets lastReplyId and loads page one again.
                                                                    // scrollAfterLoad makes that load end scrolled past
                                                                    // the hot comments.
                                                                    @Override
                                                                    public void onLoadingChanged(
                                                                            boolean isLoading) {
                                                                        adapter.clearReplies();
                                                                        scrollAfterLoad = true;
                                                                        listView.autoRefresh();
                                                                    };

                                                                    // Left empty, so a content refresh request from the
                                                                    // shared handler changes nothing on this screen.
                                                                    @Override
                                                                    protected void refreshContent() {
                                                                    }

                                                                    @Override
                                                                    protected void refreshLikeState() {
                                                                        // Like state lives on the reply objects the adapter
                                                                        // already holds, so redrawing is enough.
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                };

    /**
     * A null replyItem means the post itself, and only the message text differs between the two
     * cases. The cancel action sits on the positive button and the delete action on the negative
     * one.
     */
    private void showDeleteDialog(final BbsInfoResult bbsInfo, final BbsReplayItemInfo replyItem) {

        String message = replyItem == null ? "你确定要删除此条帖子吗？" : "你确定要删除此条评论吗？";
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setCancelable(true);
        dialog.hideLineDivider(true);
        dialog.setContentText(message);
        dialog.setTopAligned(true);
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts. For a deleted post, the
                // success callback then finishes the activity.
                dialog.dismiss();
                deleteItem(bbsInfo, replyItem);
            }
        });
        dialog.show();
    }

    /**
     * Every share target builds its URL from the server URL stored in preferences, a fixed
     * share-view path and the post id. The image is either the first photo URL or the share_log
     * drawable id, which is why shareImagePath is typed Object.
     */
    private ShareMenu.ShareActionListener     shareMenuListener = new ShareMenu.ShareActionListener() {

                                                                    @Override
                                                                    public void onCopy() {
                                                                        // 复制到剪切板
                                                                        copyToClipboard(bbsInfo
                                                                                .getContent());
                                                                    }

                                                                    @Override
                                                                    public void onWarn() {

                                                                        // A null reply makes reportBbs send a report of type
                                                                        // bbs against the post itself.
                                                                        showReportDialog(bbsInfo, null);
                                                                    }

                                                                    @Override
                                                                    public void onWeixinCircle() {

                                                                        // Here the post content is the first ShareBean
                                                                        // argument and DEFAULT_SHARE_TEXT the second, the
                                                                        // reverse of the WeiXin, QQ and QQZone targets.
                                                                        String shareUrl = preference.getServerUrl() +"cam25_iface/shareView.action?id="
                                                                                + bbsInfo.getId();
                                                                        // getFirstPhotoUrl parses the photo JSON once for
                                                                        // the check and again for the value. When it returns
                                                                        // null or empty, the drawable resource id is used as
                                                                        // the image.
                                                                        Object shareImagePath = !TextUtils
                                                                                .isEmpty(getFirstPhotoUrl()) ? getFirstPhotoUrl() : R.drawable.share_log;
                                                                        ShareBean bean = new ShareBean(
                                                                                bbsInfo.getContent(),
                                                                                DEFAULT_SHARE_TEXT,
                                                                                shareUrl,
                                                                                shareImagePath);
                                                                        ShareService.share(BbsNoteDetailActivity.this,
                                                                                ShareType.WeiXinCircle,
                                                                                bean,
                                                                                new ToastShareListener() {
                                                                                    @Override
                                                                                    public void shareSuccess() {
                                                                                        CustomToast.showText(
                                                                                                BbsNoteDetailActivity.this,
                                                                                                "分享成功");
                                                                                        // Every successful share, whatever the target, shows
                                                                                        // a toast and calls shareCredit(0).
                                                                                        new ShareCreditHelper()
                                                                                                .shareCredit(0);
                                                                                    }
                                                                                });
                                                                    }

                                                                    @Override
                                                                    public void onWeixin() {

                                                                        // Same bean as WeiXinCircle except for the argument
                                                                        // order of the content and the default text.
                                                                        Object shareImagePath = !TextUtils
                                                                                .isEmpty(getFirstPhotoUrl()) ? getFirstPhotoUrl() : R.drawable.share_log;

                                                                        String shareUrl = preference.getServerUrl() + "cam25_iface/shareView.action?id="
                                                                                + bbsInfo.getId();
                                                                        ShareBean bean = new ShareBean(
                                                                                DEFAULT_SHARE_TEXT,
                                                                                bbsInfo.getContent(),
                                                                                shareUrl,
                                                                                shareImagePath);
                                                                        ShareService.share(BbsNoteDetailActivity.this,
                                                                                ShareType.WeiXin,
                                                                                bean,
                                                                                new ToastShareListener() {
                                                                                    @Override
                                                                                    public void shareSuccess() {
                                                                                        CustomToast.showText(
                                                                                                BbsNoteDetailActivity.this,
                                                                                                "分享成功");
                                                                                        new ShareCreditHelper()
                                                                                                .shareCredit(0);
                                                                                    }
                                                                                });
                                                                    }

                                                                    @Override
                                                                    public void onQq() {
                                                                        // Builds the same bean as the WeiXin target; only
                                                                        // the ShareType differs.
                                                                        String shareUrl = preference.getServerUrl() + "cam25_iface/shareView.action?id="
                                                                                + bbsInfo.getId();
                                                                        Object shareImagePath = !TextUtils.isEmpty(getFirstPhotoUrl()) ? getFirstPhotoUrl() : R.drawable.share_log;
                                                                        ShareBean bean = new ShareBean(
                                                                                DEFAULT_SHARE_TEXT,
                                                                                bbsInfo.getContent(),
                                                                                shareUrl,
                                                                                shareImagePath);

                                                        ShareService.share(BbsNoteDetailActivity.this,
                                                                                ShareType.QQ,
                                                                                bean,
                                                                                new ToastShareListener() {
                                                                                    @Override
                                                                                    public void shareSuccess() {
                                                                                        CustomToast.showText(
                                                                                                BbsNoteDetailActivity.this,
                                                                                                "分享成功");
                                                                                        new ShareCreditHelper()
                                                                                                .shareCredit(0);
                                                                                    }
                                                                                });
                                                                    }

                                                                    @Override
                                                                    public void onQzone() {

                                                                        // Same bean as the QQ target, sent with
                                                                        // ShareType.QQZone.
                                                                        String shareUrl = preference.getServerUrl() + "cam25_iface/shareView.action?id="
                                                                                + bbsInfo.getId();
                                                                        Object shareImagePath = !TextUtils
                                                                                .isEmpty(getFirstPhotoUrl()) ? getFirstPhotoUrl() : R.drawable.share_log;
                                                                        ShareBean bean = new ShareBean(
                                                                                DEFAULT_SHARE_TEXT,
                                                                                bbsInfo.getContent(),
                                                                                shareUrl,
                                                                                shareImagePath);
                                                                        ShareService.share(BbsNoteDetailActivity.this,
                                                                                ShareType.QQZone,
                                                                                bean,
                                                                                new ToastShareListener() {
                                                                                    @Override
                                                                                    public void shareSuccess() {
                                                                                        CustomToast.showText(
                                                                                                BbsNoteDetailActivity.this,
                                                                                                "分享成功");
                                                                                        new ShareCreditHelper()
                                                                                                .shareCredit(0);
                                                                                    }
                                                                                });
                                                                    }

                                                                    @Override
                                                                    public void onChat() {
                                                                        // Opens the post author's home page, passing
                                                                        // R.id.my_top as the "flag" extra and the author's
                                                                        // user id.
                                                                        Intent i = new Intent(BbsNoteDetailActivity.this,
                                                                                BbsHomePageActivity.class);
                                                                        i.putExtra("flag", R.id.my_top);
                                                                        i.putExtra("user_id", bbsInfo.getUserId());
                                                                        startActivity(i);
                                                                    }

                                                                    @Override
                                                                    public void onSinaWeibo() {
                                                                        // For Sina the link is placed inside the text
                                                                        // itself: the default text, then the share URL, then
                                                                        // a trailing space. That text is the second bean
                                                                        // argument, and the third argument is null, unlike
                                                                        // the other targets.
                                                                        String shareUrl = DEFAULT_SHARE_TEXT
                                                                                + preference.getServerUrl() + "cam25_iface/shareView.action?id="
                                                                                + bbsInfo.getId() + " ";
                                                                        Object shareImagePath = !TextUtils
                                                                                .isEmpty(getFirstPhotoUrl()) ? getFirstPhotoUrl() : R.drawable.share_log;
                                                                        ShareBean bean = new ShareBean(
                                                                                DEFAULT_SHARE_TEXT,
                                                                                shareUrl,
                                                                                null,
                                                                                shareImagePath);
                                                                        ShareService.share(BbsNoteDetailActivity.this,
                                                                                ShareType.SinA,
                                                                                bean,
                                                                                new ToastShareListener() {
                                                                                    @Override
                                                                                    public void shareSuccess() {
                                                                                        CustomToast.showText(
                                                                                                BbsNoteDetailActivity.this,
                                                                                                "分享成功");
                                                                                        new ShareCreditHelper()
                                                                                                .shareCredit(0);
                                                                                    }
                                                                                });
                                                                    }

                                                                    @Override
                                                                    public void onDelete() {
                                                                        // Same dialog as the item menu's delete, with a null
                                                                        // reply so the post itself is deleted.
                                                                        showDeleteDialog(bbsInfo, null);
                                                                    }

                                                                };

    /**
     * Runs on every global layout pass of popImage. It refreshes popSize and moves the preview
     * container so that it stays centered over the picture button. It must be registered after
     * initContentViews has looked up popImage, popContainer and replyLayout.
     */
    private void setupLayoutListener() {
        popImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (popSize == null) {
                            popSize = new Point();
                        }

                        int w = popContainer.getMeasuredWidth();
                        int h = popContainer.getMeasuredHeight();

                        int offset = replyLayout.getPaddingTop();

                        // The button's width is stored as popSize.y and treated as the width being
                        // centered on; the container's own width goes into popSize.x.
                        int editHeight = picButton.getWidth();
                        popSize.set(w, editHeight);
                        int[] loc = new int[2];
                        // Window coordinates: only loc[0], the button's left edge, is used for the
                        // horizontal margin.
                        picButton.getLocationInWindow(loc);

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popContainer.getLayoutParams();
                        int left = lp.leftMargin, bottom = lp.bottomMargin;
                        // buildPopLayoutParams changes and returns the same LayoutParams object as
                        // lp, so the old margins are saved in left and bottom beforehand.
                        // setLayoutParams, which requests a new layout, is called only when a
                        // margin really changed, so this listener doesn't keep re-triggering
                        // itself.
                        if (buildPopLayoutParams(popContainer, loc, popSize).leftMargin != left || lp.bottomMargin != bottom) {
                            popContainer.setLayoutParams(lp);
                        }
                    }
                });
    }

    /**
     * A share listener with the same behaviour as the inline ones: a success toast and
     * shareCredit(0).
     */
    public ShareService.ToastShareListener shareListener = new ToastShareListener() {
        @Override
        public void shareSuccess() {
            CustomToast.showText(BbsNoteDetailActivity.this, "分享成功");
            new ShareCreditHelper().shareCredit(0);
        }
    };

    /**
     * Consumes a list touch while the emoji panel is visible, the keyboard was open, or a reply
     * target is set, and resets the input bar in that case. Because of short-circuiting,
     * hideKeyboardIfShown, which also hides the keyboard, runs only when the emoji panel is not
     * visible.
     */
    private XListView.OnInterceptTouchListener interceptTouchListener = new XListView.OnInterceptTouchListener() {
        @Override
        public boolean onInterceptTouch() {
            if (faceLayout.getVisibility() == View.VISIBLE || hideKeyboardIfShown() ||
                    editText.getTag() != null) {
                resetInputBar();
                return true;
            }
            return false;
        }
    };

    /**
     * Fetches the post body with a progress callback. On success it installs the post in the
     * adapter and starts the list auto-refresh, which loads the comments. The error, server-failed
     * and failed paths each show the load-failed footer.
     */
    private void loadBbsInfo(long bbsId) {
        // 获取微博主体信息
        BbsInfoReqData reqData = new BbsInfoReqData();
        reqData.setShareId(bbsId);
        requestRemoteText(reqData, this, new TextProgressTaskCallback<BbsInfoResult>() {

            @Override
            protected ResponseData<BbsInfoResult> createResponseData(String content) {
                return new BbsInfoResponseData();
            }

            @Override
            public void error(RemoteAccessorException ex) {
                super.error(ex);
                // Goes through messageHandler so that showLoadFailed touches the list on the main
                // thread.
                messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
            }

            @Override
            public boolean isServerFailed() {
                // Shows the footer first and then returns the base class's verdict unchanged.
                showLoadFailed();
                return super.isServerFailed();
            }

            @Override
            protected void success(BbsInfoResult result) {
                // The header click listener is installed only now, so the share menu can't be
                // opened before bbsInfo is set.
                setHeadTitleSetClickListener(BbsNoteDetailActivity.this);
                bbsInfo = result;
                // A null result leaves the list as it was but still sets bbsInfo to null.
                if (result != null) {
                    adapter.setNote(result);
                    adapter.clearReplies();
                    listView.setPullRefreshEnable(true);
                    listView.autoRefresh();
                }
            }

            @Override
            protected void failed(String errorMessage) {
                super.failed(errorMessage);
                showLoadFailed();
            }
        });
    }

    /**
     * Centers a container of width size.x over a button of width size.y whose left edge is
     * lastLoc[0]. For example, a 300 px container over a 60 px button at x = 500 gives padding 120
     * and a left margin of 380. The bottom margin is fixed at -10. The container's own params
     * object is changed and returned.
     */
    private RelativeLayout.LayoutParams buildPopLayoutParams(FrameLayout popContainer, int[] lastLoc,
            Point size) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popContainer.getLayoutParams();

        int whole = size.x;
        int paddingPx = (int) ((whole - size.y) / 2.0F);

        int bottom = -10;
        int left = lastLoc[0] - paddingPx;
        lp.setMargins(left, 0, 0, bottom);
        return lp;
    }

    private void loadReplyList(long bbsId) {
        // Logs the paging cursor to stdout before each request.
        System.out.println("-----获取评论列表--------" + lastReplyId + "-------------");
        final BbsReplayListRequest replyListReqData = new BbsReplayListRequest();
        replyListReqData.setShareId(bbsId);
        // Asks for 10 rows. The end-of-list check below compares against the pageSize the server
        // returns, not this constant.
        replyListReqData.setPageSize(10);
        // The sort order comes from the adapter, so switching it must be followed by a reload from
        // lastReplyId 0, which onLoadingChanged does.
        replyListReqData.setSort(adapter.isNewestFirst());// 排序升序还是降序
        replyListReqData.setLastId(lastReplyId);// 最后一条评论的id
        requestRemoteText(replyListReqData, this, new TextTaskCallback<BbsReplayListResult>() {

            @Override
            protected ResponseData<BbsReplayListResult> createResponseData(String content) {
                return new BbsReplayListResponse();
            }

            @Override
            public void error(RemoteAccessorException ex) {
                super.error(ex);
                // Posts code 0, which makes messageHandler call stopLoading on the main thread.
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            protected void failed(String errorMessage) {
                super.failed(errorMessage);
                stopLoading();
            }

            @Override
            protected void success(BbsReplayListResult result) {
                // Called before lastReplyId advances, so a first page (cursor still 0) stops the
                // refresh indicator and a later page stops load-more.
                stopLoading();
                // A later page is appended to the first page's list, which replyList keeps, so
                // replyList always holds every comment the adapter shows.
                if (lastReplyId == 0) {
                    replyList = result;
                }
                if (result != null) {
                    // The cursor advances only when rows came back, so an empty page leaves it
                    // unchanged and a later load asks for the same page again.
                    if (result.getRows() != null && result.getRows().size() > 0) {
                        if (lastReplyId == 0) {
                            adapter.setReplyList(result);
                        } else {
                            adapter.appendReplies(result);
                        }
                        // The cursor is simply the id of the last row in server order, whichever
                        // sort was requested; for example rows with ids 50 down to 41 leave it at
                        // 41.
                        lastReplyId = result.getRows().get(result.getRows().size() - 1).getId();
                    }

                    // With pageSize 10, a page of 7 rows shows the no-more footer and a page of 10
                    // enables load-more. If those 10 were the last rows, the next page comes back
                    // short and shows the footer then.
                    if (result.getTotalCount() == null || result.getTotalCount() == 0 || result.getRows() == null
                            || result.getRows().size() < result.getPageSize()) {
                        listView.showFooterMessage("没有更多评论了");
                    }
                    else {
                        listView.setPullLoadEnable(true);
                    }

                    // 是否需要打开输入法
                    if (openInputOnStart) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                toggleKeyboard();
                            }
                        }, 500L);
                        openInputOnStart = false;
                    }
                }

                // Runs even when result is null. An empty normal list shows one of two placeholder
                // messages, chosen by whether the adapter is filtered to the author only.
                if (adapter.getNormalCount() == 0) {
                    if (adapter.isOnlyAuthor()) {
                        listView.showFooterMessage("这个楼主很懒╮(╯▽╰)╭，还没有发表过评论");
                    }
                    else {
                        listView.showFooterMessage("暂无评论，抢个沙发");
                    }
                }

                if (scrollAfterLoad) {
                    scrollAfterLoad = false;
                    int count = adapter.getHotCount();
                    // Jumps past the hot comments plus two leading rows; for example 3 hot
                    // comments select row 5.
                    listView.setSelection(count + 2);
                }

                // Checked after every successful load, but only the first one reaches the
                // preference check.
                showGuideOnce();
            }
        });
    }

    /**
     * Expects bbsInfo to be loaded. It returns the post's photo base path joined with the first
     * entry of its photo JSON array, and null when there are no photos. For example a base "img/"
     * and ["a.jpg","b.jpg"] give "img/a.jpg".
     */
    private String getFirstPhotoUrl() {
        if (bbsInfo.getPhotos() != null) {
            String photosJson = bbsInfo.getPhotos();
            List<BbsPhotoInfo> photos = parsePhotos(bbsInfo, photosJson);
            if (photos != null && photos.size() > 0) {
                return photos.get(0).getPhotosPath() + photos.get(0).getUrl();
            }
        }
        return null;
    }

    /**
     * Parses a JSON array of strings with fastjson. Every entry gets the same base path from the
     * post, and a null or empty array gives an empty list rather than null.
     */
    private List<BbsPhotoInfo> parsePhotos(BbsInfoResult result, String photosJson) {
        List<BbsPhotoInfo> photosList = new ArrayList<BbsPhotoInfo>();
        JSONArray jArray = JSON.parseArray(photosJson);
        String photoPath = result.getPhotosPath();
        if (jArray != null && jArray.size() > 0) {
            for (int m = 0; m < jArray.size(); m++) {
                BbsPhotoInfo photo = new BbsPhotoInfo();
                photo.setPhotosPath(photoPath);
                photo.setUrl(jArray.getString(m));
                photosList.add(photo);
            }
        }
        return photosList;
    }

    private void initContentViews() {
        setTitleMessage("帖子详情");

        // The preferences bean is used later for the share URLs; getApplicationPreference is a
        // separate accessor used only by showGuideOnce.
        preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        listView = (XListView) getViewById(R.id.xflash_list).findViewById(R.id.xflash_list);
        popContainer = (FrameLayout) getViewById(R.id.popwindow_container);
        shadowLayout = (FrameLayout) getViewById(R.id.bbs_note_shadow);
        popImage = (ImageView) getViewById(R.id.popwindow_imageview);
        replyLayout = (LinearLayout) getViewById(R.id.reply_layout);

        // The adapter is created and wired before listView.setAdapter, so the first layout already
        // has the listeners in place.
        adapter = new BbsDetailAdapter(this);
        adapter.setListener(replyItemListener);

        // 评论click ,弹出回复框
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleKeyboard();
            }
        };
        adapter.setReplyClickListener(l);

        popContainer.setOnClickListener(this);
        listView.setAdapter(adapter);

        listView.setXListViewListener(new XListView.XListViewListener() {
            public void onRefresh() {
                // Resetting the cursor makes loadReplyList replace the list with page one and
                // makes stopLoading stop the refresh indicator.
                lastReplyId = 0;
                loadReplyList(bbsId);

            }

            public void onLoadMore() {
                loadReplyList(bbsId);
            }
        });

        // Needs popImage, popContainer and replyLayout, which are looked up above.
        setupLayoutListener();
    }

    /**
     * The footer appears only when the adapter is still empty, so a failure while content is shown
     * changes nothing visible. When it does appear, both pull directions are disabled.
     */
    private void showLoadFailed() {
        if (adapter.getCount() == 0) {
            listView.showFooterMessage("获取帖子详情失败，请下拉刷新。");
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * Allows a single picture per comment. A successful pick stores the path, shows the preview
     * container and loads a thumbnail into popImage.
     */
    private void choosePicture() {
        if (imagePaths != null && imagePaths.size() > 0) {
            showToastMessage("评论只能添加一张图片");
        }
        else {
            ImagePicker.with(this).setMaxCount(1).defaultOptions().setCallback(new ImagePicker.ImagePickCallback() {
                @Override
                public void choose(String[] images) {
                    // A cancelled or empty pick leaves the previous state untouched.
                    if (images == null || images.length == 0) {
                        return;
                    }
                    selectedImagePath = images[0];
                    popContainer.setVisibility(View.VISIBLE);
                    if (imagePaths == null) {
                        imagePaths = new ArrayList<String>();
                    }
                    imagePaths.add(selectedImagePath);

                    ImageLoader.load(BbsNoteDetailActivity.this, selectedImagePath).setPlaceholder(R.drawable.icon_default_picture).into(popImage);
                }

                @Override
                public void cancel() {
                }
            }).start();
        }
    }

    /**
     * Sends a text-only reply to the post, or to the comment stored in the tag (reply id 0 means
     * the post). Its success handling matches sendReplyWithImage.
     */
    private void sendTextReply() {
        ReplyBbsReqData data = new ReplyBbsReqData();
        data.setShareId(bbsId);
        if (editText.getTag() == null) {
            data.setReplyId(0);
        }
        else {
            data.setReplyId(((BbsReplayItemInfo) editText.getTag()).getId());
        }
        data.setContent(editText.getText().toString());
        requestRemoteText(data, this, new TextProgressTaskCallback<ReplyBbsResult>() {

            @Override
            protected ResponseData<ReplyBbsResult> createResponseData(String content) {
                return new ReplyBbsResponseData();
            }

            @Override
            protected void success(ReplyBbsResult result) {
                popContainer.setVisibility(View.GONE);
                if (imagePaths != null) {
                    imagePaths.clear();
                }
                setShadowVisible(false);
                addReplyToList(result);
                resetInputBar();

                editText.setText("");
            }
        });
    }

    /**
     * Shows the reasons as a list. The chosen text is sent as the report description, with the
     * same null-means-post rule as deleteItem.
     */
    private void showReportDialog(final BbsInfoResult bbsInfo, final BbsReplayItemInfo replyItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(reportReasons, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportBbs(bbsInfo, replyItem, reportReasons[which]);
            }
        });
        builder.show();
    }

    /**
     * Sends the reply text and any picked picture in one upload request. The reply target comes
     * from editText's tag, where null gives reply id 0 and otherwise the tagged comment's id. The
     * picked paths become the file-name array passed to requestStringAndUploadImage.
     */
    private void sendReplyWithImage() {
        ReplayBbsStringAndimageRequest reqData = new ReplayBbsStringAndimageRequest();
        reqData.setShareId(bbsId);
        // 判断是1楼评论还是回复楼层的评论
        if (editText.getTag() == null) {
            reqData.setReplyId(0);
        }
        else {
            reqData.setReplyId(((BbsReplayItemInfo) editText.getTag()).getId());
        }

        // An empty or null list is not set on the request, so fileNames depends on the request's
        // own default value.
        if (imagePaths != null && imagePaths.size() > 0) {
            reqData.setImagePath(imagePaths);
        }
        reqData.setContent(editText.getText().toString());
        List<String> filePaths = reqData.getImagePath();
        String[] fileNames = null;
        // fileNames stays null when no paths are set, and the upload call then receives no files.
        if (filePaths != null && filePaths.size() > 0) {
            fileNames = new String[filePaths.size()];
            for (int x = 0; x < fileNames.length; x++) {
                fileNames[x] = filePaths.get(x);
            }
        }
        requestStringAndUploadImage(reqData.getRequestMethod(), reqData.toJsonString(), fileNames, this,
                new TextProgressTaskCallback<ReplyBbsResult>() {

                    @Override
                    protected ResponseData createResponseData(String content) {
                        return new ReplyBbsResponseData();
                    }

            @Override
            public void responseEmpty() {
                // An empty response shows an extra toast after the base class's handling.
                super.responseEmpty();
                CustomToast.showText(BbsNoteDetailActivity.this, "小玩子开小差了~~~");
            }

                    @Override
                    protected void success(ReplyBbsResult result) {
                        // addReplyToList must run before resetInputBar and setText(""). It reads
                        // the input text and the tag, so clearing first would add an empty item as
                        // a top-level comment.
                        popContainer.setVisibility(View.GONE);
                        if (imagePaths != null) {
                            imagePaths.clear();
                        }
                        setShadowVisible(false);
                        addReplyToList(result);
                        resetInputBar();
                        editText.setText("");
                        TextUtils.isEmpty(result.getScore());
                    }
                });
    }

    /**
     * Adds the just-sent comment to the screen without reloading, built from the logged-in user
     * and the server response. The tag decides between a new top-level item and a sub-reply under
     * the tagged comment. Both branches raise the post's reply count by one.
     */
    private void addReplyToList(ReplyBbsResult result) {
        LoginUserResult loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        // A null result adds nothing, yet the caller still hides the preview and resets the input
        // bar.
        if (result == null) {
            return;
        }

        if (editText.getTag() == null) {
            // 评论本微博
            BbsReplayItemInfo replyItem = new BbsReplayItemInfo();
            replyItem.setId(result.getId());
            replyItem.setCustomAvatar(loginUser.getCustomAvatar());// 头像
            replyItem.setIcon(loginUser.getCustomPicPath());
            replyItem.setUserId(loginUser.getId());
            replyItem.setSex(loginUser.getSex());
            replyItem.setName(loginUser.getNickname());
            replyItem.setIsLike(false);
            replyItem.setLikeCount(0);
            replyItem.setSchoolName(loginUser.getCustomName_());
            replyItem.setContent(editText.getText().toString());
            replyItem.setTime(String.valueOf(result.getTime()));
            replyItem.setFloor(result.getFloor());
            replyItem.setVip(loginUser.getVip());
            replyItem.setPhotosPath(TextUtils.isEmpty(result.getPhotosPath()) ? null : result.getPhotosPath());
            replyItem.setPhotos(TextUtils.isEmpty(result.getPhotos()) ? null : result.getPhotos());

            // The count is changed on bbsInfo in place, and the adapter shows it once it redraws.
            bbsInfo.setReply(bbsInfo.getReply() + 1);

            // When the adapter has no reply list yet, the new item goes into the last loaded page
            // object, which is then handed to the adapter. A failed load leaves no page object and
            // a page without rows leaves no list, so those are made here.
            if (adapter.getReplyList() == null || adapter.getReplyList().getRows() == null) {
                if (replyList == null) {
                    replyList = new BbsReplayListResult();
                }
                if (replyList.getRows() == null) {
                    replyList.setRows(new ArrayList<BbsReplayItemInfo>());
                }
                replyList.getRows().add(replyItem);
                adapter.setReplyList(replyList);
            }
            else {
                adapter.addReply(replyItem);
                adapter.notifyDataSetChanged();
            }

            // The 200 ms delay lets the adapter change reach the list before scrolling to the last
            // row.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(adapter.getCount() - 1);
                }
            }, 200);

            // The success toast is shown only when the response carries no score.
            if (TextUtils.isEmpty(result.getScore())) {
                showToastMessage("评论成功");
            }
        }
        else {
            // 回复评论微博
            BbsReplayItemInfo replyItem = (BbsReplayItemInfo) editText.getTag();
            // The sub-reply is attributed to the logged-in user and addressed to the tagged
            // comment's author.
            BbsReplaySubItemInfo subReplyItem = new BbsReplaySubItemInfo();
            subReplyItem.setId(result.getId());
            subReplyItem.setUserId(loginUser.getId());
            subReplyItem.setName(loginUser.getNickname());
            subReplyItem.setContent(editText.getText().toString());
            subReplyItem.setToUserId(replyItem.getUserId());
            subReplyItem.setToName(replyItem.getName());
            subReplyItem.setTime(String.valueOf(result.getTime()));

            // 修改replyItem的回复计数
            if (replyItem.getReplySub() == null) {
                replyItem.setReplySub(new BbsreplaySub());
                replyItem.getReplySub().setTotalCount(0);
            }
            if (replyItem.getReplySub().getRows() == null) {
                replyItem.getReplySub().setRows(new ArrayList<BbsReplaySubItemInfo>());
            }

            // Only the first two sub-replies are kept inline, but the total always grows. For
            // example, 2 shown rows and a total of 5 become 2 rows and a total of 6.
            if (replyItem.getReplySub().getRows().size() < 2) {
                replyItem.getReplySub().getRows().add(subReplyItem);
            }
            replyItem.getReplySub().setTotalCount(replyItem.getReplySub().getTotalCount() + 1);

            bbsInfo.setReply(bbsInfo.getReply() + 1);

            adapter.notifyDataSetChanged();// 刷新适配器

            // The tagged comment is one of the adapter's own objects, so it is already updated;
            // the broadcast tells other receivers, including this activity's own reply_change
            // receiver.
            Intent i = new Intent();
            i.setAction("reply_change");
            i.putExtra("data", replyItem);
            sendBroadcast(i);
            showToastMessage("回复成功");
        }

    }

    /**
     * A null reply reports the post with reply id 0; otherwise the comment is reported under the
     * post's id. The reason text is sent as the description.
     */
    private void reportBbs(final BbsInfoResult bbsInfo, final BbsReplayItemInfo replyItem,
            String reason) {
        ReportBbsReqData reqData = new ReportBbsReqData();
        if (replyItem == null) {
            // 举报主体
            reqData.setType(ReportType.bbs);
            reqData.setShareId(bbsInfo.getId());
            reqData.setShareReplyId(0);
        }
        else {
            // 举报评论
            reqData.setType(ReportType.comment);
            reqData.setShareId(bbsInfo.getId());
            reqData.setShareReplyId(replyItem.getId());
        }
        reqData.setDescription(reason);

        requestRemoteText(reqData, this, new TextProgressTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String content) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult result) {
                showToastMessageForShort("举报成功");

            }
        });
    }

    /**
     * Sends the post's id with the delete action; deleteItem calls this just before finishing the
     * activity.
     */
    private void broadcastDelete(BbsInfoResult bbsInfo) {
        Intent i = new Intent();
        i.setAction(BbsNoteDetailActivity.ACTION_UPDATE_DELETE_BBS);
        i.putExtra(BbsNoteDetailActivity.EXTRA_DELETE_BBS_ID, bbsInfo.getId());
        BbsNoteDetailActivity.this.sendBroadcast(i);
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
     * callers get the opposite of the current state.
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows the swipe-back tip at most once per activity instance, and only if the stored flag
     * isn't already 1. The flag is set to 1 right after showing, so the tip appears once per
     * install.
     */
    private void showGuideOnce() {
        if (guideShown == true) {
            guideShown = false;
            if (getApplicationPreference().getSwipeBackTip() != 1) {
                SwipeBackTipDialog dialog = new SwipeBackTipDialog(this);
                dialog.show();
                getApplicationPreference().setSwipeBackTip(1);
            }
        }
    }

    /**
     * Relies on lastReplyId still holding the cursor of the request that just finished;
     * loadReplyList calls this before advancing it.
     */
    private void stopLoading() {

        if (lastReplyId == 0) {
            listView.stopRefresh();
        }
        else {
            listView.stopLoadMore();
        }
    }

    /**
     * Toggles the base activity's shadow and this screen's shadow layout together. Making the
     * layout clickable lets it take touches while it is shown.
     */
    private void setShadowVisible(boolean visible) {
        if (visible) {
            setshadowVisiable(true);
            shadowLayout.setVisibility(View.VISIBLE);
            shadowLayout.setClickable(true);
        }
        else {
            setshadowVisiable(false);
            shadowLayout.setVisibility(View.GONE);
            shadowLayout.setClickable(false);
        }
    }

    /**
     * Puts the input bar back into top-level comment mode: emoji panel hidden, picture button
     * shown, keyboard closed, tag cleared and the default hint restored.
     */
    private void resetInputBar() {
        faceLayout.setVisibility(View.GONE);
        picButton.setVisibility(View.VISIBLE);
        closeKeyboard();
        editText.setTag(null);
        editText.setHint("评论");
    }

    /**
     * Uses the content ClipboardManager, which needs API level 11 for setText on that class.
     */
    @TargetApi(11)
    private void copyToClipboard(String content) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(content);
        showToastMessage("内容已复制到剪贴板");
    }

    /**
     * A null reply deletes the post itself: after success the delete broadcast is sent and the
     * activity finishes. Otherwise the comment is removed by id from the hot rows and the normal
     * rows of replyList, and the adapter is reset to that list.
     */
    private void deleteItem(final BbsInfoResult bbsInfo, final BbsReplayItemInfo replyItem) {
        DeleteBbsReqData reqData = new DeleteBbsReqData();
        if (replyItem == null) {
            // 删除主体
            reqData.setType(DeleteType.bbs);
            reqData.setShareId(bbsInfo.getId());
            reqData.setId(0);
        }
        else {
            // 删除评论
            reqData.setType(DeleteType.comment);
            reqData.setShareId(bbsInfo.getId());
            reqData.setId(replyItem.getId());
        }

        requestRemoteText(reqData, this, new TextProgressTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String content) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult result) {
                if (replyItem == null) {
                    broadcastDelete(bbsInfo);
                    finish();
                }
                else {
                    // 删除热点评论中的指定评论
                    BbsReplayListResult hotListResult = replyList.getHotReplyRows();
                    if (hotListResult != null && hotListResult.getRows() != null) {
                        BbsReplayItemInfo itemrRemove = null;
                        for (BbsReplayItemInfo item : hotListResult.getRows()) {
                            if (item.getId() == replyItem.getId()) {
                                itemrRemove = item;
                                break;
                            }
                        }

                        if (itemrRemove != null) {
                            hotListResult.getRows().remove(itemrRemove);
                            // Only the hot list keeps its own total, so only that total is lowered
                            // here.
                            hotListResult.setTotalCount(hotListResult.getTotalCount() - 1);
                        }
                    }

                    // 删除普通评论中的指定评论
                    List<BbsReplayItemInfo> list = replyList.getRows();
                    if (list != null) {
                        BbsReplayItemInfo itemrRemove = null;
                        for (BbsReplayItemInfo item : list) {
                            if (item.getId() == replyItem.getId()) {
                                itemrRemove = item;
                                break;
                            }
                        }

                        if (itemrRemove != null) {
                            list.remove(itemrRemove);
                        }
                    }

                    // 减少评论计数
                    BbsNoteDetailActivity.this.bbsInfo.setReply(BbsNoteDetailActivity.this.bbsInfo.getReply() - 1);
                    if (replyItem.getReplySub() != null) {
                        BbsNoteDetailActivity.this.bbsInfo.setReply(BbsNoteDetailActivity.this.bbsInfo.getReply() -
                                replyItem.getReplySub().getTotalCount());
                    }
                    adapter.setReplyList(replyList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns true only when this call actually hid a visible keyboard, which the list touch
     * interceptor uses as one of its reset conditions.
     */
    public boolean hideKeyboardIfShown() {
        InputMethodManager imm = (InputMethodManager) BbsNoteDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 强制隐藏键盘
    }

    /**
     * Hides the keyboard without reporting whether it was shown; resetInputBar uses this form.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) BbsNoteDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 强制隐藏键盘
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_head_linea_settig:
            // The share menu is anchored on the send button, with the loaded post passed along.
            new ShareMenu(this, true, shareMenuListener, bbsInfo).show(sendButton);
            break;
        case R.id.bottom_pic_onclick:
            choosePicture();
            break;
        case R.id.btnSendContent:
            LoginUserResult result = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
            // Users for whom isStudentCircle is true get a notice and nothing is sent.
            if(result.isStudentCircle()){
                CustomToast.showResText(this,R.string.isStudentCircle);
                return ;
            }
            // Milliseconds since the last empty-message toast. For example a toast at time t
            // blocks taps at t+3000, while a tap at t+6000 toasts again and restarts the clock.
            long addTome = System.currentTimeMillis() - lastEmptySendTime;// 两次发送空消息的时间

            // Text that isn't blank after trimming is always sent through the upload path, whether
            // or not a picture was picked.
            if (editText.getText().toString().trim().length() > 0) {
                sendReplyWithImage();
            }
            else if (addTome > 5000) {
                lastEmptySendTime = System.currentTimeMillis();// 还原空消息的发送时间
                showToastMessage("不能发布空消息");
            }
            break;
        // Tapping the preview drops the picked picture and hides the shadow. The case runs on into
        // default, which only breaks.
        case R.id.popwindow_container:
            // 隐藏图片显示
            popContainer.setVisibility(View.GONE);
            imagePaths.clear();
            setShadowVisible(false);
        default:
            break;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // initContentViews creates the list and the adapter, which the list setup below and
        // loadBbsInfo both need.
        initContentViews();

        reportReasons = getResources().getStringArray(R.array.report_list);

        // A missing extra sends -1 as the post id to the server.
        bbsId = getIntent().getLongExtra(EXTRA_BBS_ID, -1);

        listView.setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a full page shows that more may exist.
        listView.setPullLoadEnable(false);
        listView.setInterceptTouchEvent(interceptTouchListener);
        setHeadSettingImage(R.drawable.icon_topbar_menu);
        setBackSetVisiablity(true);
        loadBbsInfo(bbsId);
        // Set after loadBbsInfo starts, but read only in the asynchronous reply-load success,
        // which runs later.
        if (getIntent().hasExtra(EXTRA_INPUT)) {
            openInputOnStart = true;
        }

        // Receives "reply_change", including this activity's own broadcast from addReplyToList.
        // Each item with the same id in the hot rows and in the normal rows takes the like state,
        // like count and sub-replies from the received copy.
        replyChangeReceiver = new BroadcastRegistrar(this, "reply_change");
        replyChangeReceiver.setListener(new BroadcastReceiverCallback() {

            @Override
            public void onReceive(Context context, Intent intent) {
                BbsReplayItemInfo replyItem = (BbsReplayItemInfo) intent.getSerializableExtra("data");
                // Before the first reply page arrives there is nothing to update, and the
                // broadcast is ignored.
                if (replyList != null) {
                    BbsReplayListResult hotList = replyList.getHotReplyRows();
                    if (hotList != null && hotList.getRows() != null) {
                        for (BbsReplayItemInfo i : hotList.getRows()) {
                            if (i.getId() == replyItem.getId()) {
                                i.setIsLike(replyItem.getIsLike());
                                i.setLikeCount(replyItem.getLikeCount());
                                i.setReplySub(replyItem.getReplySub());
                            }
                        }
                    }

                    if (replyList.getRows() != null) {
                        for (BbsReplayItemInfo i : replyList.getRows()) {
                            if (i.getId() == replyItem.getId()) {
                                i.setIsLike(replyItem.getIsLike());
                                i.setLikeCount(replyItem.getLikeCount());
                                i.setReplySub(replyItem.getReplySub());
                            }
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        replyChangeReceiver.register();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the receiver lives exactly as long as the
        // activity.
        replyChangeReceiver.unregister();
        super.onDestroy();
    }


    @Override
    protected void initViews() {
        // Assigns the input-bar views, including the inherited editText, faceLayout and
        // imageButton fields that the rest of this activity uses.
        sendButton = (Button) findViewById(R.id.btnSendContent);
        sendButton.setOnClickListener(this);
        picButton = (ImageButton) getViewById(R.id.bottom_pic_onclick);
        picButton.setOnClickListener(this);
        picButton.setVisibility(View.VISIBLE);

        editText = (EditText) findViewById(R.id.bbs_note_post_edit);
        editText.setHint("评论");
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // The input starts focused and in top-level comment mode with the default hint.
        editText.requestFocus();
        imageButton = (ImageButton) findViewById(R.id.bottom_emoji_onclick);
        faceLayout = (FaceRelativeLayout) findViewById(R.id.layout_keyboard_container);
    }

    @Override
    protected int setContentViewId() {
        // The layout must contain every id looked up in initViews and initContentViews.
        return R.layout.bbs_note_detail;
    }
}
