/*
 * A payment sheet: a title, an amount, a list of payment methods and a submit row. Tapping a list
 * row stores its position in the adapter. Tapping the submit row passes the item at that position
 * to the OnSubmitListener. setStatus switches the sheet between loading, ready, paying and error
 * layouts. setData must run before setStatus(1) and before any tap, because both read the adapter.
 */
package net.drarara.pay.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.drarara.pay.adapter.PayWayAdapter2;
import net.drarara.pay.lib.R;
import net.drarara.pay.model.PayWayBean;

public class PayWayListWidget extends BaseItemView {

	private ImageView closeButton;
	private TextView title;
	private TextView money; // 金额
	private ListView payWayList;

	/**
	 * Holds the list and the submit row, so they can be hidden together while loading or on error.
	 */
	private LinearLayout payWayLayout; // 底部选择支付方式

	// 底部提交支付
	private LinearLayout submitLayout;
	private ProgressBar submitProgress;
	private TextView tipView;
	private TextView msg;
	private OnSubmitListener submitListener; // 监听

	// 支付方式加载中
	private ProgressBar waitProgress;
	/**
	 * Created again on every setData call. It stays null until the first call.
	 */
	private PayWayAdapter2 adapter;
	/**
	 * Records the last value passed to setStatus, including values the switch ignores.
	 */
	private int status;

	public PayWayListWidget(Context context) {
		super(context);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title.setText(title);
	}

	/**
	 * 
	 * 设置金额
	 * 
	 * @param jine
	 */
	public void setJine(String jine) {
		this.money.setText(jine);
	}

	/**
	 * 错误提示消息
	 */
	public void setMsg(String msg) {
		this.msg.setText(msg);
	}

	public void setOnCloseListener(View.OnClickListener listener) {
		this.closeButton.setOnClickListener(listener);
	}

	/**
	 * The ids must exist in xq_layout_widget_payway_list.
	 */
	@Override
	protected void initViews() {
		closeButton = (ImageView) findView(R.id.iv_close);
		title = (TextView) findView(R.id.tv_money_tip);
		money = (TextView) findView(R.id.tv_money);
		payWayList = (ListView) findView(R.id.lv_payWay);
		payWayLayout = (LinearLayout) findView(R.id.ll_payWay);
		submitLayout = (LinearLayout) findView(R.id.ll_submit_pay);
		submitProgress = (ProgressBar) findView(R.id.pb_submit);
		tipView = (TextView) findView(R.id.tv_tip);
		msg = (TextView) findView(R.id.tv_msg);
		waitProgress = (ProgressBar) findView(R.id.pb_wait);

		// A tap stores the position and redraws the list, so the previously selected row is
		// redrawn as unselected.
		payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
			}
		});

		// Taps on the submit row are ignored while setStatus has disabled it.
		submitLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSelected();
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.xq_layout_widget_payway_list;
	}

	/**
	 * Each call builds a new adapter, so any earlier selection is lost and no position is selected
	 * until the next tap.
	 */
	public void setData(List<PayWayBean> data) {
		adapter = new PayWayAdapter2(getContext());
		adapter.addAll(data);
		payWayList.setAdapter(adapter);

	}

	/**
	 * Returns without calling the listener when there is no adapter, the list is empty, or no row
	 * is selected (a negative position).
	 */
	private void submitSelected() {
		if (adapter == null || adapter.getCount() == 0)
			return;
		if (adapter.getSelectedPosition() < 0) {
			return;
		}
		PayWayBean payWay = adapter.getItem(adapter.getSelectedPosition());
		if (submitListener != null) {
			submitListener.onSubmit(payWay);
		}
	}

	public void setOnSubmitListener(OnSubmitListener listener) {
		this.submitListener = listener;
	}

	/**
	 * Status 0, 1 and 2 fall through to the last line, which hides the error message. Status 3
	 * shows the message and returns early so it stays visible. Any other value changes no views.
	 */
	public void setStatus(int status) {
		this.status = status;
		switch (status) {
		case 0: // 支付方式加载中
			waitProgress.setVisibility(View.VISIBLE);
			payWayLayout.setVisibility(View.INVISIBLE);
			break;
		case 1: // 待支付
			waitProgress.setVisibility(View.GONE);
			payWayLayout.setVisibility(View.VISIBLE);
			submitProgress.setVisibility(View.GONE);
			tipView.setText("确认支付");
			// The submit row is enabled only when the list has items, so an empty list cannot be
			// submitted. This line reads the adapter, so setData must have run first.
			submitLayout.setEnabled(adapter.getCount() > 0);
			break;
		case 2: // 支付中
			waitProgress.setVisibility(View.GONE);
			payWayLayout.setVisibility(View.VISIBLE);
			submitProgress.setVisibility(View.VISIBLE);
			tipView.setText("正在支付");
			// The row is disabled while paying.
			submitLayout.setEnabled(false);
			break;
		// In the error state the spinner and the list area use INVISIBLE, so the layout keeps
		// their space while msg is shown.
		case 3:
			msg.setVisibility(View.VISIBLE);
			waitProgress.setVisibility(View.INVISIBLE);
			payWayLayout.setVisibility(View.INVISIBLE);
			return;
		default:
			return;
		}
		msg.setVisibility(View.GONE);
	}

	// 提交按钮确认回调
	public static interface OnSubmitListener {

		/**
		 * Receives the PayWayBean at the selected position. It is never called with an empty list
		 * or with no row selected.
		 */
		void onSubmit(PayWayBean payWay);

	}

}
