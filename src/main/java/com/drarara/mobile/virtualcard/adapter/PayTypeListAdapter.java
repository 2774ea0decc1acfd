/*
 * Feeds a list of payment ways to an AdapterView: setPayWayList stores the caller's list by
 * reference, and getView builds or reuses a row whose views are cached in a ViewHold tag. Each row
 * shows the issuer name, an optional masked account number, a Glide-loaded icon and a check
 * marker. The marker reflects each bean's check flag, which setChecked rewrites across the whole
 * list before one notifyDataSetChanged call redraws the rows. clearPayWayList empties that same
 * list object, so the caller's list is emptied too.
 */
package com.drarara.mobile.virtualcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;
import cn.drarara.hce.util.StringUtils;

import com.bumptech.glide.Glide;
import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;

import java.util.List;

public class PayTypeListAdapter extends BaseAdapter {

    private static final String TAG = "PayTypeListAdapter";

    private List<UnionPayWayBean> datas;
    private Context context;
    private LayoutInflater inflater;

    public PayTypeListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clearPayWayList() {
        if (datas != null) {
            this.datas.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list, before setPayWayList or after setting null, reports zero rows, and getItem
        // likewise returns null.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public UnionPayWayBean getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHold viewHold = null;

        if (convertView != null) {
            viewHold = (ViewHold) convertView.getTag();
        } else {
            // Inflating against parent without attaching lets the row take the parent's layout
            // params while the AdapterView does the adding.
            convertView = inflater.inflate(R.layout.sdk_virtal_card_list_child, parent, false);
            viewHold = new ViewHold();
            viewHold.img1 = (ImageView) convertView.findViewById(R.id.list_child_im1);
            viewHold.img2 = (ImageView) convertView.findViewById(R.id.list_child_im2);
            viewHold.tv1 = (TextView) convertView.findViewById(R.id.list_child_tv1);
            convertView.setTag(viewHold);
        }
        UnionPayWayBean unionPayWayBean = getItem(position);
        // With an account number, the first and last four characters from StringUtils frame a
        // fixed mask: if they are 6222 and 7890 the text becomes IssuerName(6222 **** 7890). An
        // empty or null number shows the issuer name alone.
        if (!TextUtils.isEmpty(unionPayWayBean.getAccNo())) {
            String left4 = StringUtils.left(unionPayWayBean.getAccNo(), 4);
            String right4 = StringUtils.right(unionPayWayBean.getAccNo(), 4);
            String replace = left4 +     " **** "+right4;
            viewHold.tv1.setText(unionPayWayBean.getIssInsName() + "(" + replace + ")");
        } else {
            viewHold.tv1.setText(unionPayWayBean.getIssInsName());
        }
        
        LogUtil.d(TAG, "######### viewHold getView getIcon:" + unionPayWayBean.getIcon());
        Glide.with(context).load(unionPayWayBean.getIcon())
                .into(viewHold.img1);

        // Both branches set a background because a recycled row would otherwise keep the previous
        // item's marker.
        if (unionPayWayBean.isCheck()) {
            viewHold.img2.setBackgroundResource(R.drawable.sdk_virtual_card_check_select);
        } else {
            viewHold.img2.setBackgroundResource(R.color.white_sdk_virtual_card);
        }

        return convertView;
    }

    /**
     * @param unionPayWayBean 如果==null 则 全部false
     */
    public void setChecked(UnionPayWayBean unionPayWayBean) {
        if (datas == null) {
            return;
        }

        for (UnionPayWayBean u : datas) {
            try {
                // An item is checked only when both account number and payid match, and several
                // matching items would all be checked. An item with a null account number throws
                // inside the condition and is left unchecked by the catch.
                if (unionPayWayBean != null && u.getAccNo().equals(unionPayWayBean.getAccNo()) && u.getPayid() == unionPayWayBean.getPayid()) {
                    u.setCheck(true);
                } else {
                    u.setCheck(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                u.setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setPayWayList(List<UnionPayWayBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    class ViewHold {
        private ImageView img1, img2;
        private TextView tv1, tv2;
    }
}
