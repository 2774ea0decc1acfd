/*
 * Turns a list of BbsInfoResult posts into BbsListItemView rows. getView reuses a recycled row or
 * builds a new one, binds the post at the given position, and makes the whole row open
 * BbsNoteDetailActivity for that post's id. The bbsType passed to the constructor sets the page
 * name attached to each row. It also picks which of the post's three pin counters decides whether
 * the row shows as pinned. Both listener setters ignore null, so a listener that is already set
 * stays in place.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.bbswidget.BbsListItemView;
import com.belvaza.emoji.SpanCache;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.topic.support.TopicTextView;
import com.belvaza.ui.fragment.FragmentBbsListItem;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class BbsListAdapter extends ListAdapter2<BbsInfoResult> {
    /**
     * Callback that takes a post id; it is stored through setTopListener.
     */
    public interface OnIdClickListener {
        void onIdClick(long bbsId);
    }

    /**
     * A null argument is ignored, so this method cannot clear a listener once one is set.
     */
    public void setTopListener(OnIdClickListener topListener) {
        if (topListener != null) {
            this.topListener = topListener;
        }
    }

    private OnIdClickListener topListener;

    /**
     * getView compares this against the ALL, HOT and SCHOOL type values. A value that matches none
     * of them means setTop is never called for the row.
     */
    private String bbsType;

    public BbsListAdapter(Context context, String bbsType) {
        super(context);
        emojiCache = new SpanCache<Long>(context);
        this.bbsType = bbsType;
    }

    private SpanCache<Long> emojiCache;

    /**
     * Wraps each string as a BbsPhotoInfo whose photosPath is that string and whose url is empty.
     * The result has the same size and order as the input, and a null list throws on size().
     */
    private List<BbsPhotoInfo> toPhotoInfos(ArrayList<String> photoList) {
        List<BbsPhotoInfo> photoInfos = new ArrayList<BbsPhotoInfo>();
        for (int i = 0; i < photoList.size(); i++) {
            String photos = photoList.get(i);
            BbsPhotoInfo info = new BbsPhotoInfo();
            info.setPhotosPath(photos);
            info.setUrl("");
            photoInfos.add(info);
        }
        return photoInfos;
    }

    /**
     * Parses the text with fastjson and hands the array to buildPhotoInfos, which returns an empty
     * list if parsing yields null.
     */
    private List<BbsPhotoInfo> parsePhotoInfos(BbsInfoResult result, String jsonArrayString) {
        JSONArray jsonArray = JSON.parseArray(jsonArrayString);
        return buildPhotoInfos(result, jsonArray);
    }

    /**
     * Each entry shares the post's photosPath and takes its url from the matching array element
     * read as a string. For example, a 3-element array gives 3 infos with urls from indices 0, 1
     * and 2. A null or empty array gives an empty list, never null.
     */
    private List<BbsPhotoInfo> buildPhotoInfos(BbsInfoResult result, JSONArray jsonArray) {
        List<BbsPhotoInfo> photoInfos = new ArrayList<BbsPhotoInfo>();
        String photosPath = result.getPhotosPath();
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                String urlString = jsonArray.getString(i);
                BbsPhotoInfo info = new BbsPhotoInfo();
                info.setPhotosPath(photosPath);
                info.setUrl(urlString);
                photoInfos.add(info);
            }
        }
        return photoInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no recycled row to reuse, so a new one is built;
        // otherwise the recycled row is rebound below.
        if (convertView == null) {
            convertView = new BbsListItemView(context);
        }
        BbsListItemView itemView = (BbsListItemView) convertView;
        // When items is empty, the row is returned without binding any data.
        if (items.size() > 0) {
            // Declared final so the click listener captures this post object, not the position
            // index.
            final BbsInfoResult item = items.get(position);
            itemView.bindData(item, position);
            itemView.setPageName("同学圈" + bbsType);
            itemView.setClickable(true);
            // The listener is replaced on every bind, so a recycled row always opens the post it
            // currently shows, passed under the bbsId extra.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BbsNoteDetailActivity.class);
                    intent.putExtra("bbsId", item.getId());
                    context.startActivity(intent);
                }
            });
            // Only one pin counter applies per list type: ALL reads allTop, HOT reads hotTop and
            // SCHOOL reads schoolTop. For example, a post with hotTop 2 and allTop 0 shows pinned
            // on the HOT list but not on the ALL list.
            if (bbsType.equals(FragmentBbsListItem.Bbs_Type.ALL.getTypeValue())) {
                itemView.setTop(item.getAllTop() > 0);
            } else if (bbsType.equals(FragmentBbsListItem.Bbs_Type.HOT.getTypeValue())) {
                itemView.setTop(item.getHotTop() > 0);
            } else if (bbsType.equals(FragmentBbsListItem.Bbs_Type.SCHOOL.getTypeValue())) {
                itemView.setTop(item.getSchoolTop() > 0);
            }
        }
        return convertView;
    }


    @Override
    public boolean isEmpty() {
        // The null check comes first so size() is never called on a null list; otherwise the
        // superclass decides.
        return items == null || items.size() == 0 ? true : super.isEmpty();
    }

    /**
     * Same null-ignoring rule as setTopListener.
     */
    public void setItemListener(OnBbsActionListener itemListener) {
        if (itemListener != null) {
            this.itemListener = itemListener;
        }
    }

    private OnBbsActionListener itemListener;

    /**
     * Share receives the whole post, while comment and like receive only its id.
     */
    public interface OnBbsActionListener {
        public void onShareClick(BbsInfoResult item);

        public void onCommentClick(long bbsId);

        public void onLikeClick(long bbsId);
    }

    private class ViewHolder {
        MarkImageView markImage;
        TextView titleText;
        TextView authorText;
        TextView timeText;
        TopicTextView contentText;
        MyGridView imageGrid;
        MyGridView thumbGrid;
        TextView replyCountText;
        TextView likeCountText;
        View topDivider;
        View bottomDivider;
        View actionBar;
        TextView topLabel;
        TextView statusText;
        LinearLayout footerLayout;
        TextView extraText;
    }
}
