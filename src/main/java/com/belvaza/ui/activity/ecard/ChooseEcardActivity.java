/*
 * Lets the user pick one card from the list passed in the intent and returns the choice to the
 * caller. onCreate marks the previously chosen index in the adapter and fills the adapter with the
 * cards. A tap sends back that row's card and its position with RESULT_OK and then closes the
 * screen.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.MyCardInfo;
import com.belvaza.ui.common.AppBaseActivity;

import java.util.List;

/**
 * 选择要充值的校园卡（多卡用户）
 * Extras: cardInfos (the card list), index (the card picked last time, -1 for none). A tap
 * returns RESULT_OK with cardInfo and index.
 */
public class ChooseEcardActivity extends AppBaseActivity {

	private MyCardAdapter cardAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate() {
		setTitleMessage("选择校园卡");
		ListView cardListView = getViewById(R.id.lv_choose_ecard);
		cardAdapter = new MyCardAdapter(this);
		// When the extra is absent, -1 is used, meaning no row is marked.
		cardAdapter.setSelectedPosition(getIntent().getIntExtra("index", -1));
		List<MyCardInfo> cards = (List<MyCardInfo>) getIntent().getSerializableExtra("cardInfos");
		if (cards != null) {
			// A missing cardInfos extra leaves the list empty instead of failing.
			cardAdapter.replaceItems(cards);
		}
		cardListView.setAdapter(cardAdapter);
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("cardInfo", cardAdapter.getItems().get(position));
				data.putExtra("index", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_choose_ecard;
	}
}
