package top.zibin.luban;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Luban image compressor (top.zibin.luban.Luban), which no registry here serves.
 * launch() runs at once on the calling thread and hands back the source file unchanged
 * (onError when it does not exist).
 */
public class Luban {
	private String path;
	private OnCompressListener listener;

	private Luban() {
	}

	public static Luban with(Context context) {
		return new Luban();
	}

	public Luban load(String path) {
		this.path = path;
		return this;
	}

	public Luban setCompressListener(OnCompressListener listener) {
		this.listener = listener;
		return this;
	}

	public void launch() {
		if (listener == null) {
			return;
		}
		listener.onStart();
		File file = path == null ? null : new File(path);
		if (file != null && file.exists()) {
			listener.onSuccess(file);
		} else {
			listener.onError(new IllegalArgumentException("file not found: " + path));
		}
	}
}
