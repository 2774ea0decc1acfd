/*
 * Base activity that measures the screen and density in onCreate, converts a few fixed dp paddings
 * to pixels, and keeps these values across recreation through the instance state bundle. It also
 * provides helpers shared by subclasses: toasts and a snackbar, hiding the soft keyboard, a
 * double-tap-to-close check, and one reusable loading dialog that is created on the first update
 * and dropped on close.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.DebugLog;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.DialogUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.widget.LoadingDialog;
import cn.drarara.nfc.ecard.fzinfolk.ble.widget.snackbar.SnackBar;

/**
 * 预定义了父类中的一些可能用到的东西，包括，密度、屏宽
 */
public abstract class FZBaseActivity extends FragmentActivity {
	

	protected Context context = this;
	/**
	 * The defaults of 480 by 800 and density 1 hold until onCreate measures the display, and the
	 * height stays at 800 when reading it fails.
	 */
	private int screenWidth = 480;
	private int screenHeight = 800;
	private float density = 1;
	
	private int padding5;
	private int padding10;
	private int padding15;
	private int padding100;
	private final String padding5Key = "KEY_PARAM_PADDING5";
	private final String padding10Key = "KEY_PARAM_PADDING10";
	private final String padding15Key = "KEY_PARAM_PADDING15";
	private final String padding100Key = "KEY_PARAM_PADDING100";
	
	private void initPaddings(){
		padding5 = DialogUtil.dpToPx(this, 5);
		padding10 = DialogUtil.dpToPx(this, 10);
		padding15 = DialogUtil.dpToPx(this, 15);
		padding100 = DialogUtil.dpToPx(this, 100);
	}

	private LoadingDialog progressDialog;
	
	/**
	 * Passed to the loading dialog only when the dialog is created, so after each close it must be
	 * set before the next updateCustomProgressDialog to take effect.
	 */
	View.OnClickListener dialogCloseListener;
	/**
	 * 关闭指定的进度条
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next update build a fresh dialog.
			progressDialog = null;
		}
	}

	/**
	 * Holds the times of the last two taps, oldest first; both start at 0.
	 */
	long[] clickTimes = new long[2];

	protected void doubleClick() {
		System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
		clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
		// Finishes with RESULT_CANCELED when the earlier tap was within 500 ms. Taps at 1000 and
		// 1300 give 1000 >= 1300 - 500 = 800, so the activity closes, while taps at 1000 and 1600
		// do not.
		if (clickTimes[0] >= SystemClock.uptimeMillis() - 500) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	public float getDensity() {
		return density;
	}
	public int getPadding10() {
		return padding10;
	}
	public int getPadding100() {
		return padding100;
	}
	public int getPadding15() {
		return padding15;
	}
	public int getPadding5() {
		return padding5;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftInput(View v) {
		// A null view is ignored; otherwise the keyboard tied to that view's window is hidden.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any setContentView, so subclasses set their layout
		// only after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final int SDK = Build.VERSION.SDK_INT;
		DisplayMetrics dm = new DisplayMetrics();
		Display display  = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = 800;
		// Below API 13 and above 16 the height comes from the metrics. API 13 reads getRealHeight
		// and 14 to 16 read getRawHeight through reflection, and a failed call leaves the height
		// at 800.
		if (SDK < 13 || SDK > 16) {
			screenHeight = dm.heightPixels;
		} else if (SDK == 13) {
			try {
				screenHeight = (Integer) display.getClass().getMethod("getRealHeight").invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (SDK > 13) {
			try {
				screenHeight = (Integer) display.getClass().getMethod("getRawHeight").invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println(screenWidth + "\t" + screenHeight);
		initPaddings();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved width and height are taken only where onCreate measured none, since a rotation
		// swaps them.
		if(screenWidth <= 0){
			screenWidth = savedInstanceState.getInt("screenWidth", 480);
		}
		if(screenHeight <= 0){
			screenHeight = savedInstanceState.getInt("screenHeight", 800);
		}
		// Density is always replaced by the saved value, or by 1 when none was saved.
		density = savedInstanceState.getFloat("density", 1);
		if(savedInstanceState.containsKey(padding5Key)){
			padding5 = savedInstanceState.getInt(padding5Key);
		}
		if(savedInstanceState.containsKey(padding10Key)){
			padding10 = savedInstanceState.getInt(padding10Key);
		}
		if(savedInstanceState.containsKey(padding15Key)){
			padding15 = savedInstanceState.getInt(padding15Key);
		}
		if(savedInstanceState.containsKey(padding100Key)){
			padding100 = savedInstanceState.getInt(padding100Key);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenWidth", screenWidth);
		outState.putInt("screenHeight", screenHeight);
		outState.putFloat("density", density);
		
		// Paddings are saved only when positive, so onRestoreInstanceState keeps the values
		// computed in onCreate when a key is absent.
		if(padding5 > 0){
			outState.putInt(padding5Key, padding5);
		}
		if(padding10 > 0){
			outState.putInt(padding10Key, padding10);
		}
		if(padding15 > 0){
			outState.putInt(padding15Key, padding15);
		}
		if(padding100 > 0){
			outState.putInt(padding100Key, padding100);
		}
		
	}

	
	public void setOnDialogCloseClickListener(View.OnClickListener listener){
		this.dialogCloseListener = listener;
	}
	/**
	 * 弹出短Snackbar
	 * 
	 * @param content
	 *            内容
	 */
	protected void showSnackToast(String content) {
		new SnackBar.Builder(this)
		.setText(content)
		.setDuration((short) 3500)
		.show();
	}
	/**
	 * 显示短Toast
	 * 
	 * @param resId
	 *            图片或者文字的resId
	 */
	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示短Toast
	 * 
	 * @param str
	 *            要显示的文字
	 */
	protected void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示或更新进度条
	 */
	protected void updateCustomProgressDialog(String message) {
		updateCustomProgressDialog(message, false);
	}

	/**
	 * 显示或更新进度条
	 */
	protected void updateCustomProgressDialog(String message, boolean showCloseButton) {
		try {
			if(progressDialog == null){
				// The close listener is bound only at creation; later calls only toggle the close
				// button and change the message.
				progressDialog = LoadingDialog.create(this, showCloseButton);
				progressDialog.setOnCloseListener(dialogCloseListener);
			}else{
				progressDialog.setCloseButtonVisible(showCloseButton);
			}
			
			progressDialog.setMessage(message);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError("内存又泄露了，还是该死的progress");
		}
		
	}

}
