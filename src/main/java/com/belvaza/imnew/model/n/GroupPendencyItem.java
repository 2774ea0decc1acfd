/*
 * Presents a TIMGroupPendencyItem, which is a group invitation or join application, as a ChatItem.
 * getPreview builds a sentence from localized phrases and uses the phrase for the current user in
 * place of the identifier that UserSession holds. Opening the item calls refresh, which reports
 * pendencies to TIMGroupManager as read up to now; the outcome is only logged. The private
 * timestamp field is never assigned, so getUnreadCount returns 0.
 */
package com.belvaza.imnew.model.n;

import android.content.Context;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupPendencyItem;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.ChatItem;
import com.belvaza.utils.TraceLog;

import java.util.Calendar;

import app.im.chat.AppContexts;

public class GroupPendencyItem extends ChatItem {

	private TIMGroupPendencyItem pendency;
	private long timestamp;
	
	public GroupPendencyItem(TIMGroupPendencyItem pendency) {
		this.pendency = pendency;
	}
	
	@Override
	public String getPreview() {
		if (pendency == null) {
			return "";
		}
		String fromNick = pendency.getFromUser();
		String toNick = pendency.getToUser();
		// UserSession must already hold the logged-in identifier. While it is null, isSelf is
		// false and the current user is never recognized.
		boolean isSelf = fromNick.equals(UserSession.getInstance().getIdentifier());
		
		switch (pendency.getPendencyType()) {
		// There are three wordings: the current user invited someone, someone invited the current
		// user, or one user invited another. For example, A inviting B gives A, the invite phrase,
		// B, then the join phrase.
		case INVITED_BY_OTHER:
			if (isSelf) {
				return AppContexts.getString(R.string.summary_me) + AppContexts.getString(R.string.summary_group_invite) + toNick + 
						AppContexts.getString(R.string.summary_group_add);
			} else if (toNick.equals(UserSession.getInstance().getIdentifier())){
				return fromNick + AppContexts.getString(R.string.summary_group_invite) + AppContexts.getString(R.string.summary_me) +
						AppContexts.getString(R.string.summary_group_add);
			} else {
				return fromNick + AppContexts.getString(R.string.summary_group_invite) + toNick +
						AppContexts.getString(R.string.summary_group_add);
			}
			
		case APPLY_BY_SELF:
			if (isSelf) {
				return AppContexts.getString(R.string.summary_me) + AppContexts.getString(R.string.summary_group_apply);
			} else {
				return fromNick + AppContexts.getString(R.string.summary_group_apply);
			}
		}
		return "";
	}

	@Override
	public long getTimestamp() {
		return pendency.getAddTime();
	}

	@Override
	public long getUnreadCount() {
		return timestamp;
	}

	@Override
	public void open(Context context) {
		refresh();
	}
	
	@Override
	public void refresh() {
		// The current wall-clock time in milliseconds is the cutoff for the pendencies reported as
		// read.
		TIMGroupManager.getInstance().reportGroupPendency(Calendar.getInstance().getTimeInMillis(), 
				new TIMCallBack(){
			@Override
			public void onError(int code, String desc) {
				TraceLog.debug("read all " + "GroupManager" + " message error,code " + code);
			}
			
			@Override
			public void onSuccess() {
				TraceLog.debug("read all " + "GroupManager" + " message succeed");
			}
		});
	}
}
