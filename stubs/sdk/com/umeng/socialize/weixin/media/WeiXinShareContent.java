package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social SDK (not served here).
 */
public class WeiXinShareContent extends BaseShareContent {
}
