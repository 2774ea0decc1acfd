package net.drarara.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.drarara.pay.lib.R;
import net.drarara.pay.model.PayWayBean;
import net.drarara.pay.utils.image.ImageLoader;

/**
 * A list row for one payment method: a logo, a name, an optional description, and a radio button
 * that shows whether the row is selected. setData fills the row from a PayWayBean, and setSelected
 * only changes the radio button.
 */
public class PayWayItemView extends BaseItemView {

    private ImageView logoView;
    private TextView nameView;
    private TextView descView;
    private RadioButton radioButton;

    public PayWayItemView(Context context) {
        super(context);
    }

    /**
     * The view ids must exist in the layout that getLayoutResId returns, or the casts fail or the
     * fields stay null.
     */
    @Override
    protected void initViews() {
        this.logoView = (ImageView) findView(R.id.iv_logo);
        this.nameView = (TextView) findView(R.id.tv_name);
        this.descView = (TextView) findView(R.id.tv_info);
        this.radioButton = (RadioButton) findView(R.id.rb_selected);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.xq_layout_item_payway;
    }

    public void setData(PayWayBean data) {
        // The logo is loaded from the bean's logo value through the shared ImageLoader into
        // logoView.
        ImageLoader.getInstance().with(getContext()).display(data.getPaywaylogo(), logoView);
        nameView.setText(data.getPaywayname());
        // An empty or null description hides the line with GONE, so it takes no space. Otherwise
        // the line is shown again, which matters when a recycled row had it hidden before.
        if(TextUtils.isEmpty(data.getPaywaydesc())){
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(data.getPaywaydesc());
        }

    }

    /**
     * Does not call super, so only the radio button shows selection and the view's own selected
     * state is left unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        radioButton.setChecked(selected);
    }
}
