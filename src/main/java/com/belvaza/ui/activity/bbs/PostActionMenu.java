/*
 * Builds a full-screen popup menu offering reply, copy, delete and report actions for one reply in
 * a post. Which actions show depends on whether the logged-in user wrote the post, the reply, both
 * or neither. The constructor builds the popup and sets visibility, so showPopup can be called
 * right after it. A tap on any action closes the popup and then calls the matching
 * PostActionListener method, while a touch released above the menu panel only closes it.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.BbsReplayItemInfo;
import com.belvaza.rest.entities.login.LoginUserResult;

public class PostActionMenu implements View.OnClickListener {

  private Context context;

  private PopupWindow popupWindow;

  private PostActionListener listener;

  private TextView replyView;

  private TextView copyView;

  private TextView deleteView;

  private TextView reportView;

  private TextView cancelView;

  /**
   * Must be non-null before construction ends, because updateActionVisibility reads its user id
   * from inside the constructor.
   */
  private BbsInfoResult bbsInfo;

  /**
   * Its user id must be non-null, since updateActionVisibility unboxes it with longValue.
   */
  private BbsReplayItemInfo replyItem;

  public PostActionMenu(Context context, BbsInfoResult bbsInfo, BbsReplayItemInfo replyItem, PostActionListener listener) {
    this.context = context;
    this.bbsInfo = bbsInfo;
    this.replyItem = replyItem;
    this.listener = listener;
    initPopup();
  }

  private void initPopup() {
    View view = LayoutInflater.from(context).inflate(R.layout.layout_tieziinfopopupwindows, null);
    replyView = (TextView) view.findViewById(R.id.tvReply);
    replyView.setOnClickListener(this);
    copyView = (TextView) view.findViewById(R.id.tvCopy);
    copyView.setOnClickListener(this);
    deleteView = (TextView) view.findViewById(R.id.tvDelete);
    deleteView.setOnClickListener(this);
    reportView = (TextView) view.findViewById(R.id.tvReport);
    reportView.setOnClickListener(this);
    cancelView = (TextView) view.findViewById(com.belvaza.common.lib.R.id.tvCancel);
    cancelView.setOnClickListener(this);

    // The popup fills the screen and is focusable, so touches outside the menu panel reach the
    // root view's touch listener below.
    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

    popupWindow.setTouchable(true);

    view.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {

        // The panel's top is read on every touch, in the same coordinates as the event. Example:
        // with the panel top at 1500, a release at y 900 dismisses and a release at 1600 does not.
        // Returning true consumes every touch on the root.
        int height = view.findViewById(com.belvaza.common.lib.R.id.tiezipopupmenu).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (y < height) {
            popupWindow.dismiss();
          }
        }
        return true;
      }
    });

    // 设置弹出窗体的背景
    ColorDrawable dw = new ColorDrawable(0xb0000000);
    popupWindow.setBackgroundDrawable(dw);
    // 设置弹出窗体动画效果
    popupWindow.setAnimationStyle(R.style.MyDialogStyleBottom);

    // Visibility is computed once here; call updateActionVisibility again if the logged-in user or
    // the viewed items change.
    updateActionVisibility();
  }

  public void updateActionVisibility() {
    // Reply and copy always show. Post author and reply author: no report. Post author only: all
    // four. Reply author only: no report. Neither: no delete.
    LoginUserResult loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
    if (bbsInfo.getUserId() == loginUser.getId().longValue()) {
      if (replyItem.getUserId().longValue() == loginUser.getId().longValue()) {
        replyView.setVisibility(View.VISIBLE);
        copyView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.VISIBLE);
        reportView.setVisibility(View.GONE);

      } else {
        replyView.setVisibility(View.VISIBLE);
        copyView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.VISIBLE);
        reportView.setVisibility(View.VISIBLE);
      }
    } else {
      if (replyItem.getUserId().longValue() == loginUser.getId().longValue()) {

        replyView.setVisibility(View.VISIBLE);
        copyView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.VISIBLE);
        reportView.setVisibility(View.GONE);

      } else {
        replyView.setVisibility(View.VISIBLE);
        copyView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);
        reportView.setVisibility(View.VISIBLE);
      }
    }
  }

  public void dismissPopup() {
    popupWindow.dismiss();
  }

  public void showPopup(View parent) {
    popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

  }

  @Override
  public void onClick(View v) {
    // The popup closes before the listener runs, so a listener that opens another dialog does so
    // with this menu already gone.
    popupWindow.dismiss();
    switch (v.getId()) {
      case R.id.tvReply:
        if (listener != null) {
          listener.onReply();
        }
        break;
      case R.id.tvCopy:
        if (listener != null) {
          listener.onCopy();
        }
        break;
      case R.id.tvDelete:
        if (listener != null) {
          listener.onDelete();
        }
        break;
      case R.id.tvReport:
        if (listener != null) {
          listener.onReport();
        }
        break;

      case com.belvaza.common.lib.R.id.tvCancel:
        popupWindow.dismiss();
        break;
      default:
        break;
    }

  }

  public interface PostActionListener {
    void onCopy();

    void onReport();

    void onReply();

    void onDelete();
  }
}
