package com.belvaza.im.viewpager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", pageNum.getText().toString());
		pager.setCurrentItem(2);
		assertEquals("3/3", pageNum.getText().toString());
	}
}
