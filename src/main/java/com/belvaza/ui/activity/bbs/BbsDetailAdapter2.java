/*
 * A list adapter that shows one topic header row followed by one row per forum post. Rows appear
 * only after setTopicDetail has been called. Posts are supplied through setBbsList or
 * appendBbsList. Position 0 binds a TopicInfoView from topicDetail. Every later position binds a
 * BbsListItemView from bbsList at index position - 1, marks the post as pinned when it is pinned
 * for this topic, and opens BbsNoteDetailActivity with the post id when tapped.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.bbswidget.BbsListItemView;
import com.belvaza.bbswidget.TopicInfoView;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.BbsTopicInfo;
import com.belvaza.rest.entities.bbs.TopicDetailResult;

import java.util.ArrayList;
import java.util.List;

public class BbsDetailAdapter2 extends ListAdapter2
{
    /**
     * These are the values getItemViewType returns. getViewTypeCount reports 2, so ListView only
     * recycles header views into position 0 and post views into the other rows, which keeps the
     * casts in getView valid.
     */
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_BBS_ITEM = 1;
    
    private static final int TYPE_RESERVED = 2;
    
    /**
     * This is the topic bound to the header. While it is null, getCount is 0 and nothing is drawn.
     * getView also compares its id with each post's topic entries.
     */
    private TopicDetailResult topicDetail;
    
    /**
     * These are the posts listed after the header. A null value means only the header row is
     * shown.
     */
    private List<BbsInfoResult> bbsList;
    
    public BbsDetailAdapter2(Context context)
    {
        super(context);
    }

    @Override
    public int getCount()
    {
        // For example, with a topic set and 3 posts, the count is 1 + 3 = 4 rows.
        if (topicDetail == null) {
            return 0;
        }
        if (bbsList == null) {
            return 1;
        }
        return 1 + bbsList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        if (position == 0) {
            return topicDetail;
        }
        // The header takes position 0, so position 1 maps to bbsList index 0.
        return bbsList.get(position - 1);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (getItemViewType(position) == TYPE_HEADER)
        {
            if (convertView == null) {
                convertView = new TopicInfoView(context);
            }
            TopicInfoView tv = (TopicInfoView)convertView;
            final TopicDetailResult topic = (TopicDetailResult)getItem(position);
            tv.setTopicImage(topic.getTopicImage());
            tv.setTopicTitle(topic.getTitle());
            tv.setTopicDes(topic.getDescription());
            tv.setTopicHot(topic.getHeat());
            tv.setBbsNumber(topic.getShareNum());
        }
        else
        {
            if (convertView == null) {
                convertView = new BbsListItemView(context, true);
            }
            BbsListItemView bbsLv = (BbsListItemView)convertView;
            final BbsInfoResult bbsInfo = (BbsInfoResult) getItem(position);
            bbsLv.bindData(bbsInfo, position);
            bbsLv.setPageName("话题详情");
            
            // A recycled view may still show the previous row's pin, so the flag is reset first.
            // It becomes true only if one of the post's topic entries has this topic's id and a
            // topicTop value above 0.
            bbsLv.setTop(false);
            for (BbsTopicInfo bti : bbsInfo.getTopic()) {
                if (topicDetail.getId() == bti.getTopicId() && bti.getTopicTop() > 0) {
                    bbsLv.setTop(true);
                }
            }
            
            bbsLv.setClickable(true);
            // The listener is replaced on every bind so that a recycled view opens the post for
            // its current row, not the one it showed before.
            bbsLv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context,
                            BbsNoteDetailActivity.class);
                    intent.putExtra("bbsId", bbsInfo.getId());
                    context.startActivity(intent);
                }
            });
        }
        
        return convertView;
    }

    /**
     * Creates the list on first use even when the page is null or empty. This moves getCount from
     * 1 to 1 + size.
     */
    public void appendBbsList(List<BbsInfoResult> list)
    {
        if (bbsList == null) {
            bbsList = new ArrayList<BbsInfoResult>();
        }
        if (list != null) {
            bbsList.addAll(list);
        }
    }
    
    /**
     * Returns the id of the post at the end of the list, or null when there are no posts.
     */
    public Long getLastBbsId()
    {
        if (bbsList == null || bbsList.size() == 0) {
            return null;
        }
        return bbsList.get(bbsList.size() - 1).getId();
    }

    /**
     * The first call keeps the caller's list object itself, so later appends also change that
     * list. Later calls clear the held list and copy the new entries into it.
     */
    public void setBbsList(List<BbsInfoResult> bbsList)
    {
        if (this.bbsList == null) {
            this.bbsList = bbsList;
        } else {
            this.bbsList.clear();
            this.bbsList.addAll(bbsList);
        }
    }

    public void setTopicDetail(TopicDetailResult topicDetail)
    {
        this.topicDetail = topicDetail;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_BBS_ITEM;
    }
    
    
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }
}
