/*
 * Menu entry widget made of one image and one title, laid out from a fixed resource. Image and
 * title can come from XML attributes at inflation or from the setters later, and the image accepts
 * either a drawable id or a URL loaded by Glide.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MenuItemWidget extends AbsLinearLayout {
  private ImageView iv_image;
  private TextView tv_title;

  public MenuItemWidget(Context context) {
    super(context);
  }

  public MenuItemWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setImage(String url) {
    // The placeholder drawable shows while the URL loads.
    Glide.with(getContext()).load(url)
        .apply(RequestOptions.placeholderOf(R.drawable.sdk_virtual_card_placeholder)).into(iv_image);
  }

  public void setImage(int imageId) {
    iv_image.setImageResource(imageId);
  }

  public void setTitle(String title) {
    tv_title.setText(title);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.sdk_virtual_card_widget_menu_item;
  }

  @Override
  protected void initView() {
    iv_image = (ImageView) findViewById(R.id.iv_image);
    tv_title = (TextView) findViewById(R.id.tv_title);
  }

  @Override
  protected void initAttributeSet(AttributeSet attrs) {
    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MenuItemWidget);
      // A missing image attribute falls back to the placeholder drawable. A missing title
      // attribute gives getString a null result, which leaves the title empty.
      setImage(a.getResourceId(R.styleable.MenuItemWidget_sdk_virtual_card_menu_item_image,
          R.drawable.sdk_virtual_card_placeholder));
      setTitle(a.getString(R.styleable.MenuItemWidget_sdk_virtual_card_menu_item_title));
      // Recycled once both values are read, so the TypedArray is not used after this.
      a.recycle();
    }
  }
}
