package app.chat.task;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.beldatix.app.support.BaseApp;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载文件: the body is saved whole into the cache folder and handed on as a File.
 */
public class FileRequest extends Request<File> {

	public interface FileCallback {
		void deliver(File file);
	}

	private final FileCallback callback;

	public FileRequest(String url, Response.ErrorListener errorListener, FileCallback callback) {
		super(Method.GET, url, errorListener);
		this.callback = callback;
	}

	@Override
	protected Response<File> parseNetworkResponse(NetworkResponse response) {
		try {
			File file = new File(BaseApp.getInstance().getCacheDir(), "req_" + Integer.toHexString(getUrl().hashCode()));
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(response.data);
			} finally {
				out.close();
			}
			return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new com.android.volley.VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(File file) {
		callback.deliver(file);
	}
}
