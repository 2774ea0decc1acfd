/*
 * Streams an HTTP response body into a file under saveDir, publishes a percentage after each read,
 * and returns a ResultDownload describing the saved file. The parent's doRequest sends the
 * request, and this class only supplies computeResult. Once cancelled is set, by setCancelled or
 * by onCancelled, the copy loop stops after the current chunk and the partial file is kept.
 */
package com.beldatix.remote.download;

import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.remote.TaskCallback;
import com.beldatix.remote.support.AbstractHttpRemoteAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * HTTP 异步下载文件
 */
public class HttpDownloadAsyncTask extends AbstractHttpRemoteAsyncTask<ResultDownload> {
	private String saveDir;
	private String fileName;
	/**
	 * Expected size in bytes, supplied by the caller rather than read from the response; it is the
	 * denominator of the progress percentage.
	 */
	private long totalLength;
	//是否中断下载
	private boolean cancelled = false;

	public HttpDownloadAsyncTask(TaskCallback taskCallback, long length, String saveDir, String saveFileName) {
		super(taskCallback);
		this.totalLength = length;
		this.saveDir = saveDir;
		this.fileName = saveFileName;
	}

	@Override
	protected ResultDownload computeResult(HttpResponse response, boolean isHttpPost, HttpGet get, HttpPost post, AbstractByteCoder byteCoder) throws Exception {
		HttpEntity entity = response.getEntity();
		InputStream is = entity.getContent();
		FileOutputStream fileOutputStream = null;
		if (is != null) {
			File file = new File(saveDir, fileName);
			File parentDir = new File(saveDir);
			// Creates missing directories so that FileOutputStream can open a file in a new
			// saveDir.
			if(!parentDir.exists()) {
				parentDir.mkdirs();
			}
			fileOutputStream = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int ch;
			int count = 0;
			do {
				ch = is.read(buf);
				count += ch;
				// Example: with totalLength 10000 and 4096 bytes read so far, this publishes 40.
				publishProgress((int) ((count / (float) totalLength) * 100));
				// End of stream (-1) or an empty read ends the loop, after that read's progress
				// has already been published.
				if (ch <= 0) {
					LogUtils.logDebug("下载文件完成: "+ fileName);
					break;
				}
				fileOutputStream.write(buf, 0, ch);
			} while (!cancelled);
		}else {
			LogUtils.logWarnWithTag("httpDownload", "未获得下载文件："+fileName);
		}
		if (fileOutputStream != null) {
			fileOutputStream.flush();
			fileOutputStream.close();
		}
		if (is != null) {
			is.close();
		}
		// The length reported is the caller's expected size, not the number of bytes written.
		return new ResultDownload().setDirectory(saveDir).setFileName(fileName).setLength(totalLength);
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	protected void onCancelled() {
		cancelled = true;
	}
}
