package app.friend.ui;

/**
 * 带数量的联系人列表项 (e.g. the member count of a group)
 */
public interface NumberedContactItem extends ContactItem {

	int getNumber();
}
