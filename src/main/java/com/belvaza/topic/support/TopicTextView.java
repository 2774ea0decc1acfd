/*
 * Shows text with its '#...#' topic tags highlighted by a TopicHashtagStyler. Tapping a tag looks
 * up a topic with that title in the list given to setTopicList. A match opens TopicDetailActivity
 * for that topic; otherwise a toast is shown.
 */
package com.belvaza.topic.support;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.belvaza.rest.entities.bbs.BbsTopicInfo;
import com.belvaza.ui.activity.bbs.TopicDetailActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.ellipsizeTextView;

import support.text.highlight.OnHighlightClickListener;

import java.util.List;

/**
 * 话题文字显示
 * 
 */
public class TopicTextView extends ellipsizeTextView {
	// 文字高亮
	private TopicHashtagStyler highlighter;
	// 话题列表
	private List<BbsTopicInfo> topicList;

	private boolean clickable = true;

	public TopicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Linear search that returns the first topic whose title equals the given string; a null list
	 * gives null, and title must not be null.
	 */
	private BbsTopicInfo findTopicByTitle(String title) {
		if (this.topicList != null) {
			for (BbsTopicInfo o : topicList) {
				if (title.equals(o.getTopicTitle())) {
					return o;
				}
			}
		}
		return null;
	}

	public void setIsClickable(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The styler and its click listener are built only once; later calls just copy the current
		// clickable flag, so setIsClickable takes effect from the next setText.
		if (highlighter == null) {
			highlighter = new TopicHashtagStyler(clickable);
			// 设置点击事件
			highlighter.setOnHighlightClickListener(new OnHighlightClickListener() {

				@Override
				public void onClick(View aView, String aStr, Object... params) {
					BbsTopicInfo topicInfo = findTopicByTitle(aStr);
					if (topicInfo == null) {
						CustomToast.showText(getContext(), "未找到该话题信息");
					} else {
						Intent i = TopicDetailActivity.createIntent(getContext(), topicInfo.getTopicId(),
										topicInfo.getTopicTitle());
						getContext().startActivity(i);
					}
				}
			});
		} else {
			highlighter.setClickable(clickable);
		}
		super.setText(highlighter.highlight(text), type);
	}

	/**
	 * 设置话题列表
	 */
	public void setTopicList(List<BbsTopicInfo> topicList) {
		this.topicList = topicList;
	}

}
