/*
 * Colours every non-empty match of a regex supplied by the subclass. highlight builds a
 * SpannableString copy only when something matches and attaches either a plain colour span or,
 * when clickable, a span whose click passes the matched text to the listener. extractTopics
 * returns the distinct matches in order of appearance. styleTopics recolours an Editable in place,
 * first removing the spans it returned on the previous call.
 */
package support.text.highlight;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.belvaza.ui.widget.HighlightClickableSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字高亮：按子类给出的正则把匹配到的文字着色，可点击时匹配文字回调监听器。
 * 
 */
public abstract class HighlightStyler {

	private OnHighlightClickListener onHighlightClickListener;

	/** 高亮文字颜色 */
	public abstract int getHighlightColor();

	/** 按下时的背景色 */
	public abstract int getPressedColor();

	/** 匹配高亮文字的正则 */
	public abstract String getRegex();

	/** 高亮文字是否可点击 */
	public abstract boolean isClickable();

	public void setOnHighlightClickListener(OnHighlightClickListener listener) {
		this.onHighlightClickListener = listener;
	}

	private Matcher matcher(CharSequence text) {
		// The pattern is compiled again on each call from getRegex() and matches
		// case-insensitively.
		return Pattern.compile(getRegex(), Pattern.CASE_INSENSITIVE).matcher(text);
	}

	/**
	 * 返回着色后的文字，原有的span（如表情）保留。空匹配（如空关键字）不着色。
	 */
	public CharSequence highlight(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		SpannableString result = null;
		Matcher m = matcher(text);
		while (m.find()) {
			if (m.start() == m.end()) {
				continue;
			}
			if (result == null) {
				// The text is copied only at the first real match, so text with no match is
				// returned as the same object.
				result = new SpannableString(text);
			}
			// The text is captured per match, so each clickable span reports its own word.
			final String word = m.group();
			Object span;
			if (isClickable()) {
				span = new HighlightClickableSpan(getHighlightColor(), getPressedColor()) {

					@Override
					public void onClick(View view) {
						if (onHighlightClickListener != null) {
							onHighlightClickListener.onClick(view, word);
						}
					}
				};
			} else {
				span = new ForegroundColorSpan(getHighlightColor());
			}
			result.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result == null ? text : result;
	}

	/**
	 * 取出文字中的话题（含首尾的#），按出现顺序，不重复。
	 */
	public List<String> extractTopics(String content) {
		List<String> topics = new ArrayList<String>();
		if (TextUtils.isEmpty(content)) {
			return topics;
		}
		Matcher m = matcher(content);
		while (m.find()) {
			String topic = m.group();
			// Empty matches and repeats are dropped. For "#a# #b# #a#" and a pattern matching
			// #...#, the list is [#a#, #b#].
			if (topic.length() > 0 && !topics.contains(topic)) {
				topics.add(topic);
			}
		}
		return topics;
	}

	/**
	 * 输入框中的话题着色：先去掉上次加的span，再给当前匹配着色，返回本次加的span供下次传回。
	 */
	public List<Object> styleTopics(Editable editable, List<Object> lastSpans) {
		// The caller must pass back exactly the list from the previous call, or old colour spans
		// stay on the text.
		if (lastSpans != null) {
			for (Object span : lastSpans) {
				editable.removeSpan(span);
			}
		}
		List<Object> spans = new ArrayList<Object>();
		Matcher m = matcher(editable);
		while (m.find()) {
			if (m.start() == m.end()) {
				continue;
			}
			Object span = new ForegroundColorSpan(getHighlightColor());
			editable.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spans.add(span);
		}
		return spans;
	}

}
