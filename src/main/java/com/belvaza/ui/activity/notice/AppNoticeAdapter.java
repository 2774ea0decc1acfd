/*
 * Turns a list of app notices into list rows, reusing a row view when one is handed back and
 * filling its icon, content, app name and send time. getLastId reads the id of the final item in
 * the list and returns 0 when the list is null or empty.
 */
package com.belvaza.ui.activity.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.rest.entities.message.AppNoticeItem;

import java.util.List;

public class AppNoticeAdapter extends ListAdapter2<AppNoticeItem> {
    public AppNoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new AppNoticeListItemView(context);
        }
        AppNoticeListItemView listItemView=(AppNoticeListItemView) convertView;
        AppNoticeItem item=(AppNoticeItem) getItem(position);
        listItemView.setAppIcon(item.getIcon());
        listItemView.setContent(item.getContent());
        listItemView.setAppName(item.getAppName());
        listItemView.setDate(item.getSendTime());
        // The arrow is hidden only when both schema and URL are empty; either one alone makes it
        // visible.
        if(TextUtils.isEmpty(item.getSchema())&&TextUtils.isEmpty(item.getUrl())){
            listItemView.setArrowVisible(false);
        }else{
            listItemView.setArrowVisible(true);
        }
        return convertView;
    }


    public long getLastId(){
       List<AppNoticeItem> items= this.items;
       if(items==null||items.size()==0){
           return 0;
       }
       // The last position in list order supplies the id, whatever order the items were added in.
       AppNoticeItem last=  items.get( items.size() - 1);
           return last.getId();
    }
}
