/*
 * ListView with a text header for pull-to-refresh and a footer for load-more, driven by touch and
 * scroll events. onTouchEvent adds up downward drag while the first row is visible. Releasing past
 * 80 px calls startRefresh, which shows the header and calls onRefresh; the header stays until the
 * caller calls stopRefresh. Load-more starts on a footer click or when scrolling stops at the last
 * row, and is blocked while refreshing or already loading until stopLoadMore. The footer layout
 * also holds the empty-state views.
 */
package com.beldatix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的列表。
 * 顶部下拉超过一定距离松手后刷新；加载更多开启时，滚动到底部或点击底部提示即加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉超过该距离(px)松手即刷新 */
	private static final int PULL_REFRESH_DISTANCE = 80;

	private XListViewListener listViewListener;
	private OnInterceptTouchListener interceptTouchListener;

	private TextView headerView;
	private LinearLayout footerLayout;
	private TextView footerView;
	private View emptyContent;
	private TextView emptyTextView;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loadingMore;
	private String refreshTime;
	/**
	 * -1 marks no drag in progress; it is reset on release so the next move starts a fresh delta.
	 */
	private float lastY = -1;
	/**
	 * Downward drag in px since the last press, never below 0.
	 */
	private float pullDistance;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setVisibility(View.GONE);
		// Added as non-selectable header, so it counts in getCount and item positions.
		addHeaderView(headerView, null, false);

		footerLayout = new LinearLayout(context);
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		emptyTextView = new TextView(context);
		emptyTextView.setGravity(Gravity.CENTER);
		emptyTextView.setVisibility(View.GONE);
		footerLayout.addView(emptyTextView);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 20, 0, 20);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerLayout.addView(footerView);
		// The footer layout is added as non-selectable and is the last row counted by getCount.
		addFooterView(footerLayout, null, false);
		// Registers the list as its own scroll listener, which load-on-scroll-stop needs; a later
		// setOnScrollListener call would replace it.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listViewListener = listener;
	}

	public void setInterceptTouchEvent(OnInterceptTouchListener listener) {
		this.interceptTouchListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnable = enable;
		if (!enable) {
			headerView.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		this.pullLoadEnable = enable;
		// Only the text row is hidden; footerLayout and its empty views remain.
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			footerView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		this.refreshTime = time;
	}

	/**
	 * 显示刷新状态并通知监听器刷新
	 */
	public void startRefresh() {
		// Repeat calls during a refresh are ignored, so onRefresh fires once per refresh.
		if (refreshing) {
			return;
		}
		refreshing = true;
		headerView.setText("正在刷新...");
		headerView.setVisibility(View.VISIBLE);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	public void autoRefresh() {
		startRefresh();
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
	}

	private void startLoadMore() {
		// Refused while disabled, already loading or refreshing, so the two listener calls never
		// overlap.
		if (!pullLoadEnable || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		footerView.setText("正在加载...");
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		loadingMore = false;
		if (pullLoadEnable) {
			footerView.setText("查看更多");
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * 在列表底部显示一条提示（如“没有更多了”），同时关闭加载更多
	 */
	public void showFooterMessage(String message) {
		// Turns load-more off, so neither scrolling nor tapping the message calls onLoadMore;
		// setPullLoadEnable(true) restores it.
		pullLoadEnable = false;
		loadingMore = false;
		footerView.setText(message);
		footerView.setVisibility(View.VISIBLE);
	}

	public void showEmptyText(String text) {
		emptyTextView.setText(text);
		emptyTextView.setVisibility(View.VISIBLE);
	}

	public void hideEmptyText() {
		emptyTextView.setVisibility(View.GONE);
		if (emptyContent != null) {
			emptyContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置无内容时显示的视图，由showEmptyMessage显示
	 */
	public void setEmptyViewContent(View view) {
		// A previous content view is removed first; the new one goes in at index 0, above the
		// empty text and the footer text.
		if (emptyContent != null) {
			footerLayout.removeView(emptyContent);
		}
		emptyContent = view;
		view.setVisibility(View.GONE);
		footerLayout.addView(view, 0);
	}

	public void showEmptyMessage(String message) {
		// Only TextView content receives the message; other views fall back to the built-in empty
		// text and stay hidden.
		if (emptyContent instanceof TextView) {
			((TextView) emptyContent).setText(message);
			emptyContent.setVisibility(View.VISIBLE);
		} else {
			showEmptyText(message);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is offered to the listener; returning true takes the whole gesture away
		// from child views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && interceptTouchListener != null
				&& interceptTouchListener.onInterceptTouch()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the delta unaffected by the list's own scrolling.
			lastY = ev.getRawY();
			pullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Counts only at the first row; once a pull has started, upward moves shrink it so the
			// user can back out. For example +50 then +40 gives 90, above 80, so the header reads
			// 松开刷新.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || pullDistance > 0)) {
				pullDistance = Math.max(0, pullDistance + deltaY);
				headerView.setVisibility(pullDistance > 0 ? View.VISIBLE : View.GONE);
				String time = refreshTime == null ? "" : "\n最后更新：" + refreshTime;
				headerView.setText((pullDistance > PULL_REFRESH_DISTANCE ? "松开刷新" : "下拉刷新") + time);
			}
			break;
		default:
			// default covers ACTION_UP, ACTION_CANCEL and every other action, so a cancel past the
			// threshold also starts a refresh.
			if (!refreshing && pullDistance > 0) {
				if (pullDistance > PULL_REFRESH_DISTANCE) {
					startRefresh();
				} else {
					headerView.setVisibility(View.GONE);
				}
			}
			pullDistance = 0;
			lastY = -1;
			break;
		}
		// Always passes the event on, so the list still scrolls normally.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so this fires when scrolling stops with the footer
		// row visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新和加载更多的监听
	 */
	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 同XListViewListener */
	public interface IXListViewListener extends XListViewListener {
	}

	/**
	 * 同 XListViewListener
	 */
	public interface OnRefreshListener extends XListViewListener {
	}

	/**
	 * 列表收到按下事件时先询问，返回true则拦截该事件
	 */
	public interface OnInterceptTouchListener {
		/**
		 * Asked on each ACTION_DOWN; true makes the list intercept that gesture.
		 */
		boolean onInterceptTouch();
	}

	/** 同OnInterceptTouchListener */
	public interface OnTouchInterceptor extends OnInterceptTouchListener {
	}
}
