/*
 * Displays a chat conversation in a list, with rows built and rebound through the inner
 * `ChatViewHolder`. Messages are kept in a list that is re-sorted by the natural order of
 * `ChatMessageInfo` after every add. `bind` reads that same list at `position - 1` to decide
 * whether a time header is shown. Each row is aligned right for messages whose sender id matches
 * the current user and left for all others. Its body is then chosen by operate type. Retries reach
 * the screen in one of two ways: a tap on the image view calls
 * `OnResendListener.onResend(position)`, and a tap on the failure icon calls the shared
 * `resendClickListener`, with the row position stored as a string tag.
 */
package app.chat.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.drarara.mobile.ncp.im.entities.ResLogin_UserBean;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.emoji.SpanCache;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.LoginUserConverter;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.utils.ImageLoader;

import app.bbs.FriendDao;
import app.bbs.StudentDao;
import app.campus.net.CampusApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Kept sorted so that the neighbour at `position - 1` is the previous message in time; the
	 * time-header check in `bind` depends on this order.
	 */
	private final ArrayList<ChatMessageInfo> messages;
	private CampusApi messageImageHelper;
	private LayoutInflater inflater;

	private View.OnClickListener resendClickListener;

	private OnResendListener resendListener;

	private Context context;

	/**
	 * Has minute precision; `bind` formats and parses with it to drop the seconds from the
	 * previous message's time.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * Its id, as a string, is compared with each message's `from` value to tell own messages from
	 * incoming ones.
	 */
	private ResLogin_UserBean currentUser;

	private StudentDao studentDao;
	private FriendDao friendRepository;
	// 用来进行Emoji表情处理的
	private SpanCache<Long> emojiProcessor;
	private LoginUserResult loginUser;

	public ChatMessageAdapter(Context context, ChatGroupInfo groupInfo) {
		super();

		this.context = context;

		inflater = LayoutInflater.from(context);
		messages = new ArrayList<ChatMessageInfo>();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		messageImageHelper = new CampusApi(context);
		currentUser = new LoginUserConverter().convertCurrentUser();

		emojiProcessor = new SpanCache<Long>(this.context);

		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		studentDao = new StudentDao();
		friendRepository = new FriendDao();

	}

	public void setResendClickListener(View.OnClickListener resendClickListener) {
		this.resendClickListener = resendClickListener;
	}

	public void setResendListener(OnResendListener resendListener) {
		this.resendListener = resendListener;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public ChatMessageInfo getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes whenever a sort moves earlier messages
		// in front of it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMessageInfo msg = getItem(position);

		ChatViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_im_singlechat_, null);
			holder = new ChatViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}

		// Rows are recycled, so `bind` resets alignment, visibility and listeners on the reused
		// views rather than assuming a fresh layout.
		holder.bind(msg, position);
		return convertView;

	}

	public void addMessage(ChatMessageInfo msg) {
		messages.add(msg);
		// The list is sorted after each single add; `addMessages` sorts once for the whole batch,
		// which is cheaper than adding the messages one at a time.
		Collections.sort(messages);
		notifyDataSetChanged();
	}

	public void addMessages(List<ChatMessageInfo> msgs) {
		messages.addAll(msgs);
		Collections.sort(messages);
		notifyDataSetChanged();
	}

	/**
	 * 清空所有消息
	 */
	public void clear() {
		messages.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, not a copy; changes made through it neither keep the sort
	 * order nor call `notifyDataSetChanged`.
	 */
	public List<ChatMessageInfo> getMessages() {
		return messages;
	}

	/**
	 * `ArrayList.remove(int)` throws `IndexOutOfBoundsException` for a position outside
	 * `0..getCount()-1`.
	 */
	public void removeMessage(int position) {
		messages.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's child views, looked up once per inflated view, so rebinding does not repeat
	 * the `findViewById` calls.
	 */
	private class ChatViewHolder {
		RelativeLayout itemLayout;
		LinearLayout contentLayout;
		ImageView headImage;
		TextView pointText;
		TextView nameText;
		TextView messageText;
		TextView timeText;
		ImageView failImage;
		ProgressBar progressBar;
		ImageView sendImage;

		public ChatViewHolder(View itemRoot) {
			itemLayout = (RelativeLayout) itemRoot.findViewById(R.id.team_singlechat_id_listiteam);
			contentLayout = (LinearLayout) itemRoot.findViewById(R.id.llChatContent);
			headImage = (ImageView) itemRoot.findViewById(R.id.imgUserHead);
			pointText = (TextView) itemRoot.findViewById(R.id.tvPoint);
			nameText = (TextView) itemRoot.findViewById(R.id.tvUserName);
			messageText = (TextView) itemRoot.findViewById(R.id.tvMessage);
			timeText = (TextView) itemRoot.findViewById(R.id.tvChatTime);
			failImage = (ImageView) itemRoot.findViewById(R.id.failImg);
			progressBar = (ProgressBar) itemRoot.findViewById(R.id.progress);
			sendImage = (ImageView) itemRoot.findViewById(R.id.imgSend);
		}

		/**
		 * 根据消息对象初始化子项显示内容
		 *
		 * @param msgInfo
		 */
		public void bind(final ChatMessageInfo msgInfo, final int position) {
			// These layout params are changed in place; `addRule(verb, 0)` clears a rule, so each
			// branch sets one side and clears the other to undo a recycled row's previous
			// alignment.
			RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
			RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
			RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
			// 设置“重新发送”监听
			sendImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (resendListener != null) {// 重新发送
						resendListener.onResend(position);
					}
				}
			});

			// 群系统提示消息，只是文本
			if (msgInfo.getFlg() == -1) {
				timeText.setVisibility(View.VISIBLE);
				timeText.setText(msgInfo.getMessage());
				itemLayout.setVisibility(View.GONE);
			} else {
				itemLayout.setVisibility(View.VISIBLE);

				// 处理消息发送者的名称,并判断该条消息是否是自己发送的，如果是，靠右，否则靠左
				if (msgInfo.getFrom().equals(currentUser.getId().toString())) {
					itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

					headParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					headParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

					// The bubble is anchored to the left of the head image, which now sits at the
					// right edge.
					chatParams.addRule(RelativeLayout.RIGHT_OF, 0);
					chatParams.addRule(RelativeLayout.LEFT_OF, R.id.imgUserHead);

					messageText.setBackgroundResource(R.drawable.balloon_right);
					sendImage.setBackgroundResource(R.drawable.balloon_right);
					nameText.setVisibility(View.GONE);
					pointText.setVisibility(View.GONE);

					// 设置成我自己的头像
					if (loginUser != null) {

						ImageLoader.load(context, loginUser.getCustomPicPath()).setCircleCrop(true).into(headImage);
					} else {
						// With no login user, the loader gets an empty path and no picture
						// address.
						ImageLoader.load(context, "").setCircleCrop(true).into(headImage);
					}

					if (msgInfo.getStatusCall() == 0) {// 发送中
						progressBar.setVisibility(View.VISIBLE);
						failImage.setVisibility(View.GONE);
						failImage.setOnClickListener(null);

					} else if (msgInfo.getStatusCall() == -1) {// 发送失败
						progressBar.setVisibility(View.GONE);
						failImage.setVisibility(View.VISIBLE);
						// The position is stored as a string tag so the single shared
						// `resendClickListener` can tell which message's failure icon was tapped.
						failImage.setTag(String.valueOf(position));
						failImage.setOnClickListener(resendClickListener);
					} else if (msgInfo.getStatusCall() == 1) {// 发送成功
						progressBar.setVisibility(View.GONE);
						failImage.setVisibility(View.GONE);
						failImage.setOnClickListener(null);
					}

				} else {
					// Incoming messages never show the sending progress or the failure icon.
					progressBar.setVisibility(View.GONE);
					failImage.setVisibility(View.GONE);
					failImage.setOnClickListener(null);

					itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

					headParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					headParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

					chatParams.addRule(RelativeLayout.RIGHT_OF, R.id.imgUserHead);
					chatParams.addRule(RelativeLayout.LEFT_OF, 0);

					nameText.setText(msgInfo.getSendUsername());
					nameText.setVisibility(View.VISIBLE);
					pointText.setVisibility(View.VISIBLE);

					messageText.setBackgroundResource(R.drawable.balloon_left);
					sendImage.setBackgroundResource(R.drawable.balloon_left);

					ImageLoader.load(context, msgInfo.getIcon()).setCircleCrop(true).into(headImage);
				}
				headImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, BbsHomePageActivity.class);
						intent.putExtra("flag", R.id.my_top);
						// `Long.valueOf` throws `NumberFormatException` if `from` is not numeric,
						// so this click needs a numeric sender id.
						intent.putExtra("user_id", Long.valueOf(msgInfo.getFrom()));
						AppUtils.startActivity(context, intent);
					}
				});

				// A send time of 0 is treated as the current time.
				Date date = new Date(msgInfo.getSendTime() == 0 ? System.currentTimeMillis() : msgInfo.getSendTime()); // 发送时间

				dateFormat.format(date).toString();

				// The previous time is cut to the minute and one minute is added; the header shows
				// only if this message is strictly later. Example: previous at 10:05:40 becomes
				// 10:06:00, so a message at 10:05:59 shows no header and one at 10:06:01 shows
				// one.
				if (position > 0) {
					Date preDate = new Date(
							messages.get(position - 1).getSendTime() == 0 ? System.currentTimeMillis()
									: messages.get(position - 1).getSendTime()); // 上一条发送时间

					Calendar calPre = Calendar.getInstance();
					try {
						calPre.setTime(dateFormat.parse(dateFormat.format(preDate)));
						calPre.add(Calendar.MINUTE, 1);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// 两条消息时间离得如果稍长，显示时间
					if (calPre.getTime().before(date))

					{
						timeText.setVisibility(View.VISIBLE);
						timeText.setText(DateUtil2.formatOrEmpty(date.getTime()));
					} else {
						timeText.setVisibility(View.GONE);
					}
				} else {
					// The first row always shows its time.
					timeText.setVisibility(View.VISIBLE);
					timeText.setText(DateUtil2.formatOrEmpty(date.getTime()));
				}

				// 设置具体显示的消息内容
				if (msgInfo.getOperateType() == 0) {// 文字消息
					messageText.setVisibility(View.VISIBLE);
					sendImage.setVisibility(View.GONE);
					// Operate type 0 renders the text with its emoji spans, cached per message id.
					messageText.setText(emojiProcessor.getOrCreate(msgInfo.getId(), msgInfo.getMessage()));
					System.out.println("设置文本消息为：" + emojiProcessor.getOrCreate(msgInfo.getId(), msgInfo.getMessage()));

				} else if (msgInfo.getOperateType() == 101) {// 图片消息
					messageText.setVisibility(View.GONE);

					sendImage.setVisibility(View.VISIBLE);

					// For type 101, the message text is a local file path; the picture loads only
					// when the path is non-empty and the file exists, otherwise the default
					// picture is set directly.
					String imgPath = msgInfo.getMessage();// 消息内容就是图片路径
					// 检查本地图片是否存在
					if (StringUtils.isNotEmpty(imgPath) && messageImageHelper.fileExists(imgPath)) {// 本地路径图片存在
						ImageLoader.load(context, imgPath).setPlaceholder(R.drawable.icon_default_picture)
								.into(sendImage);

					} else { // 本地图片不存在
						sendImage.setImageResource(R.drawable.icon_default_picture);
					}

				} else if (msgInfo.getOperateType() == 102) {
					// 不显示内容
					messageText.setVisibility(View.GONE);
					// Type 102 hides both the text and the image.
					sendImage.setVisibility(View.GONE);

				} else if (msgInfo.getOperateType() == 103) {
					messageText.setVisibility(View.VISIBLE);
					sendImage.setVisibility(View.GONE);

					String mgg = msgInfo.getMessage();
					// Type 103 expects two numbers joined by "_". Any other content is caught
					// here. The raw string is what gets shown.
					try {
						String[] s= mgg.split("_");
						Double.parseDouble(s[0]);
						Double.parseDouble(s[1]);
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}

					messageText.setText(mgg);
				}

			}
		}
	}

	/**
	 * 发送消息失败，重新发送
	 *
	 */
	public interface OnResendListener {
		/**
		 * 重新发送指定的消息
		 */
		void onResend(int position);

	}

}
