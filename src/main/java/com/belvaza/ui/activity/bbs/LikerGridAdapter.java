/*
 * Shows the avatars of users who liked a post as grid cells, capped at MAX_SHOW_COUNT. A trailing
 * "more" cell is added while the number shown is below displayLimit. getCount and getView apply
 * the same test, so the last position becomes the "more" cell exactly when getCount added it.
 * Tapping an avatar passes that user's id to bbsHandler and userClickCallback; tapping "more"
 * forwards the click to moreClickListener.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsActionListener;
import com.belvaza.rest.entities.bbs.LikeListItem;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.utils.ImageLoader;

public class LikerGridAdapter extends ListAdapter2<LikeListItem> {

    /**
     * Upper bound on avatar cells, however many likers exist.
     */
    public static final int MAX_SHOW_COUNT = 7;

    private View.OnClickListener moreClickListener;

    private BbsActionListener bbsHandler;

    private int displayLimit;

    private OnUserClickCallback userClickCallback;

    public LikerGridAdapter(Context context, int limit) {
        super(context);
        this.displayLimit = limit;
    }

    public void setMoreClickListener(View.OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setBbsHandler(BbsActionListener handler) {
        this.bbsHandler = handler;
    }

    public void setUserClickCallback(OnUserClickCallback callback) {
        // A null callback is ignored, so once a callback is set it cannot be cleared here.
        if (callback != null)
            this.userClickCallback = callback;
    }

    // An extra "more" cell is appended while fewer items than the limit are shown
    @Override
    public int getCount() {
        // With 10 likers and limit 8, count is 7 and 7 < 8, so there are 8 cells. With 3 likers
        // and limit 8 there are 4 cells. With 10 likers and limit 7 there are 7 cells and no
        // "more" cell.
        int count = items.size() >= MAX_SHOW_COUNT ? MAX_SHOW_COUNT : items.size();
        if (count < displayLimit)
            return count + 1;
        else
            return count;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikerViewHolder holder;
        View view;
        if (convertView != null) {
            view = convertView;
            holder = (LikerViewHolder) convertView.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_bbs_gridrow_praise_img, null);
            holder = new LikerViewHolder();
            holder.avatarView = view.findViewById(R.id.bbs_author_img);
            view.setTag(holder);
        }
        // With 3 likers and limit 8, getCount is 4 and position 3 passes both tests, giving the
        // "more" cell. Every earlier position indexes items directly.
        if (position >= getCount() - 1 && displayLimit > Math.min(items.size(), MAX_SHOW_COUNT)) {
            holder.avatarView.setImageResource(R.drawable.icon_liker_more);
            // The mark is switched off in both branches because a recycled cell may have shown
            // either kind of content.
            holder.avatarView.setShowMark(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        moreClickListener.onClick(v);
                    }
                }
            });
        } else {
            final LikeListItem item = items.get(position);

            holder.avatarView.setShowMark(false);
            ImageLoader.load(context, item.getIcon())
                    .setCircleCrop(true)
                    .setPlaceholder(R.drawable.icon_default_avator)
                    .into(holder.avatarView);

            // The listener is rebuilt on each bind to capture this cell's item. The handler is
            // called before the callback when both are set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bbsHandler != null) {
                        bbsHandler.openUserHomePage(item.getUserId());
                    }
                    if (userClickCallback != null) {
                        userClickCallback.onUserClick(item.getUserId());
                    }
                }
            });
        }
        return view;
    }


    private class LikerViewHolder {
        MarkImageView avatarView;
    }

    public interface OnUserClickCallback {
        void onUserClick(long id);
    }
}
