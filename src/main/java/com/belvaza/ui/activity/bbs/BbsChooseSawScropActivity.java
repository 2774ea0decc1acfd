/*
 * Lets the user pick one of two visibility scopes for a post, the "all" row or the "school" row,
 * and returns the choice to the screen that launched it. The starting selection arrives as a
 * boolean extra, and the icons are drawn from it. Tapping either row stores the pick under the
 * same key, sets the result to RESULT_OK and finishes. Callers build the launch intent with
 * createIntent and read the result through getBundleKeyType.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvaza.enterprise.standard.R;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.common.AppBaseActivity;

/**
 * 论坛可见范围选择
 * 
 */
public class BbsChooseSawScropActivity extends AppBaseActivity implements
		OnClickListener {

	/**
	 * One key is used both for the incoming starting selection and for the outgoing result; true
	 * means the "all" row.
	 */
	private static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";

	private LinearLayout allLayout;
	private ImageView allImage;

	private LinearLayout schoolLayout;
	private ImageView schoolImage;

	/**
	 * False selects the "school" row, and this stays the case when the intent carries no extra.
	 */
	private boolean allSelected = false;

	@Override
	protected int setContentViewId() {
		return R.layout.activity_choose_saw_scrop;
	}

	@Override
	protected void onCreate() {
		// initView must run first, because initData ends in updateImages, which uses the image
		// views that initView looks up.
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// Without the extra, allSelected keeps its default of false, so the "school" row is shown
		// as selected.
		if ((intent != null) && intent.hasExtra(BUNDLE_KEY_TYPE)) {
			allSelected = getIntent().getBooleanExtra(BUNDLE_KEY_TYPE, false);
		}
		updateImages();
	}

	private void initView() {
		setTitleMessage("可见范围");
		schoolLayout = (LinearLayout) getViewById(R.id.choose_saw_scrop_type_school);
		allLayout = (LinearLayout) getViewById(R.id.choose_saw_scrop_typ_all);

		allImage = (ImageView) getViewById(R.id.choose_saw_Scrop_image_all);
		schoolImage = (ImageView) getViewById(R.id.choose_saw_Scrop_image_school);

		schoolLayout.setOnClickListener(this);
		allLayout.setOnClickListener(this);
	}

	/**
	 * The boolean becomes the starting selection that this screen shows.
	 */
	public static Intent createIntent(boolean type) {
		Intent intent = new Intent();
		intent.setClass(SystemApplication.getInstance(),
				BbsChooseSawScropActivity.class);
		intent.putExtra(BUNDLE_KEY_TYPE, type);
		return intent;
	}

	public static final String getBundleKeyType() {
		return BUNDLE_KEY_TYPE;
	}

	private void updateImages() {
		if (allSelected) {
			allImage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_choose_selected));
			schoolImage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_choose_unselected));
		} else {
			allImage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_choose_unselected));
			schoolImage.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_choose_selected));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two row layouts register this listener in initView, so one of the two cases
		// always sets the choice before it is returned.
		switch (v.getId()) {
		case R.id.choose_saw_scrop_type_school:
			allSelected = false;
			break;
		case R.id.choose_saw_scrop_typ_all:
			allSelected = true;
			break;
		default:
			break;
		}
		updateImages();
		// The result reuses BUNDLE_KEY_TYPE, so the caller reads it with the same key it launched
		// with.
		Intent i = new Intent();
		i.putExtra(BUNDLE_KEY_TYPE, allSelected);
		this.setResult(RESULT_OK, i);
		finish();
	}

}
