/*
 * Binds forum post photos into list cells, choosing each cell's size and image URL from how many
 * items the adapter holds and from the fullSize flag. In fullSize mode a single photo is sized
 * from the "width,height" string given to setImageSize and loaded with THUMBNAIL_SUFFIX. In that
 * mode two photos become padded squares of about half the screen width, and three or more become
 * squares at whatever width the layout already gives. Outside fullSize mode every cell is a fixed
 * density-based square. A click on any cell builds the URL list from the list passed to setPhotos
 * and opens the image pager at that position, so setPhotos must be called with entries matching
 * the items before views are bound or clicked.
 */
package com.belvaza.ui.activity.bbs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldatix.app.support.BaseApp;
import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.image.ImageViewPagerActivity;
import com.belvaza.utils.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class BbsPhotoGridAdapter extends ListAdapter2<BbsPhotoInfo> {

    /**
     * Read by index at the same positions as items, both for the single-photo load and for the
     * viewer's URL array, so it must hold at least as many entries as items.
     */
    private List<BbsPhotoInfo> photos;

    private Context context;

    /**
     * Expected as two comma-separated integers in pixels; it is only parsed when fullSize is on
     * and exactly one item is present, and stays null until setImageSize gets a non-empty value.
     */
    private String imageSize;

    /**
     * True selects layouts derived from the screen width; false selects the fixed 120 or 80
     * density-unit squares.
     */
    private boolean fullSize;

    // 单图时加载的缩略图后缀
    private static final String THUMBNAIL_SUFFIX = "-800_0";

    public BbsPhotoGridAdapter(Context context, boolean fullSize) {
        super(context);
        this.context = context;
        this.fullSize = fullSize;
    }


    /**
     * Stored as the row view's tag so a recycled view reuses its looked-up children instead of
     * searching them again.
     */
    class ViewHolder {
        LinearLayout gridItemLayout;
        ImageView imageView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_bbs_picture, null);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.picImage);
            viewHolder.gridItemLayout = (LinearLayout) convertView
                    .findViewById(R.id.grid_itemRL);
            convertView.setTag(viewHolder);
        }
        // With no items the inflated view is returned without an image or a click listener.
        if (items.size() > 0) {
            BbsPhotoInfo bbsPhotoInfo = items.get(position);
            ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (fullSize) {
                int width = BaseApp.getInstance().getResources().getDisplayMetrics().widthPixels;
                if (items.size() == 1) {


                    // Without a size string the image spans the full width, and adjustViewBounds
                    // lets its height follow the bitmap's aspect ratio.
                    if (!TextUtils.isEmpty(imageSize)) {
                        String[] arr = imageSize.split(",");
                        if (arr.length == 2) {
                            String w = arr[0];
                            String h = arr[1];
                            // Both parts must be plain integers, since parseInt throws
                            // NumberFormatException otherwise.
                            int ow = Integer.parseInt(w);
                            int oh = Integer.parseInt(h);
                            // Example with a 1080 px screen, so smallWidth is 540: an 800x600
                            // image gets width 1080 and a scaled height of 810; a 200x300 image is
                            // under 270 and gets width 270; a 400x300 image falls between and
                            // keeps its own 400x300 pixels.
                            int smallWidth = width / 2;
                            if (ow >= smallWidth) {
                                lp.width = width;
                                int scalHeigth = scaledHeight(ow, oh, width);
                                // The height never drops below half the screen width, so a very
                                // wide, flat image still gets a 540 px tall cell on a 1080 px
                                // screen.
                                lp.height = scalHeigth > smallWidth ? scalHeigth : smallWidth;
                                viewHolder.imageView.setLayoutParams(lp);
                                viewHolder.imageView.setAdjustViewBounds(true);
                            } else if (ow < width / 4) {
                                lp.width = width / 4;
                                viewHolder.imageView.setAdjustViewBounds(true);
                                viewHolder.imageView.setLayoutParams(lp);
                            } else {
                                lp.width = ow;
                                lp.height = oh;
                                viewHolder.imageView.setLayoutParams(lp);
                            }
                        }
                    } else {
                        lp.width = width;
                        viewHolder.imageView.setLayoutParams(lp);
                        viewHolder.imageView.setAdjustViewBounds(true);
                    }
                    // The path and url are joined and then THUMBNAIL_SUFFIX is appended; the
                    // multi-photo branches below load the joined path without it.
                    String filePath = photos.get(position).getPhotosPath()
                            + photos.get(position).getUrl();
                    ImageLoader.load(context, filePath + THUMBNAIL_SUFFIX)
                            .setPlaceholder(R.drawable.icon_default_picture)
                            .into(viewHolder.imageView);
                } else if (items.size() == 2) {
                    // Example at density 3 on a 1080 px screen: padding is 15, so the cell is
                    // (1080 - 60) / 2 = 510 px wide and 510 px tall.
                    int padding = (int) (5 * metrics.density);
                    viewHolder.gridItemLayout.setPadding(padding, padding, padding, padding);
                    viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    lp.width = (int) ((width - viewHolder.gridItemLayout
                            .getPaddingLeft() * 4) / 2.0f);
                    lp.height = lp.width;

                    ImageLoader.load(context, bbsPhotoInfo.getPhotosPath() + bbsPhotoInfo.getUrl())
                            .setPlaceholder(R.drawable.icon_default_picture)
                            .into(viewHolder.imageView);
                } else {
                    // The height copies the width the params already carry, which gives a square
                    // cell that CENTER_CROP fills.
                    lp.height = lp.width;
                    viewHolder.imageView.setLayoutParams(lp);
                    viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    ImageLoader.load(context, bbsPhotoInfo.getPhotosPath() + bbsPhotoInfo.getUrl())
                            .setPlaceholder(R.drawable.icon_default_picture)
                            .into(viewHolder.imageView);
                }

            } else {
                // Density is cast to int before multiplying, so at density 2.75 a cell is 2 × 120
                // = 240 px.
                if (items.size() < 3) {
                    lp.height = (int) metrics.density * 120;
                    lp.width = (int) metrics.density * 120;
                } else {
                    lp.height = (int) metrics.density * 80;
                    lp.width = (int) metrics.density * 80;
                }
                viewHolder.imageView.setLayoutParams(lp);
                ImageLoader.load(context, bbsPhotoInfo.getPhotosPath() + bbsPhotoInfo.getUrl())
                        .setPlaceholder(R.drawable.icon_default_picture)
                        .into(viewHolder.imageView);

            }
            // viewHolder is assigned more than once and so cannot be captured by the anonymous
            // listener; this single-assignment copy can.
            ViewHolder holder = viewHolder;
            // The listener is replaced on every bind, so a recycled view always opens the viewer
            // at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openImageViewer(
                              holder.imageView,
                            position);
                }
            });
        }
        return convertView;
    }

    public List<BbsPhotoInfo> getPhotos() {
        return photos;
    }

    /**
     * Empty or null input is ignored, and any earlier size string is kept.
     */
    public void setImageSize(String imageSize) {
        if (!TextUtils.isEmpty(imageSize)) {
            this.imageSize = imageSize;
        }
    }

    public void setPhotos(List<BbsPhotoInfo> photos) {
        this.photos = photos;
    }

    /**
     * The scale is rounded to two decimals, half up. Example: target 1080 and width 700 give
     * 1.542857, rounded to 1.54, so a height of 500 becomes 770.
     */
    private int scaledHeight(int width, int height, int targetWidth) {
        float scale = new BigDecimal(targetWidth).divide(new BigDecimal(width), 2, RoundingMode.HALF_UP).floatValue();
        return (int) (scale * height);
    }


    /**
     * The context is cast to Activity, so the adapter must be built with an Activity; the URL
     * array has one entry per item, each read from photos.
     */
    private void openImageViewer(View view, int pos) {

        String[] urls = new String[items.size()];

        for (int i = 0; i < items.size(); i++) {
            urls[i] = photos.get(i).getPhotosPath() + photos.get(i).getUrl();
        }

        ImageViewPagerActivity.startFromActivity((Activity) context, pos, urls);
    }
}
