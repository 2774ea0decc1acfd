/*
 * Makes two offline speech model files available as absolute paths. Each is copied once from the
 * baidu_tts asset folder into the app's private files directory, then reused. A missing asset
 * makes the constructor throw IOException.
 */
package com.belvaza.baidu_tts;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 离线语音资源：把assets/baidu_tts中的文本模型和声学模型复制到应用目录，给出文件路径。
 * voiceType为声学模型的音色（F女声、M男声等）；资源不在assets中时抛出IOException
 */
public class OfflineResource {
	private static final String ASSET_DIR = "baidu_tts/";
	private static final String TEXT_MODEL = "bd_etts_text.dat";
	private final String textFilename;
	private final String modelFilename;

	public OfflineResource(Context context, String voiceType) throws IOException {
		File dir = new File(context.getFilesDir(), "baidu_tts");
		// The mkdirs result is ignored; an existing directory is fine.
		dir.mkdirs();
		textFilename = copy(context, TEXT_MODEL, dir);
		// The acoustic model name is built from voiceType: "F" gives bd_etts_speech_F.dat.
		modelFilename = copy(context, "bd_etts_speech_" + voiceType + ".dat", dir);
	}

	private static String copy(Context context, String name, File dir) throws IOException {
		File target = new File(dir, name);
		// An existing file is reused without checking it, so a changed asset never replaces an
		// earlier copy.
		if (!target.exists()) {
			InputStream in = context.getAssets().open(ASSET_DIR + name);
			FileOutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} catch (IOException e) {
				// A partly written file is deleted so the next construction copies it again
				// instead of reusing a truncated file.
				target.delete();
				throw e;
			} finally {
				in.close();
				out.close();
			}
		}
		return target.getAbsolutePath();
	}

	public String getTextFilename() {
		return textFilename;
	}

	public String getModelFilename() {
		return modelFilename;
	}
}
