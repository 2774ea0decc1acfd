/*
 * Callbacks a forum screen gives its list items: open likers, a user's home page or a reply's
 * detail, toggle a like, handle per-item actions and report loading changes.
 */
package com.belvaza.rest.entities.bbs;

import android.view.View;

public interface BbsActionListener {


    /**
     * 打开喜欢..人列表
     * @param shareId
     */
    void openLikerList(long shareId);


    /**
     * 打开发帖人的个人首页
     * @param authorId
     */
    void openUserHomePage(long authorId);

    /**
     * 切换喜欢状态
     * @param bbsInfo
     */
    void toggleLike(BbsInfoResult bbsInfo);

    void onReplyInfoSelected(long bbsId, BbsReplayItemInfo replayItemInfo);

    void onItemActionRequested(View clickedView, BbsInfoResult topic, BbsReplayItemInfo item, int pos);

    void openReplyDetail(long bbsId, long replyId);

    void onLoadingChanged(boolean loading);

}
