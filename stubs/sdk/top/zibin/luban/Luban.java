package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Luban image compressor (top.zibin.luban.Luban), which no registry here serves:
 * load() takes the source path. Compressing decodes the image, halving its size until the longer
 * side is at most 1280 pixels, and writes it as JPEG (quality 60) into the app's cache folder.
 * As in the library, get() compresses on the calling thread and returns the files (IOException when
 * the source is missing or not an image).
 */
public class Luban {
	private static final int MAX_SIDE = 1280;
	private final Context context;
	private String path;

	private Luban(Context context) {
		this.context = context;
	}

	public static Luban with(Context context) {
		return new Luban(context);
	}

	public Luban load(String path) {
		this.path = path;
		return this;
	}

	public List<File> get() throws IOException {
		List<File> files = new ArrayList<File>();
		files.add(compress());
		return files;
	}

	private File compress() throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (path == null || !new File(path).isFile() || options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + path);
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		File out = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
		FileOutputStream stream = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
		} finally {
			stream.close();
			bitmap.recycle();
		}
		return out;
	}
}
