/*
 * A topic search result row with a title, a "new" badge, a description and an image, all inflated
 * from one layout. Callers set content and toggle visibility through the setters; hidden parts use
 * GONE so they take no space.
 */
package com.belvaza.bbswidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.ImageLoader;

public class TopicSearchListItemView extends LinearLayout {

    private TextView titleView;
    private TextView isNewView;
    private TextView desView;
    private ImageView topicImageView;

    public TopicSearchListItemView(Context context) {
        super(context);
        initViews();
    }

    public TopicSearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_item, this, true);
        // The title id comes from com.belvaza.im.tencent.R, not this app's R, so it must match an
        // id in layout_topic_item or the lookup returns null.
        titleView = (TextView) findViewById(com.belvaza.im.tencent.R.id.tv_title);
        isNewView = (TextView) findViewById(R.id.tv_isNew);
        desView = (TextView) findViewById(R.id.tv_des);
        topicImageView = (ImageView) findViewById(R.id.img_topic_image);
    }

    public void setDesVisible(boolean isVisible) {
        if (isVisible) {
            this.desView.setVisibility(View.VISIBLE);
        } else {
            this.desView.setVisibility(View.GONE);
        }
    }

    public void setImageVisible(boolean isVisible) {
        if (isVisible) {
            this.topicImageView.setVisibility(View.VISIBLE);
        } else {
            this.topicImageView.setVisibility(View.GONE);
        }
    }

    public void setDes(String des) {
        this.desView.setText(des);
    }

    public void setImage(String url) {
        // An empty URL shows the default topic image directly; otherwise the loader shows the same
        // image until the download finishes.
        if (TextUtils.isEmpty(url)) {
            this.topicImageView.setImageResource(R.drawable.topic_img);
        } else {
            ImageLoader.load(getContext(), url).setPlaceholder(R.drawable.topic_img).into(this.topicImageView);
        }
    }

    public void setIsNew(boolean isNew) {
        if (isNew) {
            this.isNewView.setVisibility(View.VISIBLE);
        } else {
            this.isNewView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a CharSequence so styled text, such as highlighted search matches, keeps its spans.
     */
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }


}
