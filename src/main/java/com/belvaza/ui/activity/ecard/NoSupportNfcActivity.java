/*
 * Page shown when NFC cannot be used. Its one link opens a web view listing supported phone
 * models, passing a fixed title and the page address as the "title" and "webpath" extras.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.web.api.JsMethodWebViewActivity;

public class NoSupportNfcActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * This fixed address is passed as webpath whenever the link is tapped.
	 */
	private static final String otherPhoneUrl = "http://m.campus.example/h5/html/nfc_phone/";
	private TextView seeOtherPhoneView;
	@Override
	protected void onCreate() {
		this.setTitleMessage("NFC领款");
		seeOtherPhoneView = (TextView) this.getViewById(R.id.noSupportNfc_see_otherPhone);
		seeOtherPhoneView.setOnClickListener(this);
		
	}

	@Override
	protected int setContentViewId() {
		return R.layout.layout_no_support_nfc;
	}

	@Override
	public void onClick(View v) {
		// Only the see-other-phones view starts the web page. Other ids do nothing.
		switch (v.getId()) {
		case R.id.noSupportNfc_see_otherPhone:
			Intent intent = new Intent(this,JsMethodWebViewActivity.class);
			intent.putExtra("title", "支持NFC的手机型号");
			intent.putExtra("webpath", otherPhoneUrl);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

}
