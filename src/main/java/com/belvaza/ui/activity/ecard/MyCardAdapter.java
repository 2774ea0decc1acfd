/*
 * Shows the user's cards in a chooser list, with the card name, a "name(outid)" line, a card image
 * and a default-card mark. Before setSelectedPosition is called, the mark follows each card's
 * isDefalut flag. After it is called, only the row at the chosen position shows it.
 * setSelectedPosition only stores the value, so the caller has to make the list redraw before the
 * change appears on screen.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.MyCardInfo;
import com.belvaza.utils.ImageLoader;

public class MyCardAdapter extends ListAdapter2<MyCardInfo> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * -1 means no card has been picked on this screen yet, and getView then relies on each card's
     * default flag.
     */
    private int selectedPosition = -1;

    public MyCardAdapter(Context context) {
        super(context);
        this.context = context;
        // Created once and reused for every new row.
        inflater = LayoutInflater.from(context);
    }

    class ViewHolder {
        TextView titleView;
        TextView cardNameView;//卡名称
        TextView numberView;// id卡号
        ImageView cardImage;// id卡的图片
        ImageView defaultMark;// 设置为默认卡标签
        ImageView stretchView;
        View contentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_choosecard, null);
            holder.numberView = (TextView) convertView.findViewById(R.id.item_chooseEcardNumber);
            holder.cardImage = (ImageView) convertView.findViewById(R.id.item_chooseEcard_image);
            holder.cardNameView = (TextView) convertView.findViewById(R.id.item_chooseEcard_cardName);
            holder.defaultMark = (ImageView) convertView.findViewById(R.id.item_chooseEcard_default);
            holder.stretchView = (ImageView) convertView.findViewById(R.id.item_chooseEcard_stretch);
            // The stretch arrow is hidden for every row of this list.
            holder.stretchView.setVisibility(View.GONE);
            holder.contentView = convertView.findViewById(R.id.item_chooseEcardMainContent);
            // Gives each row's content area the list selector background when the row is created.
            holder.contentView.setBackgroundResource(R.drawable.listselector_morecard);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyCardInfo info = getItems().get(position);
        holder.cardNameView.setText(info.getCardName());
        // A card whose name is X and whose outid is 1001 shows as "X(1001)".
        holder.numberView.setText(String.format("%s(%s)", info.getName(), info.getOutid()));

        // Both branches set the visibility explicitly, so a recycled row never keeps the mark from
        // the card it showed before.
        if (selectedPosition == -1) { // 还没有选择，通过isDefalut判断选中的item
            if (info.isDefalut()) {
                holder.defaultMark.setVisibility(View.VISIBLE);
            } else {
                holder.defaultMark.setVisibility(View.GONE);
            }
        } else { // 更换了一卡通，通过选中位置判断选中的item
            if (selectedPosition == position) {
                holder.defaultMark.setVisibility(View.VISIBLE);
            } else {
                holder.defaultMark.setVisibility(View.GONE);
            }
        }

        // When the path is empty the placeholder drawable is set directly, so the row still gets
        // an image without a load request.
        if (!TextUtils.isEmpty(info.getCardImagePath())) {// 加载图标
            ImageLoader.load(context, info.getCardImagePath())
                    .setPlaceholder(R.drawable.icon_campuscard_normal_blue)
                    .into(holder.cardImage);
        } else {
            holder.cardImage.setImageResource(R.drawable.icon_campuscard_normal_blue);
        }

        return convertView;
    }

    /**
     * Only stores the position. Rows redraw with it the next time getView runs.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
