/*
 * List adapter for album folders. Each row reuses or creates a folder list item, shows the folder,
 * and marks the row at selectedPosition as selected.
 */
package com.belvaza.common.lib.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹列表，选中的文件夹显示选中标记
 */
public class AlbumFolderAdapter extends BaseAdapter {
	private final Context context;
	private final List<AlbumFolder> folders = new ArrayList<AlbumFolder>();
	/**
	 * Defaults to the first row, which AlbumLoader always fills with its all-images folder.
	 */
	private int selectedPosition = 0;

	public AlbumFolderAdapter(Context context) {
		this.context = context;
	}

	public void addAll(List<AlbumFolder> list) {
		// Appends without clearing, so loading twice shows each folder twice.
		folders.addAll(list);
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		// Does not notify the list, so the mark moves only after the next redraw or
		// notifyDataSetChanged.
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public AlbumFolder getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row only when it is the expected item type; otherwise a new one is
		// created.
		AlbumFolderListItem item = convertView instanceof AlbumFolderListItem ? (AlbumFolderListItem) convertView
				: new AlbumFolderListItem(context);
		item.setData(getItem(position));
		item.setSelected(position == selectedPosition);
		return item;
	}
}
