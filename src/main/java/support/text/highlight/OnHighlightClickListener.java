package support.text.highlight;

import android.view.View;

/**
 * 高亮文字点击回调
 * 
 */
public interface OnHighlightClickListener {

	/**
	 * @param view	被点击的控件
	 * @param text	被点击的高亮文字（正则匹配到的整段文字）
	 */
	void onClick(View view, String text, Object... params);

}
