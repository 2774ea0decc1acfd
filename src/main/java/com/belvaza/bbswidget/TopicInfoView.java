/*
 * A topic header showing the topic image, title, description, post count and heat, with a join
 * button. Callers fill it through the setters, and setTopicTitle also stores the title for the
 * button. The join button checks the logged-in user. A bound card or student, or perfertType 0,
 * opens the post editor with the topic title prefilled, but student-circle users get a toast
 * instead. perfertType 2 opens card binding.
 */
package com.belvaza.bbswidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.bbs.BbsPostNoteActivity;
import com.belvaza.ui.activity.ecard.EcardBindActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.ellipsizeTextView;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.NumberFormatter;

public class TopicInfoView extends LinearLayout {

    private ImageView topicImage;
    private ellipsizeTextView topicTitleView;
    private TextView descriptionView;
    private TextView bbsNumberView;
    private TextView hotView;
    private Button joinButton;
    /**
     * Kept so the join button can prefill the post with the current topic.
     */
    private String topicTitle;

    public TopicInfoView(Context context) {
        super(context);
        initViews();
    }

    public TopicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflated into this view, so the child lookups below search this view's own tree.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_topic_info, this, true);
        topicImage = (ImageView) findViewById(R.id.iv_topic);
        topicTitleView = (ellipsizeTextView) findViewById(R.id.tv_topic);
        // The title view shows "...#" when the title is truncated.
        topicTitleView.setEllipsis("...#");
        descriptionView = (TextView) findViewById(R.id.tv_description);
        bbsNumberView = (TextView) findViewById(R.id.tv_bbs_number);
        hotView = (TextView) findViewById(R.id.tv_hot);
        joinButton = (Button) findViewById(R.id.btn_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinTopic(getContext(), topicTitle);
            }
        });
    }

    /**
     * The logged-in user must already be registered with BeanFactoryHelper. The post extra takes
     * the field this.topicTitle, which is the same value the click handler passes in.
     */
    protected void joinTopic(Context context, String topicTitle) {

        LoginUserResult loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

        Intent intent = new Intent();
        // Users with a bound card or a verified student status may post unless they are in
        // student-circle mode.
        if (loginUser.getBindCard() || loginUser.getBindStu()) {
            // 已认证学生或者已绑定校园卡学生
            if (loginUser.isStudentCircle()) {
                CustomToast.showResText(getContext(), R.string.isStudentCircle);
            } else {
                intent.setClass(context, BbsPostNoteActivity.class);
                intent.putExtra("arg_title", "参与话题");
                intent.putExtra("arg_content", this.topicTitle);
                AppUtils.launchIntent(context, intent);
            }
        } else if (loginUser.getPerfertType() == 0) {
            if (loginUser.isStudentCircle()) {
                CustomToast.showResText(getContext(), R.string.isStudentCircle);
            } else {
                intent.setClass(context, BbsPostNoteActivity.class);
                intent.putExtra("arg_title", "参与话题");
                intent.putExtra("arg_content", this.topicTitle);
                AppUtils.launchIntent(context, intent);
            }
        } else if (loginUser.getPerfertType() == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("flag", R.id.Activity_index_main_content);

            AppUtils.launchActivity(context, EcardBindActivity.class);
        }
    }

    public void setBbsNumber(long bbsNumber) {
        // Counts are shown through NumberFormatter instead of as raw digits.
        this.bbsNumberView.setText(NumberFormatter.format(bbsNumber));
    }

    public void setTopicDes(String description) {
        // An empty description is cleared and hidden with GONE, so it takes no space.
        if (TextUtils.isEmpty(description)) {
            this.descriptionView.setText("");
            this.descriptionView.setVisibility(View.GONE);
        } else {
            this.descriptionView.setText(description);
            this.descriptionView.setVisibility(View.VISIBLE);
        }
    }

    public void setTopicHot(long hot) {
        this.hotView.setText(NumberFormatter.format(hot));
    }

    public void setTopicImage(String imgUrl) {
        // An empty URL leaves the current image unchanged.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.load(getContext(), imgUrl).into(this.topicImage);
        }
    }

    public void setTopicTitle(String title) {
        // Stored before display, so a later join uses this title.
        this.topicTitle = title;
        this.topicTitleView.setText(title);
    }

}
