/*
 * Launch screen that opens FZinfoLKActivityBLE with a fixed set of customer, unit, mobile, user
 * and school extras. It shows a toast when the payout-success broadcast arrives. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
 * activity.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ant.liao.R;

public class MainActivity extends Activity {
    private PaymentSuccessReceiver successReceiver;

    private void registerSuccessReceiver() {
        successReceiver = new PaymentSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();

        // This action string must match the one compared in onReceive, or the toast is never
        // shown.
        intentFilter.addAction("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS");

        registerReceiver(successReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        registerSuccessReceiver();
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, FZinfoLKActivityBLE.class);
                intent.putExtra("KEY_PARAM_CUSTOMERCODE", "1747");
                intent.putExtra("KEY_PARAM_UNITCODE", "20000003");
                intent.putExtra("KEY_PARAM_MOBILE", "13000000000");
                intent.putExtra("KEY_PARAM_USERID", "1111");
                intent.putExtra("KEY_PARAM_SCHOOLNAME", "学校名称");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerSuccessReceiver; leaving it registered would leak the receiver and
        // the activity it references.
        unregisterReceiver(successReceiver);
        super.onDestroy();
    }

    class PaymentSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The filter already limits the actions that arrive, and this check accepts only that
            // single registered action before showing the toast.
            if (action.equals("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS")) {

                Log.d("mtcle","demo 收到领款成功通知");

                Toast.makeText(MainActivity.this,"领款成功[main]",2000).show();
            }

        }
    }
}
