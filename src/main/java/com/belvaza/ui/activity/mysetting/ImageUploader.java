/*
 * Uploads a local image file as a multipart request on an AsyncTask while a progress dialog is
 * shown. When the result code is zero it broadcasts the new picture path, writes that path into
 * the shared login user, saves the user and then calls the optional callback. A null result or a
 * nonzero code only shows a toast. uploadPicture is the only public entry point.
 */
package com.belvaza.ui.activity.mysetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.UpLoadImageResult;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.profile.UploadFileReqData;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.FileUploader;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class ImageUploader {
	/**
	 * Receivers register for this action and read the new path from the EXTRA_IMAGE_URL extra.
	 */
	public static final String ACTION_IMAGE_UPDATE = "IMAGE_UPDATE_ACTION";
	/**
	 * Built from the action name, so it evaluates to IMAGE_UPDATE_ACTION_IMAGE_URL.
	 */
	public static final String EXTRA_IMAGE_URL = ACTION_IMAGE_UPDATE
			+ "_IMAGE_URL";
	private Context context;

	public ImageUploader(Context context) {
		this.context = context;
	}

	private void broadcastImageUrl(String imageUrl) {
		Intent intent = new Intent();
		intent.setAction(ACTION_IMAGE_UPDATE);
		intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
		context.sendBroadcast(intent);
	}

	private void saveCustomPicPath(String customPicPath) {
		// Changes the LoginUserResult bean held by BeanFactoryHelper and then stores it through
		// ApplicationPreference, so later reads of either see the new path.
		LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		user.setCustomPicPath(customPicPath);
		BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).setUserInfo(user);
	}

	/**
	 * Runs on the background thread. Any exception, such as a failed upload, is printed and turned
	 * into null, which onPostExecute reports with a failure toast.
	 */
	private UpLoadImageResult uploadImageFile(String filePath, String name,
											  String type) {
		try {
			UploadFileReqData reqData = new UploadFileReqData();
			reqData.setName(name);
			reqData.setType(type);
			FileBody fileBody = null;
			File uploadFile = new File(filePath);
			fileBody = new FileBody(uploadFile, "image/*");
			reqData.setFile(fileBody);

			return FileUploader.uploadFile(reqData);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return null;
		}
	}

	protected void showToast(String msg) {
		CustomToast.showText(context, msg);
	}

	public void uploadPicture(String filePath, final UploadCallback callback) {
		try {
			final ProgressDialog progressDialog = ProgressDialog.show(
                    this.context, "", "正在上传...");
			progressDialog.setCanceledOnTouchOutside(false);
			// Back can close the progress dialog, but the task is not cancelled and onPostExecute
			// still runs and dismisses it.
			progressDialog.setCancelable(true);
			File file = new File(filePath);
			new AsyncTask<String, Integer, UpLoadImageResult>() {

				@Override
				protected UpLoadImageResult doInBackground(String... params) {
					// The params arrive in the order given to execute: path, file name, type.
					return uploadImageFile(params[0], params[1], params[2]);
				}

				@Override
				protected void onPostExecute(UpLoadImageResult result) {
					super.onPostExecute(result);

					progressDialog.dismiss();
					if (result == null) {
						showToast("头像上传失败！");
					} else {
						// A code of 0 means success. The broadcast and the saved path come before
						// the callback, so the callback already sees the new path.
						if (result.getCode_() == 0) {
							broadcastImageUrl(result.getCustomPicPath());
							saveCustomPicPath(result.getCustomPicPath());
							if (callback != null) {
								callback.onUploaded(result);
							}
							showToast("头像上传成功！");
						} else {
							showToast(result.getMessage());
						}
					}
				};
			}.execute(file.getPath(), file.getName(), "userPic");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static interface UploadCallback {
		public void onUploaded(UpLoadImageResult result);
	}
}
