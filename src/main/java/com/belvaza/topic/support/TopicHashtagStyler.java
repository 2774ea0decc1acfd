/*
 * Styles topic tags written as text between two '#' characters, in orange with a gray pressed
 * color. Tags are clickable unless turned off by the constructor or setClickable.
 */
package com.belvaza.topic.support;

import android.graphics.Color;

import com.belvaza.enterprise.standard.R;
import com.belvaza.support.SystemApplication;

import support.text.highlight.HighlightStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 话题样式变换
 * 
 */
public class TopicHashtagStyler extends HighlightStyler {

	private boolean clickable = true;

	@Override
	public int getHighlightColor() {
		return SystemApplication.getInstance2().getResources().getColor(R.color.text_orange2e);
	}

	@Override
	public int getPressedColor() {
		return Color.GRAY;
	}

	@Override
	public String getRegex() {
		// At least one non-'#' character is needed between the marks; in "#a#b#" only "#a#"
		// matches, because its closing mark is consumed.
		String regex = "\\#[^\\#]+\\#"; 
		return regex;
	}

	@Override
	public boolean isClickable() {
		return clickable;
	}

	public TopicHashtagStyler() {
		super();
	}

	public TopicHashtagStyler(boolean clickable) {
		super();
		this.clickable = clickable;
	}

	/**
	 * 规范化输入的话题名
	 * @param content	输入内容
	 */
	public String normalizeHashtags(String content) {
		// 去掉##包裹内容中的空白字符
		List<String> hashtagList = new ArrayList<String>();
		Matcher matcher = Pattern.compile(getRegex(), Pattern.CASE_INSENSITIVE).matcher(content);
		while (matcher.find()) {
			String hashtag = matcher.group();
			hashtagList.add(hashtag);
		}
		// Matches are collected before any replacement so the matcher never reads a changed
		// string; for example "x # a b # y" becomes "x #ab# y", and a repeated tag is rewritten
		// everywhere on its first pass.
		for (String m : hashtagList) {
			content = content.replace(m, m.replace(" ", "").replace("\r", "").replace("\n", "").replace("\t", ""));
		}
		return content;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

}
