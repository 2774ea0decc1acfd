package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK (not served here).
 */
public class SinaShareContent extends BaseShareContent {
}
