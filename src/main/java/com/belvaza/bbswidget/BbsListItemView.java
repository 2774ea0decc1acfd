/*
 * Renders one forum post as a list row: author, time and scope icon, collapsible text, photo grid,
 * link card, likes, reply count, a top badge and an async-publish status strip. The constructors
 * inflate the layout, look up the child views and install listeners once. bindData then fills
 * everything from a BbsInfoResult and must run before any click, because each listener reads the
 * bbsInfo field it stores. Switching to picture-detail mode through setIsShowPictureDetail changes
 * later binds: text is no longer clamped, taps stop opening the detail page, and all photos are
 * shown in up to three columns.
 */
package com.belvaza.bbswidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.emoji.EmojiManager;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.LinkCardInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.topic.support.TopicTextView;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.activity.bbs.BbsNoteDetailActivity;
import com.belvaza.ui.activity.bbs.BbsPhotoGridAdapter;
import com.belvaza.ui.activity.bbs.BbsPhotoInfo;
import com.belvaza.ui.activity.bbs.BbsPostNoteActivity;
import com.belvaza.ui.activity.bbs.SpanLinkMovementMethod;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.widget.MyGridView;
import com.belvaza.ui.widget.ellipsizeTextView;
import com.belvaza.utils.GridViewUtil;
import com.belvaza.utils.NumberFormatter;

import app.bbs.LogDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Several child views get the list position as a tag keyed by their own view id, so a handler can
 * find which row it belongs to.
 */
public class BbsListItemView extends LinearLayout {

    private static final String TAG_POSITION_KEY = "TAG_POSITION";

    private TextView noteTimeView;

    private AuthorInfoView authorInfoView;
    private TopicTextView contentView;
    private TextView showAllContentView;
    private MyGridView photoGridView;
    private BbsLikeAvatarList likeAvatarList;
    private BbsLikeButton likeButton;
    private TextView replyNumberView;
    private View.OnClickListener replyNumberClickListener = null;
    private BbsInfoResult bbsInfo;
    private View topView;
    private LinearLayout tipsLayout;
    private TextView retryTipsView;
    private LinkCardView linkCardView;

    /**
     * Stays false until setIsShowPictureDetail is called, so it is still false while the
     * constructors run initViews.
     */
    private boolean pictureDetailMode;

    /**
     * Writes link-card click records; it is created in initViews, and pageName defaults to the
     * simple class name of the host context.
     */
    private LogDao statisticsHelper;
    private String pageName;

    public BbsListItemView(Context context) {
        super(context);
        initViews();
        initListeners();
    }

    /**
     * Turns local image paths into grid items with an empty URL, one per path and in the same
     * order; used only for posts still being published asynchronously.
     */
    private List<BbsPhotoInfo> toPhotoList(ArrayList<String> imagePath) {
        List<BbsPhotoInfo> photoList = new ArrayList<BbsPhotoInfo>();
        for(int i = 0; i < imagePath.size(); i++) {
            String imagePathStr = imagePath.get(i);
            BbsPhotoInfo info = new BbsPhotoInfo();
            info.setPhotosPath(imagePathStr);
            info.setUrl("");
            photoList.add(info);
        }
        return photoList;
    }

    /**
     * Builds one grid item per array entry, each sharing the post's photosPath as base and using
     * the entry as its URL. A null or empty array gives an empty list.
     */
    private List<BbsPhotoInfo> toPhotoListFromArray(BbsInfoResult bbsInfoResult, JSONArray jsonArray) {
        List<BbsPhotoInfo> photoList = new ArrayList<BbsPhotoInfo>();
        String photosPath = bbsInfoResult.getPhotosPath();
        if(jsonArray!=null && jsonArray.size()>0){
            for(int i=0; i < jsonArray.size(); i++) {
                BbsPhotoInfo info = new BbsPhotoInfo();
                info.setPhotosPath(photosPath);
                info.setUrl(jsonArray.getString(i));
                photoList.add(info);
            }
        }
        return photoList;
    }

    /**
     * Same mapping as toPhotoListFromArray, but it parses the JSON text first; a result that
     * parses to null or to an empty array gives an empty list.
     */
    private  List<BbsPhotoInfo> toPhotoListFromJson(BbsInfoResult bbsInfoResult, String photosJson) {
        List<BbsPhotoInfo> photoList = new ArrayList<BbsPhotoInfo>();
        JSONArray jsonArray = JSON.parseArray(photosJson);
        String photosPath = bbsInfoResult.getPhotosPath();
        if(jsonArray!=null && jsonArray.size()>0){
            for(int i=0; i < jsonArray.size(); i++) {
                BbsPhotoInfo info = new BbsPhotoInfo();
                info.setPhotosPath(photosPath);
                info.setUrl(jsonArray.getString(i));
                photoList.add(info);
            }
        }
        return photoList;
    }

    /**
     * Attaches the inflated layout to this view, so the findViewById lookups below resolve to its
     * children.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_bbs_list_item, this, true);
        linkCardView= (LinkCardView) this.findViewById(R.id.bbs_item_linkCard);
        noteTimeView = (TextView) this.findViewById(R.id.bbs_note_time_note);
        authorInfoView = (AuthorInfoView)this.findViewById(R.id.authorInfoView);
        contentView = (TopicTextView)this.findViewById(R.id.tv_content);
        // pictureDetailMode is still false at this point, so the text starts clamped to 6 lines;
        // setIsShowPictureDetail raises the limit later.
        if(!pictureDetailMode){
            contentView.setMaxLines(6);
        }
        // Only the two-argument constructor sets clickDisabled before calling initViews, so only
        // that path can turn text clicks off.
        if (clickDisabled) {
            contentView.setIsClickable(false);
        }
        showAllContentView = (TextView) this.findViewById(R.id.bbs_reply_showAllContent);

        photoGridView = (MyGridView) this.findViewById(R.id.myGridView);
        likeAvatarList = (BbsLikeAvatarList) this.findViewById(R.id.likeAvatarList);
        likeAvatarList.setMaxCount(6);
        likeButton = (BbsLikeButton) this.findViewById(R.id.likeButton);

        replyNumberView = (TextView) this.findViewById(R.id.replayNumber);
        topView = findViewById(R.id.tv_top);
        tipsLayout= (LinearLayout) findViewById(R.id.bbs_frameLayout_tips);
        retryTipsView= (TextView) findViewById(R.id.bbs_frameLayout_retryTips);

        // The "show all" hint tracks truncation: it appears only while the text is ellipsized and
        // hides again when it fits.
        contentView.addEllipsizeListener(new com.belvaza.ui.widget.ellipsizeTextView.EllipsizeListener() {
            @Override
            public void onEllipsizeChanged(boolean ellipsize) {
                if(ellipsize) {
                    showAllContentView.setVisibility(VISIBLE);
                } else {
                    showAllContentView.setVisibility(GONE);
                }
            }
        });
        statisticsHelper=new LogDao();
        pageName = getContext().getClass().getSimpleName();
    }

    private void initListeners() {
        // A non-null plain tag on the content view blocks navigation for one tap. Resetting the
        // tag after every tap means only that single tap is skipped. Taps never navigate in
        // picture-detail mode.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag()==null&&!pictureDetailMode){
                    Intent intent = new Intent(BbsListItemView.this.getContext(), BbsNoteDetailActivity.class);
                    intent.putExtra("bbsId", bbsInfo.getId());
                    BbsListItemView.this.getContext().startActivity(intent);
                }
                v.setTag(null);
            }
        });

        authorInfoView.setAuthorImageClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bbsIntent = new Intent(BbsListItemView.this.getContext(), BbsHomePageActivity.class);
                bbsIntent.putExtra("flag", R.id.my_top);
                bbsIntent.putExtra("user_id", bbsInfo.getUserId());//发帖的用户id
                AppUtils.launchActivity(BbsListItemView.this.getContext(),bbsIntent);
            }
        });

        contentView.setMovementMethod(new SpanLinkMovementMethod());
        contentView.setEmojiTransferListener(new com.belvaza.ui.widget.ellipsizeTextView.EmojiTransferListener() {
            @Override
            public SpannableString transferEmoji(String textContent) {
                return EmojiManager.getInstance().convertExpressions(getContext(),textContent);
            }
        });
        // Both like and unlike refresh the avatar row from the same bbsInfo object that the button
        // was bound to.
        likeButton.setLikeClickListener(new BbsLikeButton.OnLikeChangeListener() {
            @Override
            public void onLiked() {
                likeAvatarList.setData(bbsInfo);
            }
            @Override
            public void onUnliked() {
                likeAvatarList.setData(bbsInfo);
            }
        });
        // At construction replyNumberClickListener is still null, so the default listener is
        // always installed here; setOnReplayNumberClickListener replaces it later.
        if(replyNumberClickListener != null) {
            replyNumberView.setOnClickListener(replyNumberClickListener);
        } else {
            replyNumberView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(pictureDetailMode){
                        return;
                    }
                    Intent intent = new Intent(getContext(), BbsNoteDetailActivity.class);
                    intent.putExtra("bbsId", bbsInfo.getId());
                    intent.putExtra("input",0);
                    AppUtils.launchActivity(getContext(),intent);
                }
            });
        }
        tipsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position tag is set only in bindData, so tapping the strip before any bind
                // would fail on the Integer cast.
                int posiiton=(Integer) tipsLayout.getTag(BbsListItemView.this.tipsLayout.getId());
                // Only a failed async post reacts: publishing is resumed, the failed flag is
                // cleared and the row is rebound so the retry strip loses its failed styling.
                if(bbsInfo.isAsyncPublishFailed()){
                    BbsPostNoteActivity.resumeAsyncPublish(bbsInfo);
                    bbsInfo.setIsAsyncPublishFailed(false);
                    bindData(bbsInfo,posiiton);
                }
            }
        });
        linkCardView.setLinkCardClickListener(new LinkCardView.ClickInterceptor() {
            @Override public boolean intercept() {
                // Logs a click record with the logged-in user's id, the card id and the page name,
                // then returns false.
                if(statisticsHelper!=null){
                    LinkCardInfo linkCardInfo=bbsInfo.getLinkCard();
                    ApplicationPreference applicationPreference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
                    LoginUserResult userResult= applicationPreference.getUserInfo();
                    statisticsHelper.insertLog(String.valueOf(userResult.getId()), System.currentTimeMillis(),1,
                            String.valueOf(linkCardInfo.getId()),"点击linkCard",pageName,null);
                }

                return false;
            }
        });
    }

    /**
     * Hides the card when the post has none. A showType of 0 selects card type 0; every other
     * value selects type 1.
     */
    private void setLinkCardData(int position){
        if(bbsInfo.getLinkCard()==null){
            linkCardView.setVisibility(GONE);
        }else{
            linkCardView.setVisibility(VISIBLE);
            LinkCardInfo linkCardInfo=bbsInfo.getLinkCard();
            if(linkCardInfo.getShowType()==0){
                linkCardView.setLinCardType(0);
            }
            else{
                linkCardView.setLinCardType(1);
            }
            linkCardView.setData(linkCardInfo);
        }

    }
    /**
     * Fills every child view from the post and tags the clickable children with the position.
     * Because the object is stored, later clicks act on this post.
     */
    public void bindData(BbsInfoResult bbsInfo, final int position) {
        this.bbsInfo = bbsInfo;

        //判断带linkcard一行的数据
        setLinkCardData(position);
        // A null VIP flag is treated as not VIP.
        authorInfoView.setAuthorAvatar(this.bbsInfo.getIcon(), this.bbsInfo.getVip() == null ? false : this.bbsInfo.getVip());
        authorInfoView.setTag(authorInfoView.getId(), position);
        authorInfoView.setAuthorName(this.bbsInfo.getName());
        authorInfoView.setAuthorSex(this.bbsInfo.getSex());
        authorInfoView.setSchoolName(this.bbsInfo.getSchoolName());
        authorInfoView.setTime(this.bbsInfo.getTime());
        authorInfoView.setStretchVisible(false);
        authorInfoView.setFloorVisible(false);

        // Long.valueOf throws on null or non-numeric text, so getTime must hold a plain integer
        // string.
        noteTimeView.setText(DateUtil2.formatOrEmpty(Long.valueOf(this.bbsInfo.getTime())));
        // Only a seeScope of 1 shows the school-scope icon; any other value clears the drawable,
        // so a recycled row does not keep an earlier icon.
        if(bbsInfo.getSeeScope()==1){
            noteTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choose_scope_school,0,0,0);
        }else{
            noteTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        contentView.setTextContext(this.bbsInfo.getContent());
        contentView.setTag(contentView.getId(), position);
        contentView.setTopicList(this.bbsInfo.getTopic());


        // A new adapter is built on every bind, and exactly one branch below fills it: local paths
        // for async posts, full photos in detail mode, or thumbnails otherwise.
        BbsPhotoGridAdapter bbsPhotoGridAdapter = new BbsPhotoGridAdapter(getContext(),pictureDetailMode);

        if(this.bbsInfo.isAsyncPublishBbs()) {
            if(this.bbsInfo.getImagePath() != null && this.bbsInfo.getImagePath().size() > 0) {
                bbsPhotoGridAdapter.replaceItems(toPhotoList(this.bbsInfo.getImagePath()));
            }
        } else if (pictureDetailMode && this.bbsInfo.getPhotos() != null) {

            JSONArray jsonArray = JSON.parseArray(this.bbsInfo.getPhotos());
            if(!TextUtils.isEmpty(this.bbsInfo.getOneImageSize())){
                bbsPhotoGridAdapter.setImageSize(this.bbsInfo.getOneImageSize());
            }
            bbsPhotoGridAdapter.setPhotos(toPhotoListFromJson(this.bbsInfo,this.bbsInfo.getPhotos()));
            bbsPhotoGridAdapter.replaceItems(toPhotoListFromArray(this.bbsInfo,jsonArray));
            // Columns are capped at three. For example, 5 photos give 3 columns, 2 photos give 2,
            // and an unparsable value gives 0.
            int columnsNum = jsonArray == null ? 0 : (jsonArray.size()>=3?3:jsonArray.size());
            photoGridView.setNumColumns(columnsNum);

        } else if (this.bbsInfo.getThumbnails() != null) {
            // In list mode the grid items come from the thumbnails, while the full photos list is
            // handed to the adapter separately.
            JSONArray jsonArray = JSON.parseArray(this.bbsInfo.getThumbnails());
            bbsPhotoGridAdapter.setPhotos(toPhotoListFromJson(this.bbsInfo,this.bbsInfo.getPhotos()));
            bbsPhotoGridAdapter.replaceItems(toPhotoListFromArray(this.bbsInfo,jsonArray));
        }
        photoGridView.setAdapter(bbsPhotoGridAdapter);
        // Grid height is set explicitly only outside picture-detail mode.
        if(!pictureDetailMode) {
            GridViewUtil.setGridViewHeight(photoGridView, 3);
        }

        likeAvatarList.setData(this.bbsInfo);

        likeButton.setData(this.bbsInfo);

        likeButton.setTag(likeButton.getId(), position);

        replyNumberView.setText(NumberFormatter.format(this.bbsInfo.getReply()));
        replyNumberView.setTag(replyNumberView.getId(), position);
        topView.setVisibility(View.GONE);


        // The status strip appears only for async-published posts: transparent while pending, and
        // tinted with the retry hint once publishing has failed.
        if(this.bbsInfo.isAsyncPublishBbs()) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsLayout.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));

            if(this.bbsInfo.isAsyncPublishFailed()) {
                tipsLayout.setBackgroundColor(Color.parseColor("#30000000"));
                retryTipsView.setVisibility(View.VISIBLE);
            } else {
                retryTipsView.setVisibility(View.GONE);
            }
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
        tipsLayout.setTag(tipsLayout.getId(), position);
        // The top badge is shown when any of the three top counters is positive; this overrides
        // the GONE set a few lines above.
        if(this.bbsInfo.getAllTop() > 0 || this.bbsInfo.getHotTop() > 0 || this.bbsInfo.getSchoolTop() > 0) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
    }
    /**
     * Set by the first onMeasure call and never cleared, so only the very first pass gets the
     * relaxed height.
     */
    private boolean measured;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!measured) { // 第一次测量需要解除高度限制
            // Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec reserves for
            // size, and AT_MOST lets children take as much height as they need.
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            measured = true;
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }

    /**
     * Detail mode turns off ellipsizing and lifts the line limit to 1000. The photo layout changes
     * only on the next bindData.
     */
    public void setIsShowPictureDetail(boolean isShowPictureDetail){
        this.pictureDetailMode =isShowPictureDetail;
        contentView.setEllipsizeEnabled(!isShowPictureDetail);
        contentView.setMaxLines(1000);
    }

    /**
     * Sets the listener right away and also stores it, so it replaces the default handler that
     * opens the detail page.
     */
    public void setOnReplayNumberClickListener(OnClickListener listener) {
        this.replyNumberClickListener = listener;
        this.replyNumberView.setOnClickListener(listener);
    }

    private boolean clickDisabled;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public BbsListItemView(Context context, boolean clickDisabled) {
        super(context);
        this.clickDisabled = clickDisabled;
        initViews();
        initListeners();
    }

    public BbsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    /**
     * Lets a caller force the top badge; the next bindData recomputes it from the post's top
     * counters.
     */
    public void setTop(boolean isTopShow){
        if(isTopShow){
            this.topView.setVisibility(View.VISIBLE);
        }else{
            this.topView.setVisibility(View.GONE);
        }
    }

}
