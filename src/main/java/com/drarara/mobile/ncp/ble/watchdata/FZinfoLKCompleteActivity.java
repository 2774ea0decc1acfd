/*
 * Shows the result page after successful collections, with the count and total amount taken from
 * the launching intent. onCreate reads the extras into two fields and then builds the whole view
 * tree in code: a title bar with a back button, a divider, a success line with an optional icon, a
 * formatted summary and a home button. The back button, the home button and the hardware back key
 * all just finish the page. The numeric view ids set in initView are the same ones onClick
 * compares against, so the two must change together.
 */
package com.drarara.mobile.ncp.ble.watchdata;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarara.mobile.ncp.ble.watchdata.base.FZBaseActivity;
import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;
import com.drarara.mobile.ncp.ble.watchdata.util.UiUtil;

import java.util.Locale;

public class FZinfoLKCompleteActivity extends FZBaseActivity implements View.OnClickListener {

    //领款成功笔数
    private int successNum;
    //领款成功总金额
    private float successFare;

    /**
     * Each field is written only when its key is present, so a missing key keeps the field's
     * default of 0 rather than taking the getter's fallback. This must run before initView,
     * because initView formats both fields into the summary text.
     */
    private void readIntentParams() {
        Intent mIntent = getIntent();
        if (mIntent.hasExtra("KEY_PARAM_SUCCESSNUM")) {
            successNum = mIntent.getIntExtra("KEY_PARAM_SUCCESSNUM", 0);
        }
        if (mIntent.hasExtra("KEY_PARAM_SUCCESSFARE")) {
            successFare = mIntent.getFloatExtra("KEY_PARAM_SUCCESSFARE", 0);
        }
    }

    /**
     * Returns true so that dispatchKeyEvent can report the back key as handled.
     */
    private boolean exitPage() {
        finish();
        return true;
    }

    /**
     * Only the ACTION_DOWN of the back key finishes the page and is consumed. Every other event,
     * including the matching ACTION_UP, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return exitPage();
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void initView() {
        LinearLayout initLayout = new LinearLayout(this);
        initLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        initLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        initLayout.setOrientation(LinearLayout.VERTICAL);
        // The root is set as the content view first, and every later view is added into it.
        this.setContentView(initLayout);
        //初始化页面顶部标题栏
        RelativeLayout titleRelative = new RelativeLayout(this);
        // Id 1 is not checked in onClick, so tapping the title bar does nothing.
        titleRelative.setId(1);
        LinearLayout.LayoutParams lllayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleRelative.setBackgroundColor(Color.parseColor("#FFFFFF"));
        initLayout.addView(titleRelative, lllayoutParams);
        TextView titleText = new TextView(this);
        titleText.setId(3);
        RelativeLayout.LayoutParams rrlayoutParams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rrlayoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The lookup returns 0 when no string resource has that name, and the literal title is
        // used instead.
        int titleResource = ResourceUtils.getResourceId(this, "string", "fzinfo_ble_woqi_string_topbar_title");
        if (titleResource != 0) {
            titleText.setText(titleResource);
        } else {
            titleText.setText("领款");
        }
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.parseColor("#666666"));
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(getPadding10(), getPadding10(), getPadding10(), getPadding10());
        titleRelative.addView(titleText, rrlayoutParams3);
        ImageButton imageBtn = new ImageButton(this);
        // Id 4 is one of the two ids onClick treats as exit.
        imageBtn.setId(4);
        RelativeLayout.LayoutParams initLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        initLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        initLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageBtn.setPadding(getPadding10(), getPadding10(), getPadding15(), getPadding10());
        imageBtn.setBackgroundColor(Color.parseColor("#00000000"));
        int backResource = ResourceUtils.getResourceId(this, "drawable", "fzinfo_ble_woqi_drawable_topbar_back");
        // With no matching drawable the button keeps no image, but it still stays clickable and
        // still exits.
        if (backResource != 0) {
            imageBtn.setImageResource(backResource);
        }
        imageBtn.setOnClickListener(this);
        titleRelative.addView(imageBtn, initLayoutParams);
        //分割线
        View lineView1 = new View(this);
        lineView1.setBackgroundColor(Color.parseColor("#D9D9D9"));
        LinearLayout.LayoutParams lrlayoutParams4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(this, 0.8f));
        initLayout.addView(lineView1, lrlayoutParams4);

        //领款成功
        TextView resultText = new TextView(this);
        resultText.setId(5);
        LinearLayout.LayoutParams lllayoutParams7 = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lllayoutParams7.setMargins(0, UiUtil.dpToPx(this, 60), 0, UiUtil.dpToPx(this, 30));
        lllayoutParams7.gravity = Gravity.CENTER_HORIZONTAL;
        resultText.setText("领款成功");
        resultText.setGravity(Gravity.CENTER);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        resultText.setTextColor(Color.parseColor("#666666"));
        int submitResId = ResourceUtils.getResourceId(this, "drawable", "fzinfo_ble_woqi_drawable_status_lksuccess");
        if (submitResId != 0) {
            // The icon goes to the left of the text, 10 px of padding away, and it is added only
            // when the drawable resource exists.
            resultText.setCompoundDrawablesWithIntrinsicBounds(submitResId, 0, 0, 0);
            resultText.setCompoundDrawablePadding(getPadding10());
        }
        initLayout.addView(resultText, lllayoutParams7);

        //结果描述
        TextView resultDescText = new TextView(this);
        resultDescText.setId(6);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Locale.CHINA keeps the decimal separator a dot. For example, successNum 3 and
        // successFare 12.5 format as 完成3笔领款，共计12.50元, followed by the fixed note.
        resultDescText.setText(String.format(Locale.CHINA, "完成%1$d笔领款，共计%2$.2f元。首页余额更新可能会有延迟，可以在校园卡交易明细查看哦~", successNum, successFare));
        resultDescText.setPadding(getPadding15(), getPadding15(), getPadding15(), getPadding15());
        resultDescText.setGravity(Gravity.LEFT);
        resultDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        resultDescText.setLineSpacing(0f, 1.5f);
        resultDescText.setTextColor(Color.parseColor("#999999"));
        initLayout.addView(resultDescText, llParams);

        //回到首页
        Button makeSure = new Button(hostContext);
        // Id 7 is the second id onClick treats as exit.
        makeSure.setId(7);
        LinearLayout.LayoutParams lllayoutParams6 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(this, 38));
        lllayoutParams6.setMargins(getPadding15(), UiUtil.dpToPx(this, 30), getPadding15(), getPadding15());
        makeSure.setBackgroundColor(Color.parseColor("#FFB830"));
        makeSure.setText("回到首页");
        makeSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        makeSure.setTextColor(Color.parseColor("#FFFFFF"));
        makeSure.setGravity(Gravity.CENTER);
        makeSure.setOnClickListener(this);
        initLayout.addView(makeSure, lllayoutParams6);
    }

    @Override
    public void onClick(View v) {
        int cId = v.getId();
        // Both the back image button (4) and the home button (7) close the page. No other view
        // registers this listener.
        if (cId == 4 || cId == 7) {
            exitPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView so that the summary text has real values.
        readIntentParams();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
