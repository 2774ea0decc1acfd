/*
 * Draws the steps of an order as a vertical timeline. Each step whose status number is at or below
 * the current status given to the constructor gets the success point, line and activated text.
 * Later steps get the fail drawables. The connecting line is hidden under the last row so the
 * timeline ends at the final point. ThirdOrderDetailActivity builds a new adapter for each status
 * result, because the current status cannot change after construction.
 */
package com.belvaza.ui.activity.ecard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.rest.entities.ecard.OrderStatus;

public class OrderStatusAdapter extends ListAdapter2<OrderStatus> {
    /**
     * The threshold each step's order_status is compared against. It is fixed for the life of the
     * adapter.
     */
    private int currentStatus;

    public OrderStatusAdapter(Activity activity, int status) {
        super(activity);
        this.currentStatus = status;
    }

    class ViewHolder {
        TextView statusNameView;
        TextView statusTimeView;
        ImageView pointImage;
        ImageView lineImage;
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
            // This class declares no context field, so the one used here comes from ListAdapter2.
            convertView = LayoutInflater.from(context).inflate(com.belvaza.enterprise.standard.R.layout.item_thirdorder_statusstep, null);

            h.statusNameView = (TextView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.tvStepName);
            h.statusTimeView = (TextView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.tvStepTime);
            h.pointImage = (ImageView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.imgPoint);
            h.lineImage = (ImageView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.imgLine);
            convertView.setTag(h);
        }

        // Guards items.get(position) when the list is empty.
        if (items.size() > 0) {
            OrderStatus os = items.get(position);
            h.statusNameView.setText(os.getOrder_status_dscrp());
            h.statusTimeView.setText(os.getOrder_opdt());

            // With currentStatus 2 and steps 1, 2 and 3, the first two are drawn as done and the
            // third as pending. setActivated lets the text colour selectors switch too.
            if (os.getOrder_status() <= currentStatus) {
                h.statusNameView.setActivated(true);
                h.statusTimeView.setActivated(true);
                h.pointImage.setBackgroundResource(com.belvaza.enterprise.standard.R.drawable.status_success);
                h.lineImage.setBackgroundResource(com.belvaza.enterprise.standard.R.drawable.status_line_success);
            } else {
                h.statusNameView.setActivated(false);
                h.statusTimeView.setActivated(false);
                h.pointImage.setBackgroundResource(com.belvaza.enterprise.standard.R.drawable.status_fail);
                h.lineImage.setBackgroundResource(com.belvaza.enterprise.standard.R.drawable.status_line_fail);
            }
        }


        //最后一项
        if (position == items.size() - 1) {
            // The else branch shows the line again, so a recycled row that was last before does
            // not lose its line.
            h.lineImage.setVisibility(View.GONE);
        } else {
            h.lineImage.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
