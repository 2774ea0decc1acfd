package com.belvaza.db.provider;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 未读数变化监听: each change of NoReadNumberContentProvider.CONTENT_URI sends an empty message
 * (what 0) to the handler.
 */
public class UnreadCounterObserver extends ContentObserver {

	private final Handler handler;

	public UnreadCounterObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		handler.sendEmptyMessage(0);
	}
}
