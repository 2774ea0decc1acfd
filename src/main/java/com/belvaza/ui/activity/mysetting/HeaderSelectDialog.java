/*
 * Dialog that lets the user pick where a new profile picture comes from, with a capture entry, an
 * entry for images on the SD card and a cancel entry. The choice goes to an optional
 * HeaderSelectListener set through setListener. Each tap dismisses the dialog first; cancel has no
 * case and only closes it.
 */
package com.belvaza.ui.activity.mysetting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvaza.common.lib.R;
import com.belvaza.ui.widget.BaseDialog;

public class HeaderSelectDialog extends BaseDialog implements View.OnClickListener {
	private TextView takePhotoView;
	private TextView photoAlbumView;
	private TextView cancelView;

	private HeaderSelectListener listener;

	public HeaderSelectDialog(Context context) {
		super(context);
	}

	/**
	 * May stay null; onClick then only closes the dialog.
	 */
	public void setListener(HeaderSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
			case R.id.tvCapture:
				if (listener != null) {
					listener.onCaptureSelected();
				}
				break;
			case R.id.tvImageSdCard:
				if (listener != null) {
					listener.onSdCardSelected();
				}
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return com.belvaza.enterprise.standard.R.layout.dialog_header_select;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from the enterprise R class, while the view ids below come from the
		// common library's R class.
		setContentView(com.belvaza.enterprise.standard.R.layout.dialog_header_select);
		takePhotoView = (TextView) findViewById(R.id.tvCapture);
		takePhotoView.setOnClickListener(this);
		photoAlbumView = (TextView) findViewById(R.id.tvImageSdCard);
		photoAlbumView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this);
	}

	public static interface HeaderSelectListener {
		public void onSdCardSelected();

		public void onCaptureSelected();
	}
}
