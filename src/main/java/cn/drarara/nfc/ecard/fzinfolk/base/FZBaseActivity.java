/*
 * Shared base for the app's screens. On create it hides the title bar, measures screen width,
 * height and density, and converts fixed dp sizes into pixel paddings; subclasses read these
 * through getters, and they survive a state save and restore. It keeps at most one alert dialog
 * and one progress dialog per screen, reusing or replacing each rather than stacking them. It also
 * offers toast and snack-bar helpers and a two-tap back-out, and subclasses supply initView.
 */
package cn.drarara.nfc.ecard.fzinfolk.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.lang.reflect.Method;

import cn.drarara.nfc.ecard.fzinfolk.util.DialogUtils;
import cn.drarara.nfc.ecard.fzinfolk.widget.CustomProgressDialog;
import cn.drarara.nfc.ecard.fzinfolk.ble.widget.snackbar.SnackBar;

public abstract class FZBaseActivity extends FragmentActivity {

    /** 全局上下文 */
    protected Context mContext = this;

    /** 单例AlertDialog */
    private AlertDialog singletonAlertDialog;

    /** 默认为480*800 */
    private int screenWidth = 480;
    /**
     * Height starts at 800, and onCreate resets it to 800 before measuring, so 800 is what remains
     * when the reflective lookup on API 13 to 16 fails.
     */
    private int screenHeight = 800;
    private float density = 1;
    /** 常用padding值 */
    private int padding5;
    private int padding10;
    private int padding15;
    private int padding100;

    /**
     * Bundle keys for the paddings. A key is written only when its padding is positive, so restore
     * checks containsKey before reading.
     */
    private final String keyPadding5 = "KEY_PARAM_PADDING5";
    private final String keyPadding10 = "KEY_PARAM_PADDING10";
    private final String keyPadding15 = "KEY_PARAM_PADDING15";
    private final String keyPadding100 = "KEY_PARAM_PADDING100";

    /** 全局ProgressDialog */
    private CustomProgressDialog progressDialog;

    /** 点击时间戳，用于判断双击 */
    long[] clickTimestamps = new long[2];

    /**
     * This listener is handed to the progress dialog only when that dialog is created. A later set
     * does not reach a dialog already showing until closeProgressDialog has cleared it.
     */
    View.OnClickListener onDialogCloseClickListener;

    private void initPaddings() {
	padding5 = DialogUtils.dpToPx(this, 5.0F);
	padding10 = DialogUtils.dpToPx(this, 10.0F);
	padding15 = DialogUtils.dpToPx(this, 15.0F);
	padding100 = DialogUtils.dpToPx(this, 100.0F);
    }

    protected abstract void initView();

    /**
     * 关闭提示框
     */
    protected void closeProgressDialog() {
	// Nulling the field makes the next updateCustomProgressDialog build a fresh dialog, which also
	// picks up the current close listener.
	if (progressDialog != null) {
	    progressDialog.dismiss();
	    progressDialog = null;
	}

    }

    protected void doubleClick() {
	// Slides the two-slot history left, so index 0 holds the previous tap and the last slot holds
	// this one. Example: taps at 10000 and 10300 ms give 10000 >= 9800, so the screen finishes
	// with RESULT_CANCELED, while taps 700 ms apart do not. On the first call slot 0 is still 0.
	System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
	clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
	if (clickTimestamps[0] >= SystemClock.uptimeMillis() - 500) {
	    setResult(RESULT_CANCELED);
	    finish();
	}
    }

    /**
     * Gets the density.
     * 
     * @return the density
     */
    public float getDensity() {
	return density;
    }

    /**
     * Gets the padding10.
     * 
     * @return the padding10
     */
    public int getPadding10() {
	return padding10;
    }

    /**
     * Gets the padding100.
     * 
     * @return the padding100
     */
    public int getPadding100() {
	return padding100;
    }

    /**
     * Gets the padding15.
     * 
     * @return the padding15
     */
    public int getPadding15() {
	return padding15;
    }

    /**
     * Gets the padding5.
     * 
     * @return the padding5
     */
    public int getPadding5() {
	return padding5;
    }

    /**
     * Gets the screen height.
     * 
     * @return the screen height
     */
    public int getScreenHeight() {
	return screenHeight;
    }

    /**
     * Gets the screen width.
     * 
     * @return the screen width
     */
    public int getScreenWidth() {
	return screenWidth;
    }

    /**
     * 隐藏软键盘.
     * 
     * @param v
     *            EditText对象
     */
    protected void hideSoftInput(View v) {
	// A null view is ignored. Otherwise the keyboard is hidden for whatever window the view is
	// attached to.
	if (v != null) {
	    InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
	    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// super.onCreate runs first, then the no-title request, which Android accepts only before a
	// content view is set. Subclasses therefore call this before setContentView.
	super.onCreate(savedInstanceState);
	// 去标题栏
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	int version = Build.VERSION.SDK_INT;
	DisplayMetrics dm = new DisplayMetrics();
	Display display = getWindowManager().getDefaultDisplay();
	display.getMetrics(dm);
	density = dm.density;// 设备像素密度
	screenWidth = dm.widthPixels;
	screenHeight = 800;
	// On API 13 to 16 the height is read through reflection from a Display method looked up by
	// name. Any failure prints the stack trace and leaves the 800 default, and other versions take
	// DisplayMetrics.heightPixels.
	if (version >= 13 && version <= 16) {
	    if (version == 13) {
		try {
		    Method heightMethod = display.getClass().getMethod("getRealHeight");
		    screenHeight = (Integer) heightMethod.invoke(display);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    } else if (version > 13) { // 14,15,16
		try {
		    Method heightMethod = display.getClass().getMethod("getRawHeight");
		    screenHeight = (Integer) heightMethod.invoke(display);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	} else {
	    screenHeight = dm.heightPixels;
	}
	System.out.println(screenWidth + "\t" + screenHeight);
	// Paddings are computed here, so a subclass that reads them in its own onCreate must do so
	// after calling super.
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
	if (screenWidth <= 0)
	    screenWidth = savedInstanceState.getInt("screenWidth", 480);
	if (screenHeight <= 0)
	    screenHeight = savedInstanceState.getInt("screenHeight", 800);
	// Density is overwritten from the bundle unconditionally, falling back to 1 if the key is
	// absent.
	density = savedInstanceState.getFloat("density", 1);
	// Each padding is replaced only when its key was saved, that is, when it was positive.
	// Otherwise the value just computed in onCreate stays.
	if (savedInstanceState.containsKey(keyPadding5))
	    padding5 = savedInstanceState.getInt(keyPadding5);
	if (savedInstanceState.containsKey(keyPadding10))
	    padding10 = savedInstanceState.getInt(keyPadding10);
	if (savedInstanceState.containsKey(keyPadding15))
	    padding15 = savedInstanceState.getInt(keyPadding15);
	if (savedInstanceState.containsKey(keyPadding100))
	    padding100 = savedInstanceState.getInt(keyPadding100);
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Width, height and density are always saved. Paddings are saved only when positive, matching
	// the containsKey checks in onRestoreInstanceState.
	outState.putInt("screenWidth", screenWidth);
	outState.putInt("screenHeight", screenHeight);
	outState.putFloat("density", density);
	if (padding5 > 0)
	    outState.putInt(keyPadding5, padding5);
	if (padding10 > 0)
	    outState.putInt(keyPadding10, padding10);
	if (padding15 > 0)
	    outState.putInt(keyPadding15, padding15);
	if (padding100 > 0)
	    outState.putInt(keyPadding100, padding100);
    }

    /**
     * Sets the on loading dialog close click listener.
     * 
     * @param onDialogCloseClickListener
     *            the new on loading dialog close click listener
     */
    public void setOnDialogCloseClickListener(View.OnClickListener onDialogCloseClickListener) {
	this.onDialogCloseClickListener = onDialogCloseClickListener;
    }

    /**
     * 单例Dialog提示框.</br>
     * 
     * @param mContext
     *            上下文
     * @param msgStrings
     *            msgStrings支持以下格式<li>1.msg</li> <li>2.title,msg</li> <li>3.title,msg,okString</li>
     * @param showCancel
     *            是否显示[取消]键
     * @param clickListener
     *            监听器
     */
    protected void showSingletonAlert(Context mContext, boolean showCancel, DialogInterface.OnClickListener clickListener,
	    String... msgStrings) {
	// Only one alert is kept. A visible earlier one is dismissed, and the field is replaced by the
	// new dialog below.
	if (singletonAlertDialog != null && singletonAlertDialog.isShowing()) {
	    singletonAlertDialog.dismiss();
	}
	AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
	// The argument count picks the layout. One string gives the default title with that message,
	// two give title and message, and a third replaces the OK label. With no strings there is
	// neither title nor message.
	if (msgStrings.length == 1) {
	    builder.setTitle("温馨提示");
	    builder.setMessage(msgStrings[0]);
	} else if (msgStrings.length > 1) {
	    builder.setTitle(msgStrings[0]);
	    builder.setMessage(msgStrings[1]);
	}
	if (msgStrings.length < 3) {
	    builder.setPositiveButton("确定", clickListener);
	} else {
	    builder.setPositiveButton(msgStrings[2], clickListener);
	}
	// Neither back nor an outside touch closes the dialog, so its buttons are the only way out.
	// Both buttons share one listener, which tells them apart by its which argument.
	builder.setCancelable(false);
	if (showCancel) {
	    builder.setNegativeButton("取消", clickListener);
	}
	singletonAlertDialog = builder.show();
	singletonAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	singletonAlertDialog.setCanceledOnTouchOutside(false);
    }

    protected void showSnackToast(String msg) {
	if (this.isFinishing()) {
	    return;
	}
	new SnackBar.Builder(this).setText(msg).setDuration(Short.valueOf((short) 3500)).show();
    }

    /**
     * 显示Toast.
     * 
     * @param msg
     *            要显示的内容
     */
    protected void showToast(String msg) {
	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 更新提示框内容.
     * 
     * @param msg
     *            需要提示的内容
     */
    protected void updateCustomProgressDialog(String msg) {
	updateCustomProgressDialog(msg, false);
    }

    protected void showToast(int resId) {
	Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void updateCustomProgressDialog(String msg, boolean closeVisible) {
	// Does nothing while finishing. The first call creates the dialog with the given close
	// visibility and attaches the current close listener; later calls reuse it and change only
	// close visibility and message.
	if (this.isFinishing()) {
	    return;
	}
	if (progressDialog == null) {
	    progressDialog = CustomProgressDialog.show(this, closeVisible);
	    progressDialog.setClickListener(onDialogCloseClickListener);
	} else {
	    progressDialog.setCloseVisible(closeVisible);
	}
	progressDialog.setMessage(msg);
	progressDialog.show();
    }
}
