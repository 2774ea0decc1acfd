/*
 * Feedback screen where the user types a message and sends it with the confirm button. An empty
 * message shows a toast and moves focus back to the input. Otherwise the text is sent as a
 * Set001ReqData request, and a successful reply shows a toast and closes the activity. The layout
 * id comes from setContentViewId, and onCreate wires the widgets and sets the title.
 */
package com.belvaza.ui.activity.mysetting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.my.Set001ReqData;
import com.belvaza.ui.common.AppBaseActivity;

/**
 * 线上意见反馈
 */
public class SuggestAppActivity extends AppBaseActivity implements View.OnClickListener {
	private EditText etSuggestEditText;
	private TextView tvTips1;
	private Button btnConfirm;

	private void initWidgets() {
		// tvTips1 is looked up and kept, but nothing in this class changes it.
		this.tvTips1 = (TextView) super.getViewById(R.id.tvTips1);

		this.etSuggestEditText = (EditText) super.getViewById(R.id.etSuggest);
		this.btnConfirm = (Button) super.getViewById(R.id.btnConfirm);

		btnConfirm.setOnClickListener(this);
	}

	private void initTitle() {
		this.setTitleMessage("意见反馈");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.btnConfirm: {
				String message = this.etSuggestEditText.getText().toString();

				// Stops here for a null or empty message, so no request is sent.
				if (StringUtils.isNullOrEmpty(message)) {
					this.showToastMessage("编辑信息为空，请输入");
					this.etSuggestEditText.requestFocus();
					return;
				}

				// Only reached from the confirm button, after the empty check above.
				this.submitSuggestion(message);
			}
		}
	}

	@Override
	protected void onCreate() {
		this.initWidgets();
		this.initTitle();
	}

	protected void submitSuggestion(final String content) {
		// Uses the base context for the request; the success callback refers to the activity
		// itself through SuggestAppActivity.this.
		requestRemoteText(new Set001ReqData(content), getBaseContext(), new TextTaskCallback<DefaultResResult>() {

			@Override
			protected ResponseData<DefaultResResult> createResponseData(String responseText) {
				// Returns a new DefaultResponseData whatever the response text is.
				return new DefaultResponseData();
			}

			@Override
			protected void success(DefaultResResult responseData) {
				SuggestAppActivity.this.showToastMessage("提交成功");
				// The activity closes only on success, so after a failed request the typed text
				// stays in place for another try.
				SuggestAppActivity.this.finish();
			}

		});
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_app_suggest;
	}

}
