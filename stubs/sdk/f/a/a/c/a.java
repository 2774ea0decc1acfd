package f.a.a.c;

import com.baidu.tts.aop.tts.TtsError;

/**
 * Stand-in for the Baidu TTS licence check result, under the name the app calls it by
 * (f.a.a.c.a): m() tells whether the check passed, i() gives its error.
 */
public class a {
	private final TtsError error;

	public a(TtsError error) {
		this.error = error;
	}

	public boolean m() {
		return error == null;
	}

	public TtsError i() {
		return error;
	}
}
