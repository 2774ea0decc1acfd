/*
 * A post-detail block showing a forum post's text, its like and reply counts, a photo grid and a
 * grid of liker avatars. The constructor inflates one layout, looks up its child views and adds
 * the layout as the only child. bind then fills everything from a BbsInfoResult and returns this
 * so calls can chain; a null result leaves the views as they were.
 */
package com.belvaza.bbswidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belvaza.emoji.SpanCache;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.topic.support.TopicTextView;
import com.belvaza.ui.activity.bbs.BbsPhotoGridAdapter;
import com.belvaza.ui.activity.bbs.BbsPhotoInfo;
import com.belvaza.ui.activity.bbs.LikerGridAdapter;
import com.belvaza.ui.widget.MyGridView;
import com.belvaza.utils.GridViewUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteContentView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private TopicTextView contentText;
    private MyGridView imgGrid;
    private MyGridView likerGrid;
    private View imgArea, praiseArea;
    private TextView praiseNumView, replyNumView;
    /**
     * Built in a field initializer, which runs after super(context), so getContext() is already
     * available.
     */
    private SpanCache<Long> emojiParser = new SpanCache<Long>(getContext());

    public NoteContentView(Context context) {
        super(context);
        initViews(context);
        // The inflated tree was created without a parent, so it is attached here as this view's
        // only child.
        addView(contentView);
    }

    /**
     * Caller must pass a non-null array; each string entry becomes one BbsPhotoInfo sharing the
     * post's photo path prefix.
     */
    private List<BbsPhotoInfo> toPhotoInfos(BbsInfoResult bbsInfoResult, JSONArray array) {
        List<BbsPhotoInfo> infos = new ArrayList<BbsPhotoInfo>();
        String path = bbsInfoResult.getPhotosPath();
        for (int i = 0; i < array.size(); i++) {
            BbsPhotoInfo photo = new BbsPhotoInfo();
            photo.setPhotosPath(path);
            photo.setUrl(array.getString(i));
            infos.add(photo);
        }
        return infos;
    }

    /**
     * Parses the JSON itself; a null or empty array yields an empty list instead of failing.
     */
    private List<BbsPhotoInfo> parsePhotoInfos(BbsInfoResult bbsInfoResult, String photos) {
        List<BbsPhotoInfo> infos = new ArrayList<BbsPhotoInfo>();
        JSONArray array = JSON.parseArray(photos);
        String path = bbsInfoResult.getPhotosPath();
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                BbsPhotoInfo photo = new BbsPhotoInfo();
                photo.setPhotosPath(path);
                photo.setUrl(array.getString(i));
                infos.add(photo);
            }
        }
        return infos;
    }

    private void initViews(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // No parent is given during inflation, so the root's layout params from XML are not
        // applied.
        contentView = inflater.inflate(R.layout.bbs_note_content_container, null, false);
        contentText = (TopicTextView) contentView.findViewById(R.id.bbs_reply_container);
        imgArea = contentView.findViewById(R.id.bbs_note_content_imgArea);
        praiseArea = contentView.findViewById(R.id.bbs_praise_reply_liker);
        // Both areas contain a child with id gvApp, so each lookup is scoped to its own area to
        // reach two different grids.
        imgGrid = (MyGridView) (contentView.findViewById(R.id.bbs_note_content_imgArea)).findViewById(R.id.gvApp);
        likerGrid = (MyGridView) (contentView.findViewById(R.id.bbs_praise_reply_liker)).findViewById(R.id.gvApp);
        praiseNumView = (TextView) contentView.findViewById(R.id.bbs_note_praise_num);
        replyNumView = (TextView) contentView.findViewById(R.id.bbs_note_reply_num);
    }

    public NoteContentView bind(final BbsInfoResult result) {
        if (result != null) {
            // Post content is converted for display through the span cache keyed by post id.
            contentText.setText(emojiParser.getOrCreate(result.getId(), result.getContent()));

            // A non-null result must carry a like list, because it is dereferenced without a
            // check. Joining the count with "" makes setText use the String overload.
            praiseNumView.setText("" + result.getLikeList().getTotalCount());
            // The top compound drawable shows whether the current user has liked the post.
            if (result.getLikeList().getIsLike()) {
                praiseNumView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bbs_priase_oper, 0, 0);
            } else {
                praiseNumView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bbs_priase_unoper, 0, 0);
            }
            replyNumView.setText("" + result.getReply());

            BbsPhotoGridAdapter adapter = new BbsPhotoGridAdapter(context, true);
            // 帖子图片
            if (result.getPhotos() != null && JSON.parseArray(result.getPhotos()) != null) {
                JSONArray array = JSON.parseArray(result.getPhotos());
                // A single-image size is passed on only when present.
                if (!TextUtils.isEmpty(result.getOneImageSize())) {
                    adapter.setImageSize(result.getOneImageSize());
                }
                // The adapter receives the photo list twice, as two separately built lists with
                // the same entries.
                adapter.setPhotos(parsePhotoInfos(result, result.getPhotos()));
                adapter.replaceItems(toPhotoInfos(result, array));
                // Columns equal the photo count up to 3, e.g. 2 photos give 2 columns and 5 photos
                // give 3.
                imgGrid.setNumColumns(array.size() < 3 ? array.size() : 3);
                imgGrid.setAdapter(adapter);
            }

            // 点赞列表人员头像
            LikerGridAdapter likerGridAdapter = new LikerGridAdapter(context, result.getLikeList().getTotalCount());
            // An empty liker list clears the adapter instead of replacing its items.
            if (result.getLikeList().getRows().size() == 0) {
                likerGridAdapter.clearItems();
            } else {
                likerGridAdapter.replaceItems(result.getLikeList().getRows());
            }
            likerGrid.setAdapter(likerGridAdapter);
            GridViewUtil.adjustGridLayout(likerGrid, 9);
            likerGridAdapter.setMoreClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        // Returns this, so construction and binding can chain.
        return this;
    }
}
