/*
 * Adds optional text-to-speech on top of UpdateSupportActivity. An engine is created when the user
 * enables speech or when a result for MY_TTS_STATUS_CHECK reports that voice data passed. onInit
 * then registers a DefaultTtsManager as the global EventReporter, marked as working or not
 * working. onDestroy shuts the engine down.
 */
package com.beldatix.mobile.app.support;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;

import app.core.AppBeanFactory;
import app.core.EventReporter;

public abstract class SpeachSupportActivity extends UpdateSupportActivity
		implements TextToSpeech.OnInitListener {

	// 语音合成支持
	private TextToSpeech tts;
	// 检查语音合成库是否装好
	protected static final int MY_TTS_STATUS_CHECK = 0;
	// 判断是否选择了语音合成功能
	private boolean openSpeachTTS = false;
	
	public boolean isOpenSpeachTTS() {
		return openSpeachTTS;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 初始化语音合成类
		if (requestCode == MY_TTS_STATUS_CHECK) {
			// Any existing engine is shut down before it is replaced, so the activity holds at
			// most one.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				if (tts != null) {
					tts.shutdown();
				}
				tts = new TextToSpeech(this, this);
			} else {
				LogUtils.logWarnWithTag("speachSupportActivity", "语音合成库初始化失败，请先安装");
			}
		}
	}

	/**
	 * <p>语音合成组件初始化回调</p>
	 */
	@Override
	public void onInit(int status) {
		DefaultTtsManager ttsMgr;
		if (status == TextToSpeech.SUCCESS) {
			LogUtils.logInfo("语音合成ttsManager初始化成功");
			ttsMgr = new DefaultTtsManager(true, tts);
		} else {
			ttsMgr = new DefaultTtsManager(false, null);
			LogUtils.logInfo("语音合成ttsManager初始化失败");
		}
		((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(
				EventReporter.class, ttsMgr);
	}
	
	public void setOpenSpeachTTS(boolean openSpeachTTS) {
		this.openSpeachTTS = openSpeachTTS;
		// 如果用户开启语音合成，则初始化语言合成
		if(this.openSpeachTTS){
			if (tts != null) {
				tts.shutdown();
			}
			tts = new TextToSpeech(this, this);
		}
	}

	@Override
	protected void onDestroy() {
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		super.onDestroy();
	}
}
