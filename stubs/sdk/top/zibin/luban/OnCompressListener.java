package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for the Luban image compression callback (top.zibin.luban.OnCompressListener).
 */
public interface OnCompressListener {

	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
