/*
 * Home-screen card panel view. It inflates home_ecar through AbsLinearLayout, caches its child
 * views in initViews and exposes setters that fill in the name, balance and logo and wire up the
 * charge button. All the setters use fields assigned only in initViews, so they depend on
 * initViews having run.
 */
package com.belvaza.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.belvaza.rest.entities.index.SchoolInfo;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.utils.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class HomeEcarView extends AbsLinearLayout {

    public HomeEcarView(Context context) {
        super(context);
    }

    public HomeEcarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView nameText, faceValueText, chargeButton;
    private ImageView logoView;

    @Override
    protected int getLayoutResId() {
        return R.layout.home_ecar;
    }

    @Override
    protected void initViews() {
        nameText = (TextView) findView(R.id.home_ecard_show_moeney);
        faceValueText = (TextView) findView(R.id.home_ecard_text_mianFare);
        chargeButton = (TextView) findView(R.id.btCharge);
        logoView = (ImageView) findView(R.id.home_ecard_logo);
    }

    public void setChargeButtonBackground(){
        chargeButton.setBackgroundResource(R.drawable.bt_homepage_recharge_black);
    }

    public void setGoChargeListener(OnClickListener onClickListener){
        chargeButton.setOnClickListener(onClickListener);
    }

    /**
     * Loads the school icon into the logo, with the homepage logo as placeholder until the image
     * arrives.
     */
    public void setMark(SchoolInfo info) {
        ImageLoader.load(getContext(), info.getIcon()).setPlaceholder(R.drawable.logo_homepage).into(logoView);
    }

    /**
     * Balance is main fare plus subsidy fare in BigDecimal, formatted to two decimals, so "12.5"
     * and "3" show "￥ 15.50元"; an empty main fare shows "--.--", and otherwise the subsidy must
     * also be a numeric string.
     */
    public void setMoney(LoginEcardInfoResult result) {
        String value = "--.--";
        if (!TextUtils.isEmpty(result.getMainFare())) {
            BigDecimal mainFare = new BigDecimal(result.getMainFare());
            BigDecimal sumMoney = mainFare.add(new BigDecimal(result.getSubsidyFare()));
            DecimalFormat df = new DecimalFormat("0.00");
            value = df.format(sumMoney);
        }
        faceValueText.setText("￥ " + value + "元");
    }

    public void setName(LoginEcardInfoResult result) {
        if (result != null) {
            // Appending "" makes a null name display as "null"; a null result leaves the previous
            // text in place.
            nameText.setText(result.getName() + "");
        }
    }
}
