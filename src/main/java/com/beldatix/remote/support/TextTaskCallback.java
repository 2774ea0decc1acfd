/*
 * Callback base that reports a failure by showing its text through the message object returned by
 * getMessage().
 */
package com.beldatix.remote.support;

public abstract class TextTaskCallback<T> extends AbstractTaskCallback<T> {

	@Override
	protected void failed(String text) {
		getMessage().showMessage(text);
	}
}
