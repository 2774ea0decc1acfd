/*
 * Collects a password in a full-screen activity. open starts it with no transition, and onCreate
 * inflates the layout and wires the PasswordInputWidget. When input completes, the content is sent
 * as a local broadcast on action_password under extra "data", and then the screen closes with an
 * animation. The widget's back control and the system back button both go through
 * closeWithAnimation, which ignores repeat calls within 300 ms.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.Calendar;

import net.drarara.pay.lib.R;
import net.drarara.pay.view.PasswordInputWidget;

/**
 * 键盘输入密码界面
 */
public class WalletPassWordInputActivity extends Activity {

    private PasswordInputWidget passwordInput;
    /**
     * Time of the last accepted close, in milliseconds. Zero lets the first close always pass.
     */
    private long lastClickTime = 0;
    private LinearLayout rootLayout;

    /**
     * Local broadcast action. The entered password rides under the extra key "data".
     */
    public final static String action_password = "action_password";
    public final static String action_password_data = "action_password_data";

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        passwordInput = (PasswordInputWidget) findViewById(R.id.password_input_widget);
        passwordInput.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackRequested();
            }
        });
        passwordInput.setOnInputCompleteListener(new PasswordInputWidget.OnInputCompleteListener() {
            @Override
            public void onInputComplete() {
                Intent intent = new Intent(action_password);
                intent.putExtra("data", passwordInput.getInputContent());
                // A LocalBroadcastManager broadcast reaches only receivers registered in this app
                // process.
                LocalBroadcastManager.getInstance(WalletPassWordInputActivity.this).sendBroadcast(intent);
                closeWithAnimation();
            }
        });
        showWithAnimation();
    }

    private void onBackRequested() {
        closeWithAnimation();
    }

    private void showWithAnimation() {
        // The widget slides up from one own-height below to its resting place over 300 ms while
        // the root fades in.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(300);
        passwordInput.startAnimation(translateAnimation);
        passwordInput.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        rootLayout.startAnimation(alphaAnimation);
    }

    private void closeWithAnimation() {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // Debounce: a second close within 300 ms is dropped. Example: completion at t and a back
        // press at t+100 animate only once.
        if(currentClickTime - lastClickTime < 300){
            return;
        }
        lastClickTime = Calendar.getInstance().getTimeInMillis();
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(300);
        // fillAfter keeps the widget at the bottom until finish, so it does not snap back once the
        // slide ends.
        translateAnimation.setFillAfter(true);
        passwordInput.startAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity finishes only when the fade ends. overridePendingTransition(0, 0)
                // suppresses the system exit animation.
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        rootLayout.startAnimation(alphaAnimation);
    }

    public static void open(Activity activity) {
        // The zero transition lets showWithAnimation supply the only entry effect.
        activity.startActivity(new Intent(activity, WalletPassWordInputActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        onBackRequested();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xq_activity_wallet_input_pwd);
        initViews();
    }
}
