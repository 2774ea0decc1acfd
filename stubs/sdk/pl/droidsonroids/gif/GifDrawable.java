/*
 * Stand-in for android-gif-drawable's GifDrawable. The served library decodes through native code
 * that cannot load on the JVM (Robolectric), so this one shows the first frame, decoded by
 * BitmapFactory, and keeps the running state that start/stop set.
 */
package pl.droidsonroids.gif;

import java.io.File;
import java.io.IOException;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {

	private boolean running = true;

	public GifDrawable(byte[] bytes) throws IOException {
		super(Resources.getSystem(), check(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
	}

	public GifDrawable(File file) throws IOException {
		this(file.getPath());
	}

	public GifDrawable(String filePath) throws IOException {
		super(Resources.getSystem(), check(BitmapFactory.decodeFile(filePath)));
	}

	public GifDrawable(Resources res, int id) throws IOException {
		super(res, check(BitmapFactory.decodeResource(res, id)));
	}

	private static Bitmap check(Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		return bitmap;
	}

	@Override
	public void start() {
		running = true;
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	/**
	 * Releases the frame.
	 */
	public void recycle() {
		running = false;
		getBitmap().recycle();
	}
}
