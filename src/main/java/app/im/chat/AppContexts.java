/*
 * Static shortcuts that return the BaseApp singleton as a Context and look up its string
 * resources.
 */
package app.im.chat;

import android.content.Context;

import com.beldatix.app.support.BaseApp;

public class AppContexts {

    public static Context getAppContext(){
        return BaseApp.getInstance();
    }

    public static String getString(int id){
        return getAppContext().getString(id);
    }

}
