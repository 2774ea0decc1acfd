/*
 * Grid cell for one album file, inflated through the AbsLinearLayout hooks getLayoutResId and
 * initViews. setData loads the thumbnail with Glide and shows either a GIF tag or a video duration
 * tag, while setChecked draws the numbered selection badge and shade. Clicks on the check area go
 * to a listener supplied from outside through setOnCheckedListener.
 */
package com.belvaza.common.lib.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvaza.common.lib.R;
import com.belvaza.common.lib.statusbar.Logger2;
import com.belvaza.common.lib.statusbar.TimeUtils;
import com.belvaza.ui.widget.AbsLinearLayout;

/**
 * 文件列表中的项目
 */
public class AlbumFileListItem extends AbsLinearLayout {
    private ImageView imageView;
    private TextView checkText;
    private TextView gifTag;
    private TextView videoTag;
    private View checkShade;
    private FrameLayout checkLayout;

    private AlbumFile file;
    /**
     * Last order passed to setChecked; zero or less means the cell shows as unselected.
     */
    private int checkedIndex;


    public AlbumFileListItem(Context context) {
        super(context);
    }

    public AlbumFileListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.image_widget_file_list_item;
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findView(R.id.imageView);
        checkLayout = (FrameLayout) findView(R.id.layout_check);
        gifTag = (TextView) findView(R.id.tv_gif);
        videoTag = (TextView) findView(R.id.tv_video);
        checkText = (TextView) findView(R.id.tv_check);
        checkShade = findView(R.id.view_check_shade);
    }

    /**
     * order is the 1-based pick position; 3 shows "3" on the selected background with the shade,
     * while 0 clears the text and hides the shade.
     */
    public void setChecked(int order) {
        if (order > 0) {
            checkText.setBackgroundResource(R.drawable.image_file_selected);
            checkShade.setVisibility(View.VISIBLE);
            checkText.setText(String.valueOf(order));
        } else {
            checkText.setBackgroundResource(R.drawable.image_file_unselected);
            checkShade.setVisibility(View.GONE);
            checkText.setText("");
        }
        checkedIndex = order;
    }

    public void setData(AlbumFile af) {
        // Rebinding the same instance returns at once, so the thumbnail is not requested again;
        // the badge is left to setChecked.
        if (this.file == af) return;

        this.file = af;

        Logger2.verboseWithTag("Album", "mimeType : " + af.mimeType);
        // fileType 0 is handled as an image and 1 as a video; any other value leaves the tags and
        // thumbnail as they were.
        switch (file.fileType) {
            case 0:
                videoTag.setVisibility(View.GONE);
                // GIFs are detected by a substring of the mime type and loaded animated, with the
                // decoded resource kept in the disk cache while the memory cache is skipped.
                if (af.mimeType.contains("gif")) {
                    gifTag.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).asGif()
                            .load(af.path).apply(new RequestOptions().centerCrop()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(imageView);
                } else {
                    Glide.with(getContext())
                            .load(af.path).apply(new RequestOptions().centerCrop()
                            .dontAnimate()
                            .skipMemoryCache(true))
                            .into(imageView);
                    // Hiding the tag matters because recycled cells may still show it from an
                    // earlier GIF.
                    gifTag.setVisibility(View.GONE);
                }
                break;

            case 1:
                gifTag.setVisibility(View.GONE);
                videoTag.setVisibility(View.VISIBLE);
                // The video tag shows the duration formatted by TimeUtils.formatDuration.
                videoTag.setText(TimeUtils.formatDuration(af.duration));

                Glide.with(getContext())
                        .load(af.path).apply(new RequestOptions().centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(true))
                        .into(imageView);
                break;
        }
    }

    /**
     * Only the check area gets the listener, so taps elsewhere on the cell reach the grid's item
     * click and open the preview.
     */
    public void setOnCheckedListener(View.OnClickListener listener) {
        checkLayout.setOnClickListener(listener);
    }
}
