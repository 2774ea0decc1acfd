/*
 * Passes init and the user info string to the crash agent's static API. The exception, log, report
 * and flush hooks have empty bodies, and init does not install this class as the default handler.
 */
package app.crash;

import android.content.Context;

import com.testin.agent.TestinAgent;

public class TestinCrashReporter implements CrashReporter {

    @Override
    public void init(Context context) {
        TestinAgent.init(context);
    }

    @Override
    public void setUserInfo(String userInfo) {
        TestinAgent.setUserInfo(userInfo);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

    }

    @Override
    public void logError(String s, Throwable throwable) {

    }

    @Override
    public void reportThrowable(Throwable throwable) {

    }

    @Override
    public void flush() {

    }


}
