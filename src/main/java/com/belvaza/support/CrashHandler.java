/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report and then
 * shuts the app down. init must run first. It stores the application context and the handler that
 * was installed before, then registers the single shared instance. On a crash, version and device
 * details are gathered into a shared map. They are written, with the full cause chain, to a
 * timestamped log on external storage. After a three-second pause the chat service is stopped and
 * the process is killed.
 */
package com.belvaza.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 异常处理类
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	/**
	 * Handler that was the default before init replaced it. It is called only when handleException
	 * declines, which happens just for a null throwable.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Eager singleton built at class load. The constructor is private, so getInstance is the only
	 * way to reach it.
	 */
	private static CrashHandler instance = new CrashHandler();
	private Context appContext;
	// 用来存储设备信息和异常信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	// 用于格式化日期,作为日志文件名的一部分
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
			return instance;
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 * */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
			// For any non-null ex, handleException returns true, so the earlier handler is skipped
			// and the steps below end the process. A null ex goes to the earlier handler when one
			// was saved.
			if (!handleException(ex) && defaultHandler != null) {
				// 如果自定义的没有处理则让系统默认的异常处理器来处理
				defaultHandler.uncaughtException(thread, ex);
				return;
			}

			try {
				// Three-second pause before shutdown. An interrupt is only logged, and shutdown
				// still continues.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}

			//停止服务
			SystemApplication.stopChatService(appContext);
			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			// Runs after killProcess as a second way to end the VM.
			System.exit(0);
	}

	/**
	 * 自定义错误处理
	 * @param ex 
	 * @return  true:如果处理了该异常信息;否则返回false
	 */

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// Starts a separate thread that prepares and runs its own message loop. Looper.loop
		// blocks, so that thread stays alive until the process ends.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Looper.loop();
			}
		}.start();
		ex.printStackTrace();
		// Must run before saveCrashLog, which reads the map this call fills.
		collectDeviceInfo(appContext);
		saveCrashLog(ex);
		return true;
	}

	/**
	 * 保存错误信息到文件中
	 * @param ex
	 * @return 已经保存的文件名称，或者null(如果发生异常)
	 */
	private String saveCrashLog(Throwable ex) {
			StringBuffer sb = new StringBuffer();
			// One "key=value" line per collected entry, in HashMap iteration order, comes before
			// the stack traces.
			for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				sb.append(key + "=" + value + "\n");
			}

			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			// Appends the trace of each nested cause, following getCause until it returns null.
			while (null != cause) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String result = writer.toString();
			sb.append(result);

			// 保存到sd card
			try {
				long timestamp = System.currentTimeMillis();
				// Name has the form "crash-" + yyyy-MM-dd-HH-mm-ss + "-" + epoch millis + ".log".
				// The millis keep two crashes in the same second apart.
				String fileName = "crash-" + dateFormat.format(new Date()) + "-"
						+ timestamp + ".log";
				// The file is written only when external storage is mounted, but the name is
				// returned in both cases.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File dir = new File("/sdcard/crash/");
					if (!dir.exists()) {
						// Creates the folder and any missing parents on the first crash.
						dir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream("/sdcard/crash/"
							+ fileName);
					fos.write(sb.toString().getBytes());
					fos.close();		
				}
				return fileName;
			} catch (Exception e) {
				Log.e(TAG, "an error occured while writing file...", e);
			}
				// Reached only when building the name or writing the file threw.
				return null;
	}

	/**
	 * 收集设备参数信息
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
						PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					// A null versionName is stored as the text "null".
					String versionName = pi.versionName == null ? "null"
							: pi.versionName;
					String versionCode = pi.versionCode + "";
					deviceInfo.put("versionName", versionName);
					deviceInfo.put("versionCode", versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "an error occured when collect package info", e);
			}
			// Reads every field declared on Build by reflection, passing a null target, which
			// works for static fields. If a field's read or toString throws, for example on a null
			// value, it is logged and skipped while the rest are still collected.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					deviceInfo.put(field.getName(), field.get(null).toString());
					Log.d(TAG, field.getName() + " : " + field.get(null));
				} catch (Exception e) {
					Log.e(TAG, "an error occured when collect crash info", e);
				}
			}
	}

	public void init(Context ctx) {
			appContext = ctx;
			// The previous default must be read before this instance is set, or it would capture
			// itself.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
	}
}
