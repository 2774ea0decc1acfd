/*
 * Builds the same author-header layout as a detached view, adds it to itself, and fills it in one
 * call from a BbsAuthorInfo. bindAuthor sets the avatar and its mark, the name, the sex icon, the
 * school name and the formatted time. It also makes the avatar open the author's home page. The
 * setters return this, so a caller can chain them, for example bindAuthor(info).setFloor(true,
 * "2").setStretchVisible(false).
 */
package com.belvaza.bbswidget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatix.common.utils.AppUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsAuthorInfo;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.utils.ImageLoader;

/**
 * 帖子发布者的消息头.
 */
public class AuthorProfileView extends LinearLayout {

    private MarkImageView avatar;

    private TextView authorName;

    private TextView replyText;

    private TextView schoolName;

    private TextView floorNum;

    private ImageView stretchIcon;

    private TextView timeText;
	
	private View profileView;
	
	private View container;

    /**
     * Kept for the image loader and for building the home-page Intent inside the click listener,
     * which runs later.
     */
    private Context context;
	
    private LayoutInflater inflater;
	
	public AuthorProfileView(Context context) {
		super(context);
		initViews(context);
		// Must come after initViews, because profileView is only created there.
		addView(profileView);
	}

    /**
     * Fills the fields of this class. The layout is inflated detached; the constructor then adds
     * profileView to this LinearLayout.
     */
    private void initViews(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // A null parent means the layout's views hang off profileView, which the constructor adds.
        profileView = inflater.inflate(R.layout.bbs_note_profile_container, 
                null, false);
        container = profileView.findViewById(R.id.bbs_author_container);
        // Default header background; setContainerBackground can replace it later on the same
        // container.
        container.setBackgroundResource(R.color.bg_bbs_profile);

        floorNum = (TextView)profileView.findViewById(R.id.bbs_reply_floor_num);
        avatar = (MarkImageView)profileView.findViewById(R.id.bbs_author_img);
        authorName = (TextView)profileView.findViewById(R.id.bbs_note_author);
        replyText = (TextView)profileView.findViewById(R.id.act_bbs_note_reply);
        schoolName = (TextView)profileView.findViewById(R.id.bbs_note_author_customname);
        timeText = (TextView)profileView.findViewById(R.id.bbs_note_time);
        stretchIcon = (ImageView)profileView.findViewById(R.id.bbs_note_author_strech);
    }

    /**
     * info must be non-null. A null Boolean from getVip counts as false, so the mark is set to -1.
     */
    public AuthorProfileView bindAuthor(final BbsAuthorInfo info) {
        if (info.getVip() != null && info.getVip()) {
            avatar.setMarkResource(R.drawable.icon_real_v_bigger);
        } else {
            avatar.setMarkResource(-1);
        }
        ImageLoader
        .load(context, info.getIcon())
        .setCircleCrop(true)
        .setPlaceholder(R.drawable.icon_default_avator)
        .into(avatar);

        // A null or empty name is shown as an empty string.
        authorName.setText(TextUtils.isEmpty(info.getName()) ? "" : info.getName());

        // As in AuthorInfoView, only a non-empty "男" picks the male icon; null or any other value
        // gets the female icon.
        if(!TextUtils.isEmpty(info.getSex()) && info.getSex().equals("男")){
            schoolName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
        } else {
            schoolName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_femal, 0, 0, 0);
        }
        schoolName.setText(TextUtils.isEmpty(info.getSchoolName()) ? "" : info.getSchoolName());
        // The time from info goes through Long.valueOf before DateUtil2 formats it for the time
        // label.
        timeText.setText(DateUtil2.formatOrEmpty(Long.valueOf(info.getTime())));
        // The listener captures this info object, so each bindAuthor call replaces it with one
        // that opens the newest author's page.
        avatar.setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BbsHomePageActivity.class);
                // Uses the same "flag" and "user_id" extra keys that
                // BbsLikeAvatarList.openUserHome sends to BbsHomePageActivity.
                intent.putExtra("flag", R.id.my_top);
                intent.putExtra("user_id", info.getUserId());
                AppUtils.startActivity(context, intent);
            }
        });

        return this;
    }
	
    /**
     * The text is written only when visible is true. Hiding the label keeps whatever floor text it
     * had before.
     */
    public AuthorProfileView setFloor(boolean visible, String floor) {
    	if(visible){
            floorNum.setVisibility(View.VISIBLE);
            floorNum.setText(floor);
    	}else{
    		floorNum.setVisibility(View.GONE);
        }
        return this;
	}
	
    public AuthorProfileView setStretchVisible(boolean visible) {
        if(visible){
            stretchIcon.setVisibility(View.VISIBLE);
        } else {
            stretchIcon.setVisibility(View.GONE);
        }
        return this;
	}
	
	public AuthorProfileView setContainerBackground(int colorRes){
        container.setBackgroundResource(colorRes);
        return this;
	}

}
