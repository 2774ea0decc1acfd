/*
 * Binds a list of users who praised a post, one row per item. Each row shows a name, a school, a
 * male icon beside the school, a VIP mark and a round-cropped avatar. Row views are inflated once
 * and cached in a holder on the view's tag, then rebound on every call.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsPraisePersonInfo;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.utils.ImageLoader;

public class PraisePersonAdapter extends ListAdapter2<BbsPraisePersonInfo> {

	public PraisePersonAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseViewHolder holder;
		View view;
		if (convertView != null) {
			view = convertView;
			holder = (PraiseViewHolder) convertView.getTag();
		} else {
			holder = new PraiseViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.bbs_note_profile_container, null);

			holder.avatarView = (MarkImageView) view.findViewById(R.id.bbs_author_img);
			holder.sexIcon = (ImageView) view.findViewById(R.id.bbs_note_author_strech);
			holder.nameView = (TextView) view.findViewById(R.id.bbs_note_author);
			holder.schoolView = (TextView) view.findViewById(R.id.bbs_note_author_customname);
			holder.containerView = view.findViewById(R.id.bbs_author_container);
			// The container background is set once at inflation, from another module's color
			// resource.
			holder.containerView.setBackgroundResource(net.drarara.pay.lib.R.color.white);
			view.setTag(holder);
		}

		BbsPraisePersonInfo entity = items.get(position);


		if (items.size() > 0) {
			holder.nameView.setText(entity.getName());
			holder.schoolView.setText(entity.getSchoolName());
			// Only "男" gets the male icon drawn left of the school text. Any other value clears
			// the compound drawables, which also removes an icon left over on a recycled row.
			if (entity.getSex().equals("男")) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.icon_male);
				holder.schoolView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				holder.schoolView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			// A null VIP flag counts as not VIP, and -1 is passed when there is no mark.
			if (entity.getVip() != null && entity.getVip()) {
				holder.avatarView.setMarkResource(R.drawable.icon_real_v_bigger);
			} else {
				holder.avatarView.setMarkResource(-1);
			}
			// Unlike the other adapters in this package, no placeholder is set for the avatar
			// here.
			ImageLoader.load(context, entity.getIcon())
					.setCircleCrop(true)
					.into(holder.avatarView);
		}
		return view;
	}


	private class PraiseViewHolder {
		MarkImageView avatarView;
		ImageView sexIcon;
		TextView nameView;
		TextView schoolView;
		View containerView;
	}

}
