/*
 * Exposes a "belvaza_menu" bridge through which a page configures the header's right-hand button.
 * setMenu, showMenu and hideMenu become handler messages 1, 2 and 3, so the view changes run on
 * the handler's looper. renderMenu shows a single item directly as text or an icon, and several
 * items behind a menu icon that opens a reusable drop-down list. Selection goes to
 * onMenuItemSelected, which subclasses override.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.enterprise.standard.R;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.widget.ListPopup;
import com.belvaza.utils.TraceLog;

import java.util.List;

public class MenuJsExecutor extends AbstractJsExecutor {
    private final static String setMenuMethod = "setMenu";
    private final static String showMenuMethod = "showMenu";
    private final static String hideMenuMethod = "hideMenu";
    private ListPopup dropdownMenu;
    private ImageView iconView;
    private TextView titleView;
    private LinearLayout menuLayout;
    protected WebMenuListAdapter adapter;

    /**
     * Bound to the looper of the thread that constructs the executor. Message 1 renders the JSON
     * string in msg.obj, 2 shows the layout, 3 hides it, and other codes are ignored.
     */
    protected Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    renderMenu(String.valueOf(msg.obj));
                    break;
                case 2:
                    showMenu();
                    break;
                case 3:
                    hideMenu();
                    break;
            }
        }

    };

    public MenuJsExecutor(WebView wv, ImageView iconView, TextView titleView, LinearLayout menuLayout) {
        super(wv);
        this.iconView = iconView;
        this.titleView = titleView;
        this.menuLayout = menuLayout;
    }

    /**
     * An empty string or an empty item list returns before any view is touched, keeping the
     * current button. Any exception from parsing or view work is caught and printed, so malformed
     * JSON also leaves the header as it was.
     */
    private void renderMenu(String jsonValue) {
        TraceLog.debug(jsonValue);
        try {
            if (TextUtils.isEmpty(jsonValue)) {
                return;
            }

            final List<WebMenuItem> items = parseItems(jsonValue);
            if (items.size() == 0) {
                return;
            }

            // With one item there is no popup. An empty icon shows the item title as text;
            // otherwise the icon is loaded through the Volley ImageLoader, with the default avatar
            // used as both placeholder and error image.
            if (items.size() == 1) {
                menuLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(items.get(0).getIcon())) {
                    this.iconView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(items.get(0).getTitle());
                } else {
                    this.iconView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    //显示图片
                    ImageLoader.ImageListener container =
                            ImageLoader.getImageListener(iconView, R.drawable.icon_default_avator,
                                    R.drawable.icon_default_avator);
                    SystemApplication.getInstance2().getImageLoader().get(items.get(0).getIcon(), container);
                }
                menuLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        onMenuItemSelected(0,items.get(0));
                    }
                });
            } else {
                menuLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(R.drawable.icon_topbar_menu);
                // The popup and adapter are created on the first multi-item render and reused
                // afterwards; later renders only replace the adapter's items and the click
                // listener.
                if (dropdownMenu == null) {
                    adapter = new WebMenuListAdapter(getContext());
                    dropdownMenu = new ListPopup(getContext(), adapter);
                    dropdownMenu.setPopupWidth(

                            (int) getContext().getResources().getDimension(R.dimen.maign_maign_160dp));

                    dropdownMenu.setListBackground(R.drawable.bg_dropdownmenu);

                    dropdownMenu.getListView().setDividerHeight(1);

                    dropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The position indexes the adapter's current items, so a menu
                            // re-rendered with new items reports the new item.
                            onMenuItemSelected(position,adapter.getItem(position));
                            dropdownMenu.dismiss();
                        }
                    });
                }
                adapter.setListItem(items);
                menuLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dropdownMenu.showAsDropDown(menuLayout);
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The base format is a bare JSON array such as [{"title":"A","url":"…"}]; subclasses override
     * this to read other shapes.
     */
    protected List<WebMenuItem> parseItems(String jsonObj){
        return JSON.parseArray(jsonObj, WebMenuItem.class);
    }

    @Override
    protected String getMethodValue(Context ctx, String method, String value) {
        if (setMenuMethod.equals(method)) {
            Message msg = new Message();
            msg.obj = value;
            msg.what = 1;
            this.handler.sendMessage(msg);
            return "true";
        } else if (showMenuMethod.equals(method)) {
            this.handler.sendEmptyMessage(2);
            return "true";
        } else if (hideMenuMethod.equals(method)) {
            this.handler.sendEmptyMessage(3);
            return "true";
        } else {
            throw new UnsupportedOperationException("not found method: " + method);
        }

    }

    /**
     * By default the chosen item's URL is loaded into the same WebView.
     */
    protected void onMenuItemSelected(int position,WebMenuItem item) {
        this.getWebView().loadUrl(item.getUrl());
    }

    /**
     * Called directly by the activity at page start; it only hides the layout and leaves the items
     * and click listener in place for a later showMenu.
     */
    public void hideMenu() {
        menuLayout.setVisibility(View.GONE);

    }

    public void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public String getBinderName() {
        return "belvaza_menu";
    }
}
