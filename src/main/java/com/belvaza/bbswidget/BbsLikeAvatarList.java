/*
 * Shows who liked a post as a horizontal row of small avatars, plus one trailing "more" icon.
 * Child index equals slot: indexes 0 to maxCount-1 hold liker avatars, and index maxCount holds
 * the "more" icon. addAvatarViews creates these slots; the (Context, int) constructor calls it,
 * and the XML constructor relies on setMaxCount. setData hides the slots, then shows one slot per
 * liker up to maxCount, each opening that user's home page. The "more" icon appears once the like
 * count reaches maxCount and opens the liker list for the post id stored in its tag. Missing
 * children are skipped through null checks.
 */
package com.belvaza.bbswidget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cmbapi.R;

import com.beldatix.common.utils.AppUtils;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.LikeListItem;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.activity.bbs.BbsLikerDetailActivity;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.utils.ImageLoader;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 显示点赞的用户头像列表
 */
public class BbsLikeAvatarList extends LinearLayout {

    private int maxCount = 6;
    private BbsInfoResult data;

	/**
	 * Shared by every instance. generateViewId hands out ids from it.
	 */
	private static final AtomicInteger ID_GENERATOR = new AtomicInteger(1);
    

	public BbsLikeAvatarList(Context context, AttributeSet attrs) {
		super(context, attrs);
        setOrientation(HORIZONTAL);        
    }

    private int getDimenPixelOffset(int dimenRes) {
        return getResources().getDimensionPixelOffset(dimenRes);
	}

    private void openLikerDetail(View target) {
        // Reads the post id that updateMoreAvatar stored under the R.string.app_name tag key.
        final long shareid = (Long) target.getTag(R.string.app_name);
        Intent intent = new Intent(getContext(), BbsLikerDetailActivity.class);
        intent.putExtra("BUNDLE_KEY_SHAREID", shareid);
        AppUtils.startActivity(getContext(), intent);
    }

    private void openUserHome(long userId) {
        Intent intent = new Intent(getContext(), BbsHomePageActivity.class);
        intent.putExtra("flag", com.belvaza.enterprise.standard.R.id.my_top);
        intent.putExtra("user_id", userId);
        AppUtils.startActivity(getContext(), intent);
    }

    /**
     * Hides only the avatar slots 0 to maxCount-1; setData handles the "more" slot through
     * updateMoreAvatar.
     */
    private void hideAvatars() {
        setAvatarsVisible(maxCount, false);
    }

	private void addAvatarViews() {
		// The loop runs maxCount + 1 times. With maxCount 6 it adds 7 children: indexes 0–5 are
		// avatars and index 6 is "more".
		for (int i = 0; i <= maxCount; ++i) {
			MarkImageView iv = new MarkImageView(getContext());
            if (i == maxCount) {
				iv.setImageResource(com.belvaza.enterprise.standard.R.drawable.icon_liker_more);
				iv.setId(generateViewId());
				iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLikerDetail(v);
                    }
				});
            } else {
                iv.setImageResource(com.belvaza.enterprise.standard.R.drawable.icon_default_avator);
            }
            // INVISIBLE rather than GONE keeps each slot's space, so the row width does not change
            // as likes come and go.
            iv.setVisibility(View.INVISIBLE);
            addView(iv, createAvatarLayoutParams());
		}
	}

	@Deprecated
	public static int generateViewId() {
		for (;;) {
			final int result = ID_GENERATOR.get();
			// Keep IDs at or below 0x00FFFFFF, rolling over to 1, never 0.
			int newValue = result + 1;
			// For example, when the counter holds 0x00FFFFFF, that value is returned and the
			// counter is reset to 1.
			if (newValue > 0x00FFFFFF) newValue = 1;
            if (ID_GENERATOR.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}

	private LayoutParams createAvatarLayoutParams() {
        int width = getDimenPixelOffset(com.belvaza.enterprise.standard.R.dimen.maign_23dp);
        int height = getDimenPixelOffset(com.belvaza.enterprise.standard.R.dimen.maign_23dp);
        int margin = getDimenPixelOffset(net.drarara.pay.lib.R.dimen.maign_3dp);
        LayoutParams params = new LayoutParams(width, height);
        params.setMargins(margin, margin, margin, margin);

        // Grows the parent when it is shorter than one avatar plus one margin (23dp + 3dp in
        // pixels). Before the first layout pass the parent's height reads 0, so it is always
        // raised at that point.
        ViewGroup parent = (ViewGroup)getParent();
        if (parent != null) {
            int parentHeight = parent.getHeight();
            int myHeight = height + margin;
            if (parentHeight < myHeight) {
                ViewGroup.LayoutParams lp = parent.getLayoutParams();
                lp.height = myHeight;
                parent.setLayoutParams(lp);
            }
        }

		return params;
	}

    /**
     * With maxCount 6, a count of 6 or more shows "more" and tags it with the post id; a count of
     * 5 hides it.
     */
    private void updateMoreAvatar(int count, long id) {
        View lastView = getChildAt(maxCount);
        if (count >= maxCount) {
            if (lastView != null) {
                lastView.setVisibility(View.VISIBLE);
                lastView.setTag(R.string.app_name, id);
            }
        } else if (lastView != null) {
            lastView.setVisibility(View.INVISIBLE);
        }
    }

    private void setAvatarsVisible(int count, boolean visible) {
        // Clamps count to maxCount, so a list of 20 likes touches only the first maxCount slots.
        int c = count > maxCount ? maxCount : count;
        for (int i = 0; i < c; ++i) {
            View v = getChildAt(i);
            if (v != null) {
                if (visible) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * data and its like list must be non-null. All avatar slots are hidden first, so slots left
     * over from a longer earlier list do not stay visible.
     */
    public void setData(BbsInfoResult data) {
        this.data = data;
        hideAvatars();
        List<LikeListItem> likes = this.data.getLikeList().getRows();
        // A null or empty like list also hides "more", because 0 is below maxCount.
        if (likes == null || likes.size() == 0) {
            updateMoreAvatar(0, this.data.getId());
            return;
        }
        updateMoreAvatar(likes.size(), this.data.getId());
        setAvatarsVisible(likes.size(), true);


        for (int i = 0, size = likes.size() > maxCount ? 
                maxCount : likes.size(); i < size; ++i) {
            final LikeListItem item = likes.get(i);
            final MarkImageView iv = (MarkImageView)getChildAt(i);
            if (iv != null) {
                // Each slot is reset to a default drawable and a fresh listener before loading, so
                // it never keeps a previous liker's picture or click target.
                iv.setImageResource(com.belvaza.enterprise.standard.R.drawable.icon_default_avathor);
            	iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserHome(item.getUserId());
                    }
            	});
            	ImageLoader
            	.load(getContext(), item.getIcon())
            	.setCircleCrop(true)
            	.setPlaceholder(com.belvaza.enterprise.standard.R.drawable.icon_default_avator)
            	.into(iv);
            }
		}
	}
	
	/**
	 * Sets the slot count and then builds the slots with that value. On the XML-inflated path this
	 * call is what creates the children.
	 */
	public void setMaxCount(int max){
		this.maxCount = max;
        addAvatarViews();
	}

	/**
	 * Builds the slots at once, so setData can be called without setMaxCount.
	 */
	public BbsLikeAvatarList(Context context, int maxCount) {
		super(context);
        setOrientation(HORIZONTAL);        
		this.maxCount = maxCount;
        addAvatarViews();
    }
}
