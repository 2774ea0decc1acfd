/*
 * Base for the app's screens. On creation it removes the title bar, reads the display density,
 * width and full height, and converts four fixed dp paddings to pixels that subclasses read
 * through getters. These measured values are written to the saved state and read back when the
 * activity is recreated. It also offers a single lazily created progress dialog that subclasses
 * update and close, toasts, a snack bar, a soft keyboard helper and a double-tap close.
 */
package com.drarara.mobile.ncp.ble.watchdata.base;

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

import com.drarara.mobile.ncp.ble.watchdata.util.DebugUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.UiUtil;
import com.drarara.mobile.ncp.ble.watchdata.widget.LoadingDialog;
import com.drarara.mobile.ncp.ble.watchdata.widget.snackbar.SnackBar;

/**
 * Base activity without a title bar. It measures the screen size and density, converts fixed dp
 * paddings to pixels, and keeps the density and paddings across recreation through the saved
 * state.
 */
public abstract class FZBaseActivity extends FragmentActivity
{
  /**
   * The activity itself, which subclasses use as the Context for dialogs and Bluetooth helpers.
   */
  protected Context hostContext = this;

  private int padding5;
  private int padding10;
  private int padding15;
  private int padding100;

  /**
   * These defaults hold until onCreate measures the display.
   */
  private int screenWidth = 480;
  private int screenHeight = 800;
  private float density = 1.0F;
  private final String paddingKey5 = "KEY_PARAM_PADDING5";
  private final String paddingKey10 = "KEY_PARAM_PADDING10";
  private final String paddingKey15 = "KEY_PARAM_PADDING15";
  private final String paddingKey100 = "KEY_PARAM_PADDING100";
  /**
   * Uptimes of the two latest doubleClick calls, oldest first. Both start at 0.
   */
  long[] tapTimes = new long[2];

  /**
   * Read only when the progress dialog is created, so a listener set later does not reach a dialog
   * that already exists.
   */
  View.OnClickListener dialogCloseListener = null;

  /**
   * At most one dialog per activity. Null means none has been created since the last close.
   */
  private LoadingDialog progressDialog = null;

  /**
   * Called once at the end of onCreate. The results may later be replaced by saved values in
   * onRestoreInstanceState.
   */
  private void initDimensions()
  {
    this.padding5 = UiUtil.dpToPx(this, 5.0F);
    this.padding10 = UiUtil.dpToPx(this, 10.0F);
    this.padding15 = UiUtil.dpToPx(this, 15.0F);
    this.padding100 = UiUtil.dpToPx(this, 100.0F);
  }

  protected void closeProgressDialog() {
    // Clearing the field makes the next updateCustomProgressDialog build a new dialog, which then
    // picks up the current close listener.
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
  }

  /**
   * Two calls within 500 ms finish the activity with RESULT_CANCELED. Taps at 1000 and 1400 ms close it;
   * taps at 1000 and 1600 ms do not.
   */
  protected void doubleClick()
  {
    // Shifts the older tap left and stores the new one last, so tapTimes[0] always holds the
    // previous call.
    System.arraycopy(this.tapTimes, 1, this.tapTimes, 0, this.tapTimes.length - 1);
    this.tapTimes[(this.tapTimes.length - 1)] = SystemClock.uptimeMillis();

    if (this.tapTimes[0] >= SystemClock.uptimeMillis() - 500L) {
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  public float getDensity()
  {
    return this.density;
  }

  public int getPadding10()
  {
    return this.padding10;
  }

  public int getPadding100()
  {
    return this.padding100;
  }

  public int getPadding15()
  {
    return this.padding15;
  }

  public int getPadding5()
  {
    return this.padding5;
  }

  public int getScreenHeight()
  {
    return this.screenHeight;
  }

  public int getScreenWidth()
  {
    return this.screenWidth;
  }

  protected void hideSoftInput(View v) {
    // A null view is ignored, since its window token is needed. "input_method" is the input method
    // service name.
    if (v != null) {
      InputMethodManager imm = (InputMethodManager)getSystemService("input_method");

      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }

  protected abstract void initView();

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must run before any content is set, so subclasses may call
    // setContentView only after super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题

    int sdkInt = Build.VERSION.SDK_INT;
    DisplayMetrics dm = new DisplayMetrics();
    Display display = getWindowManager().getDefaultDisplay();
    display.getMetrics(dm);
    this.density = dm.density;
    this.screenWidth = dm.widthPixels;
    // Height starts at 800, so a failed reflective lookup below leaves 800 in place.
    this.screenHeight = 800;
    // Only API levels 13 through 16 use reflection. Level 13 calls getRealHeight and levels 14 to
    // 16 call getRawHeight, while every other level takes heightPixels from the metrics.
    if ((sdkInt >= Build.VERSION_CODES.HONEYCOMB_MR2) && (sdkInt <= Build.VERSION_CODES.JELLY_BEAN)) {
      // on these versions the full screen height is read through hidden Display methods
      if (sdkInt == Build.VERSION_CODES.HONEYCOMB_MR2) {
        try
        {
          // Any exception here, such as a missing method, is printed and the height stays 800.
          this.screenHeight = ((Integer)display.getClass().getMethod("getRealHeight").invoke(display)).intValue();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      } else if (sdkInt > Build.VERSION_CODES.HONEYCOMB_MR2) {
        try
        {
          this.screenHeight = ((Integer)display.getClass().getMethod("getRawHeight").invoke(display)).intValue();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    } else {
      this.screenHeight = dm.heightPixels;
    }

    System.out.println(this.screenWidth + "\t" + this.screenHeight);
    initDimensions();
  }

  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Runs after onCreate. The saved width and height are taken only where onCreate measured none,
   * since a rotation swaps them; the saved density replaces the fresh one. Missing keys fall back
   * to 480, 800 and 1.0.
   */
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    if (this.screenWidth <= 0) {
      this.screenWidth = savedInstanceState.getInt("screenWidth", 480);
    }
    if (this.screenHeight <= 0) {
      this.screenHeight = savedInstanceState.getInt("screenHeight", 800);
    }
    this.density = savedInstanceState.getFloat("density", 1.0F);

    // Paddings are in the bundle only if they were positive when saved, so a missing key keeps the
    // value computed in onCreate.
    if (savedInstanceState.containsKey("KEY_PARAM_PADDING5")) {
      this.padding5 = savedInstanceState.getInt("KEY_PARAM_PADDING5");
    }

    if (savedInstanceState.containsKey("KEY_PARAM_PADDING10")) {
      this.padding10 = savedInstanceState.getInt("KEY_PARAM_PADDING10");
    }

    if (savedInstanceState.containsKey("KEY_PARAM_PADDING15")) {
      this.padding15 = savedInstanceState.getInt("KEY_PARAM_PADDING15");
    }

    if (savedInstanceState.containsKey("KEY_PARAM_PADDING100"))
      this.padding100 = savedInstanceState.getInt("KEY_PARAM_PADDING100");
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putInt("screenWidth", this.screenWidth);
    outState.putInt("screenHeight", this.screenHeight);
    outState.putFloat("density", this.density);

    // A padding of zero or less is not written, which matches the containsKey checks on restore.
    if (this.padding5 > 0) {
      outState.putInt("KEY_PARAM_PADDING5", this.padding5);
    }

    if (this.padding10 > 0) {
      outState.putInt("KEY_PARAM_PADDING10", this.padding10);
    }

    if (this.padding15 > 0) {
      outState.putInt("KEY_PARAM_PADDING15", this.padding15);
    }

    if (this.padding100 > 0)
      outState.putInt("KEY_PARAM_PADDING100", this.padding100);
  }

  public void setOnDialogCloseClickListener(View.OnClickListener listener)
  {
    this.dialogCloseListener = listener;
  }

  protected void showSnackToast(String str) {
    // The duration is passed as a boxed Short of 3500.
    new SnackBar.Builder(this).setText(str).setDuration(Short.valueOf((short)3500)).show();
  }

  protected void showToast(int stringId) {
    Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
  }

  protected void showToast(String str) {
    Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
  }

  protected void updateCustomProgressDialog(String msg) {
    updateCustomProgressDialog(msg, false);
  }

  /**
   * The first call creates the dialog with the current dialogCloseListener. Later calls reuse it
   * and change only the close-button visibility and the message. Any exception while creating or
   * showing it is printed and logged, not thrown.
   */
  protected void updateCustomProgressDialog(String msg, boolean closeButtonVisible)
  {
    try
    {
      if (this.progressDialog == null) {
        this.progressDialog = LoadingDialog.create(this, closeButtonVisible);
        this.progressDialog.setClickListener(this.dialogCloseListener);
      } else {
        this.progressDialog.setCloseVisible(closeButtonVisible);
      }
      this.progressDialog.setMessage(msg);
      this.progressDialog.show();
    } catch (Exception e) {
      e.printStackTrace();

      DebugUtil2.logErrorMessage("内存泄露了，还是该死的progress");
    }
  }
}
