/*
 * Lists bank payment methods, each showing an icon, a bank name, a masked card number and a select
 * control. Each select control carries its row position as a tag and shares the listener passed to
 * setClickListener, so that listener can read the tag to tell which row was tapped.
 * setClickListener only stores the listener, so rows bound before it is called keep the old one
 * until they are bound again.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.rest.entities.ecard.BankPayWay;
import com.belvaza.utils.ImageLoader;

public class ThirdPayWayAdapter extends ListAdapter2<BankPayWay> {
    /**
     * Shared by every row's select view. It is null until setClickListener is called.
     */
    private View.OnClickListener clickListener;
    private Context context;

    public ThirdPayWayAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 只保留前4位和后4位，中间以****代替
     *
     * @param cardNo 卡号
     */
    private String maskNumber(String cardNo) {
        // An empty result tells getView not to show a number.
        String result = "";
        // Numbers shorter than 11 characters are not shown at all. "12345678901" becomes
        // "1234****8901".
        if (!TextUtils.isEmpty(cardNo) && cardNo.length() >= 11) {
            String start = cardNo.substring(0, 4);
            String end = cardNo.substring(cardNo.length() - 4, cardNo.length());
            result = start + "****" + end;
        }

        return result;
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
            convertView = LayoutInflater.from(context).inflate(com.belvaza.enterprise.standard.R.layout.item_ecard_chargeway, null);
            h.iconView = (ImageView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.imgThirdWay);
            h.nameView = (TextView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.tvBankName);
            h.numberView = (TextView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.tvBankNum);
            h.selectView = (ImageView) convertView.findViewById(com.belvaza.enterprise.standard.R.id.rbtnSelectWay);
            convertView.setTag(h);
        }

        if (items.size() > 0) {
            BankPayWay payWay = items.get(position);
            // No image request is made when the bank photo is empty.
            if (!StringUtils.isEmpty(payWay.getBankPhoto())) {
                ImageLoader.load(context, payWay.getBankPhoto())
                        .setCircleCrop(true)
                        .setPlaceholder(com.belvaza.enterprise.standard.R.drawable.icon_default_avathor)
                        .into(h.iconView);
            }

            h.iconView.setVisibility(View.VISIBLE);
            h.nameView.setVisibility(View.VISIBLE);
            h.nameView.setText(payWay.getBankName());
            // Cleared first so a recycled row does not keep the previous number when the new one
            // cannot be masked.
            h.numberView.setText("");
            if (payWay.getNumber() != null) {
                String accountStr = maskNumber(payWay.getNumber());
                if (!TextUtils.isEmpty(accountStr)) {
                    // Shown in parentheses, for example "(1234****8901)".
                    h.numberView.setText(String.format("(%s)", accountStr));
                }
            }

            // The listener reads this tag back as an Integer to find the tapped row.
            h.selectView.setTag(position);
            h.selectView.setOnClickListener(clickListener);
        }


        return convertView;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView numberView;
        ImageView selectView;
    }
}
