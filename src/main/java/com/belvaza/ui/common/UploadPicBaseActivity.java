/*
 * Lets the user pick a profile picture from the gallery or camera, re-encodes it as JPEG and
 * uploads it. showPicChooser records picType and opens a dialog whose options start a gallery pick
 * or, once camera permission is held, a capture into an external-storage file named by imageName.
 * getCapturedImageUri and compressAndUpload are protected so they can be used once those requests
 * return. compressAndUpload writes a JPEG copy, uploads it on an AsyncTask, and on success calls
 * onUploadSuccess and broadcasts the new URL.
 */
package com.belvaza.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.beldatix.common.utils.SdcardUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.common.lib.permissions.utils.PermissionDialog;
import com.belvaza.common.lib.permissions.utils.PermissionResultListener;
import com.belvaza.common.lib.permissions.utils.PermissionsUtil;
import com.belvaza.im.tencent.R;
import com.belvaza.rest.entities.UpLoadImageResult;
import com.belvaza.rest.entities.profile.UploadFileReqData;
import com.belvaza.ui.activity.mysetting.HeaderSelectDialog;
import com.belvaza.utils.FileUploader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.entity.mime.content.FileBody;

public abstract class UploadPicBaseActivity extends AppBaseActivity {
    /**
     * Action and extra of the broadcast sent after a successful upload; receivers read the new URL
     * from EXTRA_IMAGE_URL.
     */
    public static final String ACTION_IMAGE_UPDATE = "IMAGE_UPDATE_ACTION";
    public static final String EXTRA_IMAGE_URL = "IMAGE_UPDATE_ACTION_IMAGE_URL";

    /**
     * Request code for the gallery pick; REQUEST_CAPTURE_IMAGE below is the one for camera
     * capture.
     */
    public static final int REQUEST_PICK_IMAGE = 0X73;

    public static final int REQUEST_CAPTURE_IMAGE = 0x74;

    public static final int REQUEST_CODE_RESERVED = 0x75;

    public static final String DEFAULT_PIC_TYPE = "userPic";

    public static final String DEFAULT_PHOTO_TYPE = "userPhoto";

    /**
     * Millisecond timestamp naming the capture file; openCamera sets it and getCapturedImageUri
     * reads it, so it must still hold that value when the result arrives.
     */
    public String imageName;

    /**
     * Set by showPicChooser; chooses the saved file name and the upload type.
     */
    private String picType;

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageName = String.valueOf(System.currentTimeMillis());
        File file = new File(Environment.getExternalStorageDirectory(), imageName + ".jpg");
        // The camera app writes the photo straight to this URI.
        Uri mtempuri = getImageUri(file.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mtempuri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    private Uri getImageUri(String imagePath) {
        Uri mtempuri;
        // From Android 7.0 a file URI cannot be shared with another app, so a FileProvider URI
        // under the package's fileprovider authority is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mtempuri = FileProvider
                    .getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
        } else {
            mtempuri = Uri.fromFile(new File(imagePath));
        }
        return mtempuri;
    }

    private void checkCameraPermissionAndOpen() {

        // The camera opens only after permission is granted; on denial nothing happens.
        if (!PermissionsUtil.hasPermission(this, "android.permission.CAMERA")) {
            PermissionsUtil.requestPermissions(this, R.string.permission_camera_tip,
                    PermissionDialog.TYPE_CAMERA, new PermissionResultListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            openCamera();
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {

                        }
                    }, "android.permission.CAMERA");

        } else {
            openCamera();
        }
    }

    private void broadcastImageUpdate(String url) {
        Intent intent = new Intent();
        intent.setAction(ACTION_IMAGE_UPDATE);
        intent.putExtra(EXTRA_IMAGE_URL, url);
        sendBroadcast(intent);
    }


    protected void compressAndUpload(String imagePath) {
        // A null bitmap means the file could not be decoded, which is reported as a failed upload.
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        if (bm == null) {
            showToastMessage("\u5934\u50cf\u4e0a\u4f20\u5931\u8d25\uff01");
            return;
        }
        String photoFolderPath = SdcardUtils.getStorageDir(getApplicationContext()) + File.separator;
        // Named photo plus picType, e.g. photouserPhoto.jpg in the storage dir for userPhoto, so
        // each type overwrites its earlier copy.
        final String personalPhotoPath = String.format("%sphoto%s.jpg", photoFolderPath, picType);
        final File image = new File(personalPhotoPath);
        if (!image.getParentFile().exists()) {
            image.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            // 以JPEG的格式把图像存储到一个流中，
            // 100 意味着是没有压缩的，
            // 第三个参数是该流
            out = new FileOutputStream(new File(personalPhotoPath));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            showProgressDialog("\u6b63\u5728\u4e0a\u4f20\u5934\u50cf...");
            // The upload runs off the main thread; the arguments are path, file name and type, in
            // the order read as strings[0], strings[1] and strings[2].
            AsyncTask<String, Integer, UpLoadImageResult> asyncTask =
                    new AsyncTask<String, Integer, UpLoadImageResult>() {
                        @Override
                        protected UpLoadImageResult doInBackground(String... strings) {
                            return uploadImage(strings[0], strings[1], strings[2]);
                        }

                        @Override
                        protected void onPostExecute(UpLoadImageResult upLoadImageResult) {
                            super.onPostExecute(upLoadImageResult);
                            closeProgressDialog();
                            // Success needs a non-null result with code 0; a null result from a
                            // failed upload goes to the failure toast.
                            if (upLoadImageResult != null && upLoadImageResult.getCode_() == 0) {
                                onUploadSuccess(upLoadImageResult);
                                broadcastImageUpdate(upLoadImageResult.getCustomPicPath());
                                showToastMessage("\u5934\u50cf\u4e0a\u4f20\u6210\u529f\uff01");
                            } else {
                                showToastMessage("\u5934\u50cf\u4e0a\u4f20\u5931\u8d25\uff01");
                            }
                        }
                    };
            // The type sent is picType, or DEFAULT_PIC_TYPE when picType is empty.
            asyncTask.execute(image.getPath(), image.getName(),
                    StringUtils.isEmpty(picType) ? DEFAULT_PIC_TYPE : picType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 拍照保存图片的Uri
     */
    protected Uri getCapturedImageUri() {
        // Rebuilds the path openCamera used, so it depends on imageName still holding that
        // timestamp.
        File file = new File(Environment.getExternalStorageDirectory(), imageName + ".jpg");
        Uri imageUri = getImageUri(file.getPath());
        return imageUri;
    }

    /**
     * Blocking network call made from doInBackground; any exception is printed and null is
     * returned.
     */
    protected UpLoadImageResult uploadImage(String imagePath, String imageName, String picType) {
        UpLoadImageResult result = null;
        try {
            UploadFileReqData data = new UploadFileReqData();
            data.setName(imageName);
            data.setType(picType);
            data.setFile(new FileBody(new File(imagePath), "image/*"));
            result = FileUploader.uploadFile(data);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    protected void showPicChooser(View v, String picType) {
        // Stored before the dialog opens so that compressAndUpload later uses this type.
        this.picType = picType;
        HeaderSelectDialog dialog = new HeaderSelectDialog(this);
        dialog.setListener(new HeaderSelectDialog.HeaderSelectListener() {
            @Override
            public void onSdCardSelected() {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Gallery pick for any image MIME type; the result comes back with
                // REQUEST_PICK_IMAGE.
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }

            @Override
            public void onCaptureSelected() {
                checkCameraPermissionAndOpen();
            }
        });
        dialog.show();
    }

    /**
     * Called from onPostExecute after a successful upload, before the broadcast and the toast.
     */
    public abstract void onUploadSuccess(UpLoadImageResult result);
}
