package app.chat.task;

import android.graphics.drawable.Drawable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 下载GIF图片: decodes the body into a GifDrawable, handed on with the url it came from.
 */
public class GifRequest extends Request<GifRequest.GifResult> {

	public static class GifResult {
		public final String url;
		public final Drawable drawable;

		public GifResult(String url, Drawable drawable) {
			this.url = url;
			this.drawable = drawable;
		}
	}

	public interface GifCallback {
		void deliver(GifResult result);
	}

	private final GifCallback callback;

	public GifRequest(String url, Response.ErrorListener errorListener, GifCallback callback) {
		super(Method.GET, url, errorListener);
		this.callback = callback;
	}

	@Override
	protected Response<GifResult> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new GifResult(getUrl(), new GifDrawable(response.data)),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(GifResult result) {
		callback.deliver(result);
	}
}
