/*
 * Feeds a GridView of photos laid out as squares a third of the screen wide. Each cell shows a
 * thumbnail that ImageLoader loads from the ThumbnailCache uri for the photo's image id and file
 * path. It also shows a selected or unselected marker taken from the photo's choose flag. The list
 * is held by reference, so a caller that flips a choose flag can call refreshSelectState to redraw
 * just that visible cell. setPhotos instead replaces the contents and rebinds the whole grid.
 */
package com.beldatix.app.comp.photoselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.beldatix.common.ScreenInfo;
import com.beldatix.mobile.app.ui.photo.pojo.PhotoInfo;
import com.beldatix.mobile.app.ui.photo.selector.ThumbnailCache;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private Context context;
    private List<PhotoInfo> photoList;
    private int itemSize;
    private GridView gridView;

    private LayoutInflater inflater;
    private ViewHolder holder;

    public PhotoAdapter(Context context, List<PhotoInfo> photoList, GridView gridView) {
        // The cell edge is a third of the screen width by integer division, e.g. 1080 px gives 360
        // and 1081 px also gives 360.
        this.itemSize = BeanFactoryHelper.getInstance().getBean(ScreenInfo.class).getScreenWidth()/3;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.photoList = photoList;
        this.gridView = gridView;
    }
    /**
     * Finds the on-screen child by offsetting from the first visible position, e.g. position 15
     * with first visible 12 is child 3. The position must be visible, because for an off-screen
     * one getChildAt returns null and getTag then throws.
     */
    public void refreshSelectState(int position){
        int visiblePos = gridView.getFirstVisiblePosition();
        View view = gridView.getChildAt(position - visiblePos);
        PhotoAdapter.ViewHolder holder = (PhotoAdapter.ViewHolder)view.getTag();
        if(photoList.get(position).isChoose()){
            holder.selectImage.setImageResource(R.drawable.icon_photo_select);
        }else{
            holder.selectImage.setImageResource(R.drawable.icon_photo_unselect);
        }
    }
    public void setPhotos( ArrayList<PhotoInfo> imageUrls){
        // A null or empty argument is ignored and the current photos stay shown.
        if(imageUrls != null && imageUrls.size() > 0){
            photoList.clear();
            photoList.addAll(imageUrls);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_photoselect_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView);
            holder.selectImage = (ImageView)convertView.findViewById(R.id.selectImage);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        if(photoList.get(position).isChoose()){
            holder.selectImage.setImageResource(R.drawable.icon_photo_select);
        }else{
            holder.selectImage.setImageResource(R.drawable.icon_photo_unselect);
        }
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width=params.height=itemSize;
        holder.image.setLayoutParams(params);

        String uri=null;
        PhotoInfo info = photoList.get(position);
        if(info !=null){
            uri=ThumbnailCache.getUri(info.getImage_id(),info.getPath_file());
        }

        ImageLoader.load(context,uri).setPlaceholder(R.drawable.icon_default_picture).into(holder.image);

        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView selectImage;
    }
}
