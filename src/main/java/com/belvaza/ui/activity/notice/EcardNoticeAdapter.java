/*
 * Renders e-card notice results as list rows showing a title, a formatted time and the content,
 * plus a delete icon that is visible only while edit mode is on. Each row is inflated once, its
 * child views are cached in a holder stored as the row's tag, and the holder is reused when the
 * row is recycled. The delete icon's tag carries the row position, so one shared delete listener
 * can tell which item was clicked. The listener is attached only when a row is first inflated, so
 * setDeleteListener must run before the list builds its rows.
 */
package com.belvaza.ui.activity.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.message.EcardNoticeInfoResult;
import com.belvaza.ui.helper.DateUtil2;

public class EcardNoticeAdapter extends ListAdapter2<EcardNoticeInfoResult>{
	Context mContext;
	private LayoutInflater inflater;
	
	private boolean editMode = false;
    private View.OnClickListener deleteListener;
    
	public EcardNoticeAdapter(Context context){
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_school_notice, null);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.imgDel);
			// A listener set after this row exists never reaches it, because recycled rows skip
			// this branch.
			holder.deleteButton.setOnClickListener(deleteListener);
			holder.nameText = (TextView)convertView.findViewById(R.id.tv_message_ecard_name);
			holder.timeText = (TextView)convertView.findViewById(R.id.tv_message_ecard_time);
			holder.contentText = (TextView)convertView.findViewById(R.id.tv_message_ecard_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// Set on every bind, since a recycled row can move to a different position.
		holder.deleteButton.setTag(position);
		if(editMode){
			holder.deleteButton.setVisibility(View.VISIBLE);
		}else{
			holder.deleteButton.setVisibility(View.GONE);
		}
		
		// With no items nothing is written, so a recycled row keeps the text of whatever notice it
		// last showed.
		if(items.size()>0){
			EcardNoticeInfoResult notice = items.get(position);
			holder.nameText.setText(notice.getTitle());
			holder.timeText.setText(DateUtil2.formatDateTime(notice.getTime()));
			holder.contentText.setText(notice.getContent());
		}
		
		return convertView;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setDeleteListener(View.OnClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	/**
	 * Rows pick up the new mode only when getView runs again, for example after
	 * notifyDataSetChanged.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	class ViewHolder {  //避免每次都要去取子View
		private ImageView deleteButton;
		private TextView nameText;
		private TextView timeText;
		private TextView contentText;
	}
}
