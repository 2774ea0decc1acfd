package com.belvaza.emoji;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emoji keyboard pages come from the emoji list, and codes in text turn into images. */
@RunWith(RobolectricTestRunner.class)
public class EmojiInputTest {

	@Test
	public void keyboardPagesAndCodesBecomeImages() {
		EmojiManager manager = EmojiManager.getInstance();
		// the four listed emojis plus the delete key on one page
		assertEquals(1, manager.emojiPages.size());
		assertEquals(5, manager.emojiPages.get(0).size());
		assertEquals(com.belvaza.enterprise.standard.R.drawable.face_del_icon, manager.emojiPages.get(0).get(4).getId());

		SpannableString text = manager.convertExpressions(RuntimeEnvironment.getApplication(), "hi[f001]!");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, text.getSpanStart(spans[0]));
		assertEquals(8, text.getSpanEnd(spans[0]));
	}
}
