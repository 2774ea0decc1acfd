/*
 * A Dialog with no title, a white window background, no dismissal on an outside tap, and
 * cancelling by the back key. Callers supply the content view.
 */
package net.drarara.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class WhiteDialog extends Dialog {
    public WhiteDialog(Context context) {
        super(context);

        // Requested in the constructor so it comes before any setContentView call made by a
        // caller, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable drawable = new ColorDrawable();
        drawable.setColor(Color.WHITE);
        getWindow().setBackgroundDrawable(drawable);
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }
}
