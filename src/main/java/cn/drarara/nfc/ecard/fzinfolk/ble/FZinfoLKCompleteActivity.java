/*
 * Shows the completion screen after a payout, reporting how many items succeeded and the total
 * amount, both taken from the launching intent. onCreate reads the extras first and then builds
 * the whole view tree in code, because the description text is formatted once from those fields.
 * The top bar back button (id 4), the bottom button (id 7) and the hardware back key all lead to
 * closePage, which just finishes the activity. Resource ids looked up by name fall back to literal
 * text or no image when the lookup gives 0.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drarara.nfc.ecard.fzinfolk.ble.base.FZBaseActivity;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.DialogUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.ResourceUtil;

import java.util.Locale;

public class FZinfoLKCompleteActivity extends FZBaseActivity implements View.OnClickListener{
    /**
     * Count of successful items from KEY_PARAM_SUCCESSNUM; stays 0 when the extra is absent.
     */
    private int successNum;
    /**
     * Total amount from KEY_PARAM_SUCCESSFARE, shown with two decimals; stays 0 when the extra is
     * absent.
     */
    private float successFare;

    private void initPaddings() {
        Intent data = getIntent();
        if (data.hasExtra("KEY_PARAM_SUCCESSNUM")) {
            successNum = data.getIntExtra("KEY_PARAM_SUCCESSNUM", 0);
        }
        if (data.hasExtra("KEY_PARAM_SUCCESSFARE")) {
            successFare = data.getFloatExtra("KEY_PARAM_SUCCESSFARE", 0);
        }
    }

    private boolean closePage() {
        this.finish();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of the back key is consumed here; returning true keeps super from
        // running its own back handling for that event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return closePage();
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because the description is formatted from successNum and
        // successFare while the views are built; the reverse order would show 0 items and 0.00.
        initPaddings();
        initView();
    }

    @Override
    protected void initView() {
        LinearLayout root = new LinearLayout(this);
        // FrameLayout params, because the root is placed into the window's content frame.
        ViewGroup.LayoutParams rootParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParam);
        root.setBackgroundColor(Color.parseColor("#F4F4F4"));
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);

        RelativeLayout topbar = new RelativeLayout(this);
        // Fixed view ids let onClick tell the back button (4) from the confirm button (7); the
        // other ids are not read in this class.
        topbar.setId(1);
        LinearLayout.LayoutParams barParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        root.addView(topbar, barParam);

        TextView barTitle = new TextView(this);
        barTitle.setId(3);
        // A full-width title with centered text stays centered across the whole bar, while the
        // back button, added later, overlays its left edge.
        RelativeLayout.LayoutParams barTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        barTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        int title_id = ResourceUtil.getResId(this, "string", "fzinfo_string_topbar_title");
        // A 0 id means the named string was not found, so the literal title is used instead.
        if (title_id != 0) {
            barTitle.setText(title_id);
        } else {
            barTitle.setText("领款");
        }

        barTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        barTitle.setTextColor(Color.parseColor("#666666"));
        barTitle.setGravity(Gravity.CENTER);
        barTitle.setPadding(getPadding10(),getPadding10(),getPadding10(),getPadding10());
        topbar.addView(barTitle, barTitleParam);

        ImageButton backBtn = new ImageButton(this);
        backBtn.setId(4);
        RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnParam.addRule(RelativeLayout.CENTER_VERTICAL);
        backBtn.setPadding(getPadding10(),getPadding10(),getPadding15(),getPadding10());
        // A transparent background leaves only the icon visible; if no drawable is found the
        // button shows no image.
        backBtn.setBackgroundColor(Color.parseColor("#00000000"));
        int resId = ResourceUtil.getResId(this, "drawable", "fzinfo_ble_drawable_topbar_back");
        if (resId != 0) {
            backBtn.setImageResource(resId);
        }
        backBtn.setOnClickListener(this);
        topbar.addView(backBtn, btnParam);

        View divLine = new View(this);
        divLine.setBackgroundColor(Color.parseColor("#D9D9D9"));
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DialogUtil.dpToPx(FZinfoLKCompleteActivity.this, 0.8f));
        root.addView(divLine, dividerParam);

        TextView successTitle = new TextView(this);
        successTitle.setId(5);
        LinearLayout.LayoutParams successTitleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        successTitleParam.setMargins(0, DialogUtil.dpToPx(this, 60f),0, DialogUtil.dpToPx(this, 30f));
        successTitleParam.gravity = Gravity.CENTER_HORIZONTAL;
        successTitle.setText("领款成功");
        successTitle.setGravity(Gravity.CENTER);
        successTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        successTitle.setTextColor(Color.parseColor("#666666"));
        int iconId = ResourceUtil.getResId(this, "drawable", "fzinfo_ble_drawable_status_lksuccess");
        if (iconId != 0) {
            // Puts the icon left of the title text with a padding gap; without the drawable the
            // title is text only.
            successTitle.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            successTitle.setCompoundDrawablePadding(getPadding10());
        }
        root.addView(successTitle, successTitleParam);

        TextView successDesc = new TextView(this);
        successDesc.setId(6);
        LinearLayout.LayoutParams successDescParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        successDescParam.gravity = Gravity.CENTER_HORIZONTAL;
        // Locale.CHINA fixes the number format; e.g. successNum 2 and successFare 15.5 appear in
        // the text as 2 and 15.50.
        successDesc.setText(String.format(Locale.CHINA, "完成%1$d笔领款，共计%2$.2f元。首页余额更新可能会有延迟，可以在校园卡交易明细查看哦~", successNum, successFare));
        successDesc.setPadding(getPadding15(),getPadding15(),getPadding15(),getPadding15());
        successDesc.setGravity(Gravity.LEFT);
        successDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        successDesc.setLineSpacing(0, 1.5f);
        successDesc.setTextColor(Color.parseColor("#999999"));
        root.addView(successDesc, successDescParam);

        Button confirmBtn = new Button(context);
        confirmBtn.setId(7);
        LinearLayout.LayoutParams confirmParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DialogUtil.dpToPx(this, 38f));
        // The button spans the full width and is 38 dp tall, with a 30 dp gap above it and side
        // margins that match the padding.
        confirmParam.setMargins(getPadding15(), DialogUtil.dpToPx(this, 30f), getPadding15(), getPadding15());
        confirmBtn.setBackgroundColor(Color.parseColor("#FFB830"));
        confirmBtn.setText("回到首页");
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmBtn.setTextColor(Color.parseColor("#FFFFFF"));
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setOnClickListener(FZinfoLKCompleteActivity.this);
        root.addView(confirmBtn, confirmParam);
    }

    @Override
    public void onClick(View v) {
        // Ids 4 and 7 share one branch; clicks on any other view do nothing.
        int vId = v.getId();
        switch (vId) {
            case 4://返回
            case 7:
                closePage();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
