package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BRVAH BaseQuickAdapter (not served here): a RecyclerView adapter over a
 * list, one item layout, an item click listener (set by setOnItemClickListener; setNewData
 * replaces the data). Only what the app calls.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	protected List<T> mData;
	protected int mLayoutResId;
	private OnItemClickListener mOnItemClickListener;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.mData = data == null ? new ArrayList<T>() : data;
		this.mLayoutResId = layoutResId;
	}

	/** Item click listener. */
	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public void setNewData(List<T> data) {
		this.mData = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public T getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public int getItemCount() {
		// Counts only data rows; BRVAH also counts header, footer, empty and load-more views.
		return mData.size();
	}

	protected int getLayoutId(int viewType) {
		return mLayoutResId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
		// Always builds a plain BaseViewHolder, unlike BRVAH, which creates the adapter's own K
		// holder type by reflection.
		return (K) new BaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final K holder, int position) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getAdapterPosition());
				}
			}
		});
		convert(holder, mData.get(position));
	}

	protected abstract void convert(K helper, T item);
}
