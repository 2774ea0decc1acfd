/*
 * Opens the picture viewer with a JSON array of pictures in the "path" extra and a "flag" extra.
 * The first test checks the pager's start page and the "page/total" counter while paging. The
 * second writes a real PNG, long-presses the shown picture, picks the dialog's first item and
 * compares the saved file's length with the source.
 */
package com.belvaza.im.viewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The chat picture viewer opens on the tapped picture and counts the pages. */
@RunWith(RobolectricTestRunner.class)
public class ShowAllPictureTest {

	@Test
	public void opensOnTappedPictureAndPages() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAllPictureActivity.class);
		intent.putExtra("path", "[{\"filePath\":\"/sdcard/a.jpg\",\"pictureNum\":0},"
				+ "{\"filePath\":\"/sdcard/b.jpg\",\"pictureNum\":1},{\"filePath\":\"/sdcard/c.jpg\",\"pictureNum\":2}]");
		intent.putExtra("flag", 1);
		ShowAllPictureActivity screen = Robolectric.buildActivity(ShowAllPictureActivity.class, intent).setup().get();
		MyViewPager pager = screen.findViewById(R.id.viewpager);
		TextView pageNum = screen.findViewById(R.id.pageNum);
		// With flag 1 and three entries, the viewer opens on index 1 (b.jpg). The counter shows
		// the position plus one over the count, giving "2/3".
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", pageNum.getText().toString());
		// The counter reads "3/3" right after setCurrentItem, with no looper idling in between.
		pager.setCurrentItem(2);
		assertEquals("3/3", pageNum.getText().toString());
	}

	@Test
	public void savesTheShownLocalPicture() throws Exception {
		// External storage is reported as mounted, so the save has a directory to write to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat-1.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A 4x4 ARGB bitmap compressed as PNG at quality 100 gives a small file with a known
		// length.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAllPictureActivity.class);
		// Here pictureNum is the string "1/1" rather than a number, and the file path points at
		// the PNG just written.
		intent.putExtra("path", "[{\"filePath\":\"" + picture.getPath() + "\",\"pictureNum\":\"1/1\"}]");
		intent.putExtra("flag", 0);
		ShowAllPictureActivity screen = Robolectric.buildActivity(ShowAllPictureActivity.class, intent).setup().get();

		// long press on the picture, then "保存到手机"
		screen.findViewById(R.id.album_imgview).dispatchTouchEvent(
				MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Only a down event is sent and no up. Idling the main looper for two seconds lets the
		// long-press fire and show the dialog.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);

		// The copy keeps the source's file name under SystemUtils.pictureDir on external storage.
		// Only the lengths are compared, not the bytes.
		File saved = new File(Environment.getExternalStorageDirectory(), SystemUtils.pictureDir + "chat-1.png");
		assertEquals(picture.length(), saved.length());
	}
}
