/*
 * Shows one third-party payment order and its status steps. initData reads the order from the
 * orderInfo JSON extra, fills in the name, number and amount, and starts queryOrderStatus. Each
 * reply gives a sorted step list and current_status, and the order counts as done when
 * current_status equals the number of steps. Tapping the refresh icon or the status text sends a
 * refresh by bill_no, and a "success" reply runs the query again. canRefresh allows one refresh
 * request at a time. needSetResult makes the back key return RESULT_OK.
 */
package com.belvaza.ui.activity.ecard;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultPayResResult;
import com.belvaza.rest.entities.DefaultPayResponseData;
import com.belvaza.rest.entities.ecard.OrderStatus;
import com.belvaza.rest.entities.ecard.ThirdOrderStatusReqData;
import com.belvaza.rest.entities.ecard.ThirdRefreshStatusReqData;
import com.belvaza.rest.entities.ecard.ThirdWayOrderInfo;
import com.belvaza.ui.common.AppBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 第三方支付订单的详情
 */

public class ThirdOrderDetailActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView orderNameView;
    private TextView orderNoView;
    private TextView orderTimeView;
    private TextView orderStatusView;
    private ImageView refreshButton;

    private ListView statusList;
    private OrderStatusAdapter statusAdapter;
    private TextView orderAmountView;

    private String billNo;
    /**
     * Starts as an empty instance so queryOrderStatus has an object to read even when the extra is
     * missing.
     */
    private ThirdWayOrderInfo orderInfo = new ThirdWayOrderInfo();

    /**
     * Stays false until the first status reply sets billNo, so a refresh cannot be sent without a
     * bill number.
     */
    private boolean canRefresh = false;// 是否能刷新
    /**
     * Set on the first manual refresh, so only a completion reached after a tap marks the result.
     */
    private boolean manualRefresh = false;// 是否手动刷新
    /**
     * Read in onKeyDown0 to decide whether RESULT_OK is set when leaving.
     */
    private boolean needSetResult = false;// 返回时，是否需要修改结果

    private void initViews() {
        setBackLineaVisiablity(true);

        orderNameView = (TextView) findViewById(R.id.tvOrderName);
        orderNoView = (TextView) findViewById(R.id.tvOrderNo);
        orderTimeView = (TextView) findViewById(R.id.tvOrderTime);
        orderStatusView = (TextView) findViewById(R.id.tvOrderStatus);
        refreshButton = (ImageView) findViewById(R.id.imgRefresh);
        refreshButton.setOnClickListener(this);
        statusList = (ListView) findViewById(R.id.news_list);
        orderAmountView = (TextView) findViewById(R.id.tvOrderJine);
    }

    /**
     * 查询支付订单状态
     */
    private void queryOrderStatus() {
        // The status query is keyed by order_no from the order extra.
        ThirdOrderStatusReqData orderReqData = new ThirdOrderStatusReqData(orderInfo.getOrder_no());

        requestRemoteText(orderReqData, getBaseContext(), new TextTaskCallback<DefaultPayResResult>() {
            @Override
            protected ResponseData<DefaultPayResResult> createResponseData(String responseBody) {
                return new DefaultPayResponseData();
            }

            @Override
            protected void success(DefaultPayResResult result) {
                // 处理返回的结果
                String resultStr = result.getData();
                // The reply data is a JSON string that showOrderStatus parses.
                showOrderStatus(resultStr);
            }
        });
    }

    private void showOrderStatus(String resultStr) {
        // The reply is expected to hold "result" (a JSON array of steps as a string),
        // "current_status" and "bill_no".
        JSONObject object = JSON.parseObject(resultStr);
        String orderResultStr = object.getString("result");
        int current_status = object.getIntValue("current_status");
        // Saved so refreshOrderStatus can send it later.
        billNo = object.getString("bill_no");

        canRefresh = true;// 可以刷新了

        List<OrderStatus> orderStatuses = (ArrayList<OrderStatus>) JSON.parseArray(orderResultStr, OrderStatus.class);
        // Orders the steps by OrderStatus's own compareTo before they are shown.
        Collections.sort(orderStatuses);

        // With 4 steps, a current_status of 3 shows processing and the refresh icon, while 4 shows
        // complete.
        if (current_status != orderStatuses.size()) {// 如果当前状态和列表中的数量不一致，显示处理中
            orderStatusView.setText("处理中");
            orderStatusView.setActivated(false);
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            orderStatusView.setText("处理完成");
            orderStatusView.setActivated(true);
            // Clears any click listener on the status text once the order is complete.
            orderStatusView.setOnClickListener(null);
            refreshButton.setVisibility(View.GONE);

            // An order that is already complete when the screen opens does not set a result. Only
            // one completed after a manual refresh does.
            if (manualRefresh) {
                needSetResult = true;
            }
        }

        // A new adapter is built for each reply because currentStatus is fixed when the adapter is
        // constructed.
        statusAdapter = new OrderStatusAdapter(this, current_status);
        statusAdapter.replaceItems(orderStatuses);
        statusList.setAdapter(statusAdapter);
    }

    /**
     * 主动刷新第三方支付的订单情况
     */
    private void refreshOrderStatus() {
        // billNo comes from the most recent status reply.
        ThirdRefreshStatusReqData orderReqData = new ThirdRefreshStatusReqData(billNo);

        requestRemoteText(orderReqData, getBaseContext(), new TextTaskCallback<DefaultPayResResult>() {
            @Override
            protected ResponseData<DefaultPayResResult> createResponseData(String responseBody) {
                return new DefaultPayResponseData();
            }

            @Override
            protected void failed(String msg) {
                super.failed(msg);
                // Re-enabled on failure so the user can tap again.
                canRefresh = true;
            }

            @Override
            protected void success(DefaultPayResResult result) {
                /**
                 * 处理返回的结果
                 *
                 *   success ，请求成功，发起查询
                 */
                String orderResultStr = result.getData();
                // Writes the raw reply to standard output.
                System.out.print("refreshOrderStatus orderResultStr=" + orderResultStr);

                // "success" means the server refreshed the order, so the status is queried again
                // to show it. Any other reply only marks that a result should be set.
                if (orderResultStr.equals("success")) {
                    queryOrderStatus();
                } else {
                    needSetResult = true;
                }
                // Re-enabled whether or not a new query was started.
                canRefresh = true;
            }
        });
    }

    private void initData() {
        setTitleMessage("第三方支付订单状态");
        // 获取订单信息
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("orderInfo")) {
            // Replaces the empty default, so the query below uses the passed order number.
            orderInfo = JSON.parseObject(getIntent().getStringExtra("orderInfo"), ThirdWayOrderInfo.class);

            orderNameView.setText(orderInfo.getAccdescrp());
            orderNoView.setText("订单编号：" + orderInfo.getOrder_no());
            // The total fee is shown with a unit suffix, so "10" becomes "10元".
            orderAmountView.setText(String.format("%s元", orderInfo.getTotal_fee()));
        }

        // 查询订单状态
        queryOrderStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgRefresh:
            case R.id.tvOrderStatus:// 刷新订单
                // Cleared before the request and set again by its reply, so repeated taps send
                // only one request.
                if (canRefresh) {
                    canRefresh = false;
                    manualRefresh = true;
                    showProgressDialog("刷新订单状态");
                    refreshOrderStatus();
                }
                break;
        }
    }

    @Override
    protected void onCreate() {
        // Views are found first because initData writes into them.
        initViews();
        initData();
    }

    @Override
    public boolean onKeyDown0(int keyCode, KeyEvent event) {
        // Without this flag the activity leaves whatever result it already has.
        if (needSetResult) {// 设置返回结果
            setResult(RESULT_OK);
        }

        // The base class still handles the key after the result is set.
        return super.onKeyDown0(keyCode, event);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.ecard_thirdorder_detail;
    }
}
