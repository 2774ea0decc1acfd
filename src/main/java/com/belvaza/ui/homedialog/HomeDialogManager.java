/*
 * Fetches the home-page pop-up description through the TY_004 call and shows it as an image
 * dialog, at most once per dialog id. requestHomeDialog sends the request, and its success
 * callback stores the result in dialogResult, which every later step reads, so nothing else may
 * run before a successful response. When the id differs from the one saved in
 * ApplicationPreference, a cached file is shown directly, or downloadImage fetches it on a worker
 * thread and posts the file to messageHandler, which calls showDialog. Showing the dialog saves
 * its id, and dismissing it reports clickResult through ClickLogReporter.
 */
package com.belvaza.ui.homedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import app.common.core.GsonController;

import cn.drarara.hce.R;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.service.ClickLogReporter;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 首页弹窗管理类 1.检查是否需要显示首页弹窗动图
 * 
 */
public class HomeDialogManager {
	private GsonController tYController;
	private Context context;
	private ImageView closeButton; // 首页弹窗关闭按钮
	private ImageView dialogImage; // 首页弹窗动图
	/**
	 * Label of the last interaction, logged when the dialog is dismissed; empty means nothing was
	 * tapped. openJumpAddress sets the image label and the close button sets the close label.
	 */
	private String clickResult = "";
	private LoginUserResult loginUser;
	/**
	 * Null until the TY_004 success callback sets it; downloadImage, buildCacheFile, showDialog
	 * and messageHandler all read it.
	 */
	private TY_004Result dialogResult;
	private RemoteAccessor remoteAccessor;
	private ApplicationPreference appPreference; // app配置管理

	/**
	 * The context must be an Activity, because showDialog casts it to read the screen width.
	 * messageHandler is built with this object, so it binds to the looper of the constructing
	 * thread.
	 */
	public HomeDialogManager(Context context) {
		this.context = context;
		 remoteAccessor = BeanFactoryHelper.getInstance()
				 .getBean(RemoteAccessor.class);
		appPreference = BeanFactoryHelper.getInstance().getBean(
				ApplicationPreference.class);
	}

	/**
	 * 下载弹窗图片
	 */
	private void downloadImage() {
		// The HTTP transfer blocks, so it runs on a new thread, and the result goes back through
		// messageHandler to the looper thread.
		new Thread() {
			public void run() {
				DataInfo data = dialogResult.getData();
				String imageUrl = data.getPicture();
				// The target path is worked out before the try so that the catch block can delete
				// a partial file.
				File imageFile = buildCacheFile(data.getId());
				try {
					URL url = new URL(imageUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					// Creates the img directory on first use; without it, FileOutputStream fails.
					if (!imageFile.getParentFile().exists()) {
						imageFile.getParentFile().mkdirs();
					}
					int HttpResult = conn.getResponseCode();
					if (HttpResult == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = conn.getInputStream();
						FileOutputStream outputStream = new FileOutputStream(
								imageFile);
						// Copies the body in 1 KB chunks until read returns -1 at end of stream.
						int countFile = -1;
						byte buffer[] = new byte[1024];
						while ((countFile = inputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, countFile);
						}
						inputStream.close();
						outputStream.close();
						// what 0 marks a finished download, and obj carries the written file for
						// messageHandler.
						Message message = new Message();
						message.what = 0;
						message.obj = imageFile;
						messageHandler.sendMessage(message);
					} else {
						TraceLog.error("下载首页弹窗图片失败，服务端返回代码：" + HttpResult);
					}
				} catch (Exception e) {
					// Removes any partly written file, so that requestHomeDialog's exists() check
					// does not later take it as a cached image.
					imageFile.delete();
					e.printStackTrace();
					TraceLog.error("下载首页弹窗图片失败，服务端返回代码：" + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * 通过一定规则建立首页弹窗实体文件
	 * 
	 * @param domainId 首页弹窗id
	 * @return 本地缓存图片文件
	 */
	private File buildCacheFile(long domainId) {
		String path = dialogResult.getData().getPicture();
		int pos = path.lastIndexOf("/");
		String end = path.substring(pos + 1, path.length());
		String imageName = "home_" + domainId + "_" + end;
		File imageFile = new File(SystemApplication.getStorageDir() + "img/"
				+ imageName);
		return imageFile;
	}

	/**
	 * 点击跳转地址
	 */
	private void openJumpAddress(String value) {
		try {
			clickResult = "图片区域";
			if (value.startsWith("http")) {
				Intent i = new Intent(context, JsMethodWebViewActivity.class);
				i.putExtra("webpath", value);
				context.startActivity(i);
			} else {
				Intent intent = new Intent();
				intent.setData(Uri.parse(value));// Url 就是你要打开的网址
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示弹窗
	 */
	private void showDialog(File imageFile) {
		try {
			if (!imageFile.exists()) {
				return;
			}
			WindowManager wm = ((Activity) context).getWindowManager();
			// 80% of the screen width, with the integer division done first. Example: 1080 gives
			// 108*8 = 864, and so does 1085.
			float width = wm.getDefaultDisplay().getWidth() / 10 * 8;

			Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
			// Scales the bitmap to fill that width. Example: 600x900 at width 864 gives scale 1.44
			// and height 1296.
			float scale = width / bitmap.getWidth();
			float hheight = scale * bitmap.getHeight();
			final Dialog dialog = new Dialog(context, R.style.dialog);
			View view = LayoutInflater.from(context).inflate(
					com.belvaza.enterprise.standard.R.layout.dialog_home, null);
			dialog.setContentView(view, new ViewGroup.LayoutParams((int) width,
					(int) hheight));
			// Saving the id on show means a later request with the same id skips the dialog.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					appPreference.setHomeDialogId(dialogResult.getData()
							.getId());
				}
			});
			dialog.show();
			closeButton = (ImageView) dialog.findViewById(com.belvaza.enterprise.standard.R.id.iv_close);
			dialogImage = (ImageView) dialog.findViewById(com.belvaza.enterprise.standard.R.id.iv_show_dialog);
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickResult = "关闭按钮";
					dialog.dismiss();
				}
			});
			// Opens the jump address, then dismisses 500 ms later through a Handler on the main
			// looper; dismissing triggers the click log.
			dialogImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						openJumpAddress(dialogResult.getData().getJumpAddress());
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
							}
						}, 500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Runs on every dismissal; when no tap set a label, the not-clicked label is logged
			// instead.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (clickResult == "") {
						clickResult = "未点击";
						new ClickLogReporter().logHomeDialogClick(clickResult);
					}else{
						new ClickLogReporter().logHomeDialogClick(clickResult);
					}
				}
			});
			// GIF files get a GifDrawable so they animate; other files use the bitmap already
			// decoded. Sizing always comes from the decoded bitmap.
			if (imageFile.getName().endsWith(".gif")) {
				GifDrawable gifFromFile = new GifDrawable(imageFile);
				dialogImage.setImageDrawable(gifFromFile);
			} else {
				dialogImage.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于接收下载图片操作结果
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only downloads whose entry has the cache flag false are shown here. With the flag
			// true, the file is kept, and a later request finds it through buildCacheFile.
			if (msg.what == 0 && !dialogResult.getData().getCache()) { 
				showDialog((File) msg.obj);
			}
			return false;
		}
	});

	/**
	 * 首页弹窗功能入口,用于发起TY_004 网络请求
	 */
	public void requestHomeDialog() {
		BaseLoginServiceRequest tY004ReqData = new TY004ReqData();
		remoteAccessor.sendAsync(tY004ReqData.getRequestMethod(), null,
				tY004ReqData.toJsonString(), new TextTaskCallback<TY_004Result>() {

					@Override
					protected ResponseData<TY_004Result> createResponseData(String response) {
						return new TY004ResponseData();
					}

					@Override
					protected void failed(String info) {
						TraceLog.error("获取弹窗信息结果：error" + info);
					}

					@Override
					protected void success(TY_004Result result) {
						// Stored before the checks so that downloadImage, buildCacheFile and the
						// dialog handlers can read it.
						dialogResult = result;

						DataInfo datas = dialogResult.getData();
						// Missing data or a missing id means there is nothing to show.
						if (datas == null || datas.getId() == null) {
							return;
						}
						TraceLog.verbose("首页弹窗图片地址：" + datas.getPicture());

						// 首页弹窗图片ID与本地保存对比查看是否需要读取新图片
						if (datas.getId().longValue() != appPreference.getHomeDialogId()) {
							// 从服务器拿图片直接下载后显示
							if (!datas.getCache()) {
								// Cache flag false: always fetch a fresh copy and show it on
								// arrival. getCache must be non-null here, or unboxing throws.
								downloadImage();
							} else {
								// 本地已有缓存图片则直接显示，否则下载
								File imageFile = buildCacheFile(datas.getId());
								// Cache flag true: show an existing file right away; otherwise
								// download it, and messageHandler will not show that download.
								if (imageFile.exists()) {
									showDialog(imageFile);
								} else {
									downloadImage();
								}
							}
						}
					}
				});

	}

}
