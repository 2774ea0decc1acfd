/*
 * Drives the chat message list. Position 0 is always a header row with friend, group and contacts
 * tabs, and each later row is either a one-to-one conversation with call and delete actions or a
 * group conversation. replaceItems keeps that shape by clearing the items and inserting an empty
 * MessageInfo before the real ones. getView picks a layout through getItemViewType and fills it
 * from the MessageInfo plus the local student and friend stores. Taps leave the adapter through
 * two interfaces: TabClickListener for the tabs and MessageActionListener for call and delete.
 */
package app.chat.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarara.mobile.ncp.im.entities.MessageInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.chat.MultiHeadImageView;

import app.bbs.FriendDao;
import app.bbs.StudentDao;
import app.campus.net.IconPicker;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends MessageSwipeAdapter {

	private static final int TYPE_TOP = 0;
	private static final int TYPE_SWIPE = 1;
	private static final int TYPE_GROUP = 2;
	/**
	 * getViewTypeCount returns this value. Every type that getItemViewType returns must stay below
	 * it, because ListView keeps one recycling pool per type index.
	 */
	private static final int VIEW_TYPE_COUNT = 3;


	/**
	 * Each holder caches the child views of one row layout in that row's tag, so a recycled row
	 * skips findViewById. Each holder class matches exactly one view type.
	 */
	private class TopViewHolder {
		TextView friendTab;
		TextView groupTab;
		TextView contactsTab;
	}

	private class SwipeViewHolder {
		TextView content;
		TextView name;
		ImageView avatar;
		ImageView sex;
		TextView school;
		TextView delete;
		TextView call;
		TextView messageNum;
		TextView time;
	}

	private class GroupViewHolder {
		TextView content;
		TextView name;
		TextView school;
		TextView delete;
		LinearLayout customLayout;
		MultiHeadImageView avatar;
		TextView messageNum;
		TextView time;
	}

	/**
	 * Dispatches a tap to the TabClickListener method that matches the tapped view's id and logs
	 * the tab with BehaviorAnalytics. Taps are ignored until setTabListener has supplied a
	 * listener.
	 */
	private class TabClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(tabListener == null) return;
			switch (v.getId()) {

			case R.id.fragment_chat_friend:
				tabListener.onFriendClick();
				BehaviorAnalytics.onChatTabClick(mContext,"好友");
				break;
			case R.id.fragment_chat_group:
				tabListener.onGroupClick();
				BehaviorAnalytics.onChatTabClick(mContext,"群组");
				break;
			// For contacts the analytics event is logged before the listener call, the reverse of
			// the order used for the other two tabs.
			case R.id.fragment_chat_contacts:
				BehaviorAnalytics.onChatTabClick(mContext,"校讯录");
				tabListener.onContactsClick();
				break;
			}
		}
	}

	private Context mContext;
	private StudentDao userInfoStore;
	private FriendDao friendStore;
	private TabClickListener tabListener;
	/**
	 * Supplies the owner id for every store lookup in getView and the getPerfertType value that
	 * decides whether the contacts tab is shown.
	 */
	private LoginUserResult loginUser;
	private MessageActionListener actionListener;

	public MessageListAdapter(Context context) {
		super(context);
		mContext = context;
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		userInfoStore = new StudentDao();
		friendStore = new FriendDao();
	}

	/**
	 * 操作监听器
     */
	public void setActionListener(MessageActionListener messageActionListener) {
		// A null argument is ignored, so once a listener is set it cannot be cleared through this
		// method.
		if (messageActionListener != null) {
			actionListener = messageActionListener;
		}
	}

	@Override
	public int getCount() {
		// The count includes the header placeholder, because replaceItems adds it to items.
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		
		MessageInfo info = getItems().get(position);
		String userId = info.getUserId();
		if (!TextUtils.isEmpty(userId) && !info.isGroup()) {
			userInfoStore.findFirstUserInfo(Long.parseLong(userId), loginUser.getId());
		} 
		
		// Position 0 is the header whatever its MessageInfo holds. From position 1 on, isGroup
		// alone chooses between the group row and the swipe row.
		if (position == 0) // top item
			return TYPE_TOP;
		else {
			if (info.isGroup()) 
				return TYPE_GROUP;
			return TYPE_SWIPE;
		}

	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// ListView chose convertView using the same type, so convertView is either null or a view
		// built by the same branch below, and its tag holds that branch's holder.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_TOP:
			TopViewHolder topHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_chat_item_top, null);
				topHolder = new TopViewHolder();
				topHolder.friendTab = (TextView) convertView.findViewById(R.id.fragment_chat_friend);
				topHolder.groupTab = (TextView) convertView.findViewById(R.id.fragment_chat_group);
				topHolder.contactsTab = (TextView) convertView.findViewById(R.id.fragment_chat_contacts);
				convertView.setTag(topHolder);
			} else {
				topHolder = (TopViewHolder) convertView.getTag();
			}
			// A getPerfertType of 0 hides the contacts tab, and any other value shows it.
			if(loginUser.getPerfertType() == 0){
				topHolder.contactsTab.setVisibility(View.GONE);
			}else{
				topHolder.contactsTab.setVisibility(View.VISIBLE);
			}
			// The handlers hold no state. Each one reads the tapped view's id and the current
			// tabListener at click time.
			topHolder.friendTab.setOnClickListener(new TabClickHandler());
			topHolder.groupTab.setOnClickListener(new TabClickHandler());
			topHolder.contactsTab.setOnClickListener(new TabClickHandler());
			view = convertView;
			break;

		case TYPE_SWIPE:
			SwipeViewHolder swipeViewHolder = null;
			if (convertView == null) {
				swipeViewHolder = new SwipeViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listveiw_item_message_menu_swipe, null);
				swipeViewHolder.content = (TextView) convertView.findViewById(R.id.chat_listview_content_textview);
				swipeViewHolder.name = (TextView) convertView.findViewById(R.id.txtName);
				swipeViewHolder.avatar = (ImageView) convertView.findViewById(R.id.imgAvator);
				swipeViewHolder.sex = (ImageView) convertView.findViewById(R.id.imgSex);
				swipeViewHolder.school = (TextView) convertView.findViewById(R.id.txtSchool);
				swipeViewHolder.call = (TextView) convertView.findViewById(R.id.call);
				swipeViewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
				swipeViewHolder.messageNum = (TextView) convertView.findViewById(R.id.tv_message_num);
				swipeViewHolder.time = (TextView) convertView.findViewById(R.id.tv_message_time);
				convertView.setTag(swipeViewHolder);
			} else {
				swipeViewHolder = (SwipeViewHolder) convertView.getTag();
			}
			final MessageInfo message = items.get(position);
			swipeViewHolder.content.setText(message.getMsg());
			swipeViewHolder.name.setText(message.getCharter());
			swipeViewHolder.school.setText(message.getSchoolName());
			// Both stores are queried with the message's user id parsed as a long and the login
			// user as owner. Long.parseLong throws for an empty or non-numeric id.
			UserInfo user = userInfoStore.findFirstUserInfo(Long.parseLong(message.getUserId()), loginUser.getId());
			FriendInfo friendInfo = friendStore.getFriend(Long.parseLong(message.getUserId()), loginUser.getId());
			// The call button is shown only when a stored student has a phone number. In that case
			// the sex icon comes from the student record. Otherwise it comes from the friend
			// record, and falls back to an empty string when there is no friend.
			if (user == null || TextUtils.isEmpty(user.getTelNum())) {
				swipeViewHolder.call.setVisibility(View.GONE);
				String sex = "";
				if(friendInfo != null){
					sex = friendInfo.getSex();
				}
				// Any value other than "男", including the empty default, shows the female icon.
				if(sex.equals("男")){
					swipeViewHolder.sex.setImageResource(R.drawable.icon_male);
				}else{
					swipeViewHolder.sex.setImageResource(R.drawable.icon_femal);
				}
			} else {
				swipeViewHolder.call.setVisibility(View.VISIBLE);
				if(user.getSex().equals("男")){
					swipeViewHolder.sex.setImageResource(R.drawable.icon_male);
				}else{
					swipeViewHolder.sex.setImageResource(R.drawable.icon_femal);
				}
			}


			// The friend's custom picture takes priority over the student icon. When neither is
			// set, the loader receives an empty string.
			String iconUri = "";
			if (friendInfo != null && !TextUtils.isEmpty(friendInfo.getCustomPic())) {
				iconUri = friendInfo.getCustomPic();
			} else if (user != null && !TextUtils.isEmpty(user.getIcon())) {
				iconUri = user.getIcon();
			}

			ImageLoader.load(mContext,iconUri).setCircleCrop(true).into(swipeViewHolder.avatar);

			swipeViewHolder.call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						// The student is looked up again when the button is clicked, not reused
						// from bind time.
						UserInfo user2 = userInfoStore.findFirstUserInfo(Long.parseLong(message.getUserId()), loginUser.getId());
						actionListener.onCall(user2.getTelNum());
					}
				}
			});

			swipeViewHolder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						// Captures position and message from this bind. The listener is replaced
						// on every rebind, so a recycled row always reports the item it currently
						// shows.
						actionListener.onDelete(position, message);
					}
				}
			});
			// Every message shown in a row needs a send time here, because getSendTime() is
			// dereferenced directly.
			swipeViewHolder.time.setText(DateUtil2.formatOrEmpty(message.getSendTime().getTime()));
			// Counts from 1 to 99 are shown as the number, 100 and above show "99+", and 0 or
			// below hides the badge. For example, 7 shows "7" and 150 shows "99+".
			if(message.getCount() > 0 && message.getCount() < 100){
				swipeViewHolder.messageNum.setVisibility(View.VISIBLE);
				swipeViewHolder.messageNum.setText(String.valueOf(message.getCount()));
			}else if(message.getCount() > 99){
				swipeViewHolder.messageNum.setVisibility(View.VISIBLE);
				swipeViewHolder.messageNum.setText("99+");
			}else{
				swipeViewHolder.messageNum.setVisibility(View.GONE);
			}
			
			view = convertView;
			break;
		case TYPE_GROUP:
			GroupViewHolder groupViewHolder = null;
			if (convertView == null) {
				groupViewHolder = new GroupViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listveiw_item_message_menu_group, null);
				groupViewHolder.content = (TextView) convertView.findViewById(R.id.chatgroup_message_content);
				groupViewHolder.name = (TextView) convertView.findViewById(R.id.chatgroup_txtName);
				groupViewHolder.school = (TextView) convertView.findViewById(R.id.chatgroup_txtSchool);
				groupViewHolder.delete = (TextView) convertView.findViewById(R.id.normal_delete);
				groupViewHolder.customLayout = (LinearLayout) convertView.findViewById(cn.drarara.hce.R.id.showCustom);
				groupViewHolder.avatar = (MultiHeadImageView) convertView.findViewById(R.id.imgAvator);
				groupViewHolder.messageNum = (TextView) convertView.findViewById(R.id.tv_message_num);
				groupViewHolder.time = (TextView) convertView.findViewById(R.id.tv_message_time);
				// The custom area is hidden once, when the row is inflated. Recycled group rows
				// stay that way because nothing here makes it visible again.
				groupViewHolder.customLayout.setVisibility(View.GONE);
				convertView.setTag(groupViewHolder);
			} else {
				groupViewHolder = (GroupViewHolder) convertView.getTag();
			} 
			final MessageInfo message2 = items.get(position);
			groupViewHolder.content.setText(message2.getMsg());
			groupViewHolder.name.setText(message2.getCharter());
			groupViewHolder.school.setText(message2.getSchoolName());

			// three distinct random icons for the group avatar
			if (message2.isGroup()) {
				// Every row of this type is a group, since getItemViewType sends only group
				// messages to this branch. The three indices are mapped through fruitIcons into
				// the icon ids that setHeadImages takes.
				int[] avatorIndex = IconPicker.randomDistinctIndices(3, 23);
				int[] host = new int[3];
				for (int i = 0; i < 3; i++) {
					host[i] = IconPicker.fruitIcons[avatorIndex[i]];
				}
				groupViewHolder.avatar.setHeadImages(host);
			} 
			groupViewHolder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onDelete(position, message2);
					}
				}
			});
			groupViewHolder.time.setText(DateUtil2.formatOrEmpty(message2.getSendTime().getTime()));
			if(message2.getCount() > 0 && message2.getCount() < 100){
				groupViewHolder.messageNum.setVisibility(View.VISIBLE);
				groupViewHolder.messageNum.setText(String.valueOf(message2.getCount()));
			}else if(message2.getCount() > 99){
				groupViewHolder.messageNum.setVisibility(View.VISIBLE);
				groupViewHolder.messageNum.setText("99+");
			}else{
				groupViewHolder.messageNum.setVisibility(View.GONE);
			}
			view = convertView;
			break;
		}
		return view;
	}

	@Override
	public void replaceItems(List<MessageInfo> list) {
		items.clear();
		// This empty MessageInfo is the placeholder that becomes the header at position 0. Real
		// messages therefore start at position 1, and the list always holds at least one item.
		addItem(new MessageInfo());
		if (list != null && list.size() > 0) {
			addItems(list);
		}
	}

	/**
	 * Returns ten fixed strings: the first literal at even indexes 0 to 8 and the second at odd
	 * indexes.
	 */
	public List<String> createSampleTexts() {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			if (i % 2 == 0) {
				texts.add("这是聊天消息");
			} else {
				texts.add("这是添加好友信息");
			}
		}
		return texts;
	}

	public void setTabListener(TabClickListener tabListener) {
		// A null argument is ignored, so an existing listener stays in place.
		if(tabListener == null) return;
		this.tabListener = tabListener;
	}

	/**
	 * tab listener, when click friend tab this interface's method will be
	 * called
	 */
	public interface TabClickListener {

		/**
		 * Called from TabClickHandler when the view with id fragment_chat_friend is tapped.
		 * onGroupClick and onContactsClick follow the same pattern for their tabs.
		 */
		void onFriendClick();

		void onGroupClick();

		void onContactsClick();
	}
	
	/**
	 * onCall receives the stored student's phone number, and onDelete receives the tapped row's
	 * position and its message.
	 */
	public interface MessageActionListener{
		
		void onCall(String telNum);
		
		void onDelete(int position,MessageInfo message);
		
	}

}
