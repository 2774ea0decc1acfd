/*
 * Builds a dialog that points the app at a remote server. It loads the current values from
 * ApplicationPreference into the ip, port and https fields, lets a spinner fill the ip from
 * R.array.urls, and writes the fields back on confirm. The constructor only builds and wires the
 * dialog, and show must be called to display it. Every read and write goes through the one
 * ApplicationPreference bean that the listeners capture.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;

public class NetworkConfigHelper {
	private Context context;
	private MessageDialog dialog;
	private View dialogView;

	public NetworkConfigHelper(Context context) {
		this.context = context;
		showDialog();
	}
	
	private void showDialog() {
		if(dialog==null) {
			dialog=new MessageDialog(context);
			dialogView=LayoutInflater.from(context).inflate(R.layout.layout_config_network, null);
			dialog.setCustomView(dialogView);
			dialog.setTitleText("配置网络");
		}
		
		final EditText ipText=(EditText) dialogView.findViewById(R.id.config_netWork_ip);
		final EditText portText=(EditText) dialogView.findViewById(R.id.config_netWork_port);
		final CheckBox remoteCheck=(CheckBox) dialogView.findViewById(R.id.isRemoteService);
		final CheckBox httpsCheck=(CheckBox) dialogView.findViewById(R.id.cbHttps);

		final ApplicationPreference preference=BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
		// The fields are prefilled only for an enabled remote config with a non-empty ip and a
		// positive port; otherwise they keep the layout's defaults.
		if(preference.isRemoteAvailable()) {
			remoteCheck.setChecked(true);
			String ip=preference.getRemoteIp();
			int port=preference.getRemotePort();
			if(!TextUtils.isEmpty(ip)&&port>0) {
				ipText.setText(ip);
				portText.setText(String.valueOf(port));
			}
			httpsCheck.setChecked(preference.isRemoteHttps());
		}
		dialog.hideLineDivider(true);
		// The positive button only closes the dialog; saving happens in the negative button's
		// listener.
		dialog.setPositiveButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(remoteCheck.isChecked()) {
					String ip=ipText.getEditableText().toString();
					String port=portText.getEditableText().toString();
					boolean isHttps=httpsCheck.isChecked();
					// Empty input shows a toast and returns before dismiss, so the dialog stays
					// open for correction.
					if(TextUtils.isEmpty(ip)||TextUtils.isEmpty(port)) {
						showToast("设置不能为空");
						return;
					}else{
						preference.setRemoteAvailable(true);
						preference.setRemoteIp(ip);
                        preference.setRemoteService("campus");
						// Integer.valueOf throws NumberFormatException for text that is not a
						// decimal integer, such as "80a".
						preference.setRemotePort(Integer.valueOf(port));
						preference.setRemoteHttps(isHttps);
						showToast("请重启客户端~");
					}
				}else{
					// Only the flag is cleared; the stored ip, port and https values stay for the
					// next time remote is enabled.
					preference.setRemoteAvailable(false);
				}
				dialog.dismiss();
			}
		});
		
		Spinner spinner = (Spinner)dialogView.findViewById(R.id.spinner);
		// The saved spinner index is restored only for an enabled remote config, and
		// initialPosition is read afterwards so the listener can tell that restored selection
		// apart from a user's choice.
		if (remoteCheck.isChecked()) {
            spinner.setSelection(preference.getRemoteIpPosition());
        }
        final int initialPosition = spinner.getSelectedItemPosition();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			private boolean layoutPass = true;
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				 ((TextView) view).setTextColor(Color.TRANSPARENT);
				
				// The selection made when the spinner is first laid out keeps an ip already in
				// the field. Any other selection overwrites the ip field with the entry from
				// R.array.urls. Its index is saved, and the spinner's own label is hidden.
				if (layoutPass) {
					layoutPass = false;
					if (position == initialPosition && !TextUtils.isEmpty(ipText.getText())) {
						return;
					}
				}
				// position indexes R.array.urls directly, so the spinner must have no more entries
				// than that array.
				String url = context.getResources().getStringArray(R.array.urls)[position];
				
				ipText.setText(url);
				
				preference.setRemoteIpPosition(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
	}
	
	private void showToast(String msg) {
		CustomToast.showText(context, msg);
	}
	
	public void show() {
		dialog.show();
	}
}
