/*
 * Grid adapter for album files. Each cell shows a file and its 1-based selection number from the
 * provider. A tap on the cell's check area asks the listener to flip that file's state. The
 * adapter never changes selection itself; the listener must update the file and the selected list,
 * then refresh the grid.
 */
package com.belvaza.common.lib.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件网格：每项显示图片和选中序号，点选中区域时通知切换选中状态
 */
public class AlbumGridAdapter extends BaseAdapter {

	/**
	 * Called with the check view, the file, and the state the user is asking for.
	 */
	public interface OnItemCheckListener {
		/**
		 * @param itemLayout 选中区域
		 * @param checked 切换后的状态
		 */
		void onCheckedChanged(View itemLayout, AlbumFile af, boolean checked);
	}

	/**
	 * 给出文件的选中序号（从1开始），未选中为0
	 */
	public interface SelectionIndexProvider {
		int getSelectionIndex(AlbumFile file);
	}

	private final Context context;
	private final List<AlbumFile> files = new ArrayList<AlbumFile>();
	private OnItemCheckListener onItemCheckListener;
	private SelectionIndexProvider selectionIndexProvider;

	public AlbumGridAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemCheckListener(OnItemCheckListener listener) {
		this.onItemCheckListener = listener;
	}

	public void setSelectionIndexProvider(SelectionIndexProvider provider) {
		this.selectionIndexProvider = provider;
	}

	public void clear() {
		files.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current files; call clear first when switching folders.
	 */
	public void addAll(List<AlbumFile> list) {
		files.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public AlbumFile getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumFileListItem item = convertView instanceof AlbumFileListItem ? (AlbumFileListItem) convertView
				: new AlbumFileListItem(context);
		final AlbumFile file = getItem(position);
		item.setData(file);
		// Without a provider every cell shows as unchecked (index 0).
		item.setChecked(selectionIndexProvider == null ? 0 : selectionIndexProvider.getSelectionIndex(file));
		// A fresh click listener is set on each bind, so a recycled cell always acts on the file
		// it currently shows.
		item.setOnCheckedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemCheckListener != null) {
					// Passes the opposite of the file's current flag; the file is not changed
					// here.
					onItemCheckListener.onCheckedChanged(v, file, !file.checked);
				}
			}
		});
		return item;
	}
}
