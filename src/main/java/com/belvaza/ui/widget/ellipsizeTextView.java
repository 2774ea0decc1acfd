/*
 * TextView that cuts its text to a line limit with a custom ellipsis, converts emoji codes, and
 * tells listeners when the truncated state changes. onTextChanged stores the full text in
 * sourceText and marks the view dirty. The next onDraw skips drawing and calls applyEllipsis,
 * which measures with StaticLayout, sets the shortened text and clears the flag, so the following
 * draw paints the result. The settingText flag stops that internal setText from replacing
 * sourceText.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvaza.emoji.EmojiCache;
import com.belvaza.emoji.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class ellipsizeTextView extends TextView {
    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    public interface EmojiTransferListener{
        public SpannableString transferEmoji(String content);
    }

    /**
     * Appended after truncation; its length is also the step by which the text is shortened until
     * it fits.
     */
    private String ellipsis = "....";

    private boolean ellipsizeEnabled = true;

    private boolean needsEllipsize;

    private boolean ellipsized;

    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();

    /**
     * -1 means no limit. Only the two-argument constructor reads android:maxLines, defaulting to
     * 2, so the other constructors truncate nothing until setMaxLines is called.
     */
    private int maxLineCount = -1;

    private float lineSpacingMultiplier = 1.0f;

    private float lineSpacingExtra = 0.0f;
    private boolean drawn;
    private String lastText;
    private String sourceText;
    private SpannableString emojiText;
    private EmojiCache emojiCache;
    private EmojiTransferListener emojiTransferListener;

    public void addEllipsizeListener(EllipsizeListener listener) {
        // Null listeners are rejected here, so applyEllipsis can call each one without a check.
        if (listener == null) {
            throw new NullPointerException();
        }
        listeners.add(listener);
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    /**
     * Disabling makes the next pass show the full sourceText; either way a pass is scheduled.
     */
    public void setEllipsizeEnabled(boolean ellipsizeEnable){
        this.ellipsizeEnabled = ellipsizeEnable;
        needsEllipsize = true;
        invalidate();
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getMaxLines() {
        return maxLineCount;
    }

    public ellipsizeTextView(Context context) {
        super(context);
    }

    public ellipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] { android.R.attr.maxLines });
        setMaxLines(a.getInt(0, 2));
        a.recycle();
    }

    public ellipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void applyEllipsis() {
        int maxLines = getMaxLines();
        String value = sourceText;
        boolean ellipsize = false;
        // The cut starts at the end of the last allowed line. With maxLines 2 and "....", if the
        // first two lines plus the ellipsis wrap onto a third line, four characters are dropped
        // and the check repeats.
        if (maxLines != -1 && ellipsizeEnabled) {
            Layout layout = buildLayout(value);
            if (layout.getLineCount() > maxLines) {
                String text = sourceText.substring(0, layout.getLineEnd(maxLines - 1));
                while (buildLayout(text + ellipsis).getLineCount() > maxLines) {
                    text = text.substring(0, text.length() - ellipsis.length());
                }
                value = text + ellipsis;
                ellipsize = true;
            }
        }
        emojiText=null;
        // Emoji conversion runs on the final, possibly shortened text: it is looked up in
        // EmojiCache first, converted by EmojiManager on a miss, and then stored.
        if (EmojiCache.containsEmojiCode(value)) {
            emojiCache = EmojiCache.getInstance();
            emojiText = EmojiCache.getSpannable(value);
            if(TextUtils.isEmpty(emojiText)){
                emojiText = EmojiManager.getInstance().convertExpressions(getContext(), value);
                EmojiCache.putSpannable(value, emojiText);
            }

        }
        if (!TextUtils.isEmpty(emojiText)) {
            settingText = true;
            try{
                setText(emojiText);
            }finally {
                settingText = false;
            }
        }else{
            settingText = true;
            try{
                setText(value);
            }finally {
                settingText = false;
            }
        }
        // Cleared only after setText, because setText triggers onTextChanged, which sets the flag
        // again for a changed text; clearing it earlier would start another ellipsis pass.
        needsEllipsize = false;
        // Listeners hear only about changes of state, not about every pass.
        if (ellipsize != ellipsized) {
            ellipsized = ellipsize;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(ellipsize);
            }
        }
    }

    private Layout buildLayout(String value) {
        if(emojiCache == null){
            emojiCache = EmojiCache.getInstance();
        }
        // Cached layouts are keyed by the text alone, so one is reused only when it was built for
        // the current width; otherwise it is rebuilt and replaces the cached one.
        Layout layout = EmojiCache.getLayout(value);
        if (layout == null || layout.getWidth() != getWidth() - getPaddingLeft() - getPaddingRight()) {
            layout = new StaticLayout(value, getPaint(),
                    getWidth() - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                    lineSpacingExtra, false);
            EmojiCache.putLayout(value, layout);
        }
        return layout;
    }

    private boolean settingText;

    /**
     * While a pass is pending, this frame draws nothing; the setText inside applyEllipsis
     * invalidates the view, and the next frame draws the result.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (needsEllipsize){
            // Goes to the superclass because this class's own setEllipsize ignores its argument;
            // it clears any platform ellipsizing so that it cannot shorten the text again on top
            // of this truncation.
            super.setEllipsize(null);
            applyEllipsis();
        } else {
            super.onDraw(canvas);
            drawn = true;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
                                 int after) {
        super.onTextChanged(text, start, before, after);
        if (TextUtils.isEmpty(lastText)||!lastText.equals(text.toString())) {
            // The text applyEllipsis sets is not a new source, so the full text can come back.
            if (!settingText) {
                sourceText = text.toString();
            }
            lastText = text.toString();
            needsEllipsize = true;
        }
    }

    /**
     * Left empty so callers cannot turn on the platform's ellipsizing; truncation is done only by
     * applyEllipsis.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    public void setEllipsis(String ellipsis){
        this.ellipsis = ellipsis;
    }

    /**
     * The values are kept so buildLayout measures lines with the same spacing the view draws with.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLineCount = maxlines;
        needsEllipsize = true;
    }

    public void setTextContext(CharSequence text){
        if (TextUtils.isEmpty(text)) {
            setText("");
            return;
        }
        // lastText is the latest text onTextChanged saw, which after truncation is the shortened
        // text; passing that same text again once the view has drawn skips setText and any new
        // pass.
        if (!TextUtils.isEmpty(lastText)&&lastText.equals(text.toString())&&drawn) {
            needsEllipsize = false;
        } else {
            setText(text);
        }
    }

    public void setEmojiTransferListener(EmojiTransferListener emojiTransferListener) {
        this.emojiTransferListener = emojiTransferListener;
    }
}
