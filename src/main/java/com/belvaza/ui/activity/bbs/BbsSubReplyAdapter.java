/*
 * Renders the sub-replies under a reply as one styled text line each. A line holds the clickable
 * author name, an optional "回复" plus a clickable target name, a colon and the emoji content, and
 * the time. The logged-in user's own sub-replies also get a delete link in reply mode. A "see
 * more" row can follow, placed by moreIndex and totalCount. Span taps and the row tap share the
 * text view's tag: a span sets it so the row listener skips its own action, and the row listener
 * then clears it.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.emoji.SpanCache;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsActionListener;
import com.belvaza.rest.entities.bbs.BbsReplaySubItemInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.widget.HighlightClickableSpan;

public class BbsSubReplyAdapter extends ListAdapter2<BbsReplaySubItemInfo> {
	private BbsActionListener listener;
	private long loginUserId;
	private SpanCache<Long> emojiParser;

	public void setListener(BbsActionListener listener) {
		this.listener = listener;
	}

	public interface OnSubReplyActionListener {
		/**
		 * 回复回调
		 * 
		 * @param id
		 *            回复ID
		 */
		void onReply(long id, String name, long touid);

		void onUserClick(long userId);

		void onDelete(BbsReplaySubItemInfo item);

		void onMore();
	}

	public interface OnMoreClickListener {
		void onMoreClick();
	}

	public void setReplyMode(boolean replyMode) {
		this.replyMode = replyMode;
	}

	/**
	 * true routes row and "more" taps to replyListener; false routes them to moreListener.
	 */
	private boolean replyMode = true;

	/**
	 * -1 means no cap: a "more" row appears only when totalCount exceeds the loaded items. A
	 * positive value caps the visible sub-replies at that many, followed by one "more" row.
	 */
	private int moreIndex = -1;

	public void setMoreIndex(int moreIndex) {
		this.moreIndex = moreIndex;
	}

	private class LinkTouchMethod extends LinkMovementMethod {
		private HighlightClickableSpan clickableSpan;

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			// On press, the span under the finger is marked pressed and its text range selected,
			// so it shows highlighted.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				clickableSpan = findSpanAt(widget, buffer, event);
				if (clickableSpan != null) {
					clickableSpan.setPressed(true);

					Selection.setSelection(buffer,
							buffer.getSpanStart(clickableSpan),
							buffer.getSpanEnd(clickableSpan));
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				HighlightClickableSpan newSpan = findSpanAt(widget, buffer,
						event);
				// Moving off the pressed span cancels it, so lifting the finger elsewhere does not
				// trigger it.
				if (clickableSpan != null && newSpan != clickableSpan) {
					clickableSpan.setPressed(false);
					clickableSpan = null;

					Selection.removeSelection(buffer);
				}
			} else {
				// On lift or cancel, a span that is still pressed is released and the event passed
				// to LinkMovementMethod's own handling; the selection is cleared in every case.
				if (clickableSpan != null) {
					clickableSpan.setPressed(false);
					super.onTouchEvent(widget, buffer, event);
				}
				clickableSpan = null;

				Selection.removeSelection(buffer);
			}

			// Every touch event is consumed.
			return true;
		}

	}

	/**
	 * Turns the touch point into layout coordinates by subtracting padding and adding scroll. It
	 * then finds the character offset on that line and returns the first span there, or null.
	 */
	private HighlightClickableSpan findSpanAt(TextView widget,
			Spannable buffer, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();
		x += widget.getScrollX();
		y += widget.getScrollY();
		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		HighlightClickableSpan[] links = buffer.getSpans(off, off,
				HighlightClickableSpan.class);
		return links.length > 0 ? links[0] : null;
	}

	private int totalCount;

	public OnSubReplyActionListener replyListener;

	private OnMoreClickListener moreListener;

	/**
	 * Null is ignored, so a listener once set cannot be cleared here; setMoreListener behaves the
	 * same way.
	 */
	public void setReplyListener(OnSubReplyActionListener listener) {
		if (listener != null) {
			this.replyListener = listener;
		}
	}

	public void setMoreListener(OnMoreClickListener listener) {
		if (listener != null) {
			this.moreListener = listener;
		}
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public BbsSubReplyAdapter(Context context) {
		super(context);
		this.context = context;

		// A login user bean must exist when the adapter is built; its id decides where the delete
		// link appears.
		loginUserId = BeanFactoryHelper.getInstance()
				.getBean(LoginUserResult.class).getId();
		emojiParser = new SpanCache<Long>(this.context);
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		// Examples: moreIndex 2 with totalCount 5 gives 3 rows. moreIndex -1 with 10 loaded items
		// and totalCount 25 gives 11 rows. Otherwise only the loaded items are counted.
		if (totalCount > moreIndex && moreIndex > 0) {
			return moreIndex + 1;
		}
		if (moreIndex == -1 && totalCount > items.size()) {
			return items.size() + 1;
		}
		return items.size();
	}

	private class SubReplyHolder {

		TextView contentView;

	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubReplyHolder holder;
		View onCreatedView = convertView;
		if (onCreatedView != null) {
			holder = (SubReplyHolder) convertView.getTag();
		} else {
			holder = new SubReplyHolder();
			onCreatedView = LayoutInflater.from(context).inflate(
					R.layout.item_bbs_reply_discuss, null);
			holder.contentView = (TextView) onCreatedView
					.findViewById(R.id.bbs_reply_container);
			onCreatedView.setTag(holder);
		}
		// With no items nothing is bound, and the recycled view keeps whatever text it had.
		if (items.size() > 0) {
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			// Cleared first so "more" rows do not keep a reply row's listener from a recycled
			// view.
			holder.contentView.setOnClickListener(null);
			// The "more" row sits at moreIndex when a cap is set; otherwise it comes right after
			// the last loaded item.
			if (moreIndex > 0 && position == moreIndex) {
				spannableStringBuilder = buildMoreText();
			} else if (totalCount > 0 && position == items.size()) {
				spannableStringBuilder = buildMoreText();
			} else {
				// 评论人名
				final BbsReplaySubItemInfo reply = items.get(position);
				spannableStringBuilder.append(reply.getName());
				spannableStringBuilder.setSpan(
						new HighlightClickableSpan(context.getResources()
								.getColor(R.color.text_orange2e), context
								.getResources().getColor(R.color.text_99)) {

							@Override
							public void onClick(View view) {
								// Tagging the view marks this tap as handled by a span, so the row
								// listener below does not also start a reply.
								view.setTag(reply.getId());
								if (listener != null)
									listener.openUserHomePage(reply
											.getUserId());
								if (null != replyListener) {
									replyListener.onUserClick(reply.getUserId());
								}
							}}, 0,
						reply.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				int startPosition = spannableStringBuilder.length();
				// 自己回复自己不显示 回复xxx
				if (reply.getUserId() != reply.getToUserId()) {
					spannableStringBuilder.append("回复");

					spannableStringBuilder.setSpan(new ForegroundColorSpan(
							context.getResources().getColor(net.drarara.pay.lib.R.color.text_66)),
							startPosition, startPosition + 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					startPosition = spannableStringBuilder.length();
					spannableStringBuilder.append(reply.getToName());
					spannableStringBuilder.setSpan(
							new HighlightClickableSpan(context.getResources()
									.getColor(R.color.text_orange2e), context
									.getResources().getColor(R.color.text_99)) {

								@Override
								public void onClick(View view) {
									if (view instanceof TextView) {
										((TextView) view)
												.setHintTextColor(context
														.getResources()
														.getColor(
																R.color.text_orange30));
									}
									view.setTag(reply.getId());
									if (listener != null) {
										listener.openUserHomePage(reply
												.getToUserId());
									}
									if (null != replyListener) {
										replyListener.onUserClick(reply.getToUserId());
									}
								}
							},
							startPosition,
							startPosition + reply.getToName().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// 回复内容
				startPosition = spannableStringBuilder.length();
				spannableStringBuilder.append(":");
				// 添加表情
				spannableStringBuilder.append(emojiParser.getOrCreate(reply.getId(), reply.getContent()));
				// The grey span starts at the colon and covers one character plus the raw
				// content's length.
				spannableStringBuilder.setSpan(
						new ForegroundColorSpan(context.getResources()
								.getColor(net.drarara.pay.lib.R.color.text_66)), startPosition,
						startPosition + reply.getContent().length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// 日期
				startPosition = spannableStringBuilder.length();
				String time = "   "
						+ DateUtil2.formatOrEmpty(reply.getTime());
				spannableStringBuilder.append(time);
				spannableStringBuilder
						.setSpan(
								new ForegroundColorSpan(context.getResources()
										.getColor(R.color.text_99)),
								startPosition, startPosition + time.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The delete link appears only on the login user's own sub-replies, and only in
				// reply mode.
				if (loginUserId == reply.getUserId() && replyMode) {
					spannableStringBuilder.append("   ");
					startPosition = spannableStringBuilder.length();
					spannableStringBuilder.append("删除");
					spannableStringBuilder.setSpan(
							new HighlightClickableSpan(context.getResources()
									.getColor(R.color.text_99), context
									.getResources().getColor(R.color.text_99)) {

								@Override
								public void onClick(View view) {
									view.setTag(reply.getId());
									if (null != replyListener) {
										replyListener.onDelete(reply);
									}
								}
							},
							startPosition,
							startPosition + 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 分页处理点击
						if (replyMode) {
							// A non-null tag means a span already handled this tap; the tag is
							// reset below so the next tap starts clean.
							if (null != replyListener && view.getTag() == null) {
								replyListener.onReply(reply.getId(),
										reply.getName(), reply.getUserId());
							}
						} else {
							if (null != moreListener && view.getTag() == null) {
								moreListener.onMoreClick();
							}
						}
						view.setTag(null);
					}
				});
			}
			holder.contentView.setText(spannableStringBuilder);
			// 设置文本可点击
			holder.contentView.setMovementMethod(new LinkTouchMethod());
		}
		return onCreatedView;
	}

	public SpannableStringBuilder buildMoreText() {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

		// Example: totalCount 5 with 3 items loaded gives "查看更多2条回复". When the total does not
		// exceed the loaded items, the number is left out.
		String more = String.format("查看更多%s回复",
				(totalCount - items.size() > 0 ? (totalCount - items.size())
						+ "条" : ""));
		spannableStringBuilder
				.append(more);
		spannableStringBuilder.setSpan(
				new HighlightClickableSpan(context.getResources().getColor(
						R.color.text_orange2e), context.getResources()
						.getColor(R.color.text_99), false) {
					@Override
					public void onClick(View view) {
						if (replyMode) {
							if (null != replyListener) {
								replyListener.onMore();
							}
						} else {
							if (null != moreListener) {
								moreListener.onMoreClick();
							}
						}
					}
				}, 0,
				more.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableStringBuilder;
	}

}
