package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * Stand-in for the BRVAH section adapter (not served here): header rows use the section head
 * layout and convertHead, item rows the item layout and convert.
 */
public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

	protected static final int SECTION_HEADER_VIEW = 0x00000444;
	protected int mSectionHeadResId;

	public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
		super(layoutResId, data);
		this.mSectionHeadResId = sectionHeadResId;
	}

	@Override
	public int getItemViewType(int position) {
		return mData.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
	}

	@Override
	protected int getLayoutId(int viewType) {
		return viewType == SECTION_HEADER_VIEW ? mSectionHeadResId : mLayoutResId;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		if (mData.get(position).isHeader) {
			convertHead(holder, mData.get(position));
		} else {
			super.onBindViewHolder(holder, position);
		}
	}

	protected abstract void convertHead(K helper, T item);
}
