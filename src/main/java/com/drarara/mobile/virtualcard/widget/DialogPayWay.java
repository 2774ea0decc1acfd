/*
 * Shows a bottom sheet for choosing how to pay: a list of bank-card entries, a campus e-card row
 * and an add-bank-card row. Each tap dismisses the sheet first and then reports the choice to the
 * SetSelectPayWayListener set by setOnclick, if there is one. The list gets no adapter here;
 * callers fill it through getListview(). The check images are shared state: setViewStatus marks
 * the e-card or Ali choice, and tapping a list item clears both.
 */
package com.drarara.mobile.virtualcard.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;
import com.drarara.mobile.virtualcard.interfaceView.SetSelectPayWayListener;

public class DialogPayWay extends Dialog {
  /**
   * Hidden in initView and never shown again here, though its check image can still be toggled.
   */
  private RelativeLayout rel_ecard_ali;
  private LinearLayout tv_add_bankcard;
  private UserInfoVo userInfoVo;
  private TextView tv_virtual;
  private ImageView img_ecard_check;
  private ImageView img_check_ali;
  /**
   * The item-click listener is attached to the view found in initView; setListview only swaps this
   * reference.
   */
  private ScrollviewListView listview;
  private com.drarara.mobile.virtualcard.interfaceView.SetSelectPayWayListener mListener;

  public DialogPayWay(@NonNull Context context) {
    super(context);
    initView();
  }

  public DialogPayWay(@NonNull Context context, int themeResId, UserInfoVo userInfoVo) {
    super(context, themeResId);
    this.userInfoVo = userInfoVo;
    initView();
  }

  private void initView() {
    setContentView(R.layout.sdk_virtual_card_dialog_payway_layout);
    listview = (ScrollviewListView) findViewById(R.id.lv_bank_sdk_virtual_card);
    listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The chosen bean also has its list position stored, so the listener receives the index as
        // well as the item.
        dismiss();
        UnionPayWayBean unionPayWayBean = (UnionPayWayBean) adapterView.getItemAtPosition(i);
        // Resets both check marks to a plain white background so neither the e-card nor the Ali
        // row looks selected once a bank card is picked.
        img_ecard_check.setBackgroundResource(R.color.white_sdk_virtual_card);
        img_check_ali.setBackgroundResource(R.color.white_sdk_virtual_card);
        unionPayWayBean.setPayWayPosition(i);
        if (mListener != null) {
          mListener.onUnionPayWay(unionPayWayBean);
        }
      }
    });

    ((ImageView) findViewById(R.id.img_unipay_close_sdk_virtual_card)).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dismiss();
          }
        });

    img_ecard_check = (ImageView) findViewById(R.id.img_ecard_check_sdk_virtual_card);
    ((RelativeLayout) findViewById(R.id.rel_ecard_pay_sdk_virtual_card)).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dismiss();
            if (mListener != null) {
              mListener.onVirtualiPayWay();
            }
          }
        });

    tv_virtual = (TextView) findViewById(R.id.tv_balance_virtual);
    // the single-argument constructor leaves userInfoVo unset
    if (userInfoVo != null) {
      // The shown label is the user name followed by "的校园卡(" and the out id in brackets, built
      // only when a UserInfoVo was passed in.
      tv_virtual.setText(userInfoVo.getUserName() + "的校园卡(" + userInfoVo.getOutId() + ")");
    }

    rel_ecard_ali = (RelativeLayout) findViewById(R.id.rel_ecard_pay_ali);
    rel_ecard_ali.setVisibility(View.GONE);
    img_check_ali = (ImageView) findViewById(R.id.img_ecard_check_sdk_virtual_card_ali);
    tv_add_bankcard = (LinearLayout) findViewById(R.id.ll_add_bankcard__sdk_virtual_card);
    tv_add_bankcard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (mListener != null) {
          mListener.onAddBankCard();
        }
      }
    });
  }

  public ImageView getImg_check_ali() {
    return img_check_ali;
  }

  public ImageView getImg_ecard_check() {
    return img_ecard_check;
  }

  public ScrollviewListView getListview() {
    return listview;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs on the first show(), so these window settings take effect then rather than at
    // construction.
    setCanceledOnTouchOutside(true);
    Window window = this.getWindow();
    window.setWindowAnimations(R.style.AnimBottom);
    WindowManager.LayoutParams wl = window.getAttributes();
    wl.gravity = Gravity.BOTTOM;
    wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
    // Integer math multiplies first: a 1920-pixel-tall screen gives 1920 * 3 / 5 = 1152 pixels.
    wl.height = getContext().getResources().getDisplayMetrics().heightPixels * 3 / 5; //设置宽高
    this.getWindow().setAttributes(wl);
  }

  public void setListview(ScrollviewListView listview) {
    this.listview = listview;
  }

  public void setOnclick(SetSelectPayWayListener listener) {
    mListener = listener;
  }

  public void setTv_add_bankcard(Boolean b) {
    if (tv_add_bankcard != null) {
      if (b) {
        tv_add_bankcard.setVisibility(View.VISIBLE);
      } else {
        tv_add_bankcard.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Each flag shows its check image with the selected drawable or hides it outright; a false flag
   * hides the image rather than blanking it as the list click does.
   */
  public void setViewStatus(boolean isEcard, boolean isAli) {
    if (img_ecard_check != null) {
      if (isEcard) {
        img_ecard_check.setVisibility(View.VISIBLE);
        img_ecard_check.setBackgroundResource(R.drawable.sdk_virtual_card_check_select);
      } else {
        img_ecard_check.setVisibility(View.GONE);
      }
    }

    if (img_check_ali != null) {
      if (isAli) {
        img_check_ali.setVisibility(View.VISIBLE);
        img_check_ali.setBackgroundResource(R.drawable.sdk_virtual_card_check_select);
      } else {
        img_check_ali.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void show() {
    super.show();
  }
}
