/*
 * Shows the picked picture paths, each with a delete button, followed by a trailing add cell while
 * fewer than nine are picked. getCount, getItemViewType and getView agree that the add cell sits
 * at position items.size() and only appears when at least one path exists. Taps on the add cell
 * and on delete buttons go to the OnPictureActionListener given to setListener.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.ImageLoader;

public class ChoosePictureAdapter extends ListAdapter2<String> {

  private Context context;

  private OnPictureActionListener listener;

  public ChoosePictureAdapter(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * 最大选择九张
   */
  @Override
  public int getCount() {
    // Example: 3 items give a count of 4 with the add cell at position 3; 9 items give 9 with no
    // add cell; 0 items give 0.
    if (items.size() > 0 && items.size() < 9) {
      return items.size() + 1;
    }
    return items.size();
  }

  @Override
  public int getViewTypeCount() {
    // Two view types make recycling keep add-cell views apart from picture views, even though both
    // inflate the same layout.
    return 2;
  }

  private final static int VIEW_TYPE_ITEM = 0;

  private final static int VIEW_TYPE_ADD = 1;

  @Override
  public int getItemViewType(int position) {
    // The items.size() > 0 check matches getCount, which adds no extra cell when the list is
    // empty.
    if (position == items.size() && items.size() > 0) {
      return VIEW_TYPE_ADD;
    }
    return VIEW_TYPE_ITEM;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    int viewType = getItemViewType(position);
    switch (viewType) {
      case VIEW_TYPE_ADD:
        final ViewHolder holder;
        if (convertView == null) {
          holder = new ViewHolder();
          convertView = LayoutInflater.from(context).inflate(R.layout.item_bbs_choosepicture, null);
          holder.imageView = (ImageView) convertView.findViewById(R.id.item_choosePicture_imageView);
          holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.item_choosePicture_delete);
          // The delete button is hidden only when the view is created; views of this type are only
          // recycled into add cells, so it stays hidden.
          holder.deleteButton.setVisibility(View.GONE);
          convertView.setTag(holder);
        } else {
          holder = (ViewHolder) convertView.getTag();
        }
        holder.imageView.setImageResource(R.drawable.icon_imagechooser_add);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              listener.onAddPicture();
            }
          }
        });
        break;
      case VIEW_TYPE_ITEM:
        final ViewHolder viewHolder;
        if (convertView == null) {
          viewHolder = new ViewHolder();
          convertView = LayoutInflater.from(context).inflate(R.layout.item_bbs_choosepicture, null);
          viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_choosePicture_imageView);
          viewHolder.deleteButton = (LinearLayout) convertView.findViewById(R.id.item_choosePicture_delete);
          convertView.setTag(viewHolder);
        } else {
          viewHolder = (ViewHolder) convertView.getTag();
        }
        final String path = items.get(position);
        viewHolder.path = path;
        // The image loads 250 ms after binding, using the path read when the view was bound, and
        // only if the view has not been rebound since.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // The check compares references: the load proceeds only when the holder still carries
            // the exact String object captured at this bind.
            if (viewHolder.path != path) {
              return;
            }
            //加载图片
            ImageLoader.load(context, path)
              .setPlaceholder(R.drawable.icon_default_picture)
              .into(viewHolder.imageView);
          }
        }, 250);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (listener != null) {
              // The path is looked up by position when the button is clicked, not taken from the
              // value captured at bind time.
              listener.onPictureRemove(items.get(position));
            }
          }
        });
        break;
      default:
        break;
    }
    return convertView;
  }

  /**
   * A null listener is ignored, so once set, a listener cannot be cleared through this method.
   */
  public void setListener(OnPictureActionListener listener) {
    if (listener != null) {
      this.listener = listener;
    }
  }

  private class ViewHolder {
    ImageView imageView;

    LinearLayout deleteButton;

    String path;
  }

  public interface OnPictureActionListener {
    void onAddPicture();

    void onPictureRemove(String url);
  }
}
