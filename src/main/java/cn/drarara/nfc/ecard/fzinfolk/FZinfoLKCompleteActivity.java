/*
 * Shows the screen that closes a completed NFC payout, reading a count and an amount from the
 * launching Intent and showing them in a success message. onCreate copies the extras into two
 * fields with initPaddings and then builds the whole view tree in code with initView, so the
 * fields must be set before the summary text is formatted. The title-bar back button, the bottom
 * button and the hardware back key all end in finishPage, which just finishes the activity. Views
 * are found by the hand-set integer ids that onClick switches on, not by layout resources.
 */
package cn.drarara.nfc.ecard.fzinfolk;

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

import cn.drarara.nfc.ecard.fzinfolk.base.FZBaseActivity;
import cn.drarara.nfc.ecard.fzinfolk.util.DialogUtils;
import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;

import java.util.Locale;

/**
 * Nfc领款完成页面
 */
public class FZinfoLKCompleteActivity extends FZBaseActivity implements View.OnClickListener{
    /**
     * Number of completed payouts, from the "KEY_PARAM_SUCCESSNUM" extra; it stays 0 when that
     * extra is absent.
     */
    private int successNum;
    /**
     * Total amount, from "KEY_PARAM_SUCCESSFARE"; it is shown with two decimals before 元 and stays
     * 0 when the extra is absent.
     */
    private float successFare;

    /**
     * Each field is overwritten only when its extra is present, so a missing extra leaves the Java
     * default of 0 and the summary then reads zero payouts and 0.00.
     */
    private void initPaddings(){
        Intent intent=getIntent();
        if(intent.hasExtra("KEY_PARAM_SUCCESSNUM")){
            successNum=intent.getIntExtra("KEY_PARAM_SUCCESSNUM",0);
        }
        if(intent.hasExtra("KEY_PARAM_SUCCESSFARE")){
            successFare=intent.getFloatExtra("KEY_PARAM_SUCCESSFARE",0);
        }
    }

    /**
     * Returns true so that dispatchKeyEvent can hand the result straight back as "event consumed".
     */
    private boolean finishPage(){
        finish();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on the press-down of Back only; the matching ACTION_UP and every other key still go
        // through the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return finishPage();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initView(){
        // The screen is built without a layout file: a vertical root that fills the window holds
        // the title bar, divider, status line, summary text and button in that order.
        LinearLayout rootLayout = new LinearLayout(FZinfoLKCompleteActivity.this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // The root is attached first and the children are added to it afterwards, so the order of
        // the addView calls below is the order the views appear on screen.
        setContentView(rootLayout);

        //标题栏
        RelativeLayout titleBar = new RelativeLayout(this);
        // These ids are plain small integers; onClick matches on 4 for the back arrow and 7 for
        // the bottom button, so changing an id here means changing onClick too.
        titleBar.setId(1);
        {
            LinearLayout.LayoutParams titleBarLayoutParamsparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            rootLayout.addView(titleBar, titleBarLayoutParamsparams);

            TextView titleBarLabel = new TextView(this);
            titleBarLabel.setId(3);
            {
                RelativeLayout.LayoutParams titleBarLabelParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleBarLabelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The title is looked up by resource name, and a result of 0 is treated as "not
                // found", which falls back to the built-in title text.
                int resourceId = ResourceUtils.getResourceId(this, "string", "fzinfo_string_topbar_title");
                if (resourceId != 0) {
                    titleBarLabel.setText(resourceId);
                } else {
                    titleBarLabel.setText("NFC领款");
                }
                titleBarLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleBarLabel.setTextColor(Color.parseColor("#666666"));
                titleBarLabel.setGravity(Gravity.CENTER);
                titleBarLabel.setPadding(getPadding10(), getPadding10(), getPadding10(), getPadding10());
                titleBar.addView(titleBarLabel, titleBarLabelParams);
            }

            ImageButton titleBarBack = new ImageButton(this);
            titleBarBack.setId(4);
            {
                RelativeLayout.LayoutParams titleBarBackParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleBarBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleBarBackParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleBarBack.setPadding(getPadding10(), getPadding10(), getPadding15(), getPadding10());
                titleBarBack.setBackgroundColor(Color.parseColor("#00000000"));
                // The back icon is set only when the drawable is found; otherwise the button keeps
                // only its padding but still receives clicks.
                int resourceId = ResourceUtils.getResourceId(this, "drawable", "fzinfo_drawable_topbar_back");
                if (resourceId != 0) {
                    titleBarBack.setImageResource(resourceId);
                }
                titleBarBack.setOnClickListener(this);

                titleBar.addView(titleBarBack, titleBarBackParams);
            }
        }

        View sep = new View(this);
        {
            sep.setBackgroundColor(Color.parseColor("#D9D9D9"));
            // A 0.8dp high divider, converted to pixels, separates the title bar from the content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogUtils.dpToPx(this, 0.8f));
            rootLayout.addView(sep, params);
        }

        TextView statusText = new TextView(this);
        statusText.setId(5);
        {
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            statusParams.setMargins(0, DialogUtils.dpToPx(this, 60), 0, DialogUtils.dpToPx(this, 30));
            statusParams.gravity = Gravity.CENTER_HORIZONTAL;
            statusText.setText("领款成功");
            statusText.setGravity(Gravity.CENTER);
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            statusText.setTextColor(Color.parseColor("#666666"));

            // The success icon is drawn to the left of the status text with 10px-style padding,
            // and only when the drawable exists.
            int resourceId = ResourceUtils.getResourceId(this, "drawable", "fzinfo_drawable_status_lksuccess");
            if (resourceId != 0) {
                statusText.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
                statusText.setCompoundDrawablePadding(getPadding10());
            }
            rootLayout.addView(statusText,statusParams);
        }
        TextView promotText = new TextView(this);
        promotText.setId(6);
        {
            LinearLayout.LayoutParams promotTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            promotTextParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Locale.CHINA fixes the number format whatever the device locale; for example
            // successNum 3 and successFare 12.5f give "完成3笔领款，共计12.50元。…".
            promotText.setText(String.format(Locale.CHINA,"完成%1$d笔领款，共计%2$.2f元。首页余额更新可能会有延迟，可以在卡交易明细查看哦~",successNum,successFare));
            promotText.setPadding(getPadding15(), getPadding15(), getPadding15(), getPadding15());
            promotText.setGravity(Gravity.LEFT);
            promotText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            promotText.setLineSpacing(0,1.5f);
            promotText.setTextColor(Color.parseColor("#999999"));
            rootLayout.addView(promotText,promotTextParams);
        }

        // The bottom button is 38dp tall with 15 and 30dp-based margins; tapping it only finishes
        // this activity, through onClick case 7.
        Button action = new Button(mContext);
        action.setId(7);
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogUtils.dpToPx(this, 38));
            params.setMargins(getPadding15(), DialogUtils.dpToPx(this, 30), getPadding15(), getPadding15());
            action.setBackgroundColor(Color.parseColor("#FFB830"));
            action.setText("回到首页");
            action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            action.setTextColor(Color.parseColor("#FFFFFF"));
            action.setGravity(Gravity.CENTER);
            action.setOnClickListener(this);
            rootLayout.addView(action, params);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons lead to the same result, finishing the page; ids with no case are ignored.
        switch (view.getId()) {
            case 4:
                //back
                finishPage();
                break;
            case 7:
                finishPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView formats the summary text from successNum and
        // successFare.
        initPaddings();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
