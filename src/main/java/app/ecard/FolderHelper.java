/*
 * Lazily builds one shared PhotoFile. Its base directory is chosen from the device storage and
 * Android version, and its name is set to a download folder under the application's storage
 * directory, which is created if absent.
 */
package app.ecard;

import android.content.Context;
import android.os.Build;

import com.beldatix.common.PhotoFile;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.utils.SdcardUtils;
import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;

import java.io.File;

public class FolderHelper {
	private static PhotoFile fileManager ; 
	
	/**
	 * The first call builds the manager from the application context; later calls return the same
	 * instance.
	 */
	public static PhotoFile getFileManager(){
		if(fileManager == null){
			initManager(SystemApplication.getInstance2());
		}
		return fileManager;
	}
	
	private static void initManager(Context ctx){
		String sdcard = SdcardUtils.getSdcardPath(ctx);
		String rootFolder;
		String appName = AppUtils.getAppName(ctx);
		// Without an SD card path, files go under an app-named folder inside the app's external
		// files directory; above Android 10 (Q), the external files directory is used as is.
		if (sdcard == null) {
			LogUtils.log(LogUtils.LogType.Warn, "sd card not found, can't write file log! please use SqliteLogWriter!");
			rootFolder = ctx.getExternalFilesDir(null).getAbsolutePath()+File.separator+appName+File.separator;
		} else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                rootFolder =ctx.getExternalFilesDir(null).getAbsolutePath() + File.separator ;
            }else {
                rootFolder = SdcardUtils.getSdcardPath(ctx) + File.separator + appName+ File.separator;
            }
        }
		
		String downloadFolder = SystemApplication.getStorageDir() + "download/";
		TraceLog.debug("---rootFolder："+rootFolder);
		TraceLog.debug("---downloadFolder："+downloadFolder);
		File file = new File(downloadFolder);
		if (!file.exists()) {
			// mkdir creates only the last folder, so the storage directory must already exist.
			file.mkdir();
			TraceLog.debug("创建了目录: "+downloadFolder);
		}
        fileManager = new PhotoFile();
        fileManager.setBaseDir(rootFolder);
		fileManager.setName(downloadFolder);
	}
	
}
