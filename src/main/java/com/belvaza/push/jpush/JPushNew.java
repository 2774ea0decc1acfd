/*
 * JPush-backed push implementation. Each alias and tag call carries a sequence number from static
 * counters: aliases start at 2000, tags at 1000, and both rise by one per call across all
 * instances. setAliasAndTags keeps the alias and tags on the instance for later retries.
 * handleOperatorResult reads the result code from JPush callbacks; for the retry group it
 * schedules a resend after ten seconds on a main-looper handler, and stops once a counter passes
 * ten above its start.
 */
package com.belvaza.push.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.belvaza.push.AbstractPush;
import com.belvaza.utils.TraceLog;

import java.util.Set;

public class JPushNew extends AbstractPush {

    private static final String TAG            = "JPushNew";
    private static int          tagSequence    = 1000;
    private static int          aliasSequence  = 2000;
    private Set<String>         tags;
    private String              alias;
    private static long         lastSetTime;
    private static final int    ALIAS_RETRY_WHAT = 107;
    private static final int    TAGS_RETRY_WHAT  = 108;

    public JPushNew(Context context){
        super(context);
    }

    @Override
    public void clearAllNotifications() {
        JPushInterface.clearAllNotifications(this.context);

    }

    @Override
    public void clearNotification(int notificationId) {
        JPushInterface.clearNotificationById(this.context, notificationId);

    }

    @Override
    public void setAliasAndTags(String alias, Set<String> tags) {
        // Only the tags JPush's filter accepts are kept, and this filtered set, not the caller's,
        // is stored and sent.
        this.tags = JPushInterface.filterValidTags(tags);
        this.alias = alias;
        lastSetTime = System.currentTimeMillis();
        // Pre-increment means the first alias call uses 2001 and the first tag call uses 1001.
        JPushInterface.setAlias(this.context, ++aliasSequence, this.alias);
        JPushInterface.setTags(this.context, ++tagSequence, this.tags);
    }

    @Override
    public void clearAliasAndTags() {
        lastSetTime = 0;
        // Deletes the tags held on this instance, which are whatever setAliasAndTags last stored
        // here.
        JPushInterface.deleteTags(this.context, ++tagSequence, this.tags);
        JPushInterface.deleteAlias(this.context, ++aliasSequence);
    }

    /**
     * Runs on the main looper. The message code picks which operation to resend, each time with a
     * fresh sequence number and this instance's current alias or tags.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIAS_RETRY_WHAT:
                    // 设置alias
                    JPushInterface.setAlias(context, ++aliasSequence, alias);
                    break;
                case TAGS_RETRY_WHAT:
                    // 设置tags
                    JPushInterface.setTags(context, ++tagSequence, tags);
                    break;
            }
        }
    };

    public void handleOperatorResult(JPushMessage jPushMessage) {

        Log.d(TAG, "onTagOperatorResult: " + jPushMessage.toString());
        int errorCode = jPushMessage.getErrorCode();
        String logs;
        // Code 0 only logs success. Codes outside the listed cases are ignored.
        switch (errorCode) {
            case 0:
                logs = "设置 alias | tag success ";
                TraceLog.debug(TAG,  logs);
                break;
            case 6001:
            case 6002:
            case 6014:
            case 6022:
            case 6021:
            case 6024:
                logs = TAG + ("=====action - modify tag or alias timeout 1s retry");
                TraceLog.debug(logs);
                // Besides the forced code, a retry happens only when the callback's sequence
                // equals the latest alias number. A failure for 2003 while aliasSequence is 2003
                // retries, but one for 2002 after 2003 was issued does not.
                if (jPushMessage.getErrorCode() == 6022
                        || jPushMessage.getSequence() == aliasSequence) {
                    // Once aliasSequence reaches 2011, ten alias calls past the start, retries
                    // stop. This return also skips the tag check below.
                    if (aliasSequence > 2010) {
                        return;
                    }
                    handler.sendEmptyMessageDelayed(ALIAS_RETRY_WHAT, 1000 * 10);
                }
                if (jPushMessage.getErrorCode() == 6021
                        || jPushMessage.getSequence() == tagSequence) {
                    // Same cap for tags: at 1011 or above no further tag retry is scheduled.
                    if (tagSequence > 1010) {
                        return;
                    }
                    handler.sendEmptyMessageDelayed(TAGS_RETRY_WHAT, 1000 * 10);
                }
                break;
            case 6018:
                // tag 增加的数目超过限制
                TraceLog.debug(TAG + ("=====Tags 过多"));
                break;
        }
    }

}
