/*
 * Draws each ResReplacementBean as a white row with a wallet label on the left and a count or
 * amount on the right. setItems adds one synthetic bean with ID -2 after the real data, and
 * getView draws that bean as a full-width "全部领取" button instead of a row. Every recycled view
 * contains both the row and the button, and the bind step switches their visibility, background
 * and click listener by the bean's ID. The listener given to setClickListener is attached only to
 * the button of that synthetic entry.
 */
package cn.drarara.nfc.ecard.fzinfolk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.nfc.ecard.fzinfolk.util.DialogUtils;
import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;

import java.util.List;

public class ReplacementListAdapter extends BaseListAdapter<ResReplacementBean> {

    /**
     * Read each time the ID -2 entry is bound, so a listener set after the list is drawn takes
     * effect only at the next bind.
     */
    View.OnClickListener clickListener;

    private String label;

    /**
     * Pixel sizes converted once from dp in the constructor: padding 15dp, spacing 30dp, button
     * minimum height 38dp.
     */
    private int padding;
    private int spacing;
    private int buttonHeight;

    /**
     * Stored as the row view's tag so recycled views skip building the children again.
     */
    private class ViewHolder {
        private Button actionButton;
        private LinearLayout row;
        private TextView labelView;
        private TextView countView;
    }

    public ReplacementListAdapter(Context context) {
        super(context);
        padding=DialogUtils.dpToPx(context,15);
        spacing=DialogUtils.dpToPx(context,30);
        buttonHeight=DialogUtils.dpToPx(context,38);
    }

    public void setLabel(String label){
        this.label=label;
    }

    public String getLabel(){
        return label;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled view already has its children, and they are looked up again through the tag.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();

            view = new LinearLayout(context);
            {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout) view).setGravity(Gravity.CENTER_VERTICAL);
                ((LinearLayout) view).setPadding(padding,padding,padding,padding);
            }

            LinearLayout row = new LinearLayout(context);
            {
                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(view.getLayoutParams());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                ((LinearLayout) view).addView(row, rowLayoutParams);
                holder.row = row;
            }

            TextView label = new TextView(context);
            {
                // Zero width with weight 1 makes the label take all the width left over after the
                // count, which sits against the right edge.
                LinearLayout.LayoutParams mlistTextParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
                label.setGravity(Gravity.LEFT);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                label.setTextColor(Color.parseColor("#666666"));
                row.addView(label, mlistTextParams);
                holder.labelView = label;
            }

            TextView count = new TextView(context);
            {
                LinearLayout.LayoutParams mlistTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                count.setGravity(Gravity.RIGHT);
                count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                count.setTextColor(Color.parseColor("#666666"));
                row.addView(count, mlistTextParams);
                holder.countView = count;
            }

            Button action = new Button(context);
            action.setId(7);
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,padding, 0, 0);
                action.setBackgroundColor(Color.parseColor("#FFB830"));
                action.setText("全部领取");
                action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                action.setTextColor(Color.parseColor("#FFFFFF"));
                action.setMinHeight(buttonHeight);
                action.setGravity(Gravity.CENTER);
                // Hidden at creation; only the bind step for the ID -2 entry makes it visible.
                action.setVisibility(View.GONE);
                ((LinearLayout) view).addView(action, params);
                holder.actionButton=action;
            }
            view.setTag(holder);
        }
        // Because views are recycled, every visibility, background and listener set below is set
        // again on both branches, so nothing from the previous item carries over.
        ResReplacementBean bean=(ResReplacementBean) getItem(i);
        if(bean.ID!=-2){
            holder.actionButton.setVisibility(View.GONE);
            holder.row.setVisibility(View.VISIBLE);
            // Clears any listener left from a time this view showed the button entry.
            holder.actionButton.setOnClickListener(null);
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // A positive COUNT shows a count, e.g. 3 gives "3笔"; otherwise OPFARE is divided by
            // 100 and shown with a plus sign, e.g. 1250 gives "+12.50".
            if(bean.COUNT>0) {
                holder.countView.setText(String.format("%1$d笔", bean.COUNT));
            }else{
                holder.countView.setText(String.format("+%1$.2f",bean.OPFARE/100f));
            }
            // With no ACCDESCRP the label is chosen by the bean's fields: NOTECASE 1 or
            // BUSINESSTYPE 6 shows "补助钱包", anything else shows "主钱包".
            if(StringUtil.isEmpty(bean.ACCDESCRP)){
                holder.labelView.setText((bean.NOTECASE==1 || bean.BUSINESSTYPE==6)?"补助钱包":"主钱包");
            }else{
                holder.labelView.setText(bean.ACCDESCRP);
            }
        }else{
            // The ID -2 entry hides the row and shows only the button on a transparent background.
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.row.setVisibility(View.GONE);
            view.setBackgroundColor(Color.parseColor("#00000000"));
            holder.actionButton.setOnClickListener(clickListener);
        }

        return view;
    }

    @Override
    public void setItems(List<ResReplacementBean> datas) {
        // replaceItems swaps the data without notifying, and addItem then appends the button entry
        // and sends a single change notice; the button entry is always last, and an empty input
        // still leaves one entry.
        super.replaceItems(datas);

        ResReplacementBean action=new ResReplacementBean();
        action.ID=-2;
        this.addItem(action);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
