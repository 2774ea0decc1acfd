/*
 * Backs the album list. Each row shows an album's cover thumbnail, resolved through ThumbnailCache
 * from the album's image id and path, along with its name and its photo count in parentheses
 * followed by a unit suffix. Rows are recycled through a ViewHolder stored as the view tag, and
 * the item id is simply the position.
 */
package com.beldatix.app.comp.photoselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.photo.pojo.AlbumInfo;
import com.beldatix.mobile.app.ui.photo.selector.ThumbnailCache;
import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.ImageLoader;

import java.util.List;

public class PhotoFolderAdapter extends BaseAdapter {

    private List<AlbumInfo> albumList;

    private LayoutInflater inflater;

    private ViewHolder holder;

    private Context context;

    public PhotoFolderAdapter(Context context, List<AlbumInfo> albumList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.albumList = albumList;
    }

    @Override
    public int getCount() {
        return albumList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag and just have their content rewritten.
        if (convertView == null){
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_photofolder_item, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.imageView);
            holder.name = (TextView) convertView.findViewById(R.id.info);
            holder.count = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        AlbumInfo imageItem = albumList.get(position);

        String uri = ThumbnailCache.getUri(imageItem.getImage_id(), imageItem.getPath_file());
        ImageLoader.load(context, uri).setPlaceholder(R.drawable.icon_default_picture).into(holder.cover);

        holder.name.setText(albumList.get(position).getName_album());
        // The count is the size of the album's photo list, e.g. an album of 12 photos shows "(12"
        // plus the suffix and ")".
        holder.count.setText("(" + albumList.get(position).getList().size() + "张)");
        return convertView;
    }

    public class ViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView count;
    }
}
