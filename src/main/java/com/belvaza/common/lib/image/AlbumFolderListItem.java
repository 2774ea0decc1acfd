/*
 * Row in the folder dropdown: shows the folder name with its file count, uses the folder's first
 * file as the cover, and toggles a check icon through setSelected.
 */
package com.belvaza.common.lib.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvaza.common.lib.R;
import com.belvaza.ui.widget.AbsLinearLayout;

public class AlbumFolderListItem extends AbsLinearLayout {
    private ImageView coverImage;
    private ImageView selectedIcon;
    private TextView nameText;

    private AlbumFolder folder;

    public AlbumFolderListItem(Context context) {
        super(context);
    }

    public AlbumFolderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.image_widget_folder_list_item;
    }

    @Override
    protected void initViews() {
        coverImage = (ImageView) findView(R.id.iv_cover);
        selectedIcon = (ImageView) findView(R.id.iv_selected);
        nameText = (TextView) findView(R.id.tv_name);
    }

    public void setData(AlbumFolder af) {
        // Rebinding the same folder instance returns at once, so the cover is not loaded again.
        if (folder == af) return;

        folder = af;

        // For example, a folder named Camera holding 12 files reads "Camera(12)".
        nameText.setText(af.name + "(" + af.files.size() + ")");
        AlbumFile file = null;

        // The first file serves as the cover; a folder without files takes the branch below with
        // no file.
        if (af.files.size() > 0) {
            file = af.files.get(0);
        }
        if (file == null) {
            Glide.with(getContext())
                    .load("").apply(new RequestOptions().centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(true))
                    .into(coverImage);
        } else {
            // GIF covers are chosen by the file name suffix, which is case-sensitive: "a.gif"
            // matches and "a.GIF" does not; matches load animated with the decoded resource
            // disk-cached.
            if (file.name.endsWith("gif")) {
                Glide.with(getContext())
                        .asGif()
                        .load(file.path).apply(new RequestOptions().centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(coverImage);
            } else {
                Glide.with(getContext())
                        .load(file.path).apply(new RequestOptions().centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(true))
                        .into(coverImage);
            }
        }
    }

    /**
     * Overrides View.setSelected without calling super, so only the icon's visibility changes and
     * the view's own selected state stays as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
