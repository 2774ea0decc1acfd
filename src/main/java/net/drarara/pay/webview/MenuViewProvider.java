/*
 * Exposes the title bar's right-hand menu views so a controller can set their text and show or
 * hide them.
 */
package net.drarara.pay.webview;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 网页标题栏右侧菜单的控件
 */
public interface MenuViewProvider {

	ImageView getMenuImageView();

	void setMenuVisible(boolean visible);

	TextView getMenuTextView();

	ViewGroup getMenuLayout();
}
