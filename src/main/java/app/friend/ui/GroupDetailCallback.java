package app.friend.ui;

import java.util.List;

import com.tencent.TIMGroupDetailInfo;

/**
 * 群资料加载回调
 */
public interface GroupDetailCallback {

	void onGroupsLoaded(List<TIMGroupDetailInfo> groups);
}
