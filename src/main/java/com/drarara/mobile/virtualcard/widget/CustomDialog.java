/*
 * Builds a themed, non-cancelable dialog with an optional title, image, message or custom content
 * view, and up to two buttons. The Builder collects values through chained setters, and create()
 * inflates the layout and shows or hides each part by whether its value was set. Button clicks go
 * to the DialogInterface listeners with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. With
 * auto-close on, a background thread dismisses the dialog one second after create() runs, not
 * after show().
 */
package com.drarara.mobile.virtualcard.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.hce.R;

/**
 * 自定义的Dialog：包含标题、一个内容区(可设置View)、两个选项按钮（可通过参数设置）
 * 使用步骤：
 * 1、通过 new Builder(Context)获取Builder
 * 2、然后调用setXXX来设置默认样式，里面的内容等属性，比如title,message等。
 * 3、最后调用create()方法创建出自定义Dialog。
 * 4、调用show()方法显示出自定义Dialog.
 */
public class CustomDialog extends Dialog {

  public CustomDialog(Context context) {
    super(context);
  }

  public CustomDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  public void setCancelable(boolean flag) {
    super.setCancelable(flag);
  }

  public static class Builder {
    /**
     * Read only in create(); true starts the one-second dismiss timer there.
     */
    private boolean isAutoClose = false;//是否自动消失
    private String message;//消息内容，不与contentView同时使用，优先级大于contentView
    private String title;//标题
    private String positiveButtonText;//右（或下）边的按钮
    private String negativeButtonText;//左(或上)边的按钮
    /**
     * Left at the int default 0 unless set, and 0 hides the whole image block.
     */
    private int imgResId;//图片，如果未设置，则不显示图片区块
    /**
     * Used only when message is null; it then replaces every child of the content container.
     */
    private View contentView;
    private DialogInterface.OnClickListener
        positiveButtonClickListener, negativeButtonClickListener;

    private Context context;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * 判断Dialog是否自动消失，不传参是默认为不自动消
     */
    public Builder setIsAutoClose(boolean flag) {
      isAutoClose = flag;
      return this;
    }

    /**
     * Set a custom content view for the Dialog.如果设置了消息内容，则消息
     * 优先，一般情况下使用消息即可
     */
    public Builder setContentView(View v) {
      this.contentView = v;
      return this;
    }

    /**
     * 如果未设置，则不显示图片
     */
    public Builder setImgName(int imgResId) {
      this.imgResId = imgResId;
      return this;
    }

    /**
     * Set the Dialog message from resource
     */
    public Builder setMessage(int message) {
      this.message = (String) context.getText(message);
      return this;
    }

    /**
     * Set the Dialog message from String
     */
    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    /**
     * Set the Dialog title from resource
     */
    public Builder setTitle(int title) {
      this.title = (String) context.getText(title);
      return this;
    }

    /**
     * Set the Dialog title from String
     */
    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    /**
     * Set the negative button resource and it's listener
     */
    public Builder setNegativeButton(int negativeButtonText,
        DialogInterface.OnClickListener listener) {
      // getText returns a CharSequence, which is cast to String here; the same pattern is used by
      // the other resource-id setters.
      this.negativeButtonText =
          (String) context.getText(negativeButtonText);
      this.negativeButtonClickListener = listener;
      return this;
    }

    public Builder setNegativeButton(String negativeButtonText,
        DialogInterface.OnClickListener listener) {
      this.negativeButtonText = negativeButtonText;
      this.negativeButtonClickListener = listener;
      return this;
    }

    /**
     * Set the positive button resource and it's listener
     */
    public Builder setPositiveButton(int positiveButtonText,
        DialogInterface.OnClickListener listener) {
      this.positiveButtonText =
          (String) context.getText(positiveButtonText);
      this.positiveButtonClickListener = listener;
      return this;
    }

    public Builder setPositiveButton(String positiveButtonText,
        DialogInterface.OnClickListener listener) {
      this.positiveButtonText = positiveButtonText;
      this.positiveButtonClickListener = listener;
      return this;
    }

    /**
     * 通过上面的values来组合出自定义的CustomDialog
     */
    public CustomDialog create() {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // instantiate the dialog with the custom Theme
      final CustomDialog dialog =
          new CustomDialog(context, R.style.sdk_virtual_card_style_dialog);

      // Inflated with a null parent, so the LayoutParams given here and to setContentView decide
      // its size.
      View layout = inflater.inflate(R.layout.sdk_virtual_card_dialog_normal_layout, null);
      dialog.addContentView(layout, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      // set the title
      if (null != title) {
        ((TextView) layout.findViewById(R.id.tvTitleDialog_sdk_virtual_card)).setText(title);
        layout.findViewById(R.id.tvTitleDialog_sdk_virtual_card).setVisibility(View.VISIBLE);
      } else {
        layout.findViewById(R.id.tvTitleDialog_sdk_virtual_card).setVisibility(View.GONE);
      }

      // set the positive button
      if (null != positiveButtonText) {
        ((TextView) layout.findViewById(R.id.positiveButton_sdk_virtual_card)).setText(
            positiveButtonText);
        // With no listener the button still shows but clicking it does nothing; the builder never
        // dismisses on click, so the listener has to call dismiss() itself.
        if (null != positiveButtonClickListener) {
          layout.findViewById(R.id.positiveButton_sdk_virtual_card).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
              });
        }
      } else {
        // Both divider lines are hidden whenever either button is missing, so with only one button
        // no separator remains.
        layout.findViewById(R.id.positiveButton_sdk_virtual_card).setVisibility(View.GONE);
        layout.findViewById(R.id.lineMsg_sdk_virtual_card).setVisibility(View.GONE);
        layout.findViewById(R.id.line2Msg_sdk_virtual_card).setVisibility(View.GONE);
      }

      //设置negativeButton
      if (null != negativeButtonText) {
        ((TextView) layout.findViewById(R.id.negativeButton_sdk_virtual_card)).setText(
            negativeButtonText);
        if (null != negativeButtonClickListener) {
          layout.findViewById(R.id.negativeButton_sdk_virtual_card).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
              });
        }
      } else {
        // Same rule as for the positive button: one missing button hides both dividers.
        layout.findViewById(R.id.negativeButton_sdk_virtual_card)
            .setVisibility(View.GONE);
        layout.findViewById(R.id.lineMsg_sdk_virtual_card).setVisibility(View.GONE);
        layout.findViewById(R.id.line2Msg_sdk_virtual_card).setVisibility(View.GONE);
      }

      // set the content message
      if (message != null) {
        ((TextView) layout.findViewById(R.id.tvMessageDialog_sdk_virtual_card)).setText(
            message);
      } else if (null != contentView) {
        // if no message set
        // add the contentView to the dialog body
        ((LinearLayout) layout.findViewById(R.id.linContentDialog_sdk_virtual_card))
            .removeAllViews();
        ((LinearLayout) layout.findViewById(R.id.linContentDialog_sdk_virtual_card))
            .addView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      }

      //如果imgResId为0，则不显示图片区块
      if (imgResId != 0) {
        ((ImageView) layout.findViewById(R.id.imgDialog_sdk_virtual_card)).setImageResource(
            imgResId);
      } else {
        layout.findViewById(R.id.linImgDialog_sdk_virtual_card).setVisibility(View.GONE);
      }

      //需要自动消失时，1秒后关闭
      if (isAutoClose) {
        // The thread starts here in create(), so if show() is called late, the dialog may be
        // dismissed after being shown for less than a second, or before it is shown at all.
        try {
          new Thread(new Runnable() {
            @Override
            public void run() {
              try {
                Thread.sleep(1000);
              } catch (InterruptedException e) {
                // An interrupt only shortens the wait; dismiss() below still runs.
                e.printStackTrace();
              }
              dialog.dismiss();
            }
          }).start();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      //设置不可以通过点击周围，或者back去关闭dialog
      dialog.setCancelable(false);
      // Run after setCancelable(false), so the dialog can only be closed by a listener calling
      // dismiss() or by the auto-close thread.
      dialog.setContentView(layout);
      return dialog;
    }
  }
}
