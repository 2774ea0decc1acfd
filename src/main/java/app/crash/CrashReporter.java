/*
 * Contract for crash reporters that are also uncaught-exception handlers: call init once, then
 * log, report and flush.
 */
package app.crash;

import android.content.Context;

public interface CrashReporter extends Thread.UncaughtExceptionHandler {
    void init(Context context);
    void logError(String errorMessage, Throwable throwable);
    void setUserInfo(String userInfo);
    void reportThrowable(Throwable throwable);
    void flush();
}
