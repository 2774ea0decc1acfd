package com.belvaza.imnew.model.n;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMMessage;

/**
 * 群系统提示: the text is who did what in the group.
 */
public class SystemNoticeItem extends TimMessageItem {

    public SystemNoticeItem(TIMMessage message) {
	super(message);
    }

    @Override
    public String getSender() {
	StringBuilder content = new StringBuilder();
	for (int i = 0; i < message.getElementCount(); i++) {
	    TIMElem elem = message.getElement(i);
	    if (elem.getType() != TIMElemType.GroupTips) {
		continue;
	    }
	    TIMGroupTipsElem tips = (TIMGroupTipsElem) elem;
	    content.append(tips.getOpUser());
	    switch (tips.getTipsType()) {
	    case Join:
		content.append("加入群聊");
		break;
	    case Quit:
		content.append("退出群聊");
		break;
	    case Kick:
		content.append("被移出群聊");
		break;
	    case ModifyGroupInfo:
		content.append("修改了群资料");
		break;
	    default:
		content.append("更新了群成员");
		break;
	    }
	}
	return content.toString();
    }

    @Override
    public String getContent() {
	return getSender();
    }

}
