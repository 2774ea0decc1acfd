/*
 * Displays one reply on a post's detail page: the author with a floor number, the content, the
 * time, the first attached photo and a like toggle. It also holds header controls (hot and all
 * sections, reply count, only-author and sort toggles), whose labels and listeners are set by the
 * caller. bindReply stores the reply and the post it belongs to, and must run before the like area
 * is tapped, because sendLikeRequest reads and changes that stored reply. A like updates the reply
 * and the screen at once, broadcasts the changed reply and then posts the request to the server.
 */
package com.belvaza.bbswidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.BbsReplayItemInfo;
import com.belvaza.rest.entities.bbs.LikeReplyReqData;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.image.ImageViewPagerActivity;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.TraceLog;

public class BbsReplyInfoView extends LinearLayout implements View.OnClickListener {

    private LinearLayout hotReplyLayout;
    private LinearLayout allReplyLayout;
    private LinearLayout replyContentLayout;
    private LinearLayout replyLikeLayout;
    private TextView replyNumberView;
    private TextView onlyAuthorView;
    private TextView sortView;
    private AuthorInfoView authorInfoView;
    private TextView contentView;
    private TextView timeView;
    private ImageView pictureView;
    private ImageView likeIconView;
    private TextView likeCountView;
    private ListView commanList;

    /**
     * Appended to the full photo URL to request the small inline image; the viewer receives the
     * URL without this suffix.
     */
    private static final String IMAGE_SIZE_SUFFIX = "-200_200";

    /**
     * Set only by bindReply; sendLikeRequest changes its like flag and count in place.
     */
    private BbsReplayItemInfo replyItem;
    private BbsInfoResult bbsInfo;

    public BbsReplyInfoView(Context context) {
        super(context);
        initViews();
    }

    public BbsReplyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout, so the lookups below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_bbs_reply_info, this);
        hotReplyLayout = (LinearLayout) this.findViewById(R.id.layout_hot_reply);
        allReplyLayout = (LinearLayout) this.findViewById(R.id.layout_all_reply);
        replyContentLayout = (LinearLayout) this.findViewById(R.id.layout_reply_content);
        replyLikeLayout = (LinearLayout) this.findViewById(R.id.layout_reply_like);
        // This view is its own click listener; onClick handles only the like area.
        replyLikeLayout.setOnClickListener(this);

        replyNumberView = (TextView) this.findViewById(R.id.tv_all_reply);
        onlyAuthorView = (TextView) findViewById(R.id.tv_onlyAuthor);
        sortView = (TextView) findViewById(R.id.tv_sort);
        authorInfoView = (AuthorInfoView) this.findViewById(R.id.authorInfoView);
        contentView = (TextView) this.findViewById(R.id.tv_content);
        pictureView = (ImageView) this.findViewById(R.id.iv_picture);
        likeIconView = (ImageView) this.findViewById(R.id.iv_like);
        commanList = (ListView)this.findViewById(R.id.comman_list);//评论的列表
        timeView = (TextView) this.findViewById(R.id.tv_time);
        likeCountView = (TextView) this.findViewById(R.id.tv_like_num);
    }

    /**
     * Updates optimistically, toggling the flag and count before the server replies. For example,
     * a reply that is not liked with count 4 sends action 1, becomes liked with count 5 and turns
     * orange; tapping again sends -1 and goes back to 4. The broadcast lets other screens pick up
     * the new state, and a successful response is only logged.
     */
    protected void sendLikeRequest() {
        LikeReplyReqData likeReplyReqData = new LikeReplyReqData();
        // A null like flag counts as false, as in bindReply.
        boolean wasLiked = Boolean.TRUE.equals(replyItem.getIsLike());
        likeReplyReqData.setAction(wasLiked ? -1 : 1);
        likeReplyReqData.setReplyId(replyItem.getId());
        replyItem.setIsLike(!wasLiked);
        setIsLike(replyItem.getIsLike());
        if(replyItem.getIsLike()) {
            replyItem.setLikeCount(replyItem.getLikeCount() + 1);
            likeCountView.setTextColor(getResources().getColor(R.color.text_orange30));
        } else {
            replyItem.setLikeCount(replyItem.getLikeCount() - 1);
            likeCountView.setTextColor(getResources().getColor(R.color.text_99));
        }
        setLikeCount(replyItem.getLikeCount());
        Intent intent = new Intent();
        intent.setAction("reply_change");
        intent.putExtra("data", replyItem);
        getContext().sendBroadcast(intent);
        BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class)
                .sendAsync(likeReplyReqData.getRequestMethod(), null, likeReplyReqData.toJsonString(), new TextTaskCallback<DefaultResResult>() {

                    @Override
                    protected void success(DefaultResResult responsedata) {
                        TraceLog.verbose("------评论点赞返回-------");

                    }

                    @Override
                    protected ResponseData<DefaultResResult> createResponseData(String responseJson) {
                        return new DefaultResponseData();
                    }
                });
    }

    public void bindReply(final BbsReplayItemInfo item,BbsInfoResult bbsInfo) {
        this.replyItem = item;
        this.bbsInfo=bbsInfo;
        // Paints the root of the view hierarchy white, not just the author row.
        this.authorInfoView.getRootView().setBackgroundColor(getResources().getColor(net.drarara.pay.lib.R.color.white));
        this.authorInfoView.setAuthorName(item.getName());
        this.authorInfoView.setSchoolName(item.getSchoolName());
        this.authorInfoView.setAuthorSex(item.getSex());
        this.authorInfoView.setAuthorAvatar(item.getIcon(), item.getVip());
        this.authorInfoView.setAuthorImageClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bbsIntent = new Intent(BbsReplyInfoView.this.getContext(), BbsHomePageActivity.class);
                bbsIntent.putExtra("flag", R.id.my_top);
                bbsIntent.putExtra("user_id",item.getUserId());
                AppUtils.launchActivity(BbsReplyInfoView.this.getContext(),bbsIntent);
            }
        });
        this.authorInfoView.setFloor(item.getFloor() +"楼");
        this.authorInfoView.setFloorVisible(true);
        this.contentView.setText(item.getContent());
        // Text from the post's own author uses a distinct color; every other reply uses the
        // regular text color.
        if(item.getUserId().longValue() == bbsInfo.getUserId() ){
            this.contentView.setTextColor(getContext().getResources().getColor(R.color.bbs_user_replay));
        }
        else{
            this.contentView.setTextColor(getContext().getResources().getColor(net.drarara.pay.lib.R.color.text_66));
        }
        this.setReplyTime(item.getTime());
        // A null like flag counts as not liked, and a null count as zero.
        this.setIsLike(item.getIsLike()==null? false:item.getIsLike());
        this.setLikeCount(item.getLikeCount()==null? 0:item.getLikeCount());
        // The picture is hidden unless both the photo list and its base path are non-empty, and
        // only the first photo in the list is shown.
        if(TextUtils.isEmpty(item.getPhotos()) || TextUtils.isEmpty(item.getPhotosPath())){//没有图片，隐藏图片
            pictureView.setVisibility(View.GONE);
        }else{
            JSONArray jsonArray = JSON.parseArray(item.getPhotos());
            if(jsonArray != null && jsonArray.size() > 0){
                pictureView.setVisibility(View.VISIBLE);
                // A null first entry becomes an empty string, so the URL is just the base path.
                String picUrl = jsonArray.get(0) == null ? "" : jsonArray.get(0).toString();

                final String photoUrl = item.getPhotosPath() + picUrl;//完整照片地址，显示大图用
                ImageLoader.load(getContext(), photoUrl + IMAGE_SIZE_SUFFIX)
                        .setPlaceholder(R.drawable.icon_default_picture).into(pictureView);
                pictureView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the view to live in an Activity context.
                        ImageViewPagerActivity.startFromActivity((Activity) BbsReplyInfoView.this.getContext(),0,new String[]{photoUrl});
                    }

                });

            }else{
                pictureView.setVisibility(View.GONE);
            }
        }
    }

    public ListView getComman_list() {
        return commanList;
    }

    @Override
    public void onClick(View v) {
        // Only the like area is registered with this listener, so other ids are ignored.
        switch (v.getId()) {
            case R.id.layout_reply_like:
                sendLikeRequest();
                break;
        }
    }


    public void setAllReplyLoyoutShow(boolean isShow) {
        allReplyLayout.setVisibility(isShow?VISIBLE:GONE);
    }
    public void setHotLayoutShow(boolean isShow) {
        hotReplyLayout.setVisibility(isShow?VISIBLE:GONE);
    }

    public void setIsLike(boolean isLike) {
        if(isLike) {
            likeIconView.setImageResource(R.drawable.like_reply_check);
            likeCountView.setTextColor(getResources().getColor(R.color.text_orange30));
        } else {
            likeIconView.setImageResource(R.drawable.like_reply_normal);
            likeCountView.setTextColor(getResources().getColor(R.color.text_99));
        }
    }

    public void setIsOnlyAuthor(boolean isOnlyAuthor) {
        if(isOnlyAuthor) {
            onlyAuthorView.setText("查看全部");
            onlyAuthorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbs_note_detail_all, 0, 0, 0);
        } else {
            onlyAuthorView.setText("只看楼主");
            onlyAuthorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbs_note_detail_only, 0, 0, 0);
        }
    }

    /**
     * Zero or negative counts show an empty label instead of a number.
     */
    public void setLikeCount(int count) {
        likeCountView.setText(count > 0? String.valueOf(count): "");
    }

    public void setOnlyAuthorListener(OnClickListener listener) {
        this.onlyAuthorView.setOnClickListener(listener);
    }

    public void setReplyContent(SpannableString content) {
        this.contentView.setText(content);
    }

    public void setReplyContentShow(boolean isShow) {
        replyContentLayout.setVisibility(isShow?VISIBLE:GONE);
    }
    public void setReplyNumber(long number) {
        replyNumberView.setText("全部回复(" + number + ")");
    }

    /**
     * Long.valueOf throws on null or non-numeric input, so the time must be an integer string.
     */
    public void setReplyTime(String time) {
        this.timeView.setText(DateUtil2.formatOrEmpty(Long.valueOf(time)));
    }

    public void setSort(boolean isReverse) {
        if(isReverse) {
            sortView.setText("倒序查看");
            sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbs_note_detail_desc, 0, 0, 0);
        } else {
            sortView.setText("正序查看");
            sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbs_note_detail_sort, 0, 0, 0);
        }
    }

    public void setSortListener(OnClickListener listener) {
        this.sortView.setOnClickListener(listener);
    }
}
