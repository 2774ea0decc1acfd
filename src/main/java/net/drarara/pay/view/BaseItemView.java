/*
 * Subclasses supply a layout id and a setup step. The constructor inflates the layout into this
 * frame and then calls initViews, so both run before any subclass field initialisers.
 */
package net.drarara.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 由布局生成的组合控件：构造时载入 getLayoutResId()，再调用 initViews()
 */
public abstract class BaseItemView extends FrameLayout {

	public BaseItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
		initViews();
	}

	protected View findView(int id) {
		return findViewById(id);
	}

	protected abstract int getLayoutResId();

	protected abstract void initViews();
}
