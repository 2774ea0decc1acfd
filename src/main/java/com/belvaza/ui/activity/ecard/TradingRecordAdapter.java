/*
 * Holds its own list of trading records and keeps it sorted by TradingRecordInfo's natural order
 * after every addition. addRecord skips a record whose time, amount and type match one already
 * held. addRecords appends a batch without that check. getView shows type 2 as a green "+" top-up
 * and type 6 as a "-" spend. It divides the amount by 100 for display and reformats the timestamp
 * as month-day hour:minute.
 */
package com.belvaza.ui.activity.ecard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.belvaza.rest.entities.ecard.TradingRecordInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 交易记录
 */
public class TradingRecordAdapter extends BaseAdapter {
    private Activity activity;
    private List<TradingRecordInfo> records;

    // 原始时间格式与显示时间格式
    private DateFormat sourceFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private DateFormat displayFormat = new SimpleDateFormat("MM-dd HH:mm");

    public TradingRecordAdapter(Activity activity) {
        this.activity = activity;
        records = new ArrayList<>();
    }

    public void addRecord(TradingRecordInfo record) {
        // Scans the whole list, so each add takes time in proportion to the number of records
        // held.
        boolean exist = false;
        for (TradingRecordInfo re : records) {
            if (re.getTradingDateTime().equals(record.getTradingDateTime()) &&
                    re.getTradingMoney() == record.getTradingMoney() &&
                    re.getTradingType() == record.getTradingType()) {
                exist = true;
            }
        }

        // Only a new record is added, then the list is re-sorted and redrawn.
        if (!exist) {
            records.add(record);
            Collections.sort(records);
            notifyDataSetChanged();
        }
    }

    public void addRecords(List<TradingRecordInfo> records) {
        // No duplicate check here, so a batch can add records that addRecord would have skipped.
        this.records.addAll(records);
        Collections.sort(this.records);
        notifyDataSetChanged();
    }

    public void clearRecords() {
        records.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever sorting moves a record.
        return position;
    }

    private class ViewHolder {
        private TextView typeView;
        private TextView moneyView;
        private TextView dateView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        boolean createConvertView = true;

        //判断一下，是否需要生成一个新的显示实例
        if (convertView != null && convertView.getId() == R.id.list_item) {
            h = (ViewHolder) convertView.getTag();
            createConvertView = false;
        } else {
            h = new ViewHolder();
        }

        if (createConvertView) {
            convertView = activity.getLayoutInflater().inflate(com.belvaza.enterprise.standard.R.layout.item_ecard_nfc_jymx, null);
            h.typeView = (TextView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.tvType);
            h.moneyView = (TextView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.tvMoney);
            h.dateView = (TextView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.tvDate);
            convertView.setTag(h);
        }

        // Guards records.get(position) when the list is empty.
        if (records.size() < 1) {
            return convertView;
        }

        TradingRecordInfo recordInfo = records.get(position);
        if (recordInfo != null) {
            if (recordInfo.getTradingType() == 2) {// 充值记录
                h.typeView.setText("充值");
                h.moneyView.setTextColor(activity.getResources().getColor(com.belvaza.enterprise.standard.R.color.green));
                // The amount is in hundredths, so 1234 shows as "+12.34元".
                h.moneyView.setText("+" + String.format("%1$.2f元", recordInfo.getTradingMoney() / 100f));
            } else if (recordInfo.getTradingType() == 6) {// 消费记录
                h.typeView.setText("消费");
                h.moneyView.setTextColor(activity.getResources().getColor(net.drarara.pay.lib.R.color.text_66));
                h.moneyView.setText("-" + String.format("%1$.2f元", recordInfo.getTradingMoney() / 100f));
            }

            try {
                // Parses the source timestamp and formats it for display. A ParseException leaves
                // the date text as it was.
                h.dateView.setText(displayFormat.format(sourceFormat.parse(recordInfo.getTradingDateTime())));
            } catch (ParseException e) {
                // 时间无法解析时不显示
            }
        }

        return convertView;
    }
}
