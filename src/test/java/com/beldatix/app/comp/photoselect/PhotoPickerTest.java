/*
 * Drives PhotoSelectorActivity through onActivityResult as if PhotoPreviewActivity had returned.
 * The first test registers a static callback, confirms one chosen photo, and checks that the paths
 * reach both the callback and the activity's result as the same JSON string. The second seeds an
 * earlier pick count, fills the grid, returns from the preview with the back code, and checks the
 * title's count after two taps.
 */
package com.beldatix.app.comp.photoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.photo.pojo.PhotoInfo;
import com.belvaza.enterprise.standard.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Photos confirmed in the preview come back to the caller as a JSON list of paths. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
	/**
	 * Filled by the callback, and stays null if the callback never fires.
	 */
	private String selected;

	@Test
	public void previewConfirmationReturnsPaths() {
		// The callback is static, so it is set before the activity is built.
		PhotoSelectorActivity.setCallBack(new PhotoSelectorActivity.SelectPhotoCallBack() {
			@Override
			public void onPathsSelected(String localPhotoPaths) {
				selected = localPhotoPaths;
			}
		});
		PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class,
				PhotoSelectorActivity.createIntent(RuntimeEnvironment.getApplication(), 9, true)).setup().get();
		ArrayList<PhotoInfo> chosen = new ArrayList<PhotoInfo>();
		PhotoInfo photo = new PhotoInfo();
		photo.setPath_absolute("/storage/DCIM/a.jpg");
		photo.setChoose(true);
		chosen.add(photo);

		// The preview's result is delivered directly, so no preview screen has to run.
		activity.onActivityResult(0x10, Activity.RESULT_OK,
				new Intent().putExtra(PhotoPreviewActivity.PHOTO_DATA_KEY, chosen));

		assertEquals("[{\"path\":\"/storage/DCIM/a.jpg\"}]", selected);
		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(selected, shadow.getResultIntent().getStringExtra("picturePath"));
	}

	@Test
	public void earlierPicksStillCountAfterThePreview() {
		Intent intent = PhotoSelectorActivity.createIntent(RuntimeEnvironment.getApplication(), 2, true)
				.putExtra(PhotoSelectorActivity.COUNT_KEY, 1);
		PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		for (String name : new String[] { "a", "b" }) {
			PhotoInfo photo = new PhotoInfo();
			photo.setPath_absolute("/storage/DCIM/" + name + ".jpg");
			photos.add(photo);
		}
		activity.showPhotos(photos);
		// Runs the grid updates that showPhotos posted, so the taps below find the photos in
		// place.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		activity.onActivityResult(0x10, PhotoPreviewActivity.RESULT_CODE_BACK,
				new Intent().putExtra(PhotoPreviewActivity.PHOTO_DATA_KEY, new ArrayList<PhotoInfo>()));

		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Both photos are tapped, but with one slot left the title must still count only one.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);

		// one photo picked before and a cap of two leave room for one more
		assertEquals("已选择1张", ((TextView) activity.findViewById(cn.drarara.hce.R.id.title)).getText().toString());
	}
}
