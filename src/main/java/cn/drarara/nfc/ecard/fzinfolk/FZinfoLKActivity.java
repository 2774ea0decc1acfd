/*
 * Builds the NFC claim screen entirely in code and fills it through its overrides of the base
 * activity's hooks. initView lays out a top bar with a back button, an explanation with the NFC
 * area image and help links, and a floating layer under the divider. That layer holds the school,
 * name and student id rows, the unclaimed-item list, an all-claimed message and a re-query button.
 * The hooks show or hide these parts and load the list adapter, whose label and items are read
 * back when a claim is clicked. Numeric view ids feed both the layout rules and the onClick
 * switch, so they must stay unique and consistent.
 */
package cn.drarara.nfc.ecard.fzinfolk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drarara.nfc.ecard.fzinfolk.adapter.ReplacementListAdapter;
import cn.drarara.nfc.ecard.fzinfolk.base.BaseFZinfoLKActivity;
import cn.drarara.nfc.ecard.fzinfolk.util.DialogUtils;
import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.widget.FloatingLayerView;

import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

/**
 * NFC领款主界面
 */
public class FZinfoLKActivity extends BaseFZinfoLKActivity implements View.OnClickListener {

    // 扫描区域imageview
    private GifImageView nfcAreaImage;

    // FloatingLayer（底部浮动窗）定义
    private FloatingLayerView floatingLayer;

    // TextView定义
    private TextView schoolNameText;

    /**
     * The unclaimed section and allClaimedText are shown as alternatives by checkExistFZInfo, and
     * setReQueryFZInfoEnable(true) hides both.
     */
    private RelativeLayout unclaimedLayout;
    private TextView studentIdText;
    private TextView nameText;
    private TextView allClaimedText;

    /**
     * Starts GONE, and only setReQueryFZInfoEnable makes it visible.
     */
    private Button queryButton;
    // ListView定义
    private ListView listView;

    // ListView相应的适配器定义
    private ReplacementListAdapter adapter;

    @Override
    protected void setSchoolName(String schoolName) {
        // The null check lets a call made before initView has created the text view pass with no
        // effect.
        if (schoolNameText != null) {
            schoolNameText.setText(schoolName);
        }
    }

    @Override
    protected void setNfcInductionResId(int idNfcIndicaDrawable) {
        // 设置 imageView 响应的图片资源
        if (idNfcIndicaDrawable != 0) {
            // A zero id leaves the current image in place, which at first is the drawable initView
            // loaded, if one was found.
            nfcAreaImage.setImageResource(idNfcIndicaDrawable);
        }
    }

    @Override
    protected void showAndInitUserInfo(String userName, String userOutID) {
        // 设置用户信息的内容
        studentIdText.setText(userOutID);
        // The text is filled in before the layer is expanded, so the layer opens with the current
        // user's values.
        nameText.setText(userName);

        // floatingLayer 浮动窗口展开
        floatingLayer.expand();
    }

    @Override
    protected void cleanAndHideUserInfo() {
        // floatingLayer 浮动窗口收起
        floatingLayer.collapse();

        // Clearing the items keeps a previous user's entries out of the list the next time the
        // layer is shown.
        adapter.clearItems();
    }

    @Override
    protected void adapterClearAndAppendData(String userName, List<ResReplacementBean> lkRmbs) {
        // 装载补助列表
        adapter.setLabel(userName);
        // The label stored here is read back with getLabel when the claim button is clicked, so it
        // should be set together with the items.
        adapter.setItems(lkRmbs);
    }

    @Override
    protected void checkExistFZInfo(boolean exist) {
        // The list section and the all-claimed message are never visible together. The negative
        // branch also empties the adapter.
        if (exist) {
            allClaimedText.setVisibility(View.GONE);
            unclaimedLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.clearItems();
            allClaimedText.setVisibility(View.VISIBLE);
            unclaimedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setReQueryFZInfoEnable(boolean enable) {
        // Enabling leaves only the query button visible by hiding both result areas and clearing
        // the list. Disabling hides only the button and leaves the result areas as they were.
        if (enable) {
            queryButton.setVisibility(View.VISIBLE);
            adapter.clearItems();
            allClaimedText.setVisibility(View.GONE);
            unclaimedLayout.setVisibility(View.GONE);
        } else {
            queryButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // 设置主视图，父布局
        RelativeLayout parentView = new RelativeLayout(this);
        // FrameLayout params are used because setContentView places the root in a FrameLayout.
        parentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parentView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        // The root is attached first. Children are then appended and placed by RelativeLayout
        // rules that refer to the ids set below.
        setContentView(parentView);

        // 父布局添加顶部view
        RelativeLayout topView = new RelativeLayout(this);
        // Id 1 anchors the divider's BELOW rule. Ids here are small literal integers, so every
        // setId in this method must stay distinct.
        topView.setId(1);
        RelativeLayout.LayoutParams topViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        parentView.addView(topView, topViewParams);


        TextView topTextView = new TextView(this);
        topTextView.setId(3);
        RelativeLayout.LayoutParams topTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // ResourceUtils looks a resource up by type and name. A zero result selects the built-in
        // text, and every lookup below follows the same pattern.
        int resStringId = ResourceUtils.getResourceId(this,"string","fzinfo_string_topbar_title");
        if(resStringId!=0) {
            topTextView.setText(resStringId);
        }else{
            topTextView.setText("NFC领款");
        }
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        topTextView.setTextColor(Color.parseColor("#666666"));
        topTextView.setGravity(Gravity.CENTER);
        topTextView.setPadding(getPadding10(),getPadding10(),getPadding10(),getPadding10());
        topView.addView(topTextView, topTextViewParams);

        ImageButton topBackImageButton = new ImageButton(this);
        // Id 4 routes this button's clicks to doBack in onClick.
        topBackImageButton.setId(4);
        RelativeLayout.LayoutParams topBackImageButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topBackImageButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topBackImageButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBackImageButton.setPadding(getPadding10(), getPadding10(), getPadding15(), getPadding10());
        topBackImageButton.setBackgroundColor(Color.parseColor("#00000000"));
        // There is no fallback image. Without the drawable the back button shows no icon but still
        // takes clicks.
        resStringId = ResourceUtils.getResourceId(this,"drawable","fzinfo_drawable_topbar_back");
        if(resStringId!=0) {
            topBackImageButton.setImageResource(resStringId);
        }
        topBackImageButton.setOnClickListener(this);
        topView.addView(topBackImageButton, topBackImageButtonParams);

        // 父布局继续添加分界线
        View divideLine = new View(this);
        // Id 2 anchors both middleView and floatingLayer, so both start just under this line.
        divideLine.setId(2);
        divideLine.setBackgroundColor(Color.parseColor("#D9D9D9"));
        RelativeLayout.LayoutParams divideLineParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DialogUtils.dpToPx(this, 0.8f));
        divideLineParams.addRule(RelativeLayout.BELOW, 1);
        parentView.addView(divideLine, divideLineParams);

        // 父布局继续添加下部分view
        RelativeLayout middleView = new RelativeLayout(this);
        // Fills the height below the divider, and helpButton is aligned to this container's
        // bottom.
        RelativeLayout.LayoutParams middleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        middleViewParams.addRule(RelativeLayout.BELOW, 2);
        parentView.addView(middleView, middleViewParams);


        TextView infoText = new TextView(this);
        // Id 12 anchors nfcAreaImage below this text.
        infoText.setId(12);
        infoText.setTextColor(Color.parseColor("#666666"));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        resStringId = ResourceUtils.getResourceId(this,"string","fzinfo_string_nfc_description");
        if(resStringId!=0) {
            infoText.setText(resStringId);
        }else{
            // The two leading full-width spaces indent the first line of the fallback paragraph.
            infoText.setText("\u3000\u3000NFC领款是基于NFC手机的特点面向示例平台用户所提供的一项黑科技功能，支持银行圈存领款、第三方支付充值领款、补助领款、补卡后的冻结金额领取。本功能支持的领款类目与本校一卡通系统所开通的功能相关，存在差异化。");
        }
        RelativeLayout.LayoutParams infoTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        infoTextParams.setMargins(getPadding15(),getPadding10() * 2,getPadding15(),getPadding15());
        // Lines are spaced at 1.5 times the font's line height plus 1 px.
        infoText.setLineSpacing(1f,1.5f);
        middleView.addView(infoText, infoTextParams);


        // Kept in a field so setNfcInductionResId can swap the image later. Id 13 anchors the
        // description text and the help icon below it.
        nfcAreaImage = new GifImageView(this);
        nfcAreaImage.setId(13);
        RelativeLayout.LayoutParams nfcAreaImageParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nfcAreaImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nfcAreaImageParams.addRule(RelativeLayout.BELOW, 12);
        resStringId = ResourceUtils.getResourceId(this,"drawable","fzinfo_drawable_nfc_area_unknown");
        if(resStringId!=0) {
            nfcAreaImage.setImageResource(resStringId);
        }
        middleView.addView(nfcAreaImage, nfcAreaImageParams);


        TextView nfcAreaDescrText = new TextView(this);
        // Id 15 lets the help icon sit to the right of this text.
        nfcAreaDescrText.setId(15);
        RelativeLayout.LayoutParams nfcAreaDescrTextParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nfcAreaDescrTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nfcAreaDescrTextParams.addRule(RelativeLayout.BELOW, 13);
        nfcAreaDescrTextParams.setMargins(0,getPadding5(),0,0);
        nfcAreaDescrText.setText("请将卡放在指定的区域");
        nfcAreaDescrText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        nfcAreaDescrText.setTextColor(Color.parseColor("#FF9E35"));
        middleView.addView(nfcAreaDescrText, nfcAreaDescrTextParams);


        // The help icon is built only when its drawable exists, so a click with id 16 can reach
        // onClick only in that case.
        resStringId = ResourceUtils
                .getResourceId(this,"drawable","fzinfo_drawable_nfc_area_help");
        if(resStringId!=0) {
            ImageButton nfcAreaWarningButton = new ImageButton(this);
            nfcAreaWarningButton.setId(16);
            RelativeLayout.LayoutParams nfcAreaWarningButtonParams
                    = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Integer division: a getPadding10() of 30 px gives a 10 px top margin, and
            // getPadding5() / 2 below rounds down the same way.
            nfcAreaWarningButtonParams.setMargins(0,getPadding10() / 3,0,0);
            nfcAreaWarningButtonParams.addRule(RelativeLayout.BELOW, 13);
            // BELOW 13 together with RIGHT_OF 15 puts the icon on the description's row, just
            // after its text.
            nfcAreaWarningButtonParams.addRule(RelativeLayout.RIGHT_OF, 15);
            nfcAreaWarningButton.setPadding(getPadding5() / 2, getPadding5(), getPadding10(), getPadding5());
            nfcAreaWarningButton.setBackgroundColor(Color.parseColor("#00000000"));
            nfcAreaWarningButton.setImageResource(resStringId);
            nfcAreaWarningButton.setOnClickListener(this);
            middleView.addView(nfcAreaWarningButton, nfcAreaWarningButtonParams);
        }

        Button helpButton = new Button(this);
        // Id 14 opens the FAQ dialog in onClick.
        helpButton.setId(14);
        RelativeLayout.LayoutParams helpButtonParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        helpButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Pinned to the bottom of middleView, independent of the content above it.
        helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        helpButtonParams.setMargins(0, 0, 0,getPadding15());
        helpButton.setText("常见问题>>");
        helpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        helpButton.setTextColor(DialogUtils.createColorStateList(Color.parseColor("#999999"),
                Color.parseColor("#666666"), 0, 0));
        helpButton.setBackgroundColor(Color.parseColor("#00000000"));
        helpButton.setOnClickListener(this);
        middleView.addView(helpButton, helpButtonParams);

        // Added after middleView, so it is drawn on top of it. It starts GONE, and the user-info
        // hooks call expand and collapse on it.
        floatingLayer = new FloatingLayerView(this);
        RelativeLayout.LayoutParams floatingLayerParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin leaves a gap between the divider and the layer.
        floatingLayerParams.setMargins(0,getPadding10(),0,0);
        floatingLayerParams.addRule(RelativeLayout.BELOW, 2);
        // The rows appear in the order of the addView calls below: school, name, student id,
        // unclaimed section, all-claimed text, query button.
        floatingLayer.setOrientation(LinearLayout.VERTICAL);
        floatingLayer.setVisibility(View.GONE);
        floatingLayer.setBackgroundColor(Color.parseColor("#F4F4F4"));
        parentView.addView(floatingLayer, floatingLayerParams);

        // 浮动窗口添加学校用户信息
        LinearLayout schoolLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams schoolLinearLayoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        schoolLinearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        schoolLinearLayout.setPadding(getPadding15(), getPadding15(), getPadding10(), getPadding15());
        schoolLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        floatingLayer.addView(schoolLinearLayout, schoolLinearLayoutParams);

        TextView schoolText = new TextView(this);
        LinearLayout.LayoutParams schoolTextParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        resStringId = ResourceUtils.getResourceId(this,"string","fzinfo_string_userinfo_customername");
        if(resStringId!=0) {
            schoolText.setText(resStringId);
        }else{
            schoolText.setText("学校：");
        }
        schoolText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        schoolText.setTextColor(Color.parseColor("#666666"));
        schoolLinearLayout.addView(schoolText, schoolTextParams);

        // Left without text here, and setSchoolName fills it.
        schoolNameText = new TextView(this);
        LinearLayout.LayoutParams schoolNameTextParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        schoolNameTextParams.setMargins(getPadding5(), 0, 0, 0);
        // 设置学校名称
        schoolNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        schoolNameText.setTextColor(Color.parseColor("#999999"));
        schoolLinearLayout.addView(schoolNameText, schoolNameTextParams);


        // 添加姓名学号信息
        LinearLayout nameLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams nameLinearLayoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameLinearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // A zero top padding lets this row continue the school row's white block without a gap.
        // The student id row below does the same.
        nameLinearLayout.setPadding(getPadding15(), 0, getPadding10(), getPadding15());
        nameLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        floatingLayer.addView(nameLinearLayout, nameLinearLayoutParams);

        TextView nameTitleText = new TextView(this);
        LinearLayout.LayoutParams nameTitleTextParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameTitleText.setText("姓名：");
        nameTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        nameTitleText.setTextColor(Color.parseColor("#666666"));
        nameLinearLayout.addView(nameTitleText, nameTitleTextParams);

        // Filled by showAndInitUserInfo with userName.
        nameText = new TextView(this);
        LinearLayout.LayoutParams nameTextParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameTextParams.setMargins(getPadding5(), 0, 0, 0);
        // 设置姓名
        nameText.setText("");
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        nameText.setTextColor(Color.parseColor("#999999"));
        nameLinearLayout.addView(nameText, nameTextParams);


        LinearLayout idLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams idLinearLayoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        idLinearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        idLinearLayout.setPadding(getPadding15(), 0, getPadding10(), getPadding15());
        idLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        floatingLayer.addView(idLinearLayout, idLinearLayoutParams);

        TextView idTitleText = new TextView(this);
        LinearLayout.LayoutParams idTitleTextParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        resStringId = ResourceUtils.getResourceId(this,"string","fzinfo_string_userinfo_outid");
        if(resStringId!=0) {
            idTitleText.setText(resStringId);
        }else{
            idTitleText.setText("学号：");
        }
        idTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        idTitleText.setTextColor(Color.parseColor("#666666"));
        idLinearLayout.addView(idTitleText, idTitleTextParams);

        // Filled by showAndInitUserInfo with userOutID.
        studentIdText = new TextView(this);
        LinearLayout.LayoutParams studentIdTextParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        studentIdTextParams.setMargins(getPadding5(), 0, 0, 0);
        // 设置学号
        studentIdText.setText("");
        studentIdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        studentIdText.setTextColor(Color.parseColor("#999999"));
        idLinearLayout.addView(studentIdText, studentIdTextParams);


        // Groups the title, inner divider and list so that checkExistFZInfo and
        // setReQueryFZInfoEnable can toggle them as one.
        unclaimedLayout = new RelativeLayout(this);
        unclaimedLayout.setId(5);
        LinearLayout.LayoutParams unclaimedLayoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        unclaimedLayoutParams.setMargins(0, getPadding10(), 0, 0);
        floatingLayer.addView(unclaimedLayout, unclaimedLayoutParams);


        TextView unclaimedText = new TextView(this);
        // Id 9 anchors the inner divider, and the divider's id 10 in turn anchors the list.
        unclaimedText.setId(9);
        RelativeLayout.LayoutParams unclaimedTextParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        unclaimedTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        unclaimedText.setText("未领款");
        unclaimedText.setPadding(getPadding15(), getPadding10(), getPadding10(), getPadding10());
        unclaimedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        unclaimedText.setTextColor(Color.parseColor("#666666"));
        unclaimedText.setBackgroundColor(Color.parseColor("#FFFFFF"));
        unclaimedLayout.addView(unclaimedText, unclaimedTextParams);

        View divideInnerLine = new View(this);
        divideInnerLine.setId(10);
        divideInnerLine.setBackgroundColor(Color.parseColor("#F2F2F2"));
        RelativeLayout.LayoutParams divideInnerLineParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DialogUtils.dpToPx(this, 0.8f));
        divideInnerLineParams.addRule(RelativeLayout.BELOW, 9);
        unclaimedLayout.addView(divideInnerLine, divideInnerLineParams);


        // 添加ListView
        listView = new ListView(this);
        listView.setId(6);
        RelativeLayout.LayoutParams unclaimedlistViewParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placed below the inner divider and fills the rest of the section's height.
        unclaimedlistViewParams.addRule(RelativeLayout.BELOW, 10);
        listView.setDivider(new ColorDrawable(Color.parseColor("#F2F2F2")));
        // setDivider takes the drawable's own height, so the 1 px height is set after it.
        listView.setDividerHeight(1);
        // A transparent cache color hint avoids a solid fill behind the rows while scrolling.
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        listView.setFocusable(true);
        listView.setFastScrollEnabled(true);
        unclaimedLayout.addView(listView, unclaimedlistViewParams);

        // 设置ListView的适配器
        adapter = new ReplacementListAdapter(this);
        adapter.setClickListener(this); // 适配器使用相同的点击事件
        listView.setAdapter(adapter);

        allClaimedText = new TextView(this);
        // Sits directly in the vertical layer after unclaimedLayout and stays GONE until
        // checkExistFZInfo(false) shows it.
        allClaimedText.setId(8);
        LinearLayout.LayoutParams allClaimedTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        allClaimedTextParams.setMargins(getPadding15(), DialogUtils.dpToPx(this, 30f), getPadding15(), getPadding15());
        // Centers the message horizontally within the vertical layer.
        allClaimedTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        allClaimedText.setText("你已经领取全部未领款啦~");
        allClaimedText.setVisibility(View.GONE);
        allClaimedText.setGravity(Gravity.CENTER);
        allClaimedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        allClaimedText.setTextColor(Color.parseColor("#666666"));
        resStringId = ResourceUtils.getResourceId(this,"drawable","fzinfo_drawable_status_lksuccess");
        if(resStringId!=0) {
            // The status drawable is placed to the left of the text, separated by getPadding10().
            allClaimedText.setCompoundDrawablesWithIntrinsicBounds(resStringId, 0, 0, 0);
            allClaimedText.setCompoundDrawablePadding(getPadding10());
        }
        floatingLayer.addView(allClaimedText, allClaimedTextParams);


        queryButton = new Button(this);
        // Id 11 routes to fzInfoReQuery in onClick.
        queryButton.setId(11);
        LinearLayout.LayoutParams queryButtonParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogUtils.dpToPx(this, 38f));//点击查询未领款按钮高度固定38dp
        // Uses the same 30 dp top margin as allClaimedText.
        queryButtonParams.setMargins(getPadding15(), DialogUtils.dpToPx(this, 30f), getPadding15(), getPadding15());
        queryButton.setBackgroundColor(Color.parseColor("#FFB830"));
        queryButton.setText("查询未领款");
        queryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        queryButton.setTextColor(Color.parseColor("#FFFFFF"));
        queryButton.setGravity(Gravity.CENTER);
        queryButton.setOnClickListener(this);
        queryButton.setVisibility(View.GONE);
        floatingLayer.addView(queryButton, queryButtonParams);
    }


    @Override
    public void onClick(View v) {
        // The ids come from the setId calls in initView. Each case body is a braced block followed
        // by break, so no case falls through.
        switch (v.getId()) {
            case 4: {//返回按钮
                doBack();
            }
            break;
            // No view built in initView has id 7. The adapter was given this listener, so this
            // case handles its claim button.
            case 7: {//点击领款按钮
                // Passes the adapter's label and items, as last set by adapterClearAndAppendData,
                // to fzInfoLK.
                fzInfoLK(adapter.getLabel(), adapter.getItems());
            }
            break;
            case 11: {//点击查询未领款按钮
                fzInfoReQuery();
            }
            break;
            case 14: {
                // 常见问题
                onCreateFAQDialog();
            }
            break;
            case 16: {//索引区域警告按钮
               // Any exception while building or starting the intent, such as no activity handling
               // the URI, is caught and printed, so the click does not end the activity.
               try {
                   Intent intent = new Intent();
                   int resStringId = ResourceUtils.getResourceId(this,"string","fzinfo_string_nfc_area_warning_uri");
                   if(resStringId!=0) {
                       // The resource string is used as a format pattern and receives the help
                       // page address as its first argument.
                       String binding =
                               getString(resStringId);
                       intent.setData(Uri.parse(String.format(Locale.CHINA, binding,
                               "https://tsm.campus.example/admin/nfc/model.html")));
                   }else{
                       // The fallback is a custom-scheme link whose data parameter is a JSON
                       // object carrying the help page address as its url.
                       intent.setData(Uri.parse(String.format(Locale.CHINA,
                               "campusapp://campus.example?page=webBrowser&data={\"url\":\"%1$s\"}",
                               "https://tsm.campus.example/admin/nfc/model.html")));
                   }
                   startActivity(intent);
               }catch (Exception e) {
                   e.printStackTrace();
               }
            }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base activity's onCreate.
        super.onCreate(savedInstanceState);
    }
}
