package app.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到本地路径（阻塞调用）
 * A last-modified value set before download is sent as If-Modified-Since; a 304 answer keeps the
 * file on disk. getLastModified gives the server's Last-Modified after a download.
 */
public class FileDownloader {
	private static final String LAST_MODIFIED_HEADER = "Last-Modified";
	private static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";

	private String lastModified;

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void download(String url, String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("GET");
			if (lastModified != null && lastModified.length() > 0) {
				connection.setRequestProperty(IF_MODIFIED_SINCE_HEADER, lastModified);
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
				return;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("下载失败：" + code);
			}
			File file = new File(path);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// Written to a temporary file first, so a broken download leaves the old file.
			File temp = new File(path + ".tmp");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			if (file.exists()) {
				file.delete();
			}
			if (!temp.renameTo(file)) {
				throw new IOException("保存文件失败：" + path);
			}
			lastModified = connection.getHeaderField(LAST_MODIFIED_HEADER);
		} finally {
			connection.disconnect();
		}
	}
}
