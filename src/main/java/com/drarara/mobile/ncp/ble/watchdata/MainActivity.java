/*
 * A launcher screen that starts the Bluetooth collection flow from a button and shows a toast when
 * a collection-success broadcast arrives. The receiver is registered in onCreate and unregistered
 * in onDestroy, so the two calls stay paired for the whole activity lifetime.
 */
package com.drarara.mobile.ncp.ble.watchdata;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drarara.mobile.ncp.ble.watchdata.util.BluetoothUtil;

public class MainActivity extends Activity {

    private StatusReceiver successReceiver;

    /**
     * Listens only for the success action, the same action string that StatusReceiver compares
     * against.
     */
    private void registerSuccessReceiver() {
        successReceiver = new StatusReceiver();
        IntentFilter statusFilter = new IntentFilter("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS");
        registerReceiver(successReceiver, statusFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        registerSuccessReceiver();

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String customCode = "485";
                String unitCode = "00000000";
                String mobile = "13000000000";
                String userId = "123";
                String schoolName = "测试学校";

                // Passes the fixed customer code, unit code, mobile, user id and school name to
                // BluetoothUtil, which starts the BLE flow.
                BluetoothUtil.StartBleActivity(MainActivity.this,
                        customCode,
                        unitCode,
                        mobile,
                        userId,
                        schoolName);

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver created in onCreate. Unregistering a receiver that was never
        // registered throws, so the two must stay paired.
        unregisterReceiver(successReceiver);
        super.onDestroy();
    }


    class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter already limits it, so any other
            // intent delivered here is ignored.
            if (intent.getAction()
                    .equals("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS")) {
                Log.d("mtcle", "demo 收到领款成功通知");
                Toast.makeText(MainActivity.this, "领款成功[main]", 2000).show();
            }
        }
    }
}
