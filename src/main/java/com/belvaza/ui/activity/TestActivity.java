/*
 * Test page that supplies its layout id and, in the no-argument onCreate hook, fills the
 * MultiHeadImageView from that layout with four image URLs.
 */
package com.belvaza.ui.activity;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.utils.chat.MultiHeadImageView;

/**
 * 多人头像控件测试页面
 */

public class TestActivity extends AppBaseActivity {
	private MultiHeadImageView headImage;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_test;
	}

	@Override
	protected void onCreate() {
		headImage = (MultiHeadImageView) findViewById(R.id.test_headImage);
		// The view receives the addresses in this order, and the first two are identical.
		headImage.setHeadImageUrl("http://c.hiphotos.baidu.com/image/pic/item/f3d3572c11dfa9ec78e256df60d0f703908fc12e.jpg",
				"http://c.hiphotos.baidu.com/image/pic/item/f3d3572c11dfa9ec78e256df60d0f703908fc12e.jpg",
				"http://g.hiphotos.baidu.com/image/w%3D230/sign=ff7cbef8b4fd5266a72b3b179b199799/4b90f603738da97747a53438b251f81986111118e31f.jpg",
				"http://h.hiphotos.baidu.com/image/pic/item/4ec2d5628535e5ddf0a6ffde74c6a7efce1b622c.jpg");
	}
}
