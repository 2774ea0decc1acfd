/*
 * Emoji picker panel that sits under a text field and takes turns with the soft keyboard. When
 * inflated from XML it builds a ViewPager of 7-column grids, one per EmojiManager page, with a
 * transparent blank page at each end and a matching row of dots. Taps on a grid insert the emoji's
 * code as an image span at the cursor, or delete backwards. setEditText must run before the panel
 * is shown or hidden. Every visibility change is reported to the EmojiKeyboardShowListener.
 */
package com.belvaza.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceRelativeLayout extends RelativeLayout {

	private Context context;

	private InputMethodManager inputMethodManager = null;

	/** 引导圆点 */
	private LinearLayout pointLayout;
	/** 表情放置的容器 */
	private ViewPager viewPager;
	/** 存放引导点的数组 */
	private ArrayList<ImageView> pointViews;
	/** 存放表情翻页的数组 */
	private ArrayList<View> pageViews;

	private View imageButton;

	/**
	 * This is EmojiManager's own page list, taken by reference in onFinishInflate, and
	 * emojiAdapters and the middle pageViews follow its order.
	 */
	private List<List<ChatEmoji>> emojiPages;

	/** 当前页 */
	private int currentPage = 0;

	private ChatContentClickCallBack chatContentClickCallBack;

	public interface ChatContentClickCallBack {
		void onContentClick();
	}

	private EditText editText;

	/** 表情选择过程的监听器 */
	public interface CorpusSelectedListener {

		/**
		 * 点击了某个表情, 触发指定得操作
		 * @param corpus 表情
		 */
		void onCorpusSelected(ChatEmoji corpus);

		void onCorpusDismiss();

	}

	private CorpusSelectedListener corpusSelectedListener;

	/**
	 * 表情键盘状态变化的监听器
	 * <p>
	 * 回调在表情键盘显示状态变化的时候触发
	 * </p>
	 * 
	 */
	public interface EmojiKeyboardShowListener {
		void onShowChanged(boolean isShown);
	}

	private EmojiKeyboardShowListener emojiKeyboardShowListener;

	/**
	 * One adapter per emoji page, where adapter index i matches pager position i + 1; item clicks
	 * pick the adapter through currentPage.
	 */
	private List<EmojiGridAdapter> emojiAdapters;

	private OnClickListener faceButtonClickListener;

	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 初始化表情选择键盘
	 */
	private void initViewPager() {
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(vpAdapter);
		// Position 1 is the first emoji page because position 0 is the left blank, and adapter
		// index 0 belongs to it.
		viewPager.setCurrentItem(1);
		currentPage = 0;

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Pager position p maps to adapter index p - 1. With 2 emoji pages the pager has 4
				// positions, and selecting position 2 sets currentPage to 1.
				currentPage = position - 1;
				setSelectedPoint(position);
				// Landing on a blank edge page bounces back to the nearest emoji page (position 1,
				// or size - 2) and darkens its dot, so a blank page never stays in view.
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						viewPager.setCurrentItem(position + 1);// 设置基数页
						pointViews.get(1).setBackgroundResource(R.drawable.guide_dot_black);
					} else {
						viewPager.setCurrentItem(pointViews.size() - 2);// 最后一页
						pointViews.get(pointViews.size() - 2).setBackgroundResource(R.drawable.guide_dot_black);
					}
				}
			}
		});

	}

	/**
	 * 初始化点
	 */
	private void initPointViews() {

		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		LinearLayout.LayoutParams layoutParams;

		// One dot per pager position, blanks included, so dot indexes match pager positions; the
		// two edge dots are hidden and dot 1 starts dark for the first emoji page.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.guide_dot_white);
			layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layoutParams.gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
			layoutParams.gravity = RelativeLayout.CENTER_HORIZONTAL;
			layoutParams.leftMargin = 15;
			layoutParams.rightMargin = 15;
			layoutParams.topMargin = 10;
			layoutParams.bottomMargin = 5;
			// The 8 dp size replaces the wrap-content size given above, while the margins stay in
			// raw pixels.
			layoutParams.width = DensityUtils.dip2px(context, 8);
			layoutParams.height = DensityUtils.dip2px(context, 8);
			pointLayout.addView(imageView, layoutParams);

			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}

			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.guide_dot_black);
			}

			pointViews.add(imageView);

		}
	}

	/**
	 * 初始化layout
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.emoji_input_keyboard, this);

		viewPager = (ViewPager) findViewById(R.id.vp_contains);
		pointLayout = (LinearLayout) findViewById(R.id.layout_point);

	}

	/**
	 * 初始化按组分的表情页数组
	 */
	private void initEmojiPages() {
		// Pages are laid out as blank, the emoji pages in order, then blank; 3 emoji pages give 5
		// views at indexes 0 to 4.
		pageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(context);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		emojiAdapters = new ArrayList<EmojiGridAdapter>();

		// 中间添加表情页
		for (int i = 0; i < emojiPages.size(); i++) {
			GridView view = new GridView(context);
			EmojiGridAdapter emojiGrideAdapter = new EmojiGridAdapter(context, emojiPages.get(i));
			view.setAdapter(emojiGrideAdapter);
			emojiAdapters.add(emojiGrideAdapter);
			view.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

					if (editText == null) {
						return;
					}

					// The tapped item is resolved through currentPage rather than parent, so this
					// relies on onPageSelected keeping currentPage equal to the visible page.
					ChatEmoji emoji = (ChatEmoji) emojiAdapters.get(currentPage).getItem(position);

					// The delete entry removes a whole code when the cursor sits just after ']'
					// and some '[' comes before it, and otherwise removes one character. In
					// "hi[ab]" with the cursor at 6, lastIndexOf gives 2 and 2..6 is deleted,
					// leaving "hi". At cursor 0 nothing happens.
					if (emoji.getId() == R.drawable.face_del_icon) {
						int selection = editText.getSelectionStart();
						String text = editText.getText().toString();
						if (selection > 0) {
							String charBeforeCursor = text.substring(selection - 1, selection);
							if ("]".equals(charBeforeCursor)) {
								int start = text.lastIndexOf("[", selection - 1);
								int end = selection;
								if (start >= 0) {
									editText.getText().delete(start, end);
									return;
								}
							}
							editText.getText().delete(selection - 1, selection);
						}
					}
					// The delete entry has no code, so only real emojis reach this branch: the
					// listener hears first, then the code is inserted at the cursor as a 25 dp
					// image span.
					if (!TextUtils.isEmpty(emoji.getCharacter())) {

						if (corpusSelectedListener != null) {
							corpusSelectedListener.onCorpusSelected(emoji);
						}

						SpannableString spannableString = EmojiManager.getInstance().createEmojiSpan(getContext(), emoji.getId(), emoji.getCharacter());
						int index = editText.getSelectionStart();
						Editable editable = editText.getText();
						editable.insert(index, spannableString);
					}
				}
			});
			// Seven columns fit a page of 27 emojis plus the delete entry as 4 rows.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);// 设置透明背景
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);// 拉伸列宽填充
			view.setCacheColorHint(Color.TRANSPARENT);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));// 点击后的背景色为透明

			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		// 右侧添加空页面
		View nullView2 = new View(context);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);

	}

	/**
	 * 通知表情键盘显示状态
	 */
	private void notifyEmojiKeyboardShow() {
		if (emojiKeyboardShowListener != null) {
			emojiKeyboardShowListener.onShowChanged(getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Order matters: the views must be inflated before the pages are built, the pages must exist
	 * before one dot per page is made, and the pager setup needs both the pages and the dots.
	 */
	private void init() {
		initViews();
		initEmojiPages();
		initPointViews();
		initViewPager();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Layout previews skip the build, which needs the EmojiManager catalogue. init runs only
		// here, so a panel created by a constructor in code is never built.
		if (isInEditMode()) {
			return;
		}

		emojiPages = EmojiManager.getInstance().emojiPages;

		init();
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItemsIndex
	 */
	public void setSelectedPoint(int selectItemsIndex) {
		// Starts at 1 because dot 0 belongs to the hidden left blank page.
		for (int i = 1; i < pointViews.size(); i++) {
			if (selectItemsIndex == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.guide_dot_black);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.guide_dot_white);
			}
		}
	}

	public void showEmojiPanel() {
		// The panel becomes visible 100 ms after the soft keyboard is asked to hide, through a
		// Handler on the calling thread's looper.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				// setVisibility already notifies, so the listener hears the new state twice on
				// show, and likewise on hide.
				notifyEmojiKeyboardShow();
			}
		}, 100);
	}

	public void hideEmojiPanel() {
		setVisibility(View.GONE);
		// Asks for the soft keyboard on editText, which is why setEditText must have run first.
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		notifyEmojiKeyboardShow();
	}

	public void setChatContentClickCallBack(ChatContentClickCallBack chatContentClick) {
		this.chatContentClickCallBack = chatContentClick;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
		// Tapping the text field counts as leaving the emoji panel: the face-button listener is
		// told, the panel hides, and the content callback runs, in that order.
		this.editText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (faceButtonClickListener != null) {
					faceButtonClickListener.onClick(v);
				}

				hideEmojiPanel();
				if (chatContentClickCallBack != null) {
					chatContentClickCallBack.onContentClick();
				}
			}
		});

	}

	public void setFaceButtonOnClick(OnClickListener listener) {
		faceButtonClickListener = listener;
	}

	public void setImageButton(View imageButton) {
		this.imageButton = imageButton;
		this.imageButton.setOnClickListener(imageButtonClickListener);
	}

	/** 来自表情按钮的点击事件 */
	private OnClickListener imageButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (faceButtonClickListener != null) {
				faceButtonClickListener.onClick(v);
			}
			toggleEmojiPanel();
		}

		private void toggleEmojiPanel() {
			// isShown is true only when this view and all its ancestors are visible, so a panel
			// under a hidden parent gets shown, not hidden.
			if (isShown()) {
				hideEmojiPanel();
			} else {
				showEmojiPanel();
			}
		}

	};

	/**
	 * 设置表情选择的监听器
	 * 
	 * @param listener 监听器
	 */
	public void setOnCorpusSelectedListener(CorpusSelectedListener listener) {
		corpusSelectedListener = listener;
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 设置表情键盘状态变化的监听器
	 * 
	 * @param listener 监听器
	 */
	public void setOnEmojiKeyboardShowListener(EmojiKeyboardShowListener listener) {
		emojiKeyboardShowListener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		// Every visibility change, including calls from outside, reaches the
		// EmojiKeyboardShowListener with the new state.
		super.setVisibility(visibility);
		notifyEmojiKeyboardShow();
	}
}
