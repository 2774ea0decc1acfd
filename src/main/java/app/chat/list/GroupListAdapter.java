/*
 * Backs a list of chat groups in which each row shows the group's name, its item count in
 * parentheses and a composite avatar of three icons. getView builds the rows from the groups list.
 * setGroups replaces that list by reference, and getGroups returns it without copying. Every row
 * carries its position as a string under the tag_childindex key and shares one click listener, so
 * a listener can read that tag to tell which group was tapped. getAvatarUrl finds a picture for an
 * id through the friend store, then the student store, then a TY_001 request whose answers are
 * cached in receivedAvatars.
 */
package app.chat.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.comman.TY_001ReqData;
import com.belvaza.rest.entities.comman.TY_001ResData;
import com.belvaza.rest.entities.comman.TY_001ResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.utils.chat.MultiHeadImageView;

import app.bbs.FriendDao;
import app.bbs.StudentDao;
import app.campus.net.IconPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:群组数据适配器</p>
 */
public class GroupListAdapter extends BaseAdapter {


	private Context context;
	private List<ChatGroupInfo> groups;
	private View.OnClickListener itemClickListener;
	/**
	 * Written from the TY_001 success callback and read by getAvatarUrl, so access goes through a
	 * synchronized wrapper, keyed by the id that was requested.
	 */
	private final Map<Long, String> receivedAvatars = Collections.synchronizedMap(new HashMap<Long, String>());
	private LoginUserResult loginUser;
	private FriendDao friendStore;
	private StudentDao userInfoStore;


	public GroupListAdapter(Context context) {
		this.context = context;
		groups = new ArrayList<ChatGroupInfo>();
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		friendStore = new FriendDao();
		userInfoStore = new StudentDao();
	}

	/**
	 * Tries the friend's custom picture, then the stored student icon. Otherwise it sends TY_001
	 * and returns the picture last received for this id, or null while nothing is stored.
	 */
	protected String getAvatarUrl(final long id, long ownerId) {
		// hasFriend takes the owner id first, while getFriend takes the friend id first.
		if (friendStore.hasFriend(ownerId, id)) {
			FriendInfo friendInfo = friendStore.getFriend(id, ownerId);
			return friendInfo.getCustomPic();
		}
		if(userInfoStore.hasStudent(id,ownerId)){
			UserInfo userInfo = userInfoStore.findFirstUserInfo(id,ownerId);
			return userInfo.getIcon();
		}
		
		RemoteAccessor remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
		BaseLoginServiceRequest request = new TY_001ReqData(id);
		// Every call that gets this far sends a new request, even when a picture for this id is
		// already cached.
		remoteAccessor.sendAsync(request.getRequestMethod(), null,request.toJsonString(), new TextTaskCallback<TY_001ResData>() {

			@Override
			protected ResponseData<TY_001ResData> createResponseData(String data) {
				return new TY_001ResponseData();
			}

			@Override
			protected void success(TY_001ResData data) {
				// A null response body leaves any earlier cached picture in place.
				if (data != null) receivedAvatars.put(id, data.getCustomPic());
			}
		});
		return receivedAvatars.get(id);
	}

	public List<ChatGroupInfo> getGroups() {
		return groups;
	}

	public void setGroups(List<ChatGroupInfo> groups) {
		// Keeps the caller's list rather than a copy, so later changes to it show up after the
		// next notifyDataSetChanged. A null list is accepted, and getCount then reports 0.
		this.groups = groups;
	}
	
	public void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	class GroupItemHolder {
		RelativeLayout layout;
		MultiHeadImageView avatar;
		TextView name;
		TextView count;
	}
	
	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing. A negative position is passed
		// on to List.get, which throws.
		if (groups != null && groups.size() > position) {
			return groups.get(position); 
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemHolder holder;
		// A convertView is reused only when its id is R.id.group_item. Any other view is replaced
		// by a freshly inflated row, so the holder cast below only runs on rows this method built.
		if (convertView == null || convertView.getId() != R.id.group_item) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_im_cgroup,null);


			holder = new GroupItemHolder();
			holder.avatar = (MultiHeadImageView)convertView.findViewById(R.id.itemImg);
			holder.name = (TextView)convertView.findViewById(R.id.itemName);
			holder.count = (TextView)convertView.findViewById(R.id.itemCount);
			convertView.setTag(holder);
		} else {
			holder = (GroupItemHolder) convertView.getTag();
		}
		
		ChatGroupInfo info = groups.get(position);
		holder.name.setText(info.getName());
		holder.count.setText(String.format("(%s)", info.getItemCount()));
		int childIndexTag = R.id.tag_childindex;
		// Stored under its own key so it sits beside the holder that setTag(holder) keeps. The
		// position is held as a String, e.g. "4" for the fifth row.
		convertView.setTag(childIndexTag, String.valueOf(position));
		convertView.setOnClickListener(itemClickListener);

		holder.avatar.setImageResource(R.drawable.icon_default_cgroup);

		// The three indices come from IconPicker.randomDistinctIndices(3, 23) on every bind. Each
		// index is mapped through fruitIcons to an icon id, and those ids replace the default
		// image set just above.
		int[] avatorIndex = IconPicker.randomDistinctIndices(3,23);
		int[] host = new int[3];
		for (int i = 0; i < 3; i++) {
			host[i] = IconPicker.fruitIcons[avatorIndex[i]];
		}
		holder.avatar.setHeadImages(host);

		return convertView;
	}
}
