/*
 * Turns forum user actions into Android navigation and a remote like/unlike toggle, and leaves
 * refreshing the screen to subclasses. Each navigation method builds an explicit Intent with
 * extras and starts it through AppUtils using the stored Context. toggleLike sends an asynchronous
 * request. On success it edits the passed BbsInfoResult's like list in place, broadcasts the
 * updated post, then calls refreshLikeState. The likeInProgress flag is shared between the call
 * and its callbacks, so one handler has at most one toggle outstanding at a time.
 */
package com.belvaza.rest.entities.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactory;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.activity.bbs.BbsLikerDetailActivity;
import com.belvaza.ui.activity.bbs.BbsNoteFloorDetailActivity;

import java.util.List;

public abstract class BbsActionHandler implements BbsActionListener {

    /**
     * Intent action of the broadcast sent after a successful toggle; the updated post rides in the
     * extra keyed by praiseBundleKey.
     */
    public static final String likeUpdateAction = "ACTION_UPDATE_LIKE_PERSON";
    public static final String praiseBundleKey = "BUNDLE_KEY_BBS_PRAISE";
    /**
     * Set when a toggle request goes out and cleared in success, failed and error, so taps made
     * while a request is pending are dropped.
     */
    private boolean likeInProgress;
    private Context context;

    public BbsActionHandler(Context context) {
        this.context = context;
    }

    /**
     * Builds a like row for the signed-in user, so a successful like can be shown at the head of
     * the list without reloading it.
     */
    private LikeListItem createCurrentUserLikeItem() {
        LoginUserResult currentLoginUser = getCurrentLoginUser();
        LikeListItem likeListItem = new LikeListItem();
        likeListItem.setCustomAvatar(currentLoginUser.getCustomAvatar());
        likeListItem.setIcon(currentLoginUser.getCustomPicPath());
        likeListItem.setUserId(currentLoginUser.getId());
        return likeListItem;
    }

    /**
     * Fetches the signed-in user from the bean factory; callers use the result without a null
     * check.
     */
    private LoginUserResult getCurrentLoginUser() {
        BeanFactory beanFactoryHelper = BeanFactoryHelper.getInstance();
        LoginUserResult loginUserResult = beanFactoryHelper.getBean(LoginUserResult.class);
        return loginUserResult;
    }

    /**
     * Attaches the whole post, so receivers get its new like count, rows and like flag in one
     * object.
     */
    private void sendLikeUpdateBroadcast(BbsInfoResult bbsInfoResult) {
        Intent intent = new Intent();
        intent.setAction(likeUpdateAction);
        Bundle b = new Bundle();
        b.putSerializable(praiseBundleKey, bbsInfoResult);
        intent.putExtras(b);
        context.sendBroadcast(intent);
    }

    @Override
    public void openLikerList(long shareId) {
        // The liker screen receives only the post id, under BUNDLE_KEY_SHAREID.
        Intent intent = new Intent(context, BbsLikerDetailActivity.class);
        intent.putExtra("BUNDLE_KEY_SHAREID", shareId);
        AppUtils.startActivity(context, intent);
    }

    @Override
    public void openReplyDetail(long shareId, long replayId) {
        // Both ids go in as long extras in one Bundle.
        Intent intent = new Intent(context, BbsNoteFloorDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("BUNDLE_KEY_SHAREID", shareId);
        bundle.putLong("BUNDLE_KEY_REPLAYID", replayId);
        intent.putExtras(bundle);
        AppUtils.startActivity(context, intent);
    }

    @Override
    public void onReplyInfoSelected(long replyId, BbsReplayItemInfo replyInfo) {

    }


    @Override
    public void openUserHomePage(long id) {
        Intent intent = new Intent(context, BbsHomePageActivity.class);
        // The "flag" extra carries a view id resource; the user id is passed as a long.
        intent.putExtra("flag", R.id.my_top);
        intent.putExtra("user_id", id);
        AppUtils.startActivity(context, intent);
    }

    /**
     * Called after the post's like list has been updated and the broadcast sent.
     */
    protected abstract void refreshLikeState();
    protected abstract void refreshContent();

    @Override
    public void toggleLike(final BbsInfoResult likeBbsInfo) {
        // A second tap while a request is pending returns here and sends no request.
        if (likeInProgress) {
            return;
        }
        likeInProgress = true;
        // A liked post gives -1 (unlike) and an unliked one gives 1 (like); for example, isLike
        // true gives -1. The value is final so the callback can read it.
        final int action = likeBbsInfo.getLikeList().getIsLike() ? -1 : 1;
        LikeBbsReqData likeBbsReqData = new LikeBbsReqData();
        likeBbsReqData.setShareId(likeBbsInfo.getId());
        likeBbsReqData.setAction(action);
        BeanFactory beanFactoryHelper = BeanFactoryHelper.getInstance();
        // The request is asynchronous, and the callbacks below run later, so nothing after
        // sendAsync may assume the like has changed.
        RemoteAccessor remoteAccessor = beanFactoryHelper.getBean(RemoteAccessor.class);
        remoteAccessor.sendAsync(likeBbsReqData.getRequestMethod(), null, likeBbsReqData.toJsonString(), new TextTaskCallback<LikeBbsResult>() {

            @Override
            protected ResponseData<LikeBbsResult> createResponseData(
                    String responseBody) {
                // Supplies the parser that turns the response body into a LikeBbsResult.
                return new LikeBbsResponse();
            }

            @Override
            protected void success(LikeBbsResult result) {
                BbsInfoResult bbsInfoResult = likeBbsInfo;
                List<LikeListItem> rows = bbsInfoResult
                        .getLikeList().getRows();
                // Any action other than 1 is an unlike: the count drops by one, for example from 5
                // to 4, and the current user's row is removed.
                if (action != 1) {
                    bbsInfoResult
                            .getLikeList()
                            .setTotalCount(
                                    bbsInfoResult
                                            .getLikeList()
                                            .getTotalCount() - 1);
                    // Compares each row's user id with the login user's id as longs. Breaking
                    // right after remove keeps the loop from advancing over the list it just
                    // changed.
                    for (LikeListItem item : rows) {
                        LoginUserResult loginUserResult = getCurrentLoginUser();
                        if (item.getUserId() == loginUserResult.getId().longValue()) {
                            rows.remove(item);
                            break;
                        }
                    }
                    bbsInfoResult.getLikeList()
                            .setIsLike(false);
                } else {
                    bbsInfoResult
                            .getLikeList()
                            .setTotalCount(
                                    bbsInfoResult
                                            .getLikeList()
                                            .getTotalCount() + 1);
                    // A like adds one to the count and puts the current user's row at index 0, so
                    // the newest liker shows first.
                    LikeListItem likeListItem = createCurrentUserLikeItem();
                    bbsInfoResult
                            .getLikeList().getRows()
                            .add(0, likeListItem);
                    bbsInfoResult.getLikeList()
                            .setIsLike(true);
                }
                // Cleared before the broadcast and refresh, so a toggle started from them is not
                // ignored.
                likeInProgress = false;
                sendLikeUpdateBroadcast(likeBbsInfo);
                refreshLikeState();
                String scoreString = result.getScore();
                if (TextUtils.isEmpty(scoreString)) {
                    return;
                }
            }

            @Override
            protected void failed(String reasonInfo) {
                // On failure or error only the flag is cleared; the post stays unchanged, so the
                // user can try again.
                super.failed(reasonInfo);
                likeInProgress = false;
            }

            @Override
            public void error(RemoteAccessorException e) {
                super.error(e);
                likeInProgress = false;
            }
        });

    }


}
