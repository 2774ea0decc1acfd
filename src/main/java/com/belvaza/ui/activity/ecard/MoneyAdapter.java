/*
 * Binds a list of MoneyInfo amounts to rows and keeps at most one of them selected. getView builds
 * or reuses a row, writes the amount text, and enables that text only for items whose checked
 * value is 1 or 2. selectAmount sets those values: the chosen item gets 2 if it is last and 1
 * otherwise, and every other item gets 0. It then refreshes the list so the enabled state is
 * redrawn.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.beldatix.mobile.app.ui.ListAdapter2;

public class MoneyAdapter extends ListAdapter2<MoneyInfo> {
    /**
     * Kept so getView can inflate new rows.
     */
    private Context context;

    public MoneyAdapter(Context context) {
        super(context);
        this.context = context;
    }

    class ViewHolder {
        ImageView iconView;
        TextView amountView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        boolean createConvertView = true;

        //判断一下，是否需要生成一个新的显示实例
        if (convertView != null && convertView.getId() == R.id.list_item) {
            // Reuses the holder that setTag stored when the row was first inflated, so the child
            // views are not looked up again.
            h = (ViewHolder) convertView.getTag();
            createConvertView = false;
        } else {
            h = new ViewHolder();
        }

        if (createConvertView) {
            convertView = LayoutInflater.from(context).inflate(com.belvaza.enterprise.standard.R.layout.item_ecard_charge_jine, null);
            // The amount text is the only child view looked up here, and it is the only one
            // getView writes to.
            h.amountView = (TextView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.tvMoney);
            convertView.setTag(h);
        }


        // Guards items.get(position) when the list is empty.
        if (items.size() > 0) {
            MoneyInfo item = items.get(position);
            // When isValue is true a unit suffix is appended, so a jine of "50" shows as "50元";
            // otherwise the text is shown exactly as stored.
            if (item.isValue()) {
                h.amountView.setText(item.getJine() + "元");
            } else {
                h.amountView.setText(item.getJine());
            }

            // Both checked values that selectAmount gives to the chosen item enable the view, so
            // the selected look does not depend on whether it is the last item.
            if (item.getIschecked() == 1 || item.getIschecked() == 2) {
                h.amountView.setEnabled(true);
            } else {
                h.amountView.setEnabled(false);
            }
        }


        return convertView;
    }

    /**
     * 更新选中状态
     */
    public void selectAmount(int position) {
        // With 4 items, selectAmount(3) sets items 0 to 2 to 0 and item 3 to 2, while
        // selectAmount(1) sets item 1 to 1 and the rest to 0.
        for (int i = 0; i < items.size(); i++) {
            if (i != position) {
                items.get(i).setIschecked(0);
            } else {
                if (position == items.size() - 1) {
                    items.get(position).setIschecked(2);
                } else {
                    items.get(position).setIschecked(1);
                }
            }
        }

        // Without this refresh, rows already on screen would keep their old enabled state.
        notifyDataSetChanged();
    }


}
