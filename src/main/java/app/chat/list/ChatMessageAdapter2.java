/*
 * Backs a chat list view with an in-memory list of ChatMessageInfo rows and binds each row through
 * a recycled ViewHolder. Callers add, remove or clear messages, and each change calls
 * notifyDataSetChanged so the list redraws. When a row is bound, the holder compares the sender id
 * with the logged-in user's id to mirror the layout. Own messages sit on the right with
 * send-progress or failure markers. Other messages sit on the left with a name and an avatar
 * looked up in the local stores. A time label appears only when a message falls after the minute
 * following the previous row's minute, so the order set by the add methods drives what is shown.
 */
package app.chat.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.drarara.mobile.ncp.im.entities.ResLogin_UserBean;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.emoji.SpanCache;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.UserTransformer;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.helper.TimeHelper;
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

public class ChatMessageAdapter2 extends BaseAdapter {
	/**
	 * Rows in display order; the index in this list is the position passed to getView, getItemId
	 * and both resend callbacks.
	 */
	private final ArrayList<ChatMessageInfo> mMessages;

	private Context mContext;

	private View.OnClickListener mClickListener;

	private ResendListener mResendListener;
	private SimpleDateFormat mDateFormat;

	/**
	 * Logged-in user whose id decides which rows count as own messages.
	 */
	private ResLogin_UserBean mUser;
    private UserInfo mCurrentUser;
    
    private StudentDao stuugentDao;
    private FriendDao friendDao;

	private CampusApi mMessageHelper;
	private SpanCache<Long> emojiHelper;

    /**
     * Fetched once from the bean factory and may be null; then own avatars load an empty path and
     * the other side's avatar lookup is skipped.
     */
    private LoginUserResult loginUserResult;
	/**
	 * The date format keeps only minutes, which the time-label rule in bind relies on.
	 */
	public ChatMessageAdapter2(Context context, UserInfo currentUser) {
		mContext = context;
		mMessages = new ArrayList<ChatMessageInfo>();
        mCurrentUser=currentUser;
        mDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");

		mMessageHelper = new CampusApi(context);
		mUser = new UserTransformer().getLoginUser();
        loginUserResult= BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		
		emojiHelper = new SpanCache<>(mContext);
		stuugentDao=new StudentDao();
		friendDao=new FriendDao();
	}
	

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ChatMessageInfo msg = getItem(position);

		ViewHolder vh = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_im_singlechat_, null);
			vh = new ViewHolder(convertView);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.bind(msg, position);

		return convertView;
	}

	/**
	 * Appends at the end without sorting, so the caller must add messages in order for the time
	 * labels to compare the right neighbours.
	 */
	public void addMessage(ChatMessageInfo message) {
		mMessages.add(message);

		notifyDataSetChanged();
	}

	/**
	 * After adding, sorts the whole list by ChatMessageInfo's natural order, so a batch may arrive
	 * in any order; an empty batch still redraws.
	 */
	public void addMessages(List<ChatMessageInfo> messages) {
		mMessages.addAll(messages);
		Collections.sort(mMessages);

		notifyDataSetChanged();
	}

    public void clearMessages () {
        mMessages.clear();
        notifyDataSetChanged();
    }
	
	/**
	 * Returns the adapter's own list, not a copy; changes made through it do not redraw until
	 * notifyDataSetChanged is called.
	 */
	public List<ChatMessageInfo> getMessages() {
		return mMessages;
	}
	
	@Override
	public ChatMessageInfo getItem(int position) {
		return mMessages.get(position);
	}

	/**
	 * Removes by index; an index outside 0 to getCount()-1 throws IndexOutOfBoundsException.
	 */
	public void removeMessage(int position) {
		mMessages.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Handles taps on the failure icon; the tapped view's tag holds the row position as a string.
	 */
	public void setResendClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * Called with the row position when the message image is tapped.
	 */
	public void setResendListener(ResendListener l) {
		mResendListener = l;
	}

	private class ViewHolder {
        RelativeLayout itemLayout;
        LinearLayout contentLayout;
        ImageView avatar;
        TextView pointText;
		TextView userName;
		TextView messageText;
		TextView timeText;
		ImageView failImage;
		ProgressBar progressBar;
		ImageView messageImage;

		public ViewHolder(View itemView) {
            itemLayout=(RelativeLayout) itemView.findViewById(R.id.team_singlechat_id_listiteam);
            contentLayout=(LinearLayout) itemView.findViewById(R.id.llChatContent);
            avatar=(ImageView) itemView.findViewById(R.id.imgUserHead);
            pointText=(TextView) itemView.findViewById(R.id.tvPoint);
			userName = (TextView) itemView
					.findViewById(R.id.tvUserName);
			messageText = (TextView) itemView
					.findViewById(R.id.tvMessage);
			timeText = (TextView) itemView.findViewById(R.id.tvChatTime);
			failImage = (ImageView) itemView
					.findViewById(R.id.failImg);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
			messageImage = (ImageView) itemView.findViewById(R.id.imgSend);
		}

		public void bind(final ChatMessageInfo message, final int position) {
            // Each of these casts needs the view to sit inside a RelativeLayout in the row layout,
            // or it throws ClassCastException.
            RelativeLayout.LayoutParams itemLayoutParams=(RelativeLayout.LayoutParams)itemLayout.getLayoutParams();
            RelativeLayout.LayoutParams contentParams=(RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
            RelativeLayout.LayoutParams avatarParams=(RelativeLayout.LayoutParams) avatar.getLayoutParams();

			// A new listener is set on every bind so that the captured position matches the
			// current message, not the one the recycled row showed before.
			messageImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mResendListener != null) {
						mResendListener.onResend(position);
					}
				}
			});

			// getFrom must not be null. The compare is by string, so "42" matches an id of 42 but
			// "042" does not.
			final boolean isFromMyself = message.getFrom().equals(
					mUser.getId().toString());
            if(isFromMyself){
                // An addRule value of 0 clears a rule and RelativeLayout.TRUE sets it. Rows are
                // recycled, so both sides must be written on every bind, or a reused row keeps the
                // other side's alignment.
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);

                avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
                avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);

                contentParams.addRule(RelativeLayout.RIGHT_OF,0);
                contentParams.addRule(RelativeLayout.LEFT_OF,R.id.imgUserHead);

                messageText.setBackgroundResource(R.drawable.balloon_right);
                messageImage.setBackgroundResource(R.drawable.balloon_right);

                userName.setVisibility(View.GONE);
                pointText.setVisibility(View.GONE);

                if(loginUserResult!=null){
                    ImageLoader.load(mContext, loginUserResult.getCustomPicPath()).circle(true).into(avatar);
                }else {
                    ImageLoader.load(mContext, "").circle(true).into(avatar);
                }

				// send status: 0 sending, -1 failed, 1 sent
				if (message.getStatusCall() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    failImage.setVisibility(View.GONE);
					failImage.setOnClickListener(null);
				} else if (message.getStatusCall() == -1) {
                    progressBar.setVisibility(View.GONE);
                    failImage.setVisibility(View.VISIBLE);

					// The position is stored as a string for mClickListener to read back. A status
					// other than 0, -1 or 1 changes neither marker, so both keep what the recycled
					// row last showed.
					failImage.setTag(String.valueOf(position));
					failImage.setOnClickListener(mClickListener);
				} else if (message.getStatusCall() == 1) {
                    progressBar.setVisibility(View.GONE);
                    failImage.setVisibility(View.GONE);
					failImage.setOnClickListener(null);
				}


            }else{

                // Incoming rows never show send state, so both markers are hidden and the failure
                // click is cleared.
                progressBar.setVisibility(View.GONE);
                failImage.setVisibility(View.GONE);
                failImage.setOnClickListener(null);

                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);

                avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);

                contentParams.addRule(RelativeLayout.RIGHT_OF,R.id.imgUserHead);
                contentParams.addRule(RelativeLayout.LEFT_OF,0);

                // Every incoming row shows the name of the user given to the constructor, not a
                // name taken from the message.
                userName.setText(mCurrentUser.getName());

                userName.setVisibility(View.VISIBLE);
                pointText.setVisibility(View.GONE);

                messageText.setBackgroundResource(R.drawable.balloon_left);
                messageImage.setBackgroundResource(R.drawable.balloon_left);

                String imagehead = "";
                // The avatar is sought first in stuugentDao, then in friendDao if that gives no
                // icon, both keyed by that user's id and the logged-in id; with no match the empty
                // path is loaded.
                UserInfo user = loginUserResult == null ? null : stuugentDao.findFirstUserInfo(mCurrentUser.getID(),loginUserResult.getId());

                if (user != null && !TextUtils.isEmpty(user.getIcon())) {
                    imagehead = user.getIcon();
                } else if (loginUserResult != null) {
                    FriendInfo friendInfo = friendDao.getFriend(mCurrentUser.getID(),loginUserResult.getId());
                    if (friendInfo != null) {
                        imagehead = friendInfo.getCustomPic();
                    }
                }
                ImageLoader.load(mContext, imagehead).circle(true).into(avatar);

            }
            // Long.valueOf needs getFrom to hold a plain decimal number, or the tap throws
            // NumberFormatException.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BbsHomePageActivity.class);
                    intent.putExtra("flag", R.id.my_top);
                    intent.putExtra("user_id", Long.valueOf(message.getFrom()));
                    AppUtils.startActivity(mContext,intent);
                }
            });
			// A send time of 0 is treated as the current time, both here and for the previous row.
			Date sendTime = new Date(message.getSendTime()==0?System.currentTimeMillis():message.getSendTime());
			if (position > 0) {
				Date prevTime = new Date(mMessages.get(position - 1).getSendTime()==0?System.currentTimeMillis():mMessages.get(position - 1).getSendTime());
				Calendar cal = Calendar.getInstance();
				try {
					// Formatting and then parsing drops the seconds, so adding one minute gives
					// the start of the minute after the previous message. For example, a previous
					// message at 10:05:30 becomes 10:06, so a send at 10:06:10 shows its time and
					// one at 10:05:59 does not. If parsing fails, cal keeps the current time.
					cal.setTime(	mDateFormat.parse(mDateFormat.format(prevTime)));
					cal.add(Calendar.MINUTE, 1);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (cal.getTime().before(sendTime)) {
					timeText.setVisibility(View.VISIBLE);
					timeText.setText(TimeHelper.formatOrEmpty(sendTime.getTime()));
				} else {
					timeText.setVisibility(View.GONE);
				}
			} else {
				// The first row always shows its time.
				timeText.setVisibility(View.VISIBLE);
				timeText.setText(TimeHelper.formatOrEmpty(sendTime.getTime()));
			}

			// operate type: 0 text, 101 image, 103 location ("x_y")
			if (message.getOperateType() == 0) {
				messageText.setVisibility(View.VISIBLE);
				messageImage.setVisibility(View.GONE);
				// Emoji spans are keyed by the message id parsed as a long, so getId must hold a
				// plain number.
				messageText.setText(emojiHelper.getOrCreate(
						Long.valueOf(message.getId()),
						message.getMessage()));
			} else if (message.getOperateType() == 101) {
				messageText.setVisibility(View.GONE);
				messageImage.setVisibility(View.VISIBLE);

				String imagePath = message.getMessage();
				// A null or empty path shows the default picture directly; otherwise that picture
				// is the placeholder while the image loads.
				if (StringUtils.hasText(imagePath)) {
					ImageLoader.load(mContext,imagePath)
							.placeholder(R.drawable.icon_default_picture).into(messageImage);
				} else {
                    messageImage.setImageResource(R.drawable.icon_default_picture);
				}
			} else if (message.getOperateType() == 102) {
				messageText.setVisibility(View.GONE);
				messageImage.setVisibility(View.GONE);
			} else if (message.getOperateType() == 103) {
                messageText.setVisibility(View.GONE);
                messageImage.setVisibility(View.GONE);
				String address=message.getMessage();
                // A location message holds two numbers joined by "_"; other content is caught here.
                try {
                    String[] s=address.split("_");
                    double x=Double.parseDouble(s[0]);
                    double y=Double.parseDouble(s[1]);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                messageText.setText(address);
			}

		}
	}

	/**
	 * Implemented by the screen that resends a message; onResend gets the tapped row's position.
	 */
	public interface ResendListener {
		public void onResend(int position);
	}
}
