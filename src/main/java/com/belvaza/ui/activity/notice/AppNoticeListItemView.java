/*
 * Renders one announcement row: an app icon loaded from a URL, the app name, content text, a
 * formatted date and an optional arrow. The layout and view lookups are supplied to the
 * AbsLinearLayout base through initViews and getLayoutResId.
 */
package com.belvaza.ui.activity.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppNoticeListItemView extends AbsLinearLayout {
    
    protected ImageView appIcon;
    protected ImageView arrow;
    protected TextView content;
    protected TextView appName;
    protected TextView date;
    
    /**
     * One formatter is shared by all rows; the pattern puts four spaces between the dotted date
     * and the 24-hour time.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd    HH:mm:ss");
    
    public AppNoticeListItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        appIcon = (ImageView)findView(R.id.img_app_icon);
        arrow = (ImageView)findView(R.id.img_arrow);
        content = (TextView)findView(R.id.tv_content);
        appName = (TextView)findView(R.id.tv_app_name);
        date = (TextView)findView(R.id.tv_date);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.list_item_app_notice;
    }
    
    public void setArrowVisible(boolean visible){
        // GONE rather than INVISIBLE, so a hidden arrow takes no space in the row.
        arrow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public void setAppIcon(String url) {
        // The placeholder drawable is shown in place of the icon while the image at url loads.
        ImageLoader.load(getContext(), url).setPlaceholder(R.drawable.icon_default_picture).into(appIcon);
    }
    
    protected void setAppName(String name){
        appName.setText(name);
    }
    
    public void setContent(String content){
        this.content.setText(content);
    }
    
    public void setDate(String date){
        this.date.setText(date);
    }

    public AppNoticeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setDate(long timeInMillis){
        // Epoch milliseconds become a Date through a Calendar in the default time zone, then are
        // formatted with the shared pattern and passed to the text overload.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        setDate(dateFormat.format(cal.getTime()));
    }

}
