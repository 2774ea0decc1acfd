/*
 * Shows full-screen pages for a set of image paths and lets the user toggle a chosen flag on the
 * matching PhotoInfo entries before handing them back. createIntent packs the start index, the
 * path array and the photo list, and initViews reads them back. initViews then wires a ViewPager
 * whose page changes update currentPosition, the select icon and the "n/total" label, and it wires
 * the select, confirm and back controls. The photos list is indexed by the same positions as
 * paths. Each exit trims it to the chosen entries with getChosenPhotos and returns it under
 * PHOTO_DATA_KEY: RESULT_OK for confirm, RESULT_CODE_BACK for the back button or back key.
 */
package com.beldatix.app.comp.photoselect;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatix.app.support.BaseApp;
import com.beldatix.mobile.app.ui.photo.pojo.PhotoInfo;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.image.ViewPagerAdapter;
import com.belvaza.ui.widget.CustomToast;

import java.util.ArrayList;

public class PhotoPreviewActivity extends AppBaseActivity
{
    /**
     * Result code the caller gets when the user leaves by back instead of confirm; the photo list
     * is still attached, so the caller can sync selection state without finishing.
     */
    public static final int RESULT_CODE_BACK = 0x10;
    /**
     * Extra key used both for the incoming photo list and for the trimmed list sent back in the
     * result.
     */
    public static final String PHOTO_DATA_KEY = "BUNDLE_PHOTO_DATA";
    private static String INDEX_KEY = "BUNDLE_INDEX";

    private static String PATH_KEY = "BUNDLE_PATH";

    private ViewPager viewPager;
    private LinearLayout backLayout;
    private TextView positionTips;
    private String[] paths;
    private ViewPagerAdapter pagerAdapter;

    /**
     * Positions here line up with paths by index; a page whose position is past the end of this
     * list shows no select state and ignores the toggle.
     */
    private ArrayList<PhotoInfo> photos;
    /**
     * Position of the page last reported by onPageSelected; the select toggle acts on this entry.
     */
    private int currentPosition;
    private ImageView selectImage;
    private LinearLayout selectClick;
    private LinearLayout confirmLayout;
    private TextView submitText;


    private void setSubmitEnabled(boolean enabled)
    {
        confirmLayout.setEnabled(enabled);
        submitText.setEnabled(enabled);
    }


    /**
     * Removes unchosen entries from photos in place and returns that same list, so after any exit
     * the activity's own list holds only chosen items. The i-- keeps the loop from skipping the
     * element that shifts into the removed slot: for [A chosen, B not, C not], B is removed at
     * i=1, i drops to 0 and rises to 1, where C now sits and is removed too, leaving [A].
     */
    private ArrayList<PhotoInfo> getChosenPhotos()
    {
        for (int i = 0; i < photos.size(); i++)
        {
            if (!photos.get(i).isChoose())
            {
                PhotoInfo photoInfo = photos.get(i);
                photos.remove(photoInfo);
                i--;
            }
        }

        return photos;
    }

    private void initViews()
    {
        // index defaults to 0 when the extra is absent; paths must not be null because
        // updatePositionTips reads its length.
        int index = getIntent().getIntExtra(INDEX_KEY, 0);
        paths = getIntent().getStringArrayExtra(PATH_KEY);
        photos = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(PHOTO_DATA_KEY);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        positionTips = (TextView) findViewById(R.id.photo_preview_positionTips);
        selectImage = (ImageView) findViewById(R.id.photo_preview_imageSelect);
        selectClick = (LinearLayout) findViewById(R.id.photo_preview_selected_click);
        backLayout = (LinearLayout) findViewById(R.id.photo_preview_back);
        confirmLayout = (LinearLayout) findViewById(R.id.photoselect_bottom_Right);
        submitText = (TextView) findViewById(R.id.tv_chooseimage_submit);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), paths);
        viewPager.setOnPageChangeListener((
                new ViewPager.OnPageChangeListener()
                {

                    @Override
                    public void onPageSelected(int position)
                    {
                        // The position is recorded first so the toggle targets this page even when
                        // the checks below return early.
                        currentPosition = position;
                        if (photos != null && photos.size() > 0)
                        {
                            // For a page beyond the photo list the method returns before
                            // updatePositionTips, so the position label is not refreshed for that
                            // page either.
                            if (position > photos.size() - 1)
                                return;

                            PhotoInfo info = photos.get(position);
                            if (info != null && info.isChoose())
                            {
                                selectImage.setBackgroundResource(R.drawable.photo_preview_selected);
                            } else
                            {
                                selectImage.setBackgroundResource(R.drawable.photo_preview_unselected);
                            }
                        }
                        updatePositionTips(position);

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {
                    }
                }));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(index);

        // The label for the start page is set directly rather than left to the page-change
        // callback.
        updatePositionTips(index);
        selectClick.setOnClickListener((new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Nothing to toggle when the list is empty or the current page has no matching
                // entry.
                if (photos == null || photos.size() <= 0)
                {
                    return;
                }
                if (currentPosition > photos.size() - 1)

                {
                    return;
                }
                boolean isSelected = photos.get(currentPosition).isChoose();
                if (isSelected)
                {
                    selectImage.setBackgroundResource(R.drawable.photo_preview_unselected);
                    photos.get(currentPosition).setChoose(false);
                } else
                {
                    selectImage.setBackgroundResource(R.drawable.photo_preview_selected);
                    photos.get(currentPosition).setChoose(true);
                }
                // After the flip, submit stays enabled only while at least one entry is chosen, so
                // unchoosing the last one disables the confirm control.
                boolean isNoPhotoChoosed = true;
                for (int i = 0; i < photos.size(); i++)
                {
                    if (photos.get(i).isChoose())
                    {
                        isNoPhotoChoosed = false;
                        break;
                    }
                }
                setSubmitEnabled(!isNoPhotoChoosed);
                submitText.setEnabled(!isNoPhotoChoosed);
                confirmLayout.setEnabled(!isNoPhotoChoosed);

            }
        }));
        confirmLayout.setOnClickListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View v)
            {
                // The confirm exit returns RESULT_OK, which PhotoSelectorActivity treats as final
                // and finishes with these photos.
                Intent intent = new Intent();
                intent.putExtra(PHOTO_DATA_KEY, getChosenPhotos());
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        backLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same payload as confirm, but RESULT_CODE_BACK makes PhotoSelectorActivity only
                // forward the list to its photo fragment instead of finishing.
                Intent intent = new Intent();
                intent.putExtra(PHOTO_DATA_KEY, getChosenPhotos());
                setResult(RESULT_CODE_BACK, intent);
                finish();
            }
        });


    }

    private void updatePositionTips(int position)
    {
        // Positions are 0-based, so position 1 of 5 paths shows "2/5".
        positionTips.setText((position + 1) + "/" + paths.length);
    }

    private void showToast(String msg)
    {
        CustomToast.showText(this, msg);
    }


    /**
     * 生成Intent
     */
    public static Intent createIntent(int index, String[] paths, ArrayList<PhotoInfo> photos)
    {
        // Built on the application context from BaseApp, so no activity is needed to create it;
        // the list goes in as a Serializable extra under PHOTO_DATA_KEY.
        Intent intent = new Intent(BaseApp.getInstance(), PhotoPreviewActivity.class);
        intent.putExtra(INDEX_KEY, index);
        intent.putExtra(PATH_KEY, paths);
        intent.putExtra(PHOTO_DATA_KEY, photos);
        return intent;
    }

    @Override
    protected boolean onBackClick()
    {

        // Mirrors the back button: the trimmed list goes back with RESULT_CODE_BACK.
        Intent intent = new Intent();
        intent.putExtra(PHOTO_DATA_KEY, getChosenPhotos());
        setResult(RESULT_CODE_BACK, intent);
        finish();
        return true;
    }

    @Override
    protected void onCreate()
    {
        toggleHeadTitle(false);

        initViews();
    }

    @Override
    protected int setContentViewId()
    {
        return R.layout.layout_photopreview;
    }

}
