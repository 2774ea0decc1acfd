/*
 * Renders the reply floors of a post. Each row shows the author, an optional thumbnail of the
 * first attached photo, the time, the floor number, emoji-rendered content and a nested list of
 * sub-replies. Each inflated row owns one BbsSubReplyAdapter attached to its inner ListView.
 * getView fetches that adapter back and reloads it with the floor's sub-replies and the shared
 * replyCallback. Tapping the thumbnail opens the image viewer, and tapping the avatar opens the
 * author's home page.
 */
package com.belvaza.ui.activity.bbs;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.emoji.SpanCache;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsSubReplayListResult;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.image.ImageViewPagerActivity;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.utils.ImageLoader;

public class ReplyFloorAdapter extends ListAdapter2<BbsSubReplayListResult> {
    /**
     * One span cache for the whole adapter, shared by all rows and keyed by Long.
     */
    private SpanCache<Long> emojiHelper;

    private BbsSubReplyAdapter.OnSubReplyActionListener replyCallback;

    /**
     * Suffix appended after the photo name to form the thumbnail URL.
     */
    private static final String THUMB_SIZE = "-200_200";

    /**
     * Taking an Activity here is what makes the cast in openPhotoViewer hold.
     */
    public ReplyFloorAdapter(Activity ctx) {
        super(ctx);
        this.context = ctx;
        emojiHelper = new SpanCache<>(ctx);
    }

    private void openPhotoViewer(int index, String[] urls) {
        ImageViewPagerActivity.startFromActivity((Activity) context, index, urls);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ReplyViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_bbs_reply_floor, null);
            holder.authorContainer = view.findViewById(R.id.bbs_author_container);
            holder.authorContainer.setBackgroundResource(net.drarara.pay.lib.R.color.white);
            holder.avatarView = (MarkImageView) view.findViewById(R.id.bbs_author_img);
            holder.authorView = (TextView) view.findViewById(R.id.bbs_note_author);
            holder.customNameView = (TextView) view.findViewById(R.id.bbs_note_author_customname);

            holder.timeView = (TextView) view.findViewById(R.id.bbs_note_time_note);
            holder.floorView = (TextView) view.findViewById(R.id.bbs_reply_floor_num);
            holder.floorView.setVisibility(View.VISIBLE);
            holder.contentView = (TextView) view.findViewById(R.id.bbs_reply_floor_content);
            holder.pictureView = (ImageView) view.findViewById(R.id.bbs_replay_floor_picture);

            // The sub-reply adapter is created once per inflated row and later recovered from the
            // ListView, rather than being stored in the holder.
            holder.replyList = (ListView) view.findViewById(R.id.comman_list);
            BbsSubReplyAdapter replyAdapter = new BbsSubReplyAdapter(context);
            holder.replyList.setAdapter(replyAdapter);
            holder.replyList.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
            view = convertView;
        }
        final BbsSubReplayListResult result = items.get(position);
        String clickUrl = "";
        // The thumbnail shows only if the path and the photo text are non-empty and parse to a
        // non-empty array. For example, path "/img/" and first entry "x1" give "/img/x1-200_200".
        if (!TextUtils.isEmpty(result.getPhotosPath()) && !TextUtils.isEmpty(result.getPhotos())
                && !JSON.parseArray(result.getPhotos()).isEmpty()) {
            holder.pictureView.setVisibility(View.VISIBLE);
            JSONArray picArray = JSON.parseArray(result.getPhotos());
            String photoUrl = picArray.get(0).toString();
            clickUrl = result.getPhotosPath() + photoUrl + THUMB_SIZE;
            ImageLoader.load(context, clickUrl)
                    .setPlaceholder(R.drawable.icon_default_picture)
                    .into(holder.pictureView);
        } else {
            holder.pictureView.setVisibility(View.GONE);
        }
        // With no photo the URL stays empty, so the listener on the hidden view opens nothing.
        // Otherwise the viewer opens that thumbnail URL at index 0.
        final String finalClickUrl = clickUrl;
        holder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(finalClickUrl) && !TextUtils.isEmpty(finalClickUrl)) {
                    openPhotoViewer(0, new String[]{finalClickUrl});
                }
            }
        });

        // A null VIP flag counts as not VIP, and -1 removes the mark left on a recycled avatar.
        if (result.getVip() != null && result.getVip()) {
            holder.avatarView.setMarkResource(R.drawable.icon_real_v_bigger);
        } else {
            holder.avatarView.setMarkResource(-1);
        }
        ImageLoader.load(context, result.getIcon())
                .setCircleCrop(true)
                .into(holder.avatarView);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author's page is opened with flag R.id.my_top and the reply author's user id
                // as extras.
                Intent intent = new Intent(context, BbsHomePageActivity.class);
                intent.putExtra("flag", R.id.my_top);
                intent.putExtra("user_id", result.getUserId());
                AppUtils.startActivity(context, intent);
            }
        });
        final BbsSubReplyAdapter adapter = (BbsSubReplyAdapter) holder.replyList.getAdapter();
        // The nested adapter receives this floor's total sub-reply count and its rows on every
        // bind, so a recycled row shows the current floor's sub-replies.
        adapter.setTotalCount(result.getReplySub().getTotalCount());
        // A null callback leaves the nested adapter with whatever listener it already had,
        // possibly one set on an earlier bind.
        if (replyCallback != null) {
            adapter.setReplyListener(replyCallback);
        }
        adapter.replaceItems(result.getReplySub().getRows());
        holder.authorView.setText(result.getName());
        holder.customNameView.setText(result.getSchoolName());
        // "男" gets the male icon and any other value the female icon, both drawn left of the
        // school name.
        if (result.getSex().equals("男")) {
            holder.customNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
        } else {
            holder.customNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_femal, 0, 0, 0);
        }
        holder.timeView.setText(DateUtil2.formatOrEmpty(Long.valueOf(result.getTime())));
        // Floor 3 is shown as "3楼".
        holder.floorView.setText(result.getFloor() + "楼");
        // The emoji spans are cached under the reply's floor number.
        holder.contentView.setText(emojiHelper.getOrCreate(Long.valueOf(result.getFloor()), result.getContent()));

        return view;
    }

    public void setReplyCallback(BbsSubReplyAdapter.OnSubReplyActionListener callback) {
        if (callback != null)
            this.replyCallback = callback;
    }

    private class ReplyViewHolder {
        MarkImageView avatarView;
        TextView authorView;
        TextView customNameView;
        TextView timeView;
        TextView floorView;
        TextView contentView;
        ListView replyList;
        View authorContainer;
        ImageView pictureView;
    }
}
