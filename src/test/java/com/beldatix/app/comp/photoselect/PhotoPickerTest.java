package com.beldatix.app.comp.photoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.beldatix.mobile.app.ui.photo.pojo.PhotoInfo;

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
	private String selected;

	@Test
	public void previewConfirmationReturnsPaths() {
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

		activity.onActivityResult(0x10, Activity.RESULT_OK,
				new Intent().putExtra(PhotoPreviewActivity.PHOTO_DATA_KEY, chosen));

		assertEquals("[{\"path\":\"/storage/DCIM/a.jpg\"}]", selected);
		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(selected, shadow.getResultIntent().getStringExtra("picturePath"));
	}
}
