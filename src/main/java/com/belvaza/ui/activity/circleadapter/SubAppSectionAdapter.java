/*
 * Shows apps grouped under headers in a sectioned list. The base adapter picks the head layout or
 * the item layout for each entry. convertHead writes the section header into tv_title. convert
 * writes the app name into the item layout's tv_title and loads its icon from the icon URL, with a
 * placeholder.
 */
package com.belvaza.ui.activity.circleadapter;

import android.content.Context;
import android.widget.ImageView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.HomeSubAppSection;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.utils.ImageLoader;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 全部服务页的分组应用列表：分组标题行和应用行
 */
public class SubAppSectionAdapter extends BaseSectionQuickAdapter<HomeSubAppSection, BaseViewHolder> {

	private Context context;

	public SubAppSectionAdapter(Context context, List<HomeSubAppSection> data) {
		super(R.layout.item_sub_app_section, R.layout.item_sub_app_section_head, data);
		this.context = context;
	}

	@Override
	protected void convertHead(BaseViewHolder helper, HomeSubAppSection item) {
		helper.setText(R.id.tv_title, item.header);
	}

	@Override
	protected void convert(BaseViewHolder helper, HomeSubAppSection item) {
		SubApp app = item.t;
		helper.setText(R.id.tv_title, app.getName());
		ImageView icon = helper.getView(R.id.iv_image);
		ImageLoader.load(context, app.getIcon()).setPlaceholder(R.drawable.icon_default_picture).into(icon);
	}
}
