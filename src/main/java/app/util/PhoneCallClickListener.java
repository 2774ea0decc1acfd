/*
 * Dials the phone number stored as a tag on the clicked view, using the activity given at
 * construction.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.utils.PhoneUtils;

public class PhoneCallClickListener implements View.OnClickListener {
    public static final int phoneTagKey = -1192969641;

    public static final int userNameTagKey = -263177900;

    private Activity activity;

    public PhoneCallClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String phoneNumber = (String) view.getTag(phoneTagKey);
        String userName = (String) view.getTag(userNameTagKey);
        // Both tags must be non-empty strings. The user name is only checked, never used, and a
        // missing tag only logs.
        if(!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(userName)){
                PhoneUtils.call(activity, phoneNumber);
        }else{
            LogUtils.logDebug("phoneNumber is empty!");
        }
    }
}
