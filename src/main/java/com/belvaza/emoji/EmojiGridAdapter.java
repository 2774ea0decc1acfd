/*
 * Feeds one page of ChatEmoji entries to a grid and draws each cell's image from the entry's
 * drawable id. The list is indexed by position, and the position also serves as the item id.
 */
package com.belvaza.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ant.liao.GifView;
import com.belvaza.enterprise.standard.R;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<ChatEmoji> emojis;

	public EmojiGridAdapter(Context context, List<ChatEmoji> emojis) {
		this.context = context;
		this.emojis = emojis;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		boolean reuseable = true;
		// A recycled view is reused only when its id is grid_itemRL, because only views built here
		// carry a ViewHolder tag; anything else is inflated fresh.
		if (convertView == null || convertView.getId() != R.id.grid_itemRL) {
			reuseable = false;
		}
		
		if (reuseable) {
			
			viewHolder = (ViewHolder) convertView.getTag();

		} else {
			convertView = inflater.inflate(R.layout.emoji_face_row, null);

			viewHolder = new ViewHolder();
			viewHolder.gifView = (GifView) convertView.findViewById(R.id.imgFace);

			convertView.setTag(viewHolder);
			
		}

		ChatEmoji emoji = emojis.get(position);
		// The one entry whose id equals R.drawable.f112 is played through GifView.setGifImage;
		// every other non-null entry is drawn as a plain background resource.
		if (emoji != null && emoji.getId() == R.drawable.f112) {
			viewHolder.gifView.setGifImage(emoji.getId());
		} else if (emoji != null) {
			viewHolder.gifView.setBackgroundResource(emoji.getId());
		}

		return convertView;
	}

	private class ViewHolder {
		GifView gifView;
	}

}
