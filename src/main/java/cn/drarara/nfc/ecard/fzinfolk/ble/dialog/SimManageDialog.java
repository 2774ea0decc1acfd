/*
 * Dialog that shows a six-digit broadcast name and verification code, either reusing a saved pair
 * or generating a new one. On confirm it dials a number built from both, saves them, and about
 * four seconds later ends the call and starts BleService. The view is inflated and its widgets are
 * found by resource name at runtime, so the named layout and ids must exist in the host app.
 * Control passes from the confirm click to dialAndSave, then through a delayed message to
 * CallEndHandler on the thread that created it.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.drarara.nfc.ecard.fzinfolk.ble.BleService;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Random;

@SuppressLint("HandlerLeak") public class SimManageDialog extends Dialog {

    private Button calloutButton;
    private RelativeLayout closeLayout;
    private String broadcastName;
    private String verificationCode;
    private EditText broadcastEdit;
    private EditText verificationEdit;
    private CallEndHandler handler ;

    private Context context;

    public SimManageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing layout resolves to id 0, which is turned into a RuntimeException rather than
        // an inflate failure.
        int layoutId = context.getResources().getIdentifier(context.getPackageName() + ":layout/fzinfo_ble_sim_mana_popwindows", null, null);
        if (layoutId == 0) {
            throw new RuntimeException("缺少响应布局文件，请检查【fzinfo_ble_sim_mana_popwindows.xml】是否存在");
        }
        setContentView(
                LayoutInflater.from(context).inflate(layoutId, null));
        handler = new CallEndHandler();
        verificationEdit = (EditText)findViewById(context.getResources().getIdentifier("sim_mana_popwindows_verification_code", "id", context.getPackageName()));
        broadcastEdit = (EditText)findViewById(context.getResources().getIdentifier("sim_mana_popwindows_broadcast", "id", context.getPackageName()));

        String savedBleName = getContext().getSharedPreferences("nz_ble_sim", Context.MODE_PRIVATE).getString("bleName", "");
        String savedBlePin = getContext().getSharedPreferences("nz_ble_sim", Context.MODE_PRIVATE).getString("blePin", "");
         // The saved pair is used only when both values are exactly six characters; otherwise both
         // are replaced with new random codes.
         if(savedBleName != null && savedBleName.length() == 6 && savedBlePin != null && savedBlePin.length() == 6){
        	 broadcastEdit.setText(savedBleName);
             verificationEdit.setText(savedBlePin);
         }else{
             // 没有保存过的有效值时随机生成
             broadcastName = generateRandomCode();
             broadcastEdit.setText(broadcastName + "");
             verificationCode = generateRandomCode();
             verificationEdit.setText(verificationCode + "");
         }
        // Both fields are read-only, so the values sent are the saved or generated ones.
        verificationEdit.setEnabled(false);
        broadcastEdit.setEnabled(false);

        calloutButton = (Button) findViewById(context.getResources().getIdentifier("sim_mana_popwindows_callout", "id", context.getPackageName()));
        calloutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either value is shorter than six characters, a toast is shown and the dialog
                // stays open.
                if(TextUtils.isEmpty(verificationEdit.getText()) || TextUtils.isEmpty(broadcastEdit.getText()) || verificationEdit.getText().toString().length() < 6 || broadcastEdit.getText().toString().length() < 6){
                    Toast.makeText(getContext(), "广播名称和验证码的长度必须为6", Toast.LENGTH_SHORT).show();
                    return;
                }
                broadcastName = broadcastEdit.getText().toString();
                verificationCode = verificationEdit.getText().toString();
                // The dialog is dismissed before dialing, but the delayed message still reaches
                // the handler afterwards.
                dismiss();
                dialAndSave();
            }
        });
        closeLayout = (RelativeLayout) findViewById(context.getResources().getIdentifier("sim_mana_popwindows_close", "id", context.getPackageName()));
        closeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 生成6位不含0的随机数字串
     */
    private String generateRandomCode(){
    	Random random = new SecureRandom();
    	StringBuffer sb = new StringBuffer();
    	// Draws up to 100 digits and keeps the nonzero ones until six are collected. The result is
    	// shorter only if fewer than six nonzero digits come up in 100 draws.
    	for(int i = 0; i < 100; i++){
    		String str = String.valueOf(random.nextInt(10));
			if(!str.equals("0")){
				sb.append(str);
				if(sb.length() == 6){
					break;
				}
			}
    	}
    	return sb.toString();
    }

    private void dialAndSave(){
        // With name 123456 and code 654321 this dials 011012345606543210. Generated codes contain
        // no 0, so the zeros appear only at the fixed separator positions.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0110" + broadcastName + "0" + verificationCode + "0"));
        getContext().startActivity(intent);
        // The call is ended 4000 ms after it is started; the handler does not read the message
        // number.
        handler.sendEmptyMessageDelayed(100, 4000);

        SharedPreferences.Editor editor = getContext().getSharedPreferences("nz_ble_sim", Context.MODE_PRIVATE).edit();
        editor.putString("bleName", broadcastName);
        editor.putString("blePin", verificationCode);
        // commit writes synchronously, so the pair is stored before this method returns.
        editor.commit();
    }

    private void endCall(Context mContext) {
    	TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    	try {
    		// getITelephony and endCall are hidden (newer platforms have no endCall), so both are
    		// reached by reflection. Any failure is only printed, and the call is left running.
    		Method m = telephonyManager.getClass().getDeclaredMethod("getITelephony");
    		m.setAccessible(true);
    		com.android.internal.telephony.ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);
    		telephonyService.getClass().getMethod("endCall").invoke(telephonyService);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    class CallEndHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            endCall(getContext());
            Intent i = new Intent(getContext(), BleService.class);
            i.putExtra("task_action", 1);
            getContext().startService(i);
        }
    }
}
