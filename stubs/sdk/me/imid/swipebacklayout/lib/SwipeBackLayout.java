package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SwipeBackLayout (not served here): wraps the activity content; there is no edge
 * drag gesture, scrollToFinishActivity reports a full swipe to the listeners and finishes.
 */
public class SwipeBackLayout extends FrameLayout {

	public static final int STATE_IDLE = 0;
	private static final int STATE_SETTLING = 2;

	private Activity activity;
	private boolean enableGesture = true;
	private int scrimColor;
	private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public interface SwipeListener {
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		void onScrollOverThreshold();
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	public void setScrimColor(int color) {
		this.scrimColor = color;
	}

	public void setEnableGesture(boolean enable) {
		this.enableGesture = enable;
	}

	/** Moves the activity's content into this layout. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	public void scrollToFinishActivity() {
		for (SwipeListener listener : listeners) {
			listener.onScrollStateChange(STATE_SETTLING, 1f);
			listener.onScrollOverThreshold();
		}
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
