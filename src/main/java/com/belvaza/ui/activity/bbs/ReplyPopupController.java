/*
 * Drives a full-screen reply composer popup with text entry, an emoji panel, a send button and one
 * optional picked picture. Closing is tied to layout changes of the reply area: once canDismiss
 * has turned true and no photo pick is in progress, any such change dismisses the popup.
 * markInputChanged and clearPickingFlag set those flags through delayed Handler posts, and
 * showPopup starts the first cycle. The caller registers a send listener, reads getContent, and
 * calls clearInput to empty the text and close the popup.
 */
package com.belvaza.ui.activity.bbs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.app.comp.photoselect.PhotoSelectorActivity;
import com.belvaza.emoji.EmojiEditText;
import com.belvaza.emoji.FaceRelativeLayout;
import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.ImageLoader;

public class ReplyPopupController {

  private Activity activity;

  private PopupWindow popupWindow;

  private EmojiEditText editText;

  private FaceRelativeLayout keyboardLayout;

  private View replyLayout;

  private ImageButton emojiButton;

  private Button sendButton;

  private ImageButton picButton;

  private FrameLayout previewContainer;

  private ImageView previewImage;

  /**
   * Path of the single picked photo, set inside the photo selector callback.
   */
  private String imagePath;

  /**
   * False right after markInputChanged or a dismissal, and set true by each delayed post that
   * markInputChanged schedules.
   */
  private boolean canDismiss = false;

  /**
   * True from the moment the selector activity is started until 800 ms after a one-photo pick,
   * blocking dismissal on layout changes meanwhile.
   */
  private boolean photoPicking = false;

  public ReplyPopupController(Activity activity) {
    this.activity = activity;
    initView();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void initView() {
    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_post_reply, null);
    emojiButton = (ImageButton) view.findViewById(R.id.bottom_emoji_onclick);
    picButton = (ImageButton) view.findViewById(R.id.bottom_pic_onclick);
    previewContainer = (FrameLayout) view.findViewById(R.id.popwindow_container);
    previewImage = (ImageView) view.findViewById(R.id.popwindow_imageview);
    editText = (EmojiEditText) view.findViewById(R.id.bbs_note_post_edit);
    sendButton = (Button) view.findViewById(R.id.btnSendContent);
    keyboardLayout = (FaceRelativeLayout) view.findViewById(R.id.layout_keyboard_container);

    // Each text change resets canDismiss, so the layout changes that typing causes do not close
    // the popup.
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        markInputChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    picButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openPhotoSelector();
      }
    });

    keyboardLayout.setEditText(editText);
    keyboardLayout.setImageButton(emojiButton);
    keyboardLayout.setFaceButtonOnClick(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        markInputChanged();
      }
    });
    keyboardLayout.setOnEmojiKeyboardShowListener(new FaceRelativeLayout.EmojiKeyboardShowListener() {
      @Override
      public void onShowChanged(boolean isShow) {
        if (isShow) {
          emojiButton.setImageResource(R.drawable.icon_keyboard);
        } else {
          emojiButton.setImageResource(R.drawable.icon_bottom_baremoj);
        }
      }
    });
    keyboardLayout.setVisibility(View.GONE);
    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

    popupWindow.setTouchable(true);
    view.setBackgroundColor(0xffffff);

    // A click on the root view, outside any child that handles it, dismisses the popup.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
      }
    });

    // 设置弹出窗体的背景
    ColorDrawable dw = new ColorDrawable(0xffffff);
    popupWindow.setBackgroundDrawable(dw);
    // 设置弹出窗体动画效果
    popupWindow.setAnimationStyle(R.style.MyDialogStyleBottom);

    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        // Resetting here means the next showPopup starts blocked until its own markInputChanged
        // delay runs out.
        canDismiss = false;

      }
    });

    replyLayout = view.findViewById(R.id.reply_layout);

    replyLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both flags gate this: during typing or a photo pick the reply area may relayout without
        // closing the popup.
        if (canDismiss && !photoPicking) {
          popupWindow.dismiss();
        }
      }
    });
  }

  private void openPhotoSelector() {

    // The callback is registered statically on the selector before it is launched. Only a
    // one-element JSON array whose first object has a non-empty "path" updates imagePath, loads
    // the preview and schedules the flag reset.
    PhotoSelectorActivity.setCallBack(new PhotoSelectorActivity.SelectPhotoCallBack() {
      @Override
      public void onPathsSelected(String photoUrls) {
        if (!TextUtils.isEmpty(photoUrls)) {
          previewContainer.setVisibility(View.VISIBLE);
          if (!TextUtils.isEmpty(photoUrls)) {
            JSONArray array = JSON.parseArray(photoUrls);
            if (array != null && array.size() == 1) {
              imagePath = array.getJSONObject(0).getString("path");
              if (previewImage != null && !TextUtils.isEmpty(imagePath)) {

                ImageLoader.load(activity, imagePath)
                  .setPlaceholder(R.drawable.icon_default_picture)
                  .into(previewImage);
                // After 500 ms focus returns to the text field and the emoji panel is hidden.
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    editText.requestFocus();
                    keyboardLayout.hideEmojiPanel();
                  }
                }, 500);
                markInputChanged();
                clearPickingFlag();

              }
            }
          }

        }


      }
    });
    // The flag is set before the selector starts, so layout changes caused by leaving for that
    // screen do not dismiss the popup.
    photoPicking = true;
    activity.startActivity(PhotoSelectorActivity.createIntent(activity, 1, true));
  }

  public void clearInput() {
    editText.setHint("");
    editText.setText("");
    // The dismissal also resets canDismiss through the dismiss listener.
    popupWindow.dismiss();
  }

  public String getContent() {
    return editText.getText().toString();
  }

  public void setHintText(String text) {
    editText.setHint(text);
  }

  public void markInputChanged() {
    canDismiss = false;
    // Earlier posts are not cancelled. Example: calls at 0 ms and 300 ms set canDismiss true at
    // 400 ms and again at 700 ms.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        canDismiss = true;
      }
    }, 400);
  }

  public void clearPickingFlag() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        photoPicking = false;
      }
    }, 800);
  }

  public void setSendListener(View.OnClickListener listener) {
    sendButton.setOnClickListener(listener);
  }

  /**
   * The 200 ms delay lets the popup show before focus moves to the text field and the dismissal
   * window begins.
   */
  public void showPopup(View parent) {

    popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {

        editText.requestFocus();
        keyboardLayout.hideEmojiPanel();
        markInputChanged();

      }
    }, 200);

  }
}
