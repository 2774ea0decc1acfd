/*
 * Shows a vertical list of titled action items in a popup. The popup is horizontally centered on
 * screen and placed above or below an anchor view. The constructor inflates the content layout,
 * which provides the tracks container that items go into and the scroll container whose background
 * changes with placement. addItem appends to both the items list and the tracks view, so positions
 * in each match. A click reports the item's index and id to the ActionListener and may close the
 * popup.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;

import java.util.ArrayList;
import java.util.List;

public class QuickActionPopup extends BasePopupWindow2 implements
        PopupWindow.OnDismissListener {

    /**
     * Kept in the same order as the item views in tracksLayout; getItem indexes into it.
     */
    private List<IconTextItem> items = new ArrayList<IconTextItem>();

    private ViewGroup scrollLayout;

    private ViewGroup tracksLayout;

    private LayoutInflater inflater;

    private Animation showAnimation;

    private int visibleItemCount;

    private boolean animated;

    /**
     * Next insertion position, equal to the number of items added so far.
     */
    private int itemIndex;

    private ActionListener actionListener;

    /**
     * Set when an item click closes the popup, so onDismiss skips the DismissListener; cleared on
     * each showAtAnchor.
     */
    private boolean itemClicked;

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    private DismissListener dismissListener;

    public QuickActionPopup(Context context) {
        super(context);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.showAnimation = AnimationUtils.loadAnimation(context,
                R.anim.rail);
        // Overshooting curve f(t) = 1.2 - (1.55t - 1.1)^2: about -0.01 at t=0, a peak of 1.2 near
        // t=0.71, and about 1.0 at t=1.
        showAnimation.setInterpolator(new Interpolator() {
            public float getInterpolation(float t) {
                float shifted = t * 1.55f - 1.1f;
                return 1.2f - shifted * shifted;
            }
        });

        // Must run before addItem, which adds views to tracksLayout.
        setContentLayout(R.layout.pop_quickaction);

        this.visibleItemCount = 4;
        this.animated = true;
        this.itemIndex = 0;
    }


    public void addItem(IconTextItem item) {
        items.add(item);

        String title = item.getTitle();

        // Copied into finals so each click handler keeps its own position and id.
        final int index = itemIndex;
        final int actionId = item.getId();

        View container = inflater.inflate(R.layout.pop_quickaction_item, null);

        TextView t = (TextView) container.findViewById(com.belvaza.im.tencent.R.id.tv_title);

        ImageView split = (ImageView) container.findViewById(R.id.ivSplite);


        // The split image shows only for highlighted items.
        split.setVisibility(item.isHighlighted() ? View.VISIBLE : View.GONE);

        if (title != null) {
            t.setText(title);
        } else {
            t.setVisibility(View.GONE);
        }


        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionSelected(QuickActionPopup.this, index,
                            actionId);
                }
                // After the listener is notified, an item whose isEnabled() returns false closes
                // the popup. The dismiss is posted, so it runs after the click handling has
                // finished.
                if (!getItem(index).isEnabled()) {
                    itemClicked = true;
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }
        });

        container.setFocusable(true);

        container.setClickable(true);

        tracksLayout.addView(container, itemIndex);

        itemIndex++;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Called only after setDismissListener has registered this object as the PopupWindow's dismiss
     * listener.
     */
    public void onDismiss() {
        if (!itemClicked && dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public IconTextItem getItem(int index) {
        return items.get(index);
    }

    public void setVisibleItemCount(int count) {
        this.visibleItemCount = count;
    }

    public interface ActionListener {
        public void onActionSelected(QuickActionPopup source, int pos,
                                     int actionId);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Registers this popup with the PopupWindow, which replaces any listener given to
     * setOnDismissListener earlier.
     */
    public void setDismissListener(DismissListener listener) {
        setOnDismissListener(this);
        this.dismissListener = listener;
    }

    public void setContentLayout(int resLayoutId) {
        // Replaces the inherited contentView; tracksLayout and scrollLayout come from the views
        // with ids tracks and scroll in this layout.
        contentView = (ViewGroup) inflater.inflate(resLayoutId, null);
        tracksLayout = (ViewGroup) contentView.findViewById(R.id.tracks);
        scrollLayout = (ViewGroup) contentView.findViewById(R.id.scroll);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
    }

    /**
     * setupPopup throws if no content view exists, and it applies the window settings before
     * measuring.
     */
    public void showAtAnchor(View anchor) {
        setupPopup();
        boolean onTop = true;
        int[] location = new int[2];
        itemClicked = false;
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootWidth = contentView.getMeasuredWidth();
        int rootHeight = contentView.getMeasuredHeight();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // Example: screen width 1080 and popup width 600 give x = 240; anchor top 900 and popup
        // height 400 give y = 500, directly above the anchor.
        int xPos = (screenWidth - rootWidth) / 2;
        int yPos = anchorRect.top - rootHeight;
        // The popup goes below the anchor when it is taller than the anchor's top offset on
        // screen.
        if (rootHeight > anchorRect.top) {
            yPos = anchorRect.bottom;
            onTop = false;
        }
        if (onTop) {//显示在上方弹窗
            scrollLayout.setBackgroundResource(R.drawable.pop_listitem_down);
        } else {//显示在下方弹窗
            scrollLayout.setBackgroundResource(R.drawable.pop_listitem_up);
        }
        setArrowPosition(screenWidth, anchorRect.centerX(), onTop);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        // The animation plays on the item container only, not on the whole popup window.
        if (animated) {
            tracksLayout.startAnimation(showAnimation);
        }
    }

    private void setArrowPosition(int screenWidth, int anchorCenter,
                                  boolean onTop) {
    }
}
