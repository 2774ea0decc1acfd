package com.belvaza.im.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.utils.ImageLoader;

/**
 * 好友列表适配器: a letter header where the pinyin initial changes, name, school, avatar and
 * (in pick mode) a checkbox that shows getIschecked (1 checked, 0 not, -1 already a member).
 */
public class FriendMemberAdapter extends ListAdapter2<FriendInfo> {

	protected LayoutInflater inflater;
	private boolean checkBoxVisible;

	public FriendMemberAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	public void setCheckBoxVisible(boolean checkBoxVisible) {
		this.checkBoxVisible = checkBoxVisible;
	}

	/**
	 * 名称拼音首字母
	 */
	protected static String letterOf(FriendInfo friend) {
		String pinyin = TextUtils.isEmpty(friend.getFriendNamePinyin()) ? friend.getFriendNickNamePinyin()
				: friend.getFriendNamePinyin();
		return TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
	}

	protected String nameOf(FriendInfo friend) {
		return TextUtils.isEmpty(friend.getFriendName()) ? friend.getFriendNickName() : friend.getFriendName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_im_member, parent, false);
			holder = new ViewHolder();
			holder.letterText = (TextView) convertView.findViewById(R.id.txtLetter);
			holder.nameText = (TextView) convertView.findViewById(R.id.itemName);
			holder.customText = (TextView) convertView.findViewById(R.id.itemCustom);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.itemImg);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.imgMemDel);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ckbMember);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendInfo friend = items.get(position);
		String letter = letterOf(friend);
		boolean header = position == 0 || !letter.equals(letterOf(items.get(position - 1)));
		holder.letterText.setText(letter);
		holder.letterText.setVisibility(header ? View.VISIBLE : View.GONE);
		holder.nameText.setText(nameOf(friend));
		holder.customText.setText(friend.getCustomName_());
		ImageLoader.load(context, friend.getCustomPic()).setCircleCrop(true)
				.setPlaceholder(R.drawable.icon_default_avator).into(holder.avatarImage);
		holder.deleteImage.setVisibility(View.GONE);
		holder.checkBox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(friend.getIschecked() != 0);
		holder.checkBox.setEnabled(friend.getIschecked() >= 0);
		bindExtra(holder, friend, position);
		return convertView;
	}

	/**
	 * Hook for subclasses to change a bound row.
	 */
	protected void bindExtra(ViewHolder holder, FriendInfo friend, int position) {
	}

	protected static class ViewHolder {
		TextView letterText;
		TextView nameText;
		TextView customText;
		ImageView avatarImage;
		ImageView deleteImage;
		CheckBox checkBox;
	}
}
