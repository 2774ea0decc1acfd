/*
 * Lets the user pick photos from a folder list, take a new one with the camera, or preview a
 * selection, and returns the chosen file paths as a JSON string. stage tracks the screen: 0 shows
 * PhotoFolderFragment, and 1 shows PhotoFragment after showPhotos. The back button and back key
 * step from 1 to 0 by clearing the selection and popping the photo fragment. PhotoFragment reports
 * changes through onPhotosChanged, which rebuilds selectedPhotos, and the preview button sends
 * those to PhotoPreviewActivity. Every successful exit, camera capture included, puts a JSON array
 * of {"path": ...} objects under the "picturePath" extra.
 */
package com.beldatix.app.comp.photoselect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.common.utils.SdcardUtils;
import com.beldatix.mobile.app.ui.photo.pojo.PhotoInfo;
import com.beldatix.mobile.app.ui.photo.selector.PhotoSerializable;
import com.belvaza.common.lib.permissions.utils.PermissionDialog;
import com.belvaza.common.lib.permissions.utils.PermissionResultListener;
import com.belvaza.common.lib.permissions.utils.PermissionsUtil;
import com.belvaza.im.tencent.R;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.utils.SystemUtils;
import com.belvaza.utils.TraceLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends AppBaseActivity implements PhotoFolderFragment.OnPageLodingClickListener, PhotoFragment.OnPhotoSelectClickListener
{
    public static final String SELECTED_PATH_KEY = "BUNDLE_KEY_SELECTED_PATH";
    private static final String FROM_POPWINDOW_KEY = "BUNDLE_KEY_ISFROME_POPWINDOW";
    public static final String COUNT_KEY = "BUNDLE_KEY_COUNT";
    public static final String MAX_SIZE_KEY = "BUNDLE_KEY_MAXSIZES";
    /**
     * Static, so a callback set through setCallBack outlives any single activity; it is only
     * invoked when fromPopWindow is true, and setCallBack ignores null, so that method never
     * clears it.
     */
    public static SelectPhotoCallBack callBack;
    /**
     * Request code for the preview screen; PhotoPreviewActivity.RESULT_CODE_BACK has the same
     * value 0x10, but onActivityResult compares one against requestCode and the other against
     * resultCode.
     */
    static final int REQUEST_PREVIEW = 0x10;

    /**
     * 0 while the folder list is shown, 1 while a folder's photos are shown; showPhotos raises it
     * and the back handlers lower it.
     */
    private int stage = 0;
    /**
     * Defaults to 9 unless the intent carries MAX_SIZE_KEY; it and count are handed to
     * PhotoFragment in showPhotos.
     */
    private int maxSize = 9;
    private int count;
    private boolean fromPopWindow;

    private PhotoFolderFragment folderFragment;
    private PhotoFragment photoFragment;
    /**
     * Photos currently chosen in PhotoFragment, rebuilt on each onPhotosChanged; a confirmed
     * preview replaces it with the list PhotoPreviewActivity returns.
     */
    private ArrayList<PhotoInfo> selectedPhotos;

    private ImageButton backButton;
    private ImageButton rightButton;
    private RelativeLayout contentLayout;
    private Button bottomLeftButton;
    private TextView checkedNumText;
    private LinearLayout confirmLayout;
    private TextView submitText;

    private TextView titleText;
    private FragmentManager fragmentManager;


    public static Intent createIntent(Context context, int maxSize, boolean fromPopWindow)
    {
        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MAX_SIZE_KEY, maxSize);
        bundle.putBoolean(FROM_POPWINDOW_KEY, fromPopWindow);
        intent.putExtras(bundle);
        return intent;
    }


    private void launchCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Request 116 in onActivityResult rebuilds this exact file path from photoPath, so
        // photoPath must survive until the result arrives, which is why the instance-state methods
        // save and restore it.
        photoPath = "" + System.currentTimeMillis();

        File saveFile = new File(Environment.getExternalStorageDirectory(), File.separator
                + SystemUtils.pictureDir + File.separator + photoPath + ".jpg");
        // Folders and an empty file are created up front so the output target exists; any
        // exception is ignored and the camera is still launched.
        try
        {
            if (!saveFile.exists())
            {

                if (!saveFile.getParentFile().exists())
                {
                    saveFile.getParentFile().mkdirs();
                }
                saveFile.createNewFile();
            }
        } catch (Exception e)
        {

        }
        // With EXTRA_OUTPUT set, the camera app writes the full-size image to this URI instead of
        // returning it as extra data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(saveFile.getPath()));
        startActivityForResult(intent, 116);
    }

    private Uri toUri(String mPath)
    {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            uri = FileProvider.getUriForFile(PhotoSelectorActivity.this, getPackageName() + ".fileprovider",
                    new File(mPath));
        } else
        {
            uri = Uri.fromFile(new File(mPath));
        }
        return uri;
    }

    /**
     * Launches the camera at once when CAMERA is granted, otherwise only after the user grants it;
     * a denial does nothing.
     */
    private void checkCameraPermission()
    {
        if (PermissionsUtil.hasPermission(this, Manifest.permission.CAMERA))
        {
            launchCamera();
        } else
        {
            PermissionsUtil.requestPermission(this, R.string.permission_camera_tip,
                    PermissionDialog.TYPE_CAMERA, new PermissionResultListener()
                    {
                        @Override
                        public void permissionGranted(@NonNull String[] permission)
                        {
                            launchCamera();
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permission)
                        {

                        }
                    }, Manifest.permission.CAMERA);
        }
    }

    /**
     * An empty selection shows a toast and keeps the activity open. Otherwise each photo's
     * absolute path becomes one object, e.g. two photos give
     * [{"path":"/a.jpg"},{"path":"/b.jpg"}]. The same string also reaches the static callback when
     * the activity was opened from a pop window.
     */
    private void finishWithSelected()
    {
        JSONArray pathArray = new JSONArray();
        if (selectedPhotos.size() > 0)
        {
            for (PhotoInfo selectInfo : selectedPhotos)
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("path", selectInfo.getPath_absolute());
                pathArray.add(jsonObject);
            }
            Intent intent = new Intent();
            intent.putExtra("picturePath", pathArray.toJSONString());
            if (fromPopWindow && callBack != null)
            {
                TraceLog.debug("----->loadPhotoStringUrl:" + pathArray.toJSONString());
                callBack.onPathsSelected(pathArray.toJSONString());
            }
            setResult(RESULT_OK, intent);
            finish();
        } else
        {
            Toast.makeText(PhotoSelectorActivity.this, "至少选择一张图片", Toast.LENGTH_SHORT).show();
        }
    }

    public static void setCallBack(SelectPhotoCallBack callBackInstance)
    {
        if (callBackInstance != null)
            callBack = callBackInstance;
    }

    public interface SelectPhotoCallBack
    {
        void onPathsSelected(String localPhotoPaths);
    }

    public PhotoSelectorActivity()
    {
        super();
    }

    /**
     * Hiding the content also disables the bottom controls; showing it leaves their enabled state
     * unchanged.
     */
    public void setContentVisible(boolean isVisible)
    {
        if (isVisible)
        {
            contentLayout.setVisibility(View.VISIBLE);
        } else
        {
            contentLayout.setVisibility(View.GONE);
            setBottomEnabled(false);
        }
    }

    public void setBottomEnabled(boolean enabled)
    {
        bottomLeftButton.setEnabled(enabled);
        confirmLayout.setEnabled(enabled);
        submitText.setEnabled(enabled);
    }

    /**
     * Stores the Bitmap carried in the "data" extra as a JPEG and returns its path in the same
     * JSON form. With photoPath "12345" the format call yields <sdcard path>/picture/12345.jpg,
     * because the first argument ends with a separator and the second starts with one.
     */
    protected void saveBitmapResult(Intent data)
    {
        Bundle extras = data.getExtras();
        if (extras != null)
        {
            Bitmap bitmap = extras.getParcelable("data");
            String fileName = String.format("%spicture%s.jpg",
                    SdcardUtils.getSdcardPath(getApplicationContext()) + File.separator, File.separator + photoPath);
            try
            {
                File file = new File(fileName);
                if (!file.getParentFile().exists())
                {
                    file.getParentFile().mkdirs();
                }

                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                JSONArray pathArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("path", file.getAbsolutePath());
                pathArray.add(jsonObject);

                Intent intent = new Intent();
                if (bitmap != null)
                {
                    bitmap.recycle();
                }
                intent.putExtra("picturePath", pathArray.toJSONString());
                setResult(RESULT_OK, intent);
                finish();
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the URI of the file launchCamera created from photoPath alone, so it still works
     * after the activity was recreated.
     */
    protected Uri getCapturedUri()
    {
        File saveFile = new File(Environment.getExternalStorageDirectory(), File.separator + SystemUtils.pictureDir + File.separator + photoPath + ".jpg");
        return toUri(saveFile.getPath());
    }

    /**
     * Asks a crop activity for a 400x400 square, with the cropped bitmap returned in the result
     * data, under request code 117.
     */
    public void cropImage(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 117);
    }

    /**
     * Runs when a folder is picked. It clears every chosen flag so the photo screen starts empty,
     * matching the "0 selected" title. The photos go to PhotoFragment wrapped in PhotoSerializable
     * together with count and maxSize. The folder fragment is hidden rather than removed, and the
     * photo fragment's transaction goes on the back stack so the back handlers can pop it. stage
     * then goes up by one.
     */
    @Override
    public void showPhotos(List<PhotoInfo> photos)
    {
        setContentVisible(true);
        titleText.setText("已选择0张");
        fragmentManager.beginTransaction();
        photoFragment = new PhotoFragment();
        Bundle bundle = new Bundle();

        PhotoSerializable photoSerializable = new PhotoSerializable();
        for (PhotoInfo info : photos)
        {
            info.setChoose(false);
        }
        photoSerializable.setList(photos);
        bundle.putInt("count", count);
        bundle.putInt("maxSize", maxSize);
        bundle.putSerializable("list", photoSerializable);
        photoFragment.setArguments(bundle);
        fragmentManager.beginTransaction().hide(folderFragment).commit();
        FragmentTransaction fragment = fragmentManager.beginTransaction();
        fragment.add(com.belvaza.enterprise.standard.R.id.body, photoFragment);
        fragment.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragment.addToBackStack(null);
        fragment.commit();
        stage++;

    }

    /**
     * Rebuilds selectedPhotos from the chosen flags of the full list PhotoFragment passes, then
     * updates the title count and the badge, which is hidden at zero; e.g. 3 chosen of 20 gives
     * the title "已选择3张" and badge "3".
     */
    @Override
    public void onPhotosChanged(List<PhotoInfo> photos)
    {
        selectedPhotos.clear();
        for (PhotoInfo info : photos)
        {
            if (info.isChoose())
            {
                selectedPhotos.add(info);
            }
        }
        titleText.setText("已选择" + selectedPhotos.size() + "张");
        if (selectedPhotos.size() > 0)
        {
            checkedNumText.setVisibility(View.VISIBLE);
        } else
        {
            checkedNumText.setVisibility(View.GONE);
        }
        checkedNumText.setText(String.valueOf(selectedPhotos.size()));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the image is already in the file named by photoPath, so only that path is
        // returned.
        if (resultCode == RESULT_OK && requestCode == 116)
        {
            if (SdcardUtils.isSdcardExist())
            {
                if (getCapturedUri() != null)
                {
                    JSONArray pathArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    // The file system path of the captured photo, on every Android version.
                    jsonObject.put("path", new File(Environment.getExternalStorageDirectory(), File.separator
                            + SystemUtils.pictureDir + File.separator + photoPath + ".jpg").getAbsolutePath());
                    pathArray.add(jsonObject);
                    Intent intent = new Intent();
                    intent.putExtra("picturePath", pathArray.toJSONString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                {
                    // Uses the Bitmap carried in the result extras instead of the file.
                    saveBitmapResult(data);
                }
            } else
            {
                // Without external storage the capture is not returned and the activity stays
                // open.
                Toast.makeText(this,
                        "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PREVIEW)
        {
            if (data != null && data.hasExtra(PhotoPreviewActivity.PHOTO_DATA_KEY))
            {

                // A confirmed preview returns only the entries still chosen; that list replaces
                // selectedPhotos, and the activity finishes with it or, if none remain, shows the
                // empty-selection toast.
                selectedPhotos = (ArrayList<PhotoInfo>) data.getSerializableExtra(PhotoPreviewActivity.PHOTO_DATA_KEY);
            }
            finishWithSelected();
        } else if (resultCode == PhotoPreviewActivity.RESULT_CODE_BACK && requestCode == REQUEST_PREVIEW)
        {
            //更新已经选中的数据情况
            if (photoFragment != null)
            {
                // The fragment receives the same request code, result code and returned list.
                photoFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate()
    {
        toggleHeadTitle(false);
        // Each extra replaces its field's default only when present, so without them maxSize stays
        // 9, count 0 and fromPopWindow false.
        if (getIntent() != null && getIntent().hasExtra(MAX_SIZE_KEY))
        {
            maxSize = getIntent().getIntExtra(MAX_SIZE_KEY, 0);
            Log.i("maxSize、、、", "" + maxSize);
        }
        if (getIntent() != null && getIntent().hasExtra(COUNT_KEY))
        {
            count = getIntent().getIntExtra(COUNT_KEY, 0);
            Log.i("count、、、", "" + count);
        }
        if (getIntent() != null && getIntent().hasExtra(FROM_POPWINDOW_KEY))
        {
            fromPopWindow = getIntent().getBooleanExtra(FROM_POPWINDOW_KEY, false);

        }
        fragmentManager = getSupportFragmentManager();

        selectedPhotos = new ArrayList<PhotoInfo>();
        backButton = (ImageButton) findViewById(com.belvaza.enterprise.standard.R.id.btnback);
        rightButton = (ImageButton) findViewById(com.belvaza.enterprise.standard.R.id.btnright);
        titleText = (TextView) findViewById(cn.drarara.hce.R.id.title);
        bottomLeftButton = (Button) findViewById(com.belvaza.enterprise.standard.R.id.photoselect_bottom_left);
        submitText = (TextView) findViewById(com.belvaza.enterprise.standard.R.id.tv_chooseimage_submit);
        contentLayout = (RelativeLayout) findViewById(com.belvaza.enterprise.standard.R.id.photoselect_maincontent);
        bottomLeftButton.setOnClickListener((
                new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (selectedPhotos == null || selectedPhotos.size() <= 0)
                        {
                            return;
                        }
                        // Paths are indexed like selectedPhotos so the preview's pages line up
                        // with its list; an entry with a null or empty path leaves a null slot.
                        String[] paths = new String[selectedPhotos.size()];
                        for (int i = 0; i < selectedPhotos.size(); i++)
                        {
                            PhotoInfo photoInfo = selectedPhotos.get(i);
                            if (photoInfo != null && !TextUtils.isEmpty(photoInfo.getPath_absolute()))
                            {
                                paths[i] = photoInfo.getPath_absolute();
                                TraceLog.error("点击预览图片地址为：---->" + photoInfo.getPath_absolute());
                            }
                        }

                        startActivityForResult(PhotoPreviewActivity.createIntent(0, paths,
                                selectedPhotos), REQUEST_PREVIEW);
                    }
                }));

        checkedNumText = (TextView) findViewById(com.belvaza.enterprise.standard.R.id.tvCheckedNum);
        confirmLayout = (LinearLayout) findViewById(com.belvaza.enterprise.standard.R.id.photoselect_bottom_Right);
        confirmLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finishWithSelected();

            }
        });


        backButton.setOnClickListener((
                new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Stage 0 closes the screen; stage 1 returns to the folder list and
                        // discards the current selection.
                        if (stage == 0)
                        {
                            PhotoSelectorActivity.this.finish();
                        } else if (stage == 1)
                        {
                            setContentVisible(false);
                            stage -= 1;
                            selectedPhotos.clear();
                            titleText.setText("请选择相册");
                            fragmentManager.beginTransaction().show(folderFragment).commit();
                            // Pops every back-stack state above the entry with id 0, the folder
                            // fragment's transaction, which takes the photo fragment off while
                            // keeping the folder fragment.
                            fragmentManager.popBackStack(0, 0);
                            checkedNumText.setVisibility(View.GONE);
                            checkedNumText.setText(String.valueOf(selectedPhotos.size()));

                        }
                    }
                }));

        rightButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                checkCameraPermission();

            }
        });


        titleText.setText("请选择相册");
        folderFragment = new PhotoFolderFragment();
        // Committed first with addToBackStack, so this transaction is the entry popBackStack(0, 0)
        // returns to.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(com.belvaza.enterprise.standard.R.id.body, folderFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Starts at stage 0 with the photo area hidden and the bottom controls disabled until a
        // folder is opened.
        setContentVisible(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Repeats the back button's two stages for the back key; the method returns false for this
        // and every other key.
        if (keyCode == KeyEvent.KEYCODE_BACK && stage == 0)
        {
            PhotoSelectorActivity.this.finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && stage == 1)
        {
            setContentVisible(false);
            stage -= 1;

            selectedPhotos.clear();
            titleText.setText("请选择相册");
            fragmentManager.beginTransaction().show(folderFragment).commit();
            fragmentManager.popBackStack(0, 0);
            checkedNumText.setVisibility(View.GONE);
            checkedNumText.setText(String.valueOf(selectedPhotos.size()));

        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the pending camera file name when the activity was destroyed while the camera
        // app was open, so the 116 result still finds the file.
        if (savedInstanceState.containsKey(photoPathKey))
        {
            photoPath = savedInstanceState.getString(photoPathKey);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(photoPathKey, photoPath);
    }

    /**
     * Millisecond-time name of the pending camera file, set in launchCamera and read by
     * getCapturedUri, saveBitmapResult and onActivityResult.
     */
    public String photoPath;
    private final String photoPathKey = "BUNDLE_PHOTO_PATH";

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected int setContentViewId()
    {
        return com.belvaza.enterprise.standard.R.layout.comp_select_photo;
    }
}
