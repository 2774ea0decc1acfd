/*
 * Base callback for image loads: results arrive as a Uri, so JSON conversion is unsupported, and
 * failures are shown through the message helper.
 */
package com.beldatix.remote.image;

import android.net.Uri;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.remote.support.AbstractTaskCallback;

public abstract class ImageTaskCallback extends AbstractTaskCallback<Uri>{

	@Override
	protected ResponseData<Uri> createResponseData(String jsonStr) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void failed(String resultMsg) {
		getMessage().showMessage(resultMsg);
	}

}
