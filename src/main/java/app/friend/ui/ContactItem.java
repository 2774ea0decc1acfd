package app.friend.ui;

import android.content.Context;

/**
 * 联系人列表项
 */
public interface ContactItem {

	String getIdentify();

	String getName();

	int getAvatarRes();

	String getAvatarUrl();

	String getDescription();

	void onClick(Context context);
}
