/*
 * Displays the data read from an NFC card held against the phone while this page is in front. One
 * tab shows the holder's name, number, department, balance, photo and extra name/value rows, and
 * the other tab lists trading records. Each new tag intent clears the shown data and passes the
 * intent to readCard with recordCallback. initRecyclerView registers two callbacks with the base
 * class. recordCallback receives the card field by field and ends with finish, while
 * cardInfoCallback receives the whole card as one JSON string. Both callbacks write into the same
 * widgets, fare strings and extendList, so the widgets must be bound before any read starts.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.adapter.BaseListAdapter;
import com.belvaza.adapter.CommonViewHolder;
import com.belvaza.adapter.ExtendBean;
import com.belvaza.adapter.ExtendBean.ExtendInfo;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.TradingRecordInfo;
import com.belvaza.utils.Base64;
import com.belvaza.utils.MediaUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EcardNfcActivity extends BaseNFCActivity implements View.OnClickListener {
	
	private ListView recordListView;
	private TradingRecordAdapter recordAdapter;
	private TextView cardInfoTab,cardRecordTab;
	private LinearLayout cardInfoLayout,cardRecordLayout,picLayout;
	private TextView nameText,stunoText,deptText,mainFareText,recordNumText;
	private ImageView userImage;
	private View departmentLayout,deptDividerView;
	
	
	private String userName , deptName ;
	/**
	 * The fares start at "0" so that finish can still parse both values if only one of onMainFare
	 * and onSubsidyFare arrived. For example, main "12.5" with no subsidy gives 12.5 + 0 = 12.5.
	 */
	private String mainFareValue = "0";
	private String subsidyFareValue = "0";
	
	private RecyclerView extendRecyclerView;
	private BaseListAdapter<ExtendInfo> extendAdapter;
	/**
	 * extendList is handed to extendAdapter and then changed in place. Every change is followed by
	 * notifyDataSetChanged so the list on screen matches.
	 */
	private List<ExtendInfo> extendList = new ArrayList<ExtendBean.ExtendInfo>();
	private Context context;
	
	/**
	 * Clears the previous card's text, records, photo and extra rows before a new read, so no
	 * stale values stay on screen. It uses recordAdapter and extendAdapter, so it needs
	 * initWidgets and initRecyclerView to have run first.
	 */
	private void resetViews() {
		nameText.setText("");
		stunoText.setText("");
		deptText.setText("");
		mainFareText.setText("");
		recordNumText.setText("");
		recordAdapter.clearRecords();
		userImage.setImageBitmap(null);
		picLayout.setVisibility(View.GONE);
		extendList.clear();
		extendAdapter.notifyDataSetChanged();
		extendRecyclerView.setVisibility(View.GONE);
	}
	
	/**
	 * Besides building the extra-rows list, this sets the title, styles the info tab as selected
	 * and registers both read callbacks. It must follow initWidgets because it reads cardInfoTab
	 * and extendRecyclerView.
	 */
	private void initRecyclerView()
	{
		setTitleMessage("NFC读卡器");
		this.setBaseBackButtonShow(true);
		switchTab(cardInfoTab, cardRecordTab);
		setNfcCallbacks(recordCallback, cardInfoCallback);
	
		context = this;
		extendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		extendAdapter = new BaseListAdapter<ExtendBean.ExtendInfo>(context, R.layout.item_expand, extendList){

			@Override
			public void bindItem(CommonViewHolder holder, ExtendInfo item) {
				// The JSON "name" is stored as value and the JSON "value" as description in
				// cardInfoCallback, so this puts the name in the name view and the value in the
				// value view.
				holder.setText(R.id.tv_expand_name, item.getValue());
				holder.setText(R.id.tv_expand_value, item.getDescription());
			}
			
		};
		extendRecyclerView.setAdapter(extendAdapter);
	}
	
	/**
	 * The first argument is the selected tab and the second is the other tab, so at least two tabs
	 * must be passed.
	 */
	private void switchTab(TextView ... m) {
		TextView selected = m[0];
		TextView normal = m[1];
		// The shape follows which side the tab sits on. When the selected tab is the info tab, it
		// gets the left orange shape and the record tab gets the right white one. Otherwise the
		// two shapes are swapped.
		if(selected==cardInfoTab)
		{
			selected.setBackgroundResource(R.drawable.bg_left_orange);
			normal.setBackgroundResource(R.drawable.bg_right_white);
		}else
		{
			selected.setBackgroundResource(R.drawable.bg_right_orange);
			normal.setBackgroundResource(R.drawable.bg_left_white);
		}
		selected.setTextColor(getResources().getColor(net.drarara.pay.lib.R.color.white));
		normal.setTextColor(getResources().getColor(net.drarara.pay.lib.R.color.text_66));
	}
	
	private void initWidgets() {
		picLayout=(LinearLayout) this.getViewById(R.id.ecard_nfc_pic);
		userImage=(ImageView) this.getViewById(R.id.img_user);
		cardInfoTab=(TextView) this.getViewById(R.id.tvCardInfo);
		cardInfoTab.setOnClickListener(this);
		cardRecordTab=(TextView) this.getViewById(R.id.tvCardRecord);
		cardRecordTab.setOnClickListener(this);
		cardInfoLayout=(LinearLayout) this.getViewById(R.id.ecard_nfc_cardinfo);
		cardRecordLayout=(LinearLayout) this.getViewById(R.id.ecard_nfc_cardrecord);
	
		nameText=(TextView) this.getViewById(R.id.tvNfcName);
		stunoText=(TextView) this.getViewById(R.id.tvNfcStuno);
		deptText=(TextView) this.getViewById(R.id.tvNfcDept);
		mainFareText=(TextView) this.getViewById(R.id.tvNfcMainfare);
		departmentLayout = this.getViewById(R.id.llDepartment);
		deptDividerView = this.getViewById(R.id.deptDivider);
		extendRecyclerView = (RecyclerView) this.getViewById(R.id.rv_recycleView);
		
		recordNumText=(TextView) this.getViewById(R.id.tvRecordNum);
		recordListView=(ListView) this.getViewById(R.id.ecard_nfc_record);
		// recordAdapter must exist before any read, because resetViews and recordCallback call it.
		recordAdapter=new TradingRecordAdapter(this);
		recordListView.setAdapter(recordAdapter);
	}

	@Override
	public void onClick(View v) {
		// Tapping a tab restyles both tabs and shows only that tab's layout. Clicks on any other
		// view id do nothing.
		switch (v.getId()) {
		case R.id.tvCardInfo:
			switchTab(cardInfoTab, cardRecordTab);
			cardInfoLayout.setVisibility(View.VISIBLE);
			cardRecordLayout.setVisibility(View.GONE);
			break;
		case R.id.tvCardRecord:
			switchTab(cardRecordTab, cardInfoTab);
			cardInfoLayout.setVisibility(View.GONE);
			cardRecordLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate() {
		// Widgets are bound before initRecyclerView, which uses them.
		initWidgets();
		initRecyclerView();
	}
	
	@Override
	protected int setContentViewId() {
		return R.layout.ecard_nfc;
	}

	
	@Override
	public void onNewIntent(Intent intent) {
		Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);
		// Each discovered tag replaces currentIntent, so the latest card is the one being read.
		currentIntent = intent;
		resetViews();
		readCard(intent, recordCallback);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// nfcAdapter is null-checked because the device may have no NFC.
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(this);
	}


	/**
	 * Reads the whole card from one JSON object using the keys name, dpname, extendInfoList,
	 * mainFare, subsidyFare, outid and pic.
	 */
	private NfcCardInfoCallback cardInfoCallback = new NfcCardInfoCallback() {
		
		@Override
		public void onCardInfo(String result) {
			JSONObject jsonObj = JSON.parseObject(result);
			userName = jsonObj.getString("name");
			deptName = jsonObj.getString("dpname");
			// Only the extra-rows parsing is guarded. A bad array just logs, and the name, fare
			// and photo below are still shown. An empty or missing array hides the list.
			try
			{
				JSONArray arr=jsonObj.getJSONArray("extendInfoList");
				if(arr!=null&&arr.size()>0)
				{
					extendRecyclerView.setVisibility(View.VISIBLE);
					extendList.clear();
					for(int i = 0; i < arr.size(); i++)
					{
						JSONObject temp = arr.getJSONObject(i);
						ExtendInfo info = new ExtendInfo();
						info.setValue(temp.getString("name"));
						info.setDescription(temp.getString("value"));
						extendList.add(info);
					}
					extendAdapter.notifyDataSetChanged();
				}else
				{
					extendRecyclerView.setVisibility(View.GONE);
				}
			}catch(Exception e)
			{
				Log.d("解析错误", e.getMessage());
			}
			
			
			nameText.setText(userName);
			// The department row and its divider are hidden together when dpname is null or empty.
			if(StringUtils.isEmpty(deptName))
				{
					departmentLayout.setVisibility(View.GONE);
					deptDividerView.setVisibility(View.GONE);
				}else{
					departmentLayout.setVisibility(View.VISIBLE);
					deptDividerView.setVisibility(View.VISIBLE);
					deptText.setText(deptName);
				}
			
			// The balance shown is the float sum of mainFare and subsidyFare. For example, 10.5
			// and 2 display as "12.5元".
			float mainfare = (jsonObj.getFloatValue("mainFare") + jsonObj.getFloatValue("subsidyFare"));
			BigDecimal ss = new BigDecimal(jsonObj.getString("mainFare"));
			ss.add(new BigDecimal(jsonObj.getString("subsidyFare")));
			mainFareText.setText(String.valueOf(mainfare)+"元");
			
			nameText.setText(userName);
			stunoText.setText(jsonObj.getString("outid"));
			// pic holds a Base64 image. If decoding or bitmap creation fails, the stack trace is
			// printed and picLayout stays hidden as resetViews left it.
			String picBase64 =jsonObj.getString("pic");
			if(StringUtils.isNotEmpty(picBase64)){
				try {
					byte[] bytes = Base64.decode(picBase64);
					Bitmap bitmap=MediaUtils.bytesToBitmap(bytes);
					userImage.setImageBitmap(bitmap);
					picLayout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	};

	/**
	 * Receives the card one field at a time. The fares are only stored until finish, while the
	 * other fields go straight to their views.
	 */
	private NfcRecordCallback recordCallback = new NfcRecordCallback(){
		@Override
		public void onRecord(TradingRecordInfo record){
			recordAdapter.addRecord(record);
			// The count label is refreshed after every record. For example, three records show
			// "共3笔".
			recordNumText.setText("共"+recordAdapter.getCount()+"笔");
		}

		@Override
		public void onMainFare(String s) {
			mainFareValue = s;
			
		}

		@Override
		public void onName(String s) {
			userName = s;
			nameText.setText(s);
		}

		@Override
		public void onDepartment(String s) {
			// This and onNoDepartment show or hide the department row and divider as a pair.
			departmentLayout.setVisibility(View.VISIBLE);
			deptDividerView.setVisibility(View.VISIBLE);
			deptText.setText(s);
		}

		@Override
		public void onStudentNo(String s) {
			stunoText.setText(s);
		}

		@Override
		public void onSubsidyFare(String s) {
			subsidyFareValue=s;
			
		}

		@Override
		public void finish() {
			// Adds the two stored fare strings and shows the sum. Float.parseFloat throws if
			// either string is null or not numeric.
			float mainfare = Float.parseFloat(mainFareValue) + Float.parseFloat(subsidyFareValue);
			mainFareText.setText(String.valueOf(mainfare)+"元");
		}

		@Override
		public void onNoDepartment(String s) {
			departmentLayout.setVisibility(View.GONE);
			deptDividerView.setVisibility(View.GONE);
		}
	};

	
}
