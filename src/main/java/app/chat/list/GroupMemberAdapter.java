/*
 * Supplies the cells of a member grid whose cells are one fifth of the list width. Each cell's
 * name comes first from the student record, then from the friend nickname, and last from the
 * member's own name. Cells with a positive icon resource id are drawn from that resource with the
 * name hidden. The add and remove entries are expected at the end of the item list, which
 * `getMembers` and `getMembersExceptAdd` rely on. Delete mode, together with `excludedUserId`,
 * decides whether a cell shows its delete icon or forwards taps to `itemClickListener`.
 */
package app.chat.list;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarara.mobile.ncp.im.entities.CgroupRltUserInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.app.ui.ListAdapter2;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.DensityUtils;
import com.belvaza.utils.ImageLoader;

import app.bbs.FriendDao;
import app.bbs.StudentDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员显示的适配器
 */
public class GroupMemberAdapter extends ListAdapter2<CgroupRltUserInfo> {

	private ApplicationPreference preferences;
	private View.OnClickListener itemClickListener;
	private View.OnClickListener deleteClickListener;

	private boolean deleteMode;

	private LayoutInflater inflater;

	/**
	 * Set to `listWidth / 5` with integer division; for 1080 px this is 216, and the square image
	 * is 216 minus 20 dp.
	 */
	private int itemSize = 0;
	private int itemImageWidth = 0;
	private int itemImageHeight = 0;

	private Context context;

	private LoginUserResult loginUser;
	private StudentDao studentDao;
	private FriendDao friendRepository;

	/**
	 * Defaults to 0 until `setExcludedUserId` is called.
	 */
	private long excludedUserId;// 不显示删除按钮的用户id

	final Handler handler = new Handler();

	public GroupMemberAdapter(Context context, int listWidth) {
		super(context);

		this.context = context;

		preferences = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		itemSize = computeItemSize(listWidth);

		itemImageWidth = itemImageHeight = itemSize - DensityUtils.dpToPx(this.context, 20f);

		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		studentDao = new StudentDao();
		friendRepository = new FriendDao();
	}

	private int computeItemSize(int listWidth) {
		return (listWidth) / 5;
	}

	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}

	/**
	 * 刷新列表
	 */
	public void refresh(int mgsID) {

		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MemberViewHolder holder = null;
		if (convertView != null) {
			holder = (MemberViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_im_gmember, null);
			holder = new MemberViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.itemName);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.itemImg);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.imgMemDel);
			holder.itemView = convertView.findViewById(cn.drarara.hce.R.id.list_item);
			holder.itemView.setBackgroundResource(net.drarara.pay.lib.R.color.white);

			// Sizes are applied only when a view is first inflated; recycled views keep them. With
			// `itemSize` 216, a cell is 216 − 5 dp wide and 216 + 20 dp tall.
			convertView
					.setLayoutParams(new AbsListView.LayoutParams(itemSize - DensityUtils.dpToPx(context, 5f), itemSize
							+ DensityUtils.dpToPx(context, 20f)));
			holder.avatarImage.setLayoutParams(new RelativeLayout.LayoutParams(itemImageWidth, itemImageHeight));

			convertView.setTag(holder);
		}

		CgroupRltUserInfo memItem = (CgroupRltUserInfo) getItem(position);
		memItem.getName();
		// Runs lookups for every bound cell; when a friend exists, `getFriend` is called twice.
		UserInfo tmpUsrInfo = studentDao.findFirstUserInfo(memItem.getUserId(), loginUser.getId());
		// 先取用户信息中的名称，其次好友昵称，最后成员名称
		String showName = null;
		if (tmpUsrInfo != null && !TextUtils.isEmpty(tmpUsrInfo.getName())) {
			showName = tmpUsrInfo.getName();
		} else if (friendRepository.getFriend(memItem.getUserId(), loginUser.getId()) != null) {
			showName = friendRepository.getFriend(memItem.getUserId(), loginUser.getId()).getFriendNickName();
		} else {
			showName = memItem.getName();
		}

		holder.nameText.setText(showName);

		// 显示群成员的头像
		if (memItem.getIconResId() > 0) {// 系统默认图片
			holder.nameText.setVisibility(View.INVISIBLE);
			ImageLoader.load(context, "").setCircleCrop(false).setPlaceholder(memItem.getIconResId())
					.into(holder.avatarImage);

		} else if (!"添加群成员".equals(memItem.getName()) && !"删除群成员".equals(memItem.getName())) {// 成员头像显示
			holder.nameText.setVisibility(View.VISIBLE);

			// 当前登录用户使用自己的头像
			if ((memItem.getUserId() == loginUser.getId()) && loginUser != null) {
				ImageLoader.load(context, loginUser.getCustomPicPath()).setPlaceholder(R.drawable.icon_default_picture)
						.setCircleCrop(false).into(holder.avatarImage);
			} else {
				ImageLoader.load(context, memItem.getIcon()).setPlaceholder(R.drawable.icon_default_picture)
						.setCircleCrop(false).into(holder.avatarImage);
			}
		}

		// The position is stored under `tag_childindex` so `itemClickListener` can find which cell
		// was tapped.
		convertView.setTag(R.id.tag_childindex, String.valueOf(position));

		// In delete mode, the cell itself is not clickable; only the delete icon, tagged with the
		// position, reacts, and it does so for every member but `excludedUserId`.
		if (this.isDeleteMode() && excludedUserId != memItem.getUserId()) {// 显示删除按钮

			holder.deleteImage.setTag(String.valueOf(position));
			holder.deleteImage.setVisibility(View.VISIBLE);
			holder.deleteImage.setOnClickListener(deleteClickListener);
			convertView.setOnClickListener(null);

		} else {
			holder.deleteImage.setVisibility(View.GONE);
			holder.deleteImage.setOnClickListener(null);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(v);
					}

				}
			});
			// Any animation left from delete mode is cleared on both views.
			holder.itemView.setAnimation(null);
			holder.deleteImage.setAnimation(null);
		}

		return convertView;
	}

	private class MemberViewHolder {
		TextView nameText;
		ImageView avatarImage;
		ImageView deleteImage;
		ImageView badgeImage;
		View itemView;
	}

	/**
	 * 获取所有群成员信息，<em>注意</em>：此方法不包括添加群成员和删除群成员两个项
	 *
	 * @return
	 */
	public List<CgroupRltUserInfo> getMembers() {
		List<CgroupRltUserInfo> membersList = new ArrayList<CgroupRltUserInfo>();
		// The last two items are dropped as the add and remove entries; for example, with 5 items
		// only indexes 0–2 are checked. With fewer than 2 items the result is empty, and unnamed
		// items are skipped.
		if (items.size() >= 2) {
			for (int i = 0; i < items.size() - 2; i++) {
				if (items.get(i).getName() == null) {// 跳过没有名称的项
					continue;
				}
				membersList.add(items.get(i));
			}
		}
		return membersList;
	}

	/**
	 * 获取所有群成员信息，<em>注意</em>：此方法不包括添加群成员项
	 *
	 * @return
	 */
	public List<CgroupRltUserInfo> getMembersExceptAdd() {
		List<CgroupRltUserInfo> membersList = new ArrayList<CgroupRltUserInfo>();
		// Only the last item, the add entry, is dropped; an empty list gives an empty result.
		if (items.size() >= 1) {
			for (int i = 0; i < items.size() - 1; i++) {
				if (items.get(i).getName() == null) {// 跳过没有名称的项
					continue;
				}
				membersList.add(items.get(i));
			}
		}
		return membersList;
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	public void setExcludedUserId(long excludedUserId) {
		this.excludedUserId = excludedUserId;

		// Redraws so the delete icons reflect the new exclusion.
		notifyDataSetChanged();
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;

		// Redraws so every cell switches between delete icon and item click.
		notifyDataSetChanged();

	}
}
