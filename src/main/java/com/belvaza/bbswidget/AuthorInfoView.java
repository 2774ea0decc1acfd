/*
 * Inflates the post-author header layout into this LinearLayout and pushes author data into its
 * child views: the avatar with an optional mark, the name, the school name with a sex icon, and
 * the floor label. Both constructors run initViews first, so every setter can assume the child
 * views were looked up. Callers fill the header by calling the setters separately.
 */
package com.belvaza.bbswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.utils.ImageLoader;

/**
 * 帖子发布者的消息头.
 */
public class AuthorInfoView extends LinearLayout {

    private View authorContainer;
    private MarkImageView avatarImage;
    private TextView authorName;
    private TextView replyText;
    private TextView schoolName;
    private TextView floorNum;
    private ImageView stretchIcon;
	private TextView timeText;
	
	public AuthorInfoView(Context context) {
		super(context);
        initViews();
	}

	@Deprecated
	public void setTime(String time){
	}
	
    public AuthorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
	
    /**
     * GONE hides the floor label and also frees its space in the row, so the other header views
     * move over.
     */
    public void setFloorVisible(boolean visible) {
    	if(visible){
    		floorNum.setVisibility(View.VISIBLE);
    	}else{
    		floorNum.setVisibility(View.GONE);
    	}
	}
	
    /**
     * Uses the same GONE rule as setFloorVisible, so a hidden stretch icon takes no room.
     */
    public void setStretchVisible(boolean visible) {
    	if(visible){
    		stretchIcon.setVisibility(View.VISIBLE);
    	}else{
    		stretchIcon.setVisibility(View.GONE);
    	}
	}
	
    private void initViews(){
    	LayoutInflater inflater = LayoutInflater.from(getContext());
    	// attachToRoot true adds the inflated layout as a child of this view, so the following
    	// this.findViewById calls search it.
    	inflater.inflate(R.layout.bbs_note_profile_container, this, true);
    	
    	authorContainer = this.findViewById(R.id.bbs_author_container);
        // The white colour comes from another library's R class, not from the app's own resources.
        authorContainer.setBackgroundResource(net.drarara.pay.lib.R.color.white);
        
        floorNum = (TextView) this.findViewById(R.id.bbs_reply_floor_num);
        
        avatarImage = (MarkImageView) this.findViewById(R.id.bbs_author_img);
        authorName = (TextView) this
                .findViewById(R.id.bbs_note_author);
        replyText = (TextView) this.findViewById(R.id.act_bbs_note_reply);
        schoolName = (TextView) this
                .findViewById(R.id.bbs_note_author_customname);
        stretchIcon = (ImageView) this
        		.findViewById(R.id.bbs_note_author_strech);
    }
    
    /**
     * realName selects the big "V" mark drawable; otherwise the mark is set to -1. The avatar is
     * then loaded circle-cropped, with the default avatar shown until the image arrives.
     */
    public void setAuthorAvatar(String avatarUrl, boolean realName){
    		if(realName){
    			avatarImage.setMarkResource(R.drawable.icon_real_v_bigger);
    		}else{
    			avatarImage.setMarkResource(-1);
    		}
    		ImageLoader
			.load(getContext(), avatarUrl)
			.setCircleCrop(true)
			.setPlaceholder(R.drawable.icon_default_avator)
			.into(avatarImage);
    }
    
    
	/**
	 * Returns the inner author container instead of the window's root view, so any caller of
	 * getRootView gets this header's container.
	 */
	@Override
	public View getRootView(){
		return authorContainer;
	}
	
	public void setAuthorImageClickListener(OnClickListener authorImageClickListener){
		avatarImage.setOnClickListener(authorImageClickListener);
	}

    public void setAuthorName(String name){
    	authorName.setText(name);
    }
    
    /**
     * 根据性别设置学校名称前的图标
     * @param sex
     */
	public void setAuthorSex(String sex){
		// Only the exact string "男" selects the male icon. Null, empty or any other value falls
		// through to the female icon.
		if("男".equals(sex))
			schoolName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
		else
			schoolName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_femal, 0, 0, 0);
	}
	
	/**
     * 显示楼层信息
     * @param floor
     */
    public void setFloor(String floor) {
		floorNum.setText(floor);
	}
	
	
    public void setSchoolName(String name){
    	schoolName.setText(name);
    }

}
