/*
 * Inflates group-card rows from the layout id given at construction and reuses each row's
 * GroupCardHolder through the view tag. Each bind writes the group name, its number in parentheses
 * and the shared click listener. It then gives the avatar three distinct icons picked at random
 * from IconPicker.fruitIcons, so a row's avatar can change every time it is rebound.
 */
package app.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.chat.MultiHeadImageView;

import app.campus.net.IconPicker;
import app.friend.ui.NumberedContactItem;

import java.util.List;

/**
 * IM 群名片
 */
public class GroupCardAdapter extends ArrayAdapter<NumberedContactItem> {
    private View.OnClickListener itemClickListener;

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 列表项布局ID
     */
    private int layoutRes;

    /**
     * 携带群名片布局
     *
     * @param context
     * @param layoutId
     * @param list
     */
    public GroupCardAdapter(Context context, int layoutId, List<NumberedContactItem> list) {
        super(context, layoutId, list);
        // Kept so that getView inflates the same layout that was passed to the superclass.
        this.layoutRes = layoutId;
    }

    /**
     * rowView and holder are reassigned at the start of every getView call and only refer to the
     * row currently being bound.
     */
    private View rowView;

    private GroupCardHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            rowView = convertView;
            holder = (GroupCardHolder) convertView.getTag();
        } else {
            rowView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            holder = new GroupCardHolder();
            holder.avatarView = rowView.findViewById(R.id.itemImg);
            holder.nameView = rowView.findViewById(R.id.name);
            holder.countView = rowView.findViewById(R.id.itemCount);
            rowView.setTag(holder);
        }
        NumberedContactItem item = getItem(position);
        holder.nameView.setText(item.getName());
        holder.avatarView.setImageResource(R.drawable.icon_default_cgroup);

        // For example, a number of 12 is shown as (12).
        holder.countView.setText(String.format("(%s)",item.getNumber()));
        rowView.setOnClickListener(itemClickListener);

        // Three distinct indices are drawn and mapped through fruitIcons. The loop bound of 3 must
        // stay within the length of samples and demo.
        int[] samples = IconPicker.randomDistinctIndices(3, 23);
        int[] demo = new int[3];
        for (int i = 0; i < 3; i++) {
            demo[i] = IconPicker.fruitIcons[samples[i]];
        }
        holder.avatarView.setHeadIcons(demo);
        return rowView;
    }


    public class GroupCardHolder {
        public MultiHeadImageView avatarView;
        public TextView nameView;
        public TextView countView;
    }
}
