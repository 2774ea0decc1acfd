/*
 * A like button for a forum post that shows the like icon and the formatted like count of a
 * BbsInfoResult. setData must be called before any click, because toggleLike reads the stored
 * data. A click sends a like or unlike request asynchronously. On success, the shared
 * BbsInfoResult is changed in place: the count, the liker rows and the isLike flag. The button
 * then redraws itself and tells the listener.
 */
package com.belvaza.bbswidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.LikeBbsReqData;
import com.belvaza.rest.entities.bbs.LikeBbsResponse;
import com.belvaza.rest.entities.bbs.LikeBbsResult;
import com.belvaza.rest.entities.bbs.LikeListItem;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.NumberFormatter;

import java.util.List;

/**
 * 论坛专用点赞按钮类.
 */
public class BbsLikeButton extends TextView {

    public interface OnLikeChangeListener {
        public void onLiked();
        public void onUnliked();
    }

    /**
     * Optional; success calls it only when it is non-null.
     */
    private OnLikeChangeListener listener;

    // 是否正在向服务器发送点赞请求。当前点赞操作未结果返回不能继续点赞操作
    private boolean requesting;

    private BbsInfoResult data;

    private int unlikedDrawable = R.drawable.bbs_priase_unoper;
    private int likedDrawable = R.drawable.bbs_priase_oper;
	
	public BbsLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        // Shows the unliked icon until setData reports the real like state.
        setCompoundDrawablesWithIntrinsicBounds(unlikedDrawable, 0, 0, 0);
	}

    /**
     * Builds the liker row for the logged-in user from the LoginUserResult bean; success inserts
     * it into the rows after a like.
     */
    private LikeListItem getLikeUserInfo() {
        LoginUserResult u = BeanFactoryHelper.getInstance()
                .getBean(LoginUserResult.class);
        LikeListItem lu = new LikeListItem();
        lu.setCustomAvatar(u.getCustomAvatar());
        lu.setIcon(u.getCustomPicPath());
        lu.setUserId(u.getId());
        return lu;
    }

    private LoginUserResult getUserInfo() {
        return BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
    }

    public void toggleLike() {
        if (requesting) {
            return;
        }
        requesting = true;
        // If the post is currently liked, action is -1 (unlike); otherwise it is 1 (like).
        final int action = data.getLikeList().getIsLike() ? -1 : 1;
        LikeBbsReqData reqData = new LikeBbsReqData();
        reqData.setShareId(data.getId());
        reqData.setAction(action);
        BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class).sendAsync(
             reqData.getRequestMethod(), null, reqData.toJsonString(), 
               new TextTaskCallback<LikeBbsResult>() {

            @Override
            protected ResponseData<LikeBbsResult> createResponseData(String jsonStr) {
                return new LikeBbsResponse();
            }

            @Override
            public void error(RemoteAccessorException exception) {
                super.error(exception);
                requesting = false;
            }

            @Override
            protected void failed(String returnCode) {
                super.failed(returnCode);
                requesting = false;
            }

            @Override
            protected void success(LikeBbsResult result) {
                // Changes the same BbsInfoResult object that was passed to setData. Other views
                // sharing it only show the change after their own setData call.
                List<LikeListItem> likes = data.getLikeList().getRows();
                if (action != 1) {
                    data.getLikeList().setTotalCount(
                            data.getLikeList().getTotalCount() - 1);
                    // Removes the first row whose user id matches the logged-in user. The break
                    // right after remove keeps the for-each from iterating a changed list.
                    for (LikeListItem item : likes) {
                        if (item.getUserId() == getUserInfo().getId()) {
                            likes.remove(item);
                            break;
                        }
                    }
                    data.getLikeList().setIsLike(false);
                } else {
                    data.getLikeList().setTotalCount(
                            data.getLikeList().getTotalCount() + 1);
                    LikeListItem item = getLikeUserInfo();
                    // Puts the current user at the front, so an avatar list built from these rows
                    // shows them first.
                    data.getLikeList().getRows().add(0, item);
                    data.getLikeList().setIsLike(true);
                }
                // Cleared before setData and the listener run, so a listener can already start
                // another toggle.
                requesting = false;
                setData(data);
                if (listener != null) {
                    if (action == 1) {
                        listener.onLiked();
                        if(!TextUtils.isEmpty(result.getScore())){
                        }
                    } else if (action == -1) {
                        listener.onUnliked();
                    }
                }
            }
        });
    }

    public void setData(BbsInfoResult data) {
        this.data = data;
		if (data.getLikeList().getIsLike()) {
            setCompoundDrawablesWithIntrinsicBounds(likedDrawable, 0, 0, 0);
		} else {
            setCompoundDrawablesWithIntrinsicBounds(unlikedDrawable, 0, 0, 0);
		}
		// The total count is boxed with Long.valueOf and passed to NumberFormatter.format.
		setText(NumberFormatter.format(Long.valueOf(this.data.getLikeList()
				.getTotalCount())));
	}
	
    public void setLikeClickListener(OnLikeChangeListener listener) {
        this.listener = listener;
    }

}
