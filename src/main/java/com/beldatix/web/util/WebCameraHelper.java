/*
 * Lets a web page's file input be answered with a camera photo or a gallery image, and delivers
 * the result to whichever WebView callback is pending. showChooseDialog offers camera or album;
 * the camera branch asks for permissions in two steps, then startCameraChooser opens a chooser
 * whose camera options write to captureUri. Every route starts an activity with
 * REQUEST_FILE_CHOOSER, and the host activity must pass its result to handleActivityResult, which
 * routes it to the array or single callback and clears that field. The instance is a shared
 * singleton, so all callers share these fields.
 */
package com.beldatix.web.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.webkit.ValueCallback;

import com.beldatix.app.support.BaseApp;
import com.belvaza.common.lib.permissions.utils.PermissionDialog;
import com.belvaza.db.provider.MyFileProvider;
import com.belvaza.utils.permissions.PermissionCallback;
import com.belvaza.utils.permissions.PermissionRequest2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebCameraHelper {
	public static final int REQUEST_CHOOSER = 3;
	public static final int REQUEST_FILE_CHOOSER = 5;
	public static final int RESULT_ONE = 1;
	public static final int RESULT_TWO = 2;
	/**
	 * Public fields; this class only answers them and then sets them to null.
	 */
	public ValueCallback<Uri> singleFileCallback;
	public ValueCallback<Uri[]> filePathCallback;
	public Uri photoUri;
	/**
	 * Set by startCameraChooser to the URI the camera writes to; it is sent as the answer when a
	 * successful result carries no data.
	 */
	private Uri captureUri;
	
	
	/**
	 * Queries the _data column with the given filter and returns the first row's value, or null
	 * when there is no cursor or no row; the cursor is closed in finally even if the column lookup
	 * throws.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection,
	                                   String[] selectionArgs){
	
	    Cursor cursor = null;
	    final String column = "_data";
	    final String[] projection = {column};
	
	    try{
	        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
	                null);
	        if (cursor != null && cursor.moveToFirst()){
	            final int index = cursor.getColumnIndexOrThrow(column);
	            return cursor.getString(index);
	        }
	    } finally{
	        if (cursor != null)
	            cursor.close();
	    }
	    return null;
	}
	
	/**
	 * 单例模式
	 */
	public static WebCameraHelper getInstance(){
		// The holder class loads on the first call, so the single instance is created lazily.
		return SingletonHolder.INSTANCE;
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getFilePath(final Context context, final Uri uri){
	
	    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	
	    // DocumentProvider
	    if (isKitKat && DocumentsContract.isDocumentUri(context, uri)){
	        // ExternalStorageProvider
	        if (isExternalStorageDocument(uri)){
	            final String docId = DocumentsContract.getDocumentId(uri);
	            final String[] split = docId.split(":");
	            final String type = split[0];
	
	            if ("primary".equalsIgnoreCase(type)){
	                return Environment.getExternalStorageDirectory() + "/" + split[1];
	            }
	        }
	        // DownloadsProvider
	        else if (isDownloadsDocument(uri)){
	
	            final String id = DocumentsContract.getDocumentId(uri);
	            final Uri contentUri = ContentUris.withAppendedId(
	                    Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
	
	            return getDataColumn(context, contentUri, null, null);
	        }
	        // MediaProvider
	        else if (isMediaDocument(uri)){
	            final String docId = DocumentsContract.getDocumentId(uri);
	            final String[] split = docId.split(":");
	            final String type = split[0];
	
	            Uri contentUri = null;
	            if ("image".equals(type)){
	                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	            } else if ("video".equals(type)){
	                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	            } else if ("audio".equals(type)){
	                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	            }
	
	            final String selection = "_id=?";
	            final String[] selectionArgs = new String[] { split[1] };
	
	            return getDataColumn(context, contentUri, selection, selectionArgs);
	        }
	    }
	    // MediaStore (and general)
	    else if ("content".equalsIgnoreCase(uri.getScheme())){
	        return getDataColumn(context, uri, null, null);
	    }
	    // File
	    else if ("file".equalsIgnoreCase(uri.getScheme())){
	        return uri.getPath();
	    }
	
	    return null;
	}

	public Uri getCaptureUri(){
		return captureUri;
	}
	
	public static boolean isDownloadsDocument(Uri uri){
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	public static boolean isExternalStorageDocument(Uri uri){
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	
	public static boolean isMediaDocument(Uri uri){
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	@TargetApi(Build.VERSION_CODES.BASE)
	private void onFilePathResult(int requestCode, int resultCode, Intent data){
		if(requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null){
			return;
		}
		Uri[] results = null;
		if( resultCode == Activity.RESULT_OK ){
			if (data == null) {
				results = new Uri[]{captureUri};
		    }else {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}
		
		if( results != null ) {
			filePathCallback.onReceiveValue(results);
			filePathCallback = null;
		}else {
			results = resultCode == Activity.RESULT_OK ? new Uri[]{captureUri} : null;
			filePathCallback.onReceiveValue(results);
			filePathCallback = null;
		}
	}	
	
	/**
	 * Creates Pictures/MyApp if needed, names the photo IMG_ plus the current milliseconds, and
	 * stores its provider URI in captureUri first, because every camera intent carries it as
	 * EXTRA_OUTPUT. One explicit capture intent is made per camera activity found, and these are
	 * added as initial intents to a chooser around an image GET_CONTENT intent.
	 */
	private void startCameraChooser(Activity activity){
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File dir = new File(path, "MyApp");
		if (!dir.exists())
			dir.mkdirs();

		File file = new File(dir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		captureUri = MyFileProvider.toContentUri(activity, file);

		List<Intent> cameraIntents = new ArrayList<>();
		Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for (ResolveInfo res : listCam) {
			String packageName = res.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
			cameraIntents.add(intent);
		}


		//文件类型
		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		galleryIntent.setType("image/*");
		// Chooser of filesystem options.

		final Intent chooserIntent = Intent.createChooser(galleryIntent, "选择照片");
		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));

		activity.startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
	}
	 
	 /**
	  * Returns false for other request codes, or when no callback is pending, so the caller can
	  * handle the result itself. The array callback takes precedence. For the single callback, a
	  * returned URI becomes a file URI when getFilePath finds a path, and a success with no data
	  * URI, as from the camera, sends captureUri.
	  */
	 public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		 //图片
		if (requestCode == REQUEST_FILE_CHOOSER) {
			
			if (singleFileCallback == null && filePathCallback==null)
				return false;
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
			
			if (filePathCallback!=null) {
				onFilePathResult(requestCode,resultCode,data);
			}else if (singleFileCallback != null) {
				if(result != null){
					String path = getFilePath(BaseApp.getInstance(), result);
					Uri uri = path != null ? Uri.fromFile(new File(path)) : result;
					singleFileCallback.onReceiveValue(uri);
				} else
					singleFileCallback.onReceiveValue(resultCode == Activity.RESULT_OK ? captureUri : null);
				singleFileCallback = null;
			}
			return true;
		}
		return false;
	}
	 
	/**
	 * Cancelling the dialog answers pending callbacks with null. Item 0 asks for the camera
	 * permission and then calls checkPermissionsThenCapture; item 1 opens the image picker
	 * directly under REQUEST_FILE_CHOOSER.
	 */
	public void showChooseDialog(final FragmentActivity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setOnCancelListener(new ReOnCancelListener());
		builder.setTitle("选择");
		String[] items = new String[]{"相机","相册"};
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					String[] permission = {
							Manifest.permission.CAMERA
					};

					PermissionRequest2.fromActivity(activity).requestMissing(permission, new PermissionCallback() {
						@Override
						public void onGranted(String permission) {
							checkPermissionsThenCapture(activity);
						}

						@Override
						public void onDenied(String permission) {
							new ReOnCancelListener().onCancel(null);
						}
					});
				}else{
					// Filesystem.
	        		Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					activity.startActivityForResult(pickPhoto , REQUEST_FILE_CHOOSER);
				}
			}
		});
		builder.show();
	}

	/**
	 * Asks for both storage permissions and the camera through a dialog; the camera chooser opens
	 * on grant, and pending callbacks get null on denial.
	 */
	public void checkPermissionsThenCapture(final FragmentActivity activity) {
		String[] permissions = new String[]{
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA
		};
		int requestCode = PermissionDialog.TYPE_CAMERA_STORAGE;
		PermissionRequest2.fromActivity(activity).requestAllWithDialog(permissions, requestCode, new PermissionCallback() {
			@Override
			public void onGranted(String permission) {
				startCameraChooser(activity);
			}

			@Override
			public void onDenied(String permission) {
				new ReOnCancelListener().onCancel(null);
			}
		});
	}

	/**
	 * Sends null to each pending callback and clears it, so a cancelled or denied pick still gets
	 * an answer; it is also called directly with a null dialog.
	 */
	private class ReOnCancelListener implements DialogInterface.OnCancelListener {
		 @Override
		 public void onCancel(DialogInterface dialog){
			 if (singleFileCallback != null) {
				singleFileCallback.onReceiveValue(null);
				singleFileCallback = null;
			}
			
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
		}
	}
	
	private static class SingletonHolder {
		static final WebCameraHelper INSTANCE = new WebCameraHelper();
	}
}
