/*
 * A list adapter for topic search results. Each row shows the title with the current keyword
 * highlighted. When no keyword is set, each row also shows the topic's description and its first
 * photo, joined to imageBaseUrl. After the first load, position 0 is flagged as new.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.bbswidget.TopicSearchListItemView;
import com.belvaza.rest.entities.bbs.TopicItem;
import com.belvaza.topic.support.KeywordHighlighter;

import java.util.List;

/**
 * Description :话题搜索
 */
public class TopicSearchAdapter extends ListAdapter2<TopicItem>
{

	/**
	 * This prefix is placed before the first photo path taken from a topic's photo list.
	 */
	private String imageBaseUrl;

	/**
	 * While this is true, no row is flagged as new. The caller changes it through setFirstLoad.
	 */
	private boolean firstLoad = true;

	private KeywordHighlighter textHelper = new KeywordHighlighter();

	private String keyword;

	public TopicSearchAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = new TopicSearchListItemView(context);
		}
		TopicSearchListItemView topicSearchListItemView = (TopicSearchListItemView) convertView;
		TopicItem topicItem = getItem(position);

		// The highlighter marks the keyword last passed to setKeyword.
		topicSearchListItemView.setTitle(textHelper.highlight(topicItem.getTitle()));

		// Views are recycled, so the new flag is set explicitly to true or false on every bind.
		if (position == 0 && !firstLoad)
		{
			// 最新
			topicSearchListItemView.setIsNew(true);
		} else
		{
			topicSearchListItemView.setIsNew(false);
		}

		// An empty or null keyword means browse mode, which shows the description and image. A
		// search keyword hides both and leaves only the highlighted title.
		if (TextUtils.isEmpty(keyword))
		{
			topicSearchListItemView.setDesVisible(true);
			topicSearchListItemView.setImageVisible(true);
			topicSearchListItemView.setDes(topicItem.getDesc());
			// 图片
			if (!TextUtils.isEmpty(topicItem.getPhotos()))
			{
				// json格式转化为列表
				List<String> photoUrls = JSON.parseArray(topicItem.getPhotos(), String.class);
				// The photos field is a JSON array of path strings. For example, ["a.jpg","b.jpg"]
				// displays imageBaseUrl + "a.jpg", and an empty array clears the image with "".
				if (photoUrls.size() > 0)
				{
					topicSearchListItemView.setImage(imageBaseUrl + photoUrls.get(0));
				} else
				{
					topicSearchListItemView.setImage("");
				}
			} else
			{
				topicSearchListItemView.setImage("");
			}
		} else
		{
			topicSearchListItemView.setDesVisible(false);
			topicSearchListItemView.setImageVisible(false);
		}

		return convertView;
	}

	@Override
	public TopicItem getItem(int position)
	{
		return items.get(position);
	}

	public boolean isFirstLoad()
	{
		return firstLoad;
	}

	public void setImageBaseUrl(String imageBaseUrl)
	{
		this.imageBaseUrl = imageBaseUrl;
	}

	public void setFirstLoad(boolean firstLoad)
	{
		this.firstLoad = firstLoad;
	}

	/**
	 * Updates the field that chooses browse or search mode and the highlighter together, so the
	 * mode and the highlighting stay in step.
	 */
	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
		textHelper.setKeyword(keyword);
	}
}
