/*
 * Binds a list of ThirdPayWay payment gateways into list rows, each showing the gateway name, its
 * icon when one is given, and a select button. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag. The select button carries the row position as its tag and
 * sends taps to the listener given to setClickListener. That listener is read at bind time, so it
 * must be set before rows are bound, or rows already shown keep the old listener until they are
 * rebound.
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
import com.belvaza.rest.entities.ecard.ThirdPayWay;
import com.belvaza.utils.ImageLoader;

/**
 *充值方式的ListView的适配器
 */
public class ChargeWayAdapter extends ListAdapter2<ThirdPayWay> {
    private Context context;
    private View.OnClickListener clickListener;

    class ViewHolder {

        ImageView thirdWayIcon;
        TextView  bankName;
        TextView  bankNum;
        ImageView selectButton;

    }

    public ChargeWayAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder;
        // A recycled view is reused only when its id equals list_item. A null or foreign view gets
        // a fresh inflation and a new holder stored in its tag.
        if (convertView == null || convertView.getId() != R.id.list_item) {
            view = LayoutInflater.from(context).inflate(com.belvaza.enterprise.standard.R.layout.item_ecard_chargeway, null);
            viewHolder = new ViewHolder();

            viewHolder.thirdWayIcon = (ImageView) view.findViewById(com.belvaza.enterprise.standard.R.id.imgThirdWay);
            viewHolder.bankName = (TextView) view.findViewById(com.belvaza.enterprise.standard.R.id.tvBankName);
            viewHolder.bankNum = (TextView) view.findViewById(com.belvaza.enterprise.standard.R.id.tvBankNum);
            viewHolder.selectButton = (ImageView) view.findViewById(com.belvaza.enterprise.standard.R.id.rbtnSelectWay);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // With an empty item list nothing is bound, and the row keeps whatever contents it already
        // had.
        if (items.size() > 0) {
            ThirdPayWay thirdPayWay = items.get(position);

            viewHolder.thirdWayIcon.setVisibility(View.VISIBLE);
            // Every bound row shows the icon and hides the bank number, whatever the gateway.
            viewHolder.bankNum.setVisibility(View.GONE);
            viewHolder.bankName.setText(thirdPayWay.getGateway_name());


            // With no icon URL no load is started, so a reused row may still show the previous
            // row's icon.
            if(thirdPayWay.getGateway_icon()!=null){
                ImageLoader.load(context,thirdPayWay.getGateway_icon()).setCircleCrop(false).setPlaceholder(com.belvaza.enterprise.standard.R.drawable.icon_default_picture).into(viewHolder.thirdWayIcon);
            }
            // The position tag lets one shared listener tell which row's button was tapped.
            viewHolder.selectButton.setTag(position);
            viewHolder.selectButton.setOnClickListener(clickListener);
        }
        return view;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
