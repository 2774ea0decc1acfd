/*
 * Shows the card wallet home screen: onCreate wires the views, then fills the two balance fields
 * from the LoginEcardInfoResult bean and fills a two-column grid with six fixed sub-app tiles.
 * Only the NFC tile opens another screen. It is matched by its display name.
 */
package com.belvaza.ui.activity.ecard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class EcardHomeActivity extends AppBaseActivity implements
		View.OnClickListener {
	
	
	
	/**
	 * 主电子钱包余额
	 */
	private TextView mainFareView;
	/**
	 * 物联网钱包余额
	 */
	private TextView subsidyFareView;
	/**
	 * 充值
	 */
	private TextView chargeView;
	/**
	 * 修改圈存密码
	 */
	private LinearLayout modifyPwdLayout;
	/**
	 * 子应用
	 */
	private MyGridView appGrid;
	/**
	 * 子应用适配器
	 */
	private SubAppGridAdapter appAdapter;
	
	
	/**
	 * Must run before loadFareAndApps, which writes to the views and the adapter created here.
	 */
	private void initWidgets() {
		mainFareView = getViewById(R.id.tvMainFare);
		subsidyFareView = getViewById(R.id.tvWlSubFare);
		chargeView = getViewById(R.id.tvCharge);
		chargeView.setOnClickListener(this);
		modifyPwdLayout = getViewById(R.id.llModifyPwd);
		modifyPwdLayout.setOnClickListener(this);
		appGrid = getViewById(R.id.gvApp);
		appGrid.setNumColumns(2);
		appAdapter = new SubAppGridAdapter(this);
		appGrid.setAdapter(appAdapter);

		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int
					position, long id) {
				// The position indexes the adapter's items, which keep the order of the list built
				// in loadFareAndApps.
				SubApp subApp = appAdapter.getItems().get(position);
				// Both the tile and this check take their name from the same string resource, so
				// renaming the resource keeps them matched.
				if(getString(R.string.ecard_home_nfc).equals(subApp.getName())){
					openActivity(EcardNfcActivity.class);
				}
			}
		});
		
	}

	/**
	 * 加载余额及子应用
	 */
	private void loadFareAndApps() {
		setTitleMessage(R.string.ecard_home);
		// 填充余额
		LoginEcardInfoResult ecard = BeanFactoryHelper.getInstance().getBean(
				LoginEcardInfoResult.class);
		// With no stored card info bean, the balance views keep their layout text.
		if (ecard != null) {
			mainFareView.setText(ecard.getMainFare());
			subsidyFareView.setText(ecard.getSubsidyFare());
		}
		// 加载子应用
		List<SubApp> apps = new ArrayList<SubApp>(5);
		// Each tile stores its icon as the drawable resource id turned into a string, next to its
		// name and a fixed subtitle.
		apps.add(new SubApp(String.valueOf(R.drawable.icon_ecard_home_jymx),
				getString(R.string.ecard_home_jymx), "本月共有45笔交易"));
		apps.add(new SubApp(String.valueOf(R.drawable.icon_ecard_home_lkcx),
				getString(R.string.ecard_home_lkcx), "还有2笔未领款"));
		apps.add(new SubApp(String.valueOf(R.drawable.icon_ecard_home_kgs),
				getString(R.string.ecard_home_kgs), "一键挂失"));
		apps.add(new SubApp(String.valueOf(R.drawable.icon_ecard_home_pickcard),
				getString(R.string.ecard_home_pickcard), "拾金不昧，胜造七级浮屠"));
		apps.add(new SubApp(String.valueOf(R.drawable.icon_ecard_home_nfc),
				getString(R.string.ecard_home_nfc), "全新的读卡体验"));
		apps.add(new SubApp(String.valueOf(R.drawable.icon_ecard_home_xgmm),
				getString(R.string.ecard_home_xgmm), "修改密码"));
		appAdapter.replaceItems(apps);
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}
	
	

	@Override
	protected void onCreate() {
		initWidgets();
		loadFareAndApps();
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_ecard_home;
	}
}
