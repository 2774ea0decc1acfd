/*
 * Callback the host implements to open a URL from a given Context.
 */
package cn.drarara.hce.view;

import android.content.Context;

public interface WanXaioCallback {
    /**
     * @param url 链接
     */
    void openUrl(Context context, String url);
}
