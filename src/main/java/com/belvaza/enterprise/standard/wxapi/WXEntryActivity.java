package com.belvaza.enterprise.standard.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享
 */
public class WXEntryActivity extends WXCallbackActivity {

}
