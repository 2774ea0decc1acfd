/*
 * Clickable text span that draws its text in a fixed color with no underline. While marked
 * pressed, it also paints a highlight background and, optionally, a separate pressed text color.
 * setPressed only records the state; the look changes when the text is next drawn.
 */
package com.belvaza.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class HighlightClickableSpan extends ClickableSpan {
    private boolean highlightEnabled = true;
    private boolean pressed;
    private int highlightBgColor;
    private int textColor;
    /**
     * -1 means no pressed text color was given, so the normal text color stays while pressed.
     */
    private int pressedTextColor = -0x1;

    /**
     * The boolean turns highlighting on or off; the constructors without it leave highlighting on.
     */
    public HighlightClickableSpan(int textColor, int hightlightBgColor, boolean isPressed) {
        this.highlightBgColor = hightlightBgColor;
        this.highlightEnabled = isPressed;
        this.textColor = textColor;
    }

    public HighlightClickableSpan(int textColor, int pressedTextColor, int hightlightBgColor, boolean isPressed) {
        this.highlightBgColor = hightlightBgColor;
        this.highlightEnabled = isPressed;
        this.textColor = textColor;
        this.pressedTextColor = pressedTextColor;
    }

    public HighlightClickableSpan(int textColor, int hightlightBgColor) {
        this.highlightBgColor = hightlightBgColor;
        this.textColor = textColor;
    }

    public HighlightClickableSpan(int textColor, int pressedTextColor, int hightlightBgColor) {
        this.highlightBgColor = hightlightBgColor;
        this.textColor = textColor;
        this.pressedTextColor = pressedTextColor;
    }


    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        ds.setColor(this.textColor);

        // Highlighting needs both pressed and highlightEnabled; for example, pressed with
        // highlighting off draws like the unpressed state.
        if (pressed && highlightEnabled) {
            ds.bgColor = highlightBgColor;
            if (this.pressedTextColor != -0x1) {
                ds.setColor(this.pressedTextColor);
            }
        }

        ds.setUnderlineText(false);
    }
}
