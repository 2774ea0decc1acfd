package com.beldatix.mobile.core;

import android.content.Context;

/**
 * Lets a component be handed an Android Context after it is constructed.
 */
public interface ContextAware {

	void setContext(Context context);
}
