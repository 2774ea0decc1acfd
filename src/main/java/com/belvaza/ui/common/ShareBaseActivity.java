package com.belvaza.ui.common;

/**
 * 带分享菜单的页面基类，分享由ShareMenu和ShareService完成
 */
public abstract class ShareBaseActivity extends AppBaseActivity {
}
