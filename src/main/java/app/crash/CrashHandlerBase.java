/*
 * Installs itself as the process-wide default uncaught-exception handler in init. On a crash it
 * logs and reports the throwable through the subclass, then passes it to the handler that was
 * installed before.
 */
package app.crash;

import android.content.Context;

public abstract class CrashHandlerBase implements CrashReporter {

    protected Context context;
    protected Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void init(Context appContext) {
        context = appContext;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        logError("system", ex);
        reportThrowable(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
