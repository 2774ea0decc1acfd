package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the zxing capture screen library (camera preview and decoding), which no
 * registry serves. There is no camera on this host: the screen shows a placeholder and never
 * decodes anything by itself; handleDecode (a code was decoded) is called only by the code (or a
 * test) that has a scan result, and restartScan starts scanning again.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView preview = new TextView(this);
		preview.setText("camera not available");
		setContentView(preview);
	}

	/** A barcode was decoded; subclasses handle the text. */
	protected void handleDecode(String result) {
	}

	/** Starts scanning again after a result was handled. */
	protected void restartScan() {
	}
}
