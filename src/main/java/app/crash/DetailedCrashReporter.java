/*
 * Gathers crash details for the base handler. logError writes the throwable's stack trace, then
 * the trace of each cause, into one string, and reads the app version code and name, the device
 * model and the Android release. The other hooks have empty bodies.
 */
package app.crash;

import android.os.Build;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DetailedCrashReporter extends CrashHandlerBase {

    @Override
    public void logError(String errorMessage, Throwable throwable){
        LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        String userId = String.valueOf(user.getId());

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Throwable.printStackTrace already prints a "Caused by" section for each cause, and this
        // loop then appends each cause's full trace after it.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String stacktrace = stringWriter.toString();
        int versionCode = AppUtils.getVersionCode(context);
        String versionName = AppUtils.getVersionName(context);
        String model = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;

    }

    @Override
    public void setUserInfo(String userInfo) {
    }

    @Override
    public void reportThrowable(Throwable throwable){
    }

    @Override
    public void flush(){

    }

}
