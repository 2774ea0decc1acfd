/*
 * Subclass of JPush's common service that adds no behaviour of its own.
 */
package com.belvaza.push.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
