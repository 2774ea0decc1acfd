/*
 * Appends timestamped records to one text file per day in a BelvaZaLK folder under the path that
 * PathUtil returns. cleanOldLogs deletes the files whose date is at least keepDays old. It finds
 * that date by splitting the file name on "_", which relies on the LK_<date>_log.txt names that
 * writeLogFile builds.
 */
package cn.drarara.nfc.ecard.fzinfolk.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志信息写进文件存起来
 * 
 */
public class FileLogger {

	private static final DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINA);
	/**
	 * Compared with daysSince; at 2, files dated today or yesterday are kept.
	 */
	private static int keepDays = 2; // 日志保留天数

	public static String writeLog(Context context, String log) {
		return writeLogFile(PathUtil.getStoragePath(context), log);
	}

	/**
	 * 
	 * @Description: 写入log
	 * @param path
	 * @param log
	 * @return 返回写入的log文件名字
	 */
	private static String writeLogFile(String path, String log) {
		try {
			// An empty path or empty text writes nothing and returns null.
			if (StringUtil.isEmpty(path) || StringUtil.isEmpty(log)) {
				return null;
			}

			Date now = new Date(System.currentTimeMillis());
			StringBuffer sb = new StringBuffer();
			// Each record is two blank lines, a timestamp line, then the text and a newline.
			sb.append("\n\n");
			sb.append(timeFormat.format(now)).append("\n");
			sb.append(log).append("\n");

			// The yyyy-MM-dd part gives one file per calendar day and is what cleanOldLogs later
			// parses.
			String logfile = "LK_" + dayFormat.format(now) + "_log.txt";
			File file = new File(path + File.separator + "BelvaZaLK", logfile);
			// Creates the folder on the first write.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			} else if (file.length() >= 1024 * 1024) { // 1M
				file.deleteOnExit();
			}
			FileWriter writer;
			try {
				// Append mode keeps earlier records in the file. An IOException is printed and the
				// file name is still returned.
				writer = new FileWriter(file, true);
				BufferedWriter bw = new BufferedWriter(writer);
				bw.write(sb.toString());
				bw.newLine();
				bw.close();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return logfile;
		} catch (Exception e) {
			Log.e("SdcardLog", "an error occured while writing file...", e);
			return null;
		}
	}

	/**
	 * 
	 * @Description: 清除旧log
	 */
	public static void cleanOldLogs(Context context) {
		String path = PathUtil.getStoragePath(context);
		if (StringUtil.isEmpty(path)) {
			return;
		}
		try {
			// 日志写在 BelvaZaLK 子目录下
			File dir = new File(path + File.separator + "BelvaZaLK");
			if (!dir.exists() || !dir.isDirectory() || dir.listFiles().length <= 0) { // 判断文件是否存在
				return;
			}
			File[] files = dir.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					continue;
				}
				String filename = file.getName();
				// Splitting a name such as LK_<yyyy-MM-dd>_log.txt puts the date at index 1. Names
				// without "_" are skipped, and an unparseable date part makes daysSince return 0,
				// so that file is kept.
				String[] array = filename.split("_");
				// 判断留存时间
				if (array.length > 1 && DateUtils2.daysSince(array[1]) >= keepDays) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
