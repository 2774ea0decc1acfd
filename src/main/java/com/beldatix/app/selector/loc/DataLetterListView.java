/*
 * Draws a vertical index strip of 27 labels, "#" then A to Z, in equal-height slots, and turns
 * finger positions into slot indexes. dispatchTouchEvent maps each DOWN or MOVE to a slot, calls
 * the listener only when the slot changes and lies inside the strip, then stores it in
 * selectedIndex and redraws. UP clears the selection and the touching flag. onDraw reads both
 * fields to show the current letter in blue with fake bold and to tint the background while
 * touched.
 */
package com.beldatix.app.selector.loc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beldatix.common.ScreenInfo;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;

/**
 * 城市选择的右侧字母过滤面板
 *
 */
public class DataLetterListView extends View {
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String value);
	}

	/**
	 * Only one listener is kept. While it is null, DOWN and MOVE return early, so no letter is
	 * ever highlighted.
	 */
	private OnTouchingLetterChangedListener listener;

	/* 文字的颜色 */
	private final int textColor = Color.parseColor("#333333");
	/* 文字的大小 */
	private int textSize = 12;
	/* 索引大写字母列表 */
    private final String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    /* 当前选中的字母坐标索引 -1表示未选择 */
    private int selectedIndex = -1;
	/* 画笔对象 */
    private Paint paint = new Paint();
    /* 是否正在触控 */
    private boolean touching = true;
    
    public DataLetterListView(Context context) {
        super(context);
        initTextSize();
    }

    public DataLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize();
    }

    public DataLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextSize();
    }
    
    /**
     * Every constructor calls this, so the text size is taken from the ScreenInfo bean at
     * construction and replaces the field default of 12.
     */
    private void initTextSize(){
    	ScreenInfo display = BeanFactoryHelper.getInstance().getBean(ScreenInfo.class);
    	
    	LogUtils.logDebug("=========>> screenDisplay = "+display);
		textSize = display.getTextSize();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener _listener) {
        this.listener = _listener;
    }
 
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        // Read once into a local so the whole event uses the same listener reference.
        final OnTouchingLetterChangedListener letterListener = listener;
        final float ly = y / (float) this.getHeight();
        // The fraction of the height times 27 gives the slot: with height 540 and y 100,
        // 100/540*27 = 5.0, which is index 5, letter "E". The cast truncates toward zero, so a y
        // just above the top still gives 0, while a y at or past the bottom gives 27 or more and
        // is rejected below.
        int selectedIndex = (int) (ly * letters.length);
        
        switch (action) {
        	case MotionEvent.ACTION_DOWN:
        		// DOWN differs from MOVE only in raising touching. Both skip all work when the
        		// slot equals the last stored index.
        		touching = true;
        		/* 重复触摸同一个字母 */
        		if (oldSelectedIndex == selectedIndex) {
        			/* 重复触发TOUCH事件消除重绘 */
        			return true;
        		}
        		/* 回调监听事件 */
        		if (letterListener != null && selectedIndex >= 0 && selectedIndex < letters.length) {
        			// With no listener or a slot outside 0..26, the else branch returns before
        			// selectedIndex is stored, leaving the previous highlight in place.
        			letterListener.onTouchingLetterChanged(letters[selectedIndex]);
        		} else {
        			/* 不在可识别的字母区，丢弃消息，防止AIOOBE */
        			return true;
        		}
        		break;
        	case MotionEvent.ACTION_MOVE:
        		/* 重复触摸同一个字母 */
        		if (oldSelectedIndex == selectedIndex) {
        			/* 重复触发TOUCH事件消除重绘 */
        			return true;
        		}
        		/* 回调监听事件 */
        		if (letterListener != null && selectedIndex >= 0 && selectedIndex < letters.length) {
        			letterListener.onTouchingLetterChanged(letters[selectedIndex]);
        		} else {
        			/* 不在可识别的字母区，丢弃消息，防止AIOOBE */
        			return true;
        		}
        		break;
        	case MotionEvent.ACTION_UP:
        		// UP always clears both the highlight and the background tint, whatever slot is
        		// under the finger.
        		touching = false;
        		/* 超出触控的字母区域，将选择索引定为未选择 */
        		selectedIndex = -1;
        		break;
        	default:
        		// Other actions, including ACTION_CANCEL, return without changing selectedIndex or
        		// touching.
        		return true;
        }
        /* 更新字体选择索引 */
        this.selectedIndex = selectedIndex;
        /* 重绘控件 */
        invalidate();
        /* 消除本身的TOUCH事件传递 */
        return true;
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        /* 用表示选中背景 */
        if (touching) {
        	// Semi-transparent tint over the whole strip while touching is true. The flag starts
        	// true, so the tint also shows before the first UP.
        	canvas.drawColor(Color.parseColor("#10000000"));
        }
        
        /* 获取控制尺寸 */
        final int height = getHeight();
        final int width = getWidth();
        /* 每个字母所占的高度 */
        final int singleHeight = height / letters.length;
 
        // Slot height uses integer division, so 540/27 gives 20 pixels and any remainder is left
        // blank at the bottom. Each label is centred horizontally with its baseline at the bottom
        // of its slot: index 0 at y 20, index 5 at y 120. The paint is fully set inside the loop
        // because reset at the end of each pass clears the blue colour and fake bold.
        for (int i = 0; i < letters.length; i++) {
        	paint.setColor(textColor);
        	paint.setTextSize(textSize);
            /* 黑体显示 */
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            /* 选中的字母以蓝色显示 */
            if (i == selectedIndex) {
            	paint.setColor(Color.parseColor("#3399ff"));
            	/* 字形加粗 */
                paint.setFakeBoldText(true);
            }
            /* 计算文字居中位置 */
            final float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            /* 计算文字绘制Y坐标 */
            final float yPos = singleHeight * i + singleHeight;
            /* 绘制文字 */
            canvas.drawText(letters[i], xPos, yPos, paint);
            /* 重置画笔 */
            paint.reset();
        }
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
        return super.onTouchEvent(event);
    }
}
