/*
 * Makes HighlightClickableSpan links in a TextView react like pressed buttons. A touch-down on a
 * span marks it pressed and selects its text. Moving off that span releases it for the rest of the
 * gesture, and any other action on a still-pressed span is passed to LinkMovementMethod, which
 * runs the span's click on ACTION_UP. Every event is consumed.
 */
package com.belvaza.ui.activity.bbs;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belvaza.ui.widget.HighlightClickableSpan;

public class SpanLinkMovementMethod extends LinkMovementMethod {
    private HighlightClickableSpan activeSpan;

    /**
     * The touch point is shifted by the padding and the scroll to get text-layout coordinates,
     * then mapped to a character offset. An offset equal to the buffer length means no span, and
     * with several spans only the first returned is used.
     */
    private HighlightClickableSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        if (off < buffer.length()) {
            HighlightClickableSpan[] links = buffer.getSpans(off, off,HighlightClickableSpan.class);
            if (links.length > 0) {
                HighlightClickableSpan link = links[0];
                return link;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activeSpan = findSpanAt(widget, buffer, event);

            if (activeSpan != null) {
                activeSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(activeSpan), buffer.getSpanEnd(activeSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            HighlightClickableSpan touchSpan = findSpanAt(widget, buffer, event);

            // Once released here, activeSpan stays null, so lifting the finger later in the
            // gesture triggers no click.
            if (activeSpan != null && touchSpan != activeSpan) {
                activeSpan.setPressed(false);
                activeSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (activeSpan != null) {
                activeSpan.setPressed(false);

                // LinkMovementMethod looks up the clickable span again at the lift point before
                // clicking it.
                super.onTouchEvent(widget, buffer, event);
            }
            activeSpan = null;
            Selection.removeSelection(buffer);
        }
        return true;
    }
}
