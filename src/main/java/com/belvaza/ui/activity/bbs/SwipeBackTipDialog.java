/*
 * Shows a tip dialog that fills the screen: after its layout is set, the root view is sized to the
 * display's width and height in pixels, and the OK button closes it. The dialog theme comes from
 * one resource class while the layout and view ids come from the app's own resource class.
 */
package com.belvaza.ui.activity.bbs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.drarara.hce.R;

public class SwipeBackTipDialog extends AlertDialog {

  protected SwipeBackTipDialog(Context context) {
    // The theme comes from the cn.drarara.hce R, while the layout and ids come from the app's R.
    super(context, R.style.dialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.belvaza.enterprise.standard.R.layout.dialog_swipe_back_tip);
    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int screenHeight = windowManager.getDefaultDisplay().getHeight(); // 设置dialog的宽为屏幕的宽
    // The size is written into the root view's existing layout params rather than passed through
    // setLayoutParams.
    ViewGroup.LayoutParams layoutParams = findViewById(com.belvaza.enterprise.standard.R.id.root_layout).getLayoutParams();
    layoutParams.height = screenHeight;
    layoutParams.width = screenWidth;
    findViewById(com.belvaza.enterprise.standard.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }
}
