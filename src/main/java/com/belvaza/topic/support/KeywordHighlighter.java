/*
 * Highlights every literal occurrence of a keyword set through setKeyword, in orange, with no
 * click or pressed state.
 */
package com.belvaza.topic.support;

import com.belvaza.enterprise.standard.R;
import com.belvaza.support.SystemApplication;

import java.util.regex.Pattern;

import support.text.highlight.HighlightStyler;

public class KeywordHighlighter extends HighlightStyler {

	private String keyword = "";

	@Override
	public int getHighlightColor() {
		return SystemApplication.getInstance2().getResources().getColor(R.color.text_orange2e);
	}

	@Override
	public int getPressedColor() {
		return 0;
	}

	@Override
	public String getRegex() {
		// Pattern.quote makes characters such as '.' match literally, so the keyword a.b matches
		// only the text a.b.
		return "(" + Pattern.quote(keyword) + ")";
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
