/*
 * Drives the NFC subsidy-claim screen for campus cards; subclasses supply only the views, through
 * the abstract hooks. Launch extras are validated once in onCreate, and the NFC antenna position
 * is fetched there. Each tag intent arrives in resolveIntent, which sorts the card into an IsoDep
 * (CPU) path or a MifareClassic (M1) path. The card-version prefix in ecardCode then picks a
 * direct APDU read, a background query task, or an M1 read task. Query results reach
 * adapterClearAndAppendData and checkExistFZInfo, after which the subclass calls fzInfoLK to
 * claim, or the user confirms a zero-charge task. Six task fields form one busy state that blocks
 * new card handling and the back key, and worker-side callbacks reach the views through uiHandler
 * message codes.
 */
package cn.drarara.nfc.ecard.fzinfolk.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.drarara.nfc.ecard.fzinfolk.FZinfoLKCompleteActivity;
import cn.drarara.nfc.ecard.fzinfolk.db.SysLogDao;
import cn.drarara.nfc.ecard.fzinfolk.util.DialogUtils;
import cn.drarara.nfc.ecard.fzinfolk.util.FileLogger;
import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;
import cn.drarara.nfc.ecard.fzinfolk.util.StringPrefixes;
import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ByteUtil2;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.ResQueryUnclaimedDetail4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.UnclaimedRecord;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.CommissionPayBodyBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResGetNfcInductionBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResParseM1SectorDataBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.SysLog;
import cn.drarara.nfc.ecard.fzinfolk.util.task.CampusCardReadTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.CardReadCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.CommissionPayAsyncTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.CommissionPayM1Task;
import cn.drarara.nfc.ecard.fzinfolk.util.task.EcardCodeEnum;
import cn.drarara.nfc.ecard.fzinfolk.util.task.FZinfoLKAsyncTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.GetFZinfoAsyncTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.LogUploadManager;
import cn.drarara.nfc.ecard.fzinfolk.util.task.M1RechargeTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.NfcInductionCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.NfcInductionTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.BaseApduTask;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.EntryBatch;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoBean;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 领款页Activity的父类，子类补充抽象方法即可。
 */
public abstract class BaseFZinfoLKActivity extends FZBaseNFCActivity {

	/**
	 * NFC感应区域查询任务
	 */
	private NfcInductionTask inductionTask;
	/**
	 * 待领款查询AsyncTask实例
	 */
	private GetFZinfoAsyncTask queryTask;
	/**
	 * 领款处理AsyncTask实例
	 */
	private FZinfoLKAsyncTask replacementTask;
	/**
	 * 冲零处理AsyncTask实例
	 */
	private CommissionPayAsyncTask commissionPayTask;
	/**
	 * 日志上传管理类实例对象
	 */
	private LogUploadManager logger;
	/**
	 * 客户编号
	 */
	private String customerCode;
	/**
	 * 系统编码
	 */
	private String unitCode;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * SWP卡号
	 */
	private String swpCardId;
	/**
	 * 学校名称
	 */
	private String schoolName;
	/**
	 * 读到的学工号
	 */
	private String outId;
	/**
	 * 一卡通版本
	 */
	private String ecardCode = EcardCodeEnum.ECODE_CAP_T.toString();
	/**
	 * 数据湖查询到的待领款信息
	 */
	private ResQueryUnclaimedDetail4DL unclaimedDetail;
	/**
	 * 是否调试耗时时间
	 */
	private boolean debugTimeConsuming;
	/**
	 * M1卡领款任务
	 */
	private M1RechargeTask mifareReplacementTask;
	/**
	 * M1卡读卡任务
	 */
	private CampusCardReadTask m1ReadTask;
	/**
	 * M1卡冲零任务
	 */
	private CommissionPayM1Task mifareZeroChargeTask;
	/**
	 * M1卡读卡任务回传的信息
	 */
	private EntryBatch taskInfo;
	/**
	 * 问题对话框
	 */
	private Dialog faqDialog;
	/**
	 * 领款完成广播的Action
	 */
	public static final String ACTION_BROADCAST_LK_SUCCESS = "cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS";
	/**
	 * 冲零完成广播的Action
	 */
	public static final String ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS = "cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS";
	/**
	 * 广播中表示领款完成信息的数据Key
	 */
	public static final String KEY_RES_DATA = "KEY_RES_DATA";
	/**
	 * 广播中表示学工号的Key
	 */
	public static final String KEY_RES_OUTID = "KEY_RES_OUTID";
	
//-------------启动参数的键名------------------------------------------------------------------------
	/**
	 * 客户编号，SWP卡号为空时必须传
	 */
	public static final String KEY_PARAM_CUSTOMERCODE = "KEY_PARAM_CUSTOMERCODE";
	/**
	 * 系统编码，SWP卡号为空时必须传
	 */
	public static final String KEY_PARAM_UNITCODE = "KEY_PARAM_UNITCODE";
	/**
	 * 手机号码
	 */
	public static final String KEY_PARAM_MOBILE = "KEY_PARAM_MOBILE";
	/**
	 * 用户id
	 */
	public static final String KEY_PARAM_USERID = "KEY_PARAM_USERID";
	/**
	 * 一卡通版本号，取值为EcardCodeEnum中定义的字符串
	 */
	public static final String KEY_PARAM_ECARDCODE = "KEY_PARAM_ECARDCODE";
	/**
	 * 学校名称
	 */
	public static final String KEY_PARAM_SCHOOLNAME = "KEY_PARAM_SCHOOLNAME";
	/**
	 * SWP卡号
	 */
	public static final String KEY_PARAM_SWP_CARDID = "KEY_PARAM_SWP_CARDID";
	/**
	 * 是否调试耗时时间的参数
	 */
	public static final String KEY_PARAM_DEBUG_TIME_CONSUMING = "KEY_PARAM_DEBUG_TIME_CONSUMING";

	/**
	 * Only the back key's down event is intercepted. It never reaches super, so the Activity's
	 * default back handling does not start and doBack alone decides whether to leave. All other
	 * events, including the back key's up event, pass through unchanged.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
			return doBack();
        } else {
            return super.dispatchKeyEvent(event);
        }
	}
	/**
	 * 关闭异步任务
	 * @param task 异步任务实例对象
	 */
	protected void asyncTaskCancel(AsyncTask<Integer, Integer, ResData> task) {
		// Only a task in the RUNNING state is cancelled, and its thread may be interrupted. A
		// null, PENDING or FINISHED task is left untouched, so this is safe to call on fields that
		// were never assigned.
		if (task != null) {
			if (task.getStatus() == Status.RUNNING) {
				task.cancel(true);
			}
		}
	}
	/**
	 * 判断异步任务是否正在执行中
	 * @param task 异步任务实例
	 * @return true:正在执行中，false:不在执行中
	 */
	protected boolean asyncTaskIsRuning(AsyncTask<Integer, Integer, ResData> task) {
		// Reports only the RUNNING state. A task that is null, built but not yet executed
		// (PENDING), or FINISHED counts as idle. Every task field is tested through this method in
		// doBack, fzInfoLK and resolveIntent.
		if (task != null) {
			if (task.getStatus() == Status.RUNNING) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 后退键处理
	 * <ol><b>返回值</b>
	 * <li>true 	退出Activity
	 * <li>false 	不退出Activity
	 * </ol>
	 */
	protected boolean doBack(){
		// The same six-field busy test appears in fzInfoLK and resolveIntent, and the same fields
		// are cancelled in onDestroy. A new task field must be added to all four places or it will
		// not block exit or new card input.
		if(asyncTaskIsRuning(queryTask)
				||asyncTaskIsRuning(replacementTask)
				||asyncTaskIsRuning(commissionPayTask)
				||asyncTaskIsRuning(mifareReplacementTask)
				||asyncTaskIsRuning(m1ReadTask)
				||asyncTaskIsRuning(mifareZeroChargeTask)){
			// Returning false here keeps the Activity open and consumes nothing further, so the
			// back press is simply refused while work runs.
			showSnackToast("任务正在执行，请不要退出...");
		}else{
			finish();
			return true;
		}
		return false;
	}
	/**
	 * 领款，有任务在执行时不处理
	 * @param outId	传给领款任务的卡标识
	 * @param data 	待领款信息
	 */
	protected void fzInfoLK(String outId,List<ResReplacementBean> data){
		// While any card task runs, the claim request is dropped without any message to the user.
		if(asyncTaskIsRuning(queryTask)
				||asyncTaskIsRuning(replacementTask)
				||asyncTaskIsRuning(commissionPayTask)
				||asyncTaskIsRuning(mifareReplacementTask)
				||asyncTaskIsRuning(m1ReadTask)
				||asyncTaskIsRuning(mifareZeroChargeTask)){
			return;
		}
		// The CPU handle is checked first, so a card that exposed both IsoDep and MifareClassic
		// takes the CPU claim path. The exception is when readCpuCardDetail has already cleared
		// the IsoDep handle and fallen back to M1.
		if (getIsoDepCpu() != null) {
			startReplacementTask(outId, data);
		} else if (getMifareClassic() != null) {
			startMifareReplacement(outId, data);
		}else{
			// Reached when resolveIntent or a failed read left neither handle set, for example
			// after an unsupported tag.
			showSnackToast("读卡失败，请重新放卡（2110）");
			cleanAndHideUserInfo();
			return;
		}
	}
	/**
	 * 根据NFC实例对象重新查询待领款信息
	 */
	protected void fzInfoReQuery(){
		// For M1 cards a re-query means running the whole read task again. CampusCardReadTask
		// reports its result through MifareReadCallBack.doFinish into onReplacementResult, so
		// reading and querying are a single step on that path.
		if (getIsoDepCpu()!=null) {
			startQueryTask();
		} else if (getMifareClassic() != null) {
			openNfcSettings();
		} else {
			showSnackToast("读卡失败，请重新放卡（2110）");
			cleanAndHideUserInfo();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate and may call finish() when required extras are missing.
		// In that case the induction task, the logger and the dialog close listener are never set
		// up.
		initPaddings();
	}
	
	/**
	 * Builds the FAQ dialog once and reuses it on later calls. The theme is tried in order: a
	 * style named "dialog", then a full-screen style, then the default theme; a resource id of 0
	 * means the named style is absent. The content is a ScrollView holding a vertical column of up
	 * to four images. The window is re-sized and made translucent on every show.
	 */
	protected Dialog onCreateFAQDialog() {
		if (faqDialog == null) {
			int id = ResourceUtils.getResourceId(this, "style", "dialog");
			if (id != 0) { 
				faqDialog = new Dialog(this, id);
			} else {
				int idfs = ResourceUtils.getResourceId(this, "style",
						"fzinfo_style_nfc_fullscreen_dialog");
				if (idfs != 0) {
					faqDialog = new Dialog(this, idfs);
				} else {
					faqDialog = new Dialog(this);
				}
			}
			// Touches outside are not used to close the dialog; tapping the image column (via its
			// click listener below) or pressing back closes it.
			faqDialog.setCanceledOnTouchOutside(false);
			ScrollView sv = new ScrollView(this);
			/**关闭fadingedge*/
			sv.setFadingEdgeLength(0);
			sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
			sv.setVerticalScrollBarEnabled(false);
			ViewGroup.LayoutParams lpMatch = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout llFAQ = new LinearLayout(this);
			llFAQ.setPadding(0, getPadding10(), 0, getPadding10());
			llFAQ.setBackgroundColor(Color.parseColor("#666666"));
			llFAQ.setOrientation(LinearLayout.VERTICAL);
			FrameLayout.LayoutParams lpWW = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The column is made clickable so that taps on it, and on the non-clickable ImageViews
			// inside it, dismiss the dialog.
			llFAQ.setClickable(true);
			llFAQ.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					faqDialog.dismiss();
					
				}
			});
			sv.addView(llFAQ, lpWW);
			// Four is a fixed upper bound on image slots. index grows only when an image resource
			// exists, so present images stay contiguous and in order. For example, if only images
			// _1 and _3 exist, they land at positions 0 and 1.
			int fzinfoFaqImgNumber = 4;
			int index = 0;
			for(int i=1;i<=fzinfoFaqImgNumber;i++){
				int iFZinfoFaqImgId = ResourceUtils.getResourceId(this, "drawable", "fzinfo_drawable_nfc_faq_"+i);
				if (iFZinfoFaqImgId != 0) {
					ImageView fzfaq = new ImageView(this);
					/** fitXY表示放大、缩小图片铺满控件*/
					fzfaq.setScaleType(ScaleType.FIT_XY); 
					fzfaq.setImageResource(iFZinfoFaqImgId);			
					LinearLayout.LayoutParams lpLWC = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					llFAQ.addView(fzfaq, index, lpLWC);
					index += 1;
				}
			}			
			// The no-title feature has to be requested before setContentView, which Android
			// requires for window features.
			faqDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			faqDialog.setContentView(sv, lpMatch);
		}
		// The window attributes are applied after show(), on every call. That gives a full-screen
		// window at 0.8 alpha, and clearing the decor view's padding lets the content reach the
		// screen edges.
		faqDialog.show();
		Window dialogWindow = faqDialog.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;//设置对话框的高度  
			lp.alpha= 0.8f;//设置对话框的透明度  
			dialogWindow.setAttributes(lp);
			//去掉padding，否则不能占满全屏
			View pdView = dialogWindow.getDecorView();  
			pdView.setPadding(0, 0, 0, 0);  
		}
		return faqDialog;
	}
	
	@Override
	protected void onDestroy() {
		// Pending induction loads are cancelled first, then every running card task, all before
		// super.onDestroy releases the Activity.
		if (inductionTask != null) {
			inductionTask.cancelAll();
		}
		asyncTaskCancel(queryTask);
		asyncTaskCancel(replacementTask);
		asyncTaskCancel(commissionPayTask);
		asyncTaskCancel(m1ReadTask);
		asyncTaskCancel(mifareReplacementTask);
		asyncTaskCancel(mifareZeroChargeTask);
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onCreate (and so initPaddings) has already filled these fields from the Intent, so only
		// keys that were actually saved overwrite them. Keys missing here are ones
		// onSaveInstanceState skipped because the value was empty or false. The query detail uses
		// a literal key shared only with onSaveInstanceState.
		if(savedInstanceState.containsKey(KEY_PARAM_CUSTOMERCODE)){
			customerCode = savedInstanceState.getString(KEY_PARAM_CUSTOMERCODE);
		}
		if(savedInstanceState.containsKey(KEY_PARAM_UNITCODE)){
			unitCode = savedInstanceState.getString(KEY_PARAM_UNITCODE);
		}
		if(savedInstanceState.containsKey(KEY_PARAM_MOBILE)){
			mobile = savedInstanceState.getString(KEY_PARAM_MOBILE);
		}
		if(savedInstanceState.containsKey(KEY_PARAM_USERID)){
			userId = savedInstanceState.getString(KEY_PARAM_USERID);
		}
		if(savedInstanceState.containsKey(KEY_PARAM_SCHOOLNAME)){
			schoolName = savedInstanceState.getString(KEY_PARAM_SCHOOLNAME);
		}
		if(savedInstanceState.containsKey(KEY_PARAM_ECARDCODE)){
			ecardCode = savedInstanceState.getString(KEY_PARAM_ECARDCODE);
		}
		if(savedInstanceState.containsKey(KEY_PARAM_SWP_CARDID)){
			swpCardId = savedInstanceState.getString(KEY_PARAM_SWP_CARDID);
		}
		if(savedInstanceState.containsKey(KEY_RES_OUTID)){
			outId = savedInstanceState.getString(KEY_RES_OUTID);
		}
		if(savedInstanceState.containsKey("ResQueryUnclaimedDetail")){
			unclaimedDetail =(ResQueryUnclaimedDetail4DL)savedInstanceState.getSerializable("ResQueryUnclaimedDetail");
		}
		if(savedInstanceState.containsKey(KEY_PARAM_DEBUG_TIME_CONSUMING)){
			debugTimeConsuming = savedInstanceState.getBoolean(KEY_PARAM_DEBUG_TIME_CONSUMING,false);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Empty strings and null are not written, and the debug flag is stored only when true.
		// onRestoreInstanceState then keeps its current value for each missing key.
		if(StringUtil.isNotEmpty(customerCode)){
			outState.putString(KEY_PARAM_CUSTOMERCODE, customerCode);
		}
		if(StringUtil.isNotEmpty(unitCode)){
			outState.putString(KEY_PARAM_UNITCODE, unitCode);
		}
		if(StringUtil.isNotEmpty(mobile)){
			outState.putString(KEY_PARAM_MOBILE, mobile);
		}
		if(StringUtil.isNotEmpty(userId)){
			outState.putString(KEY_PARAM_USERID, userId);
		}
		if(StringUtil.isNotEmpty(schoolName)){
			outState.putString(KEY_PARAM_SCHOOLNAME, schoolName);
		}
		if(StringUtil.isNotEmpty(ecardCode)){
			outState.putString(KEY_PARAM_ECARDCODE, ecardCode);
		}
		if(StringUtil.isNotEmpty(swpCardId)){
			outState.putString(KEY_PARAM_SWP_CARDID, swpCardId);
		}
		if(StringUtil.isNotEmpty(outId)){
			outState.putString(KEY_RES_OUTID, outId);
		}
		if(unclaimedDetail != null){
			outState.putSerializable("ResQueryUnclaimedDetail",unclaimedDetail);
		}
		if(debugTimeConsuming){
			outState.putBoolean(KEY_PARAM_DEBUG_TIME_CONSUMING, debugTimeConsuming);
		}
	}

	@Override
	protected void resolveIntent(Intent intent) {
		// Any FAQ dialog is closed because a card has been presented. The previous card's student
		// id and data-lake detail are discarded so they cannot leak into this card's claim or
		// broadcasts.
		if(faqDialog!=null){
			faqDialog.dismiss();
		}
		setSchoolName(schoolName);
		//每次读卡前清空上次的学工号和查询结果
		outId = "";
		unclaimedDetail = null;
		if (intent == null) {
			setCardUid(null);
			showSnackToast("读卡失败！");
			cleanAndHideUserInfo();
			return;
		} else {
			// While any card task runs, a new tag intent is ignored entirely: the handles and the
			// UI stay as they are.
			if (!asyncTaskIsRuning(queryTask)
					&& !asyncTaskIsRuning(replacementTask)
					&& !asyncTaskIsRuning(commissionPayTask)
					&& !asyncTaskIsRuning(mifareReplacementTask)
					&& !asyncTaskIsRuning(m1ReadTask)
					&& !asyncTaskIsRuning(mifareZeroChargeTask)) {
				String action = intent.getAction();
				if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
						|| NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
						|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
					// A discovery intent without a Tag extra clears all card handles and the UI,
					// and asks for the card again.
					Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
					if (t != null) {
						// The card UID shown and passed to the tasks is the tag id after
						// ByteUtil2.reverseBytes, then hex-encoded.
						setCardUid(HexUtil.bytesToHex(ByteUtil2.reverseBytes(t.getId())));
						// IsoDep takes priority. The MifareClassic view of the same tag is
						// captured too, so readCpuCardDetail can fall back to the M1 read when CPU
						// commands fail. Any exception from MifareClassic.get leaves that fallback
						// null.
						IsoDep isoDep = IsoDep.get(t);
						if (isoDep != null) {
							MifareClassic mifareClassic;
							try {
								//同时保存mifare对象，CPU卡读取失败时备用
								mifareClassic = MifareClassic.get(t);
							} catch (Exception e) {
								e.printStackTrace();
								mifareClassic = null;
							}
							setMifareClassic(mifareClassic);
							onIsoDepDetected(isoDep);
						}

						else {
							// This branch handles tags without IsoDep. The CPU handle is cleared
							// so later code such as fzInfoLK and fzInfoReQuery routes to the M1
							// path.
							setIsoDepCpu(null);
							MifareClassic mifareClassic = MifareClassic.get(t);
							if (mifareClassic == null) {
								NfcA nfcA = NfcA.get(t);
								// An NfcA tag that the platform will not open as MifareClassic is
								// reported as unsupported. Its ATQA is read so one of two
								// diagnostic messages can be uploaded; an exception while reading
								// ATQA leaves b null, which selects the second message.
								if (nfcA != null) {
									showSnackToast("该手机暂不支持（2105）");
									byte[] b = null;
									try {
										b = nfcA.getAtqa();
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The first message needs at least two ATQA bytes, with the
									// second byte zero and the first one of the four listed
									// values. Every other case, including a one-byte or null ATQA,
									// sends the generic message.
									if (b != null && b.length > 1 && b[1] == 0
											&& (b[0] == 4 || b[0] == 68
													|| b[0] == 2 || b[0] == 66)) {
										logger.startUpload("NfcA",
												"mifareClassic == null && nfcA != null but Mifare Classic tag");
									} else {
										logger.startUpload("NfcA",
												"mifareClassic == null && nfcA != null");
									}
								} else {
									showSnackToast("该手机暂不支持（2105）");
								}
								// Every unsupported-tag outcome ends with no handles and no UID,
								// so fzInfoLK and fzInfoReQuery show the re-present prompt.
								setMifareClassic(null);
								setCardUid(null);
								cleanAndHideUserInfo();
								return;
							}
							// M1 cards go straight to the read task. Unlike the CAP_T CPU path, no
							// local unsettled-log check runs first.
							setMifareClassic(mifareClassic);
							// 读取M1卡数据
							openNfcSettings();
						}
					} else {
						setIsoDepCpu(null);
						setMifareClassic(null);
						setCardUid(null);
						showSnackToast("读卡失败，请重新放卡（2110）");
						cleanAndHideUserInfo();
					}
				} else {
					setIsoDepCpu(null);
					setMifareClassic(null);
					setCardUid(null);
					cleanAndHideUserInfo();
				}
			}
		}
	}

	/**
	 * nfc扫描到IsoDep卡后，按一卡通版本读卡或查询
	 * 
	 * @param depCpu IsoDep实例
	 */
	private void onIsoDepDetected(final IsoDep depCpu) {
		// The IsoDep handle is stored through super before any reading, because readCpuCardDetail,
		// readCpuCard and startQueryTask all fetch it with getIsoDepCpu. Only the first two
		// characters of ecardCode choose the branch. CAP_T reads the card and checks local logs
		// before querying; DATALOOK queries at once and takes the name from the result; SUPWISDOM
		// reads name and id, then queries. A prefix matching none of the three starts nothing.
		super.setIsoDepCpu(depCpu);
		if(StringPrefixes.leadingTwo(ecardCode).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_CAP_T.toString()))){
			readCpuCardDetail();
		}else if(StringPrefixes.leadingTwo(ecardCode).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_DATALOOK.toString()))){
			startQueryTask();
		}else if(StringPrefixes.leadingTwo(ecardCode).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_SUPWISDOM.toString()))){
			readCpuCard();
		}
	}
	/**
	 * 初始化Intent传入的参数，做必要的合法性检查，如客户和一卡通相关参数是否已经配置
	 */
	private void initPaddings() {
		// Validation order matters. If no SWP card id is given, the customer code and unit code
		// extras must be present; only the presence of the key is tested here, not its value. The
		// card version comes next: the extra overrides the default, an empty value ends the
		// Activity with 2113, and an unknown one ends it with 2114. Every failure shows a toast
		// and calls finish(), and the return skips all later setup.
		Intent intent = getIntent();
		if (intent.hasExtra(KEY_PARAM_SWP_CARDID)) {
			swpCardId = intent.getStringExtra(KEY_PARAM_SWP_CARDID);
		}
		/**swp卡号为空时，必须传客户编号和系统编码*/
		if(StringUtil.isEmpty(swpCardId)){
			if (!intent.hasExtra(KEY_PARAM_CUSTOMERCODE)) {
				int iNoCustomerCode = ResourceUtils.getResourceId(this, "string", "fzinfo_string_nfc_nocustomercode");
				// A positive resource id means the app defines a localized message; otherwise the
				// built-in text is used.
				if(iNoCustomerCode>0){
					showToast(iNoCustomerCode);
				}else{
					showToast("客户信息没有配置，请联系官方客服（2111）");
				}
				finish();
				return;
			}else if (!intent.hasExtra(KEY_PARAM_UNITCODE)) {
				int iNoUnitCode = ResourceUtils.getResourceId(this, "string", "fzinfo_string_nfc_nounitcode");
				if(iNoUnitCode>0){
					showToast(iNoUnitCode);
				}else{
					showToast("一卡通编码没有配置，请联系官方客服（2112）");
				}
				finish();
				return;
			}
		}
		if (intent.hasExtra(KEY_PARAM_ECARDCODE)) {
			ecardCode = intent.getStringExtra(KEY_PARAM_ECARDCODE);
		}
		if(StringUtil.isEmpty(ecardCode)){
			showToast("一卡通版本没有配置，请联系官方客服（2113）");
			finish();
			return;
		}else{
			boolean ecardCodeExist = false;
			EcardCodeEnum[] ececs = EcardCodeEnum.values();
			for(EcardCodeEnum ece: ececs){
				// Validation compares the first four characters against every EcardCodeEnum value,
				// while branch selection elsewhere uses only the first two. So any value whose
				// first four characters match an enum value passes, whatever follows.
				if(StringPrefixes.leadingFour(ecardCode).equals(StringPrefixes.leadingFour(ece.toString()))){
					ecardCodeExist = true;
					break;
				}
			}
			if(!ecardCodeExist){
				showToast("一卡通版本配置有误，请联系官方客服（2114）");
				finish();
				return;
			}
		}
		if (intent.hasExtra(KEY_PARAM_CUSTOMERCODE)) {
			customerCode = intent.getStringExtra(KEY_PARAM_CUSTOMERCODE);
		}
		if (intent.hasExtra(KEY_PARAM_UNITCODE)) {
			unitCode = intent.getStringExtra(KEY_PARAM_UNITCODE);
		}
		if (intent.hasExtra(KEY_PARAM_MOBILE)) {
			mobile = intent.getStringExtra(KEY_PARAM_MOBILE);
		}
		if (intent.hasExtra(KEY_PARAM_USERID)) {
			userId = intent.getStringExtra(KEY_PARAM_USERID);
		}
		if (intent.hasExtra(KEY_PARAM_SCHOOLNAME)) {
			schoolName = intent.getStringExtra(KEY_PARAM_SCHOOLNAME);
		}

		if (intent.hasExtra(KEY_PARAM_DEBUG_TIME_CONSUMING)) {
			debugTimeConsuming = intent.getBooleanExtra(KEY_PARAM_DEBUG_TIME_CONSUMING, false);
		}
		if(debugTimeConsuming){
			FileLogger.cleanOldLogs(this);
		}
		// The induction result 1, 2 or 3 selects the top, middle or bottom antenna drawable. Any
		// other value, or a drawable missing from the app, leaves the subclass's current image in
		// place because resid stays 0.
		inductionTask = new NfcInductionTask();
		inductionTask.startLoad(this, customerCode, unitCode, mobile, new NfcInductionCallBack() {
			
			@Override
			public void onNfcInduction(ResGetNfcInductionBean resGetNfcInduction) {
				int resid = 0;
				if(resGetNfcInduction.getInduction() == 1){
					resid = ResourceUtils.getResourceId(BaseFZinfoLKActivity.this, "drawable", "fzinfo_drawable_nfc_area_top");
				}else if(resGetNfcInduction.getInduction() == 2){
					resid = ResourceUtils.getResourceId(BaseFZinfoLKActivity.this, "drawable", "fzinfo_drawable_nfc_area_middle");
				}else if(resGetNfcInduction.getInduction() == 3){
					resid = ResourceUtils.getResourceId(BaseFZinfoLKActivity.this, "drawable", "fzinfo_drawable_nfc_area_bottom");
				}
				
				if(resid !=0){
					setNfcInductionResId(resid);
				}
			}
		});
		// The logger is created here and used later by resolveIntent to report tags that NfcA sees
		// but MifareClassic does not.
		logger = new LogUploadManager(BaseFZinfoLKActivity.this,customerCode, unitCode, mobile, swpCardId);
		//点击关闭对话框时，中断正在执行的领款、冲零任务
		setOnDialogCloseClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(replacementTask!=null){
					replacementTask.setTaskCancelled(true);
				}
				if(mifareReplacementTask!=null){
					mifareReplacementTask.setTaskCancelled(true);
				}
				if(commissionPayTask!=null){
					commissionPayTask.setTaskCancelled(true);
				}
				if(mifareZeroChargeTask!=null){
					mifareZeroChargeTask.setTaskCancelled(true);
				}
			}
		});
	}

	/**
	 * A static class with a weak reference, so queued messages do not keep a destroyed Activity
	 * reachable. uiHandler builds it during Activity construction with Handler's no-argument
	 * constructor, so it handles messages on the main thread. Codes: 1 updates progress text, 2
	 * shows a snack message, 3 updates progress with the flag set to true, 4 and 5 enable and
	 * disable re-query, and 6 clears the user info. Codes 1 to 3 require a non-null obj; other
	 * codes are ignored.
	 */
	static class MainHandler extends Handler{
		WeakReference<BaseFZinfoLKActivity> baseRef;
		MainHandler(BaseFZinfoLKActivity activity){
			baseRef = new WeakReference<BaseFZinfoLKActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final BaseFZinfoLKActivity bfa = baseRef.get();
			switch(msg.what){
				case 1:
					bfa.updateCustomProgressDialog(msg.obj.toString());
					break;
				case 2:
					bfa.showSnackToast(msg.obj.toString());
					break;
				case 3:
					bfa.updateCustomProgressDialog(msg.obj.toString(), true);
					break;
				case 4:
					bfa.setReQueryFZInfoEnable(true);
					break;	
				case 5:
					bfa.setReQueryFZInfoEnable(false);
					break;
				case 6:
					bfa.cleanAndHideUserInfo();
					break;
			}
		}
		
	}
	
	/**
	 * 更新界面Handler
	 */
	Handler uiHandler = new MainHandler(BaseFZinfoLKActivity.this);
	
	/**
	 * Shared by the CPU and M1 claim tasks; the flag picks which task's success list and info bean
	 * are read back. A cancel is treated as a finish with a null result, so the broadcast still
	 * goes out and any records that already succeeded still lead to the completion page.
	 */
	class ReplacementCallBack implements IBaseCallBack{
		private boolean mifare;
		public ReplacementCallBack(boolean mifare){
			this.mifare = mifare;
		}
		
		/**
		 * Reads from the current task field. That field still refers to the task reporting here,
		 * because no new claim can start while it runs.
		 */
		private void dispatchResult(boolean mifare, ResData result) {
			if(mifare){
				onReplacementFinished(result,mifareReplacementTask.getReplacementsSuccess(),mifareReplacementTask.getBelvaZaLKInfoBean()); 
			}else{
				onReplacementFinished(result,replacementTask.getReplacementsSuccess(),
						replacementTask.getBelvaZaLKInfoBean());
			}
		}
		
		@Override
		public void doCancel() {
			closeProgressDialog();
			dispatchResult(mifare, null);
		}

		@Override
		public void doFinish(ResData result) {
			closeProgressDialog();
			dispatchResult(mifare, result);
		}

		@Override
		public void updateProgress(String progress) {
			// Progress arrives on the task side and is forwarded as code 3, so the dialog update
			// runs on the main thread.
			uiHandler.sendMessage(uiHandler.obtainMessage(3, progress));
		}

		@Override
		public void showCommNotice(String info) {
			uiHandler.sendMessage(uiHandler.obtainMessage(2, info));
		}
		
		/**
		 * 领款完成后发送广播，有领款成功的记录时跳转到完成页面
		 * @param replacementTaskResult 任务结果，取消时为null
		 * @param replacements 领款成功的记录
		 * @param handInfo 广播中携带的领款信息
		 */
		private void onReplacementFinished(ResData replacementTaskResult,List<ResReplacementBean> replacements,BelvaZaLKInfoBean handInfo) {
			// The success broadcast is sent on every outcome, including cancel and zero successes,
			// carrying outId and the bean's text form. Any successful record opens the completion
			// page with the count and the sum of OPFARE divided by 100, then finishes this screen.
			// For example, two records of 1500 and 250 give 1750 / 100 = 17.5. A non-100 result is
			// shown as a toast before leaving, since some records succeeded; with none succeeded
			// it appears as a snack and the user info is cleared.
			handInfo.setUserId(userId);
			Intent broadCard = new Intent(ACTION_BROADCAST_LK_SUCCESS);
			broadCard.putExtra(KEY_RES_OUTID, outId);
			broadCard.putExtra(KEY_RES_DATA, handInfo.toString());
			sendBroadcast(broadCard);
			if (replacements.size() > 0) {
				if(replacementTaskResult!=null&&replacementTaskResult.RESULT!=100){
					showToast(replacementTaskResult.getMSG());
				}
				float money = 0.0f;
				for (ResReplacementBean repl : replacements) {
					money += repl.OPFARE;
				}
				Intent in = new Intent(BaseFZinfoLKActivity.this, FZinfoLKCompleteActivity.class);
				in.putExtra("KEY_PARAM_SUCCESSNUM", replacements.size());
				in.putExtra("KEY_PARAM_SUCCESSFARE", money / 100);
				startActivity(in);
				finish();
			} else {
				if(replacementTaskResult!=null&&replacementTaskResult.RESULT!=100){
					showSnackToast(replacementTaskResult.getMSG());
				}
				cleanAndHideUserInfo();
			}
		}
	};
	
	/**
	 * M1卡读卡任务的回调
	 */
	class MifareReadCallBack implements CardReadCallBack{

		/**
		 * The M1 read task reports progress as code 1, which updates the text without the flag
		 * that claim progress (code 3) sets.
		 */
		@Override
		public void updateProgress(String progress) {
			uiHandler.sendMessage(uiHandler.obtainMessage(1, progress));
		}
		
		/**
		 * Applies parsed sector data on the main thread. It sets outId there, so later broadcasts
		 * and the claim call see the value read from this card.
		 */
		class UserInfoUpdater implements Runnable {
			ResParseM1SectorDataBean sectorData;
			public UserInfoUpdater(ResParseM1SectorDataBean sectorData) {
				this.sectorData = sectorData;
			}
			
			@Override
			public void run() {
				outId = sectorData.getOutid();
				showAndInitUserInfo(sectorData.getUsername(), outId);
			}
		};
		
		@Override
		public void onSectorParsed(ResParseM1SectorDataBean spr) {
			// The callback may arrive off the main thread, so the update is posted with
			// runOnUiThread rather than touching outId and views directly.
			BaseFZinfoLKActivity.this.runOnUiThread(new UserInfoUpdater(spr));
		}

		/**
		 * The read task's start, success and failure map to codes 4, 5 and 6. Re-query is
		 * available while reading, turned off on success, and the user info is cleared on failure.
		 */
		@Override
		public void onStart() {
			uiHandler.sendMessage(uiHandler.obtainMessage(4));
		}
		
		@Override
		public void onSuccess() {
			uiHandler.sendMessage(uiHandler.obtainMessage(5));
		}

		@Override
		public void onFailure() {
			uiHandler.sendMessage(uiHandler.obtainMessage(6));
		}

		@Override
		public void doCancel() {
			closeProgressDialog();
		}

		/**
		 * The M1 read result goes through the same handler as a CAP_T query. isMifare true makes a
		 * zero-charge confirmation start the M1 zero-charge task.
		 */
		@Override
		public void doFinish(ResData result) {
			closeProgressDialog();
			onReplacementResult(result, true);
		}

		@Override
		public void showCommNotice(String info) {
			uiHandler.sendMessage(uiHandler.obtainMessage(2, info));
		}

		@Override
		public void onInfoReceived(EntryBatch entryBatch) {
			taskInfo = entryBatch;
		}
	}
	/**
	 * 启动M1卡读卡任务
	 */
	private void openNfcSettings(){
		// Shows a progress dialog, then starts an M1 read with the current UID, handle, codes and
		// the last stored batch. Below Honeycomb execute() is used; from Honeycomb on,
		// THREAD_POOL_EXECUTOR runs it in parallel instead of on AsyncTask's serial default
		// executor. Every other start method uses the same pattern.
		updateCustomProgressDialog("正在读取卡信息，不要移开哦",false);
		m1ReadTask = new CampusCardReadTask(BaseFZinfoLKActivity.this, getCardUid(), getMifareClassic(),customerCode,unitCode,mobile,new MifareReadCallBack());
		m1ReadTask.setEntryBatch(taskInfo);
		m1ReadTask.setEcardCode(ecardCode);
		m1ReadTask.setDebugTimeConsuming(debugTimeConsuming);
		if(Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
			m1ReadTask.execute();
		}else{
			m1ReadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * 读取CPU卡上的学工号和姓名，检查本地未结算记录后启动待领款查询
	 */
	private void readCpuCardDetail(){
		// The CPU read runs synchronously and in a fixed order. First the root is selected; then
		// the first read command's data becomes part of the local log key; then the student id
		// (UTF-8) and the name (GBK) are read and trimmed. Failure of the root select or of the
		// first read falls back to the M1 read task when a MifareClassic handle was captured;
		// later failures do not. The finally block closes the SE connection on every path,
		// including the early returns.
		BaseApduTask task = new BaseApduTask();
		byte[] cardData;
		try {
			task.setIdCpu(getIsoDepCpu());
			ResData selRoot = task.transceiveAPDU4SelRoot();
			if(selRoot.getRESULT() != 100){
				MifareClassic mifareClassic = getMifareClassic();
				if(mifareClassic != null){
					//选根目录失败，按M1卡读取
					setIsoDepCpu(null);
					setMifareClassic(mifareClassic);
					openNfcSettings();
					return;
				}
				showSnackToast(selRoot.getMSG());
				cleanAndHideUserInfo();
				return;
			}
			// cardData is used after the try block, so it must come from a successful read. Each
			// failing path returns before reaching that point.
			cardData = task.transceiveAPDU("00B0950A0A");
			if(!ApduResponse.isSuccess(cardData)){
				MifareClassic mifareClassic = getMifareClassic();
				if(mifareClassic != null){
					setIsoDepCpu(null);
					setMifareClassic(mifareClassic);
					openNfcSettings();
					return;
				}
				showSnackToast("读卡失败，请重新放卡（2109）");
				cleanAndHideUserInfo();
				return;
			}
			byte[] outIdResp = task.transceiveAPDU("00B0968414");
			if(!ApduResponse.isSuccess(outIdResp)){
				showSnackToast("读卡失败，请重新放卡（2109）");
				cleanAndHideUserInfo();
				return;
			}
			byte[] outIdData = ApduResponse.stripStatusWord(outIdResp);
			outId = ByteUtil2.bytesToString(outIdData, 0, outIdData.length, "UTF-8").trim();
			byte[] nameResp = task.transceiveAPDU("00B0960214");
			if(!ApduResponse.isSuccess(nameResp)){
				showSnackToast("读卡失败，请重新放卡（2109）");
				cleanAndHideUserInfo();
				return;
			}
			byte[] nameData = ApduResponse.stripStatusWord(nameResp);
			// Shows the name and id before the unsettled-log check, so the user sees whose card it
			// is even when an alert follows.
			showAndInitUserInfo(ByteUtil2.bytesToString(nameData, 0, nameData.length, "gbk").trim(), outId);
		} catch (Exception e) {
			e.printStackTrace();
			showSnackToast("读卡失败，请重新放卡（2109）");
			cleanAndHideUserInfo();
			return;
		}finally{
			task.closeSEConnection();
		}
		// The key is the UID followed by the hex form of cardData, or cardData alone when there is
		// no UID; for example, UID "A1B2" and data "0011" give "A1B20011". A result of 101 means
		// the unsettled-log alert is already showing, so nothing else starts until the user
		// answers it. A result of -7 ends the Activity.
		String cardDataHex = ApduResponse.getDataHex(cardData);
		ResData checkResult = checkUnsettledLogs(StringUtil.isNotEmpty(getCardUid()) ? getCardUid().concat(cardDataHex) : cardDataHex);
		if(checkResult.getRESULT() == -7){
			finish();
		}else if(checkResult.getRESULT() == 100){
			startQueryTask();
		}
	}
	
	/**
	 * 读取CPU卡基本信息（姓名、学工号）后启动待领款查询
	 */
	private void readCpuCard(){
		// Opens the SE connection explicitly, and a failure to open ends with the 2110 prompt. The
		// response to the first select is not checked, but the second select and the read both
		// have to succeed or the 2109 prompt is shown. No local-log check runs on this path; the
		// query starts only after the connection is closed.
		BaseApduTask task = new BaseApduTask();
		try {
			task.setIdCpu(getIsoDepCpu());
			byte[] resp = null;
			try {
				task.openSEConnection();
			} catch (Exception e) {
				e.printStackTrace();
				showSnackToast("读卡失败，请重新放卡（2110）");
				cleanAndHideUserInfo();
				return;
			}
			task.transceiveAPDU("00A40000023F00");
			resp = task.transceiveAPDU("00A4000002DF03");
			if(ApduResponse.isSuccess(resp)){
				resp = task.transceiveAPDU("00B096006F");
			}else{
				showSnackToast("读卡失败，请重新放卡（2109）");
				cleanAndHideUserInfo();
				return;
			}
			byte[] retdata = null;
			if(ApduResponse.isSuccess(resp)){
				retdata = ApduResponse.stripStatusWord(resp);
			}else{
				showSnackToast("读卡失败，请重新放卡（2109）");
				cleanAndHideUserInfo();
				return;
			}
			byte[] bname = new byte[32];
			byte[] outid = new byte[20];
			// The read data is taken as fixed fields: 32 bytes from offset 0 as the GBK name, and
			// 20 bytes from offset 66 as the UTF-8 student id, each trimmed.
			ByteUtil2.copyBytes(retdata, 0, bname, 0, 32);
			ByteUtil2.copyBytes(retdata, 66, outid, 0, 20);
			outId = ByteUtil2.bytesToString(outid, 0, outid.length,"UTF-8").trim();
			showAndInitUserInfo(ByteUtil2.bytesToString(bname, 0, bname.length,"gbk").trim(), outId);
		} catch (Exception e) {
			e.printStackTrace();
			showSnackToast("读卡失败，请重新放卡（2109）");
			cleanAndHideUserInfo();
			return;
		}finally{
			task.closeSEConnection();
		}
		startQueryTask();
	}
	/**
	 * 启动待领款查询任务
	 */
	private void startQueryTask(){
		// Three constructors serve the three card versions. CAP_T passes the IsoDep handle and the
		// SWP card id; DATALOOK passes the UID and IsoDep; SUPWISDOM passes only the UID. Each
		// task reports to a QueryCallBack built with the UID current at start time.
		if(StringPrefixes.leadingTwo(ecardCode).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_CAP_T.toString()))){
			queryTask = new GetFZinfoAsyncTask(BaseFZinfoLKActivity.this,getIsoDepCpu(), customerCode,unitCode,mobile,swpCardId, new QueryCallBack(getCardUid()));
		}else if(StringPrefixes.leadingTwo(ecardCode).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_DATALOOK.toString()))){
			queryTask = new GetFZinfoAsyncTask(BaseFZinfoLKActivity.this,getCardUid(),getIsoDepCpu(), customerCode,unitCode,mobile, new QueryCallBack(getCardUid()));
		}else if(StringPrefixes.leadingTwo(ecardCode).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_SUPWISDOM.toString()))){
			queryTask = new GetFZinfoAsyncTask(BaseFZinfoLKActivity.this,getCardUid(), customerCode,unitCode,mobile, new QueryCallBack(getCardUid()));
		}
		queryTask.setEcardCode(ecardCode);
		queryTask.setDebug_time_consuming(debugTimeConsuming);
		if(Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
			queryTask.execute();
		}else{
			queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * 启动CPU卡冲零任务
	 */
	private void startCommissionPay(){
		// CPU zero-charge runs against the live IsoDep handle. Its callback re-runs startQueryTask
		// on success, so the refreshed claim list follows automatically.
		commissionPayTask  = new CommissionPayAsyncTask(BaseFZinfoLKActivity.this,getIsoDepCpu(), customerCode,unitCode,mobile,swpCardId, new ZeroChargeCallBack(false));
		commissionPayTask.setDebug_time_consuming(debugTimeConsuming);
		commissionPayTask.setEcardCode(ecardCode);
		if(Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
			commissionPayTask.execute();
		}else{
			commissionPayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	class QueryCallBack implements IBaseCallBack{
		String cardUid;

		public QueryCallBack(String cardUid){
			this.cardUid = cardUid;
		}
		
		@Override
		public void doCancel() {
			closeProgressDialog();
		}

		/**
		 * Routes by the ecardCode carried in the result rather than the Activity's field. Re-query
		 * is disabled first; the failure branches of each handler turn it back on.
		 */
		@Override
		public void doFinish(ResData result) {
			closeProgressDialog();
			setReQueryFZInfoEnable(false);
			if(StringPrefixes.leadingTwo(result.getEcardCode()).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_CAP_T.toString()))){
				onReplacementResult(result, false);
			}else if(StringPrefixes.leadingTwo(result.getEcardCode()).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_DATALOOK.toString()))){
				onDataLookResult(result);
			}else if(StringPrefixes.leadingTwo(result.getEcardCode()).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_SUPWISDOM.toString()))){
				onSupWisdomResult(result);
			}
		}

		@Override
		public void showCommNotice(String info) {
			uiHandler.sendMessage(uiHandler.obtainMessage(2, info));
		}

		@Override
		public void updateProgress(String progress) {
			uiHandler.sendMessage(uiHandler.obtainMessage(1, progress));
		}
	};

	/**
	 * 待领款查询结果处理
	 * @param queryTaskResult 查询结果
	 * @param isMifare 是否为M1卡
	 */
	private void onReplacementResult(ResData queryTaskResult,boolean isMifare) {
		// Result -1 clears the user info and returns at once. Result 99 tells the subclass nothing
		// is claimable and asks for zero-charge confirmation, replacing one spelling of the term
		// with the other in the message or using default text. Result 100 fills the list when BODY
		// parses to a non-empty array. Result 101 reports that the collection date has not
		// arrived. Result 102 is like 100 but also needs a non-empty MSG, which is not displayed.
		// Anything else enables re-query and shows MSG, using an alert dialog when it exceeds 30
		// characters.
		int result = queryTaskResult.getRESULT();
		if(result == -1){
			cleanAndHideUserInfo();
			showSnackToast(queryTaskResult.getMSG());
			return;
		}
		List<ResReplacementBean> transParam = null;
		switch(result){
			case 99://需要冲零
				checkExistFZInfo(false);
				if(StringUtil.isNotEmpty(queryTaskResult.getMSG())){
					if(queryTaskResult.getMSG().contains("充零")){
						showSingletonAlert(BaseFZinfoLKActivity.this, false,
								new PayConfirmListener(isMifare,queryTaskResult),
								queryTaskResult.getMSG().replaceAll("充零", "冲零"));
						break;
					}
					showSingletonAlert(BaseFZinfoLKActivity.this, false,
							new PayConfirmListener(isMifare,queryTaskResult), queryTaskResult.getMSG());
					break;
				}
				showSingletonAlert(BaseFZinfoLKActivity.this, false,
						new PayConfirmListener(isMifare,queryTaskResult), "冲零日期已到，请冲零！");
				break;
			case 100:
				try {
					// A malformed BODY is only logged; transParam stays null and the subclass is
					// told there is nothing to claim.
					transParam = JSON.parseArray(queryTaskResult.getBODY(),ResReplacementBean.class);
				}catch(Exception e) {
					e.printStackTrace();
				}
				if(transParam!=null&&transParam.size()>0){
					adapterClearAndAppendData(getCardUid(),transParam);
					checkExistFZInfo(true);
					break;
				}
				checkExistFZInfo(false);
				break;
			case 101:
				if (StringUtil.isEmpty(queryTaskResult.getMSG())) {
					showSnackToast("有未领款，但未到领取日期，暂不能领取！");
				}else{
					showSnackToast(queryTaskResult.getMSG());
				}
				checkExistFZInfo(false);
				break;
			case 102:
				try {
					transParam = JSON.parseArray(queryTaskResult.getBODY(),ResReplacementBean.class);
				}catch(Exception e) {
					e.printStackTrace();
				}
				if(transParam!=null&&transParam.size()>0&&StringUtil.isNotEmpty(queryTaskResult.getMSG())){
					adapterClearAndAppendData(getCardUid(),transParam);
					checkExistFZInfo(true);
					break;
				}
				checkExistFZInfo(false);
				break;
			default:
				setReQueryFZInfoEnable(true);
				if (StringUtil.isEmpty(queryTaskResult.getMSG())) {
					showSnackToast("获取未领款信息失败！");
				}else if(queryTaskResult.getMSG().length()>30){
					// Messages over 30 characters go to an alert dialog instead of a snack
					// message; for example, a 45-character MSG becomes an alert. The same rule
					// appears in onDataLookResult and onSupWisdomResult.
					DialogUtils.showAlert(BaseFZinfoLKActivity.this, new String[]{queryTaskResult.getMSG()});
				}else{
					showSnackToast(queryTaskResult.getMSG());
				}
				break;
		}
	}
	
	/**
	 * Called after every successful query outcome, and on results 99, 101 and 102. It is skipped
	 * for -1 (and -2 on the data-lake path) and for the generic failure branch. It receives true
	 * only right after adapterClearAndAppendData has filled the list.
	 */
	protected abstract void checkExistFZInfo(boolean isExistFZinfo);
	
	/**
	 * 按一卡通版本启动CPU卡领款任务
	 * @param cardUid 传给领款任务的卡标识
	 * @param fzinfo 待领款信息。
	 */
	private void startReplacementTask(String cardUid,List<ResReplacementBean> fzinfo){
		// Shows a progress dialog, then builds the claim task for the card version. CAP_T passes
		// the SWP card id and the list. DATALOOK ignores the list and passes the unclaimedDetail
		// saved by onDataLookResult, so it needs a successful data-lake query on the same card
		// first. SUPWISDOM passes the list.
		updateCustomProgressDialog("正在领款，不要移动卡片哦",true);
		if(StringPrefixes.leadingTwo(ecardCode).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_CAP_T.toString()))){
			replacementTask = new FZinfoLKAsyncTask(BaseFZinfoLKActivity.this,getIsoDepCpu(), cardUid, customerCode,unitCode,mobile,swpCardId,fzinfo, new ReplacementCallBack(false));
		}else if(StringPrefixes.leadingTwo(ecardCode).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_DATALOOK.toString()))){
			replacementTask = new FZinfoLKAsyncTask(BaseFZinfoLKActivity.this,getIsoDepCpu(),cardUid,unclaimedDetail, customerCode,unitCode,mobile, new ReplacementCallBack(false));
		}else if(StringPrefixes.leadingTwo(ecardCode).equals(StringPrefixes.leadingTwo(EcardCodeEnum.ECODE_SUPWISDOM.toString()))){
			replacementTask = new FZinfoLKAsyncTask(BaseFZinfoLKActivity.this,cardUid,getIsoDepCpu(), customerCode,unitCode,mobile,fzinfo, new ReplacementCallBack(false));
		}
		replacementTask.setEcardCode(ecardCode);
		replacementTask.setDebug_time_consuming(debugTimeConsuming);
		if(Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
			replacementTask.execute();
		}else{
			replacementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * 冲零提示框的确定按钮，M1卡启动M1冲零任务，否则启动CPU卡冲零任务
	 */
	class PayConfirmListener implements DialogInterface.OnClickListener{
		boolean mifare;
		ResData result;
		public PayConfirmListener(boolean mifare, ResData result) {
			this.mifare = mifare;
			this.result = result;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button acts. The M1 branch hands over the stored query result,
			// whose BODY carries the zero-charge data; the CPU branch starts a task that does not
			// receive it.
			if(which == DialogInterface.BUTTON_POSITIVE){
				if(mifare){
					startZeroCharge(getCardUid(),result);
				}else{
					startCommissionPay();
				}
			}
		}
		
	}
	
	/**
	 * 未结算记录提示框的确定按钮，启动写入任务
	 */
	class LogConfirmListener implements DialogInterface.OnClickListener{
		String cardUid;
		List<SysLog> logs;
		public LogConfirmListener(String cardId,List<SysLog> logs){
			this.cardUid = cardId;
			this.logs = logs;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Declining leaves the card without a query: checkUnsettledLogs returned 101, so
			// readCpuCardDetail started nothing and the card has to be presented again.
			switch(which){
				case DialogInterface.BUTTON_POSITIVE:
					startUnsettledLogTask(cardUid,logs);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
			}
		}
		
	}
	
	/**
	 * 数据湖待领款查询结果处理
	 * @param resData 查询结果
	 */
	private void onDataLookResult(ResData resData){
		// -2 and -1 clear the user info. Any other non-100 result enables re-query and shows the
		// message under the 30-character rule. On 100 the detail is kept for a later DATALOOK
		// claim, and it also supplies outId and the name, because this path reads nothing from the
		// card itself.
		int result = resData.getRESULT();
		if(result == -2 || result == -1){
			cleanAndHideUserInfo();
			showSnackToast(resData.getMSG());
			return;
		}
		if(result != 100){
			setReQueryFZInfoEnable(true);
			if (StringUtil.isEmpty(resData.getMSG())) {
				showSnackToast("获取未领款信息失败！");
			}else if(resData.getMSG().length()>30){
				DialogUtils.showAlert(BaseFZinfoLKActivity.this, new String[]{resData.getMSG()});
			}else{
				showSnackToast(resData.getMSG());
			}
			return;
		}
		ResQueryUnclaimedDetail4DL detail = (ResQueryUnclaimedDetail4DL) resData.getTransParam();
		unclaimedDetail = detail;
		outId = detail.getIdserial();
		showAndInitUserInfo(detail.getUsername(), outId);
		List<UnclaimedRecord> tradeList = detail.getTradelist();
		if(tradeList != null && tradeList.size() > 0){
			List<ResReplacementBean> replacements = new ArrayList<ResReplacementBean>();
			for(int i=0;i<tradeList.size();i++){
				UnclaimedRecord rs = tradeList.get(i);
				// Each trade record becomes a ResReplacementBean of id, amount and name. txamt
				// must be an integer string: Integer.parseInt throws on anything else, and that
				// exception is not caught in this method.
				replacements.add(new ResReplacementBean(rs.getTxid(), Integer.parseInt(rs.getTxamt()), rs.getTxname()));
			}
			adapterClearAndAppendData(getCardUid(),replacements);
			checkExistFZInfo(true);
			return;
		}
		checkExistFZInfo(false);
	}
	
	/**
	 * 查询前检查本地未结算记录和客户参数
	 * @param logKey 查询本地记录用的键
	 * @return 101:有未结算记录，-7:参数缺失需退出，100:可以查询
	 */
	private ResData checkUnsettledLogs(String logKey){
		// Local unsettled logs are checked before the customer and unit codes, so an alert can
		// appear even when those codes are empty. For example, two matching logs produce an alert
		// that names the count 2, plus a 101 result. An empty customer code or unit code shows a
		// message and returns -7, which the caller turns into finish(). The confirm listener
		// receives the current UID, not the combined log key.
		List<SysLog> lastLogs = queryUnsettledLogs(logKey);
		
		if (lastLogs.size()>0) {
			showSingletonAlert(BaseFZinfoLKActivity.this, false, new LogConfirmListener(getCardUid(),lastLogs), String.format("您卡上存在%d笔补助冲零日期没写，为了您正常消费，请点击确定写入！", lastLogs.size()));
			return new ResData(101, "");
		}
		
		if(StringUtil.isEmpty(customerCode)){
			int resid = ResourceUtils.getResourceId(this, "string", "fzinfo_string_nfc_nocustomercode");
			if(resid>0){
				showToast(getString(resid));
			}else{
				showToast("未知组织机构信息！");
			}
			return new ResData(-7, "");
		}
		if(StringUtil.isEmpty(unitCode)){
			int resid = ResourceUtils.getResourceId(this, "string", "fzinfo_string_nfc_nounitcode");
			if(resid>0){
				showToast(getString(resid));
			}else{
				showToast("未知系统编码！");
			}
			return new ResData(-7, "");
		}
		return new ResData(100, "");
	}
	
	private void onSupWisdomResult(ResData result) {
		if (result.getRESULT() != 100) {
			setReQueryFZInfoEnable(true);
			if (StringUtil.isEmpty(result.getMSG())) {
				showSnackToast("获取未领款信息失败！");
			}else if(result.getMSG().length()>30){
				DialogUtils.showAlert(BaseFZinfoLKActivity.this, new String[]{result.getMSG()});
			}else{
				showSnackToast(result.getMSG());
			}
		}else{
			// The raw list from the result is handed to the adapter as is, so its elements have to
			// be ResReplacementBean instances.
			List replacements = result.getTransSparams();
			if (replacements != null && replacements.size() > 0) {
				adapterClearAndAppendData(getCardUid(),replacements);
				checkExistFZInfo(true);
			} else {
				checkExistFZInfo(false);
			}
		}
	}
	
	/**
	 * 启动M1卡冲零任务
	 * @param cardUid nfc搜到的卡id
	 * @param retData 查询结果，BODY中带冲零信息
	 */
	private void startZeroCharge(String cardUid,ResData retData){
		// Uses the inherited mContext rather than this. The zero-charge data is parsed from BODY;
		// an empty or unparseable BODY starts the task without it set. A progress dialog opens
		// before execution.
		mifareZeroChargeTask = new CommissionPayM1Task(mContext, getMifareClassic(),cardUid, customerCode,unitCode,mobile,new ZeroChargeCallBack(true));
		if(StringUtil.isNotEmpty(retData.getBODY())){
			CommissionPayBodyBean commissionPayBody = null;
			try {
				commissionPayBody = JSON.parseObject(retData.getBODY(),CommissionPayBodyBean.class);
			}catch(Exception e) {
				e.printStackTrace();
			}
			if(commissionPayBody!=null){
				mifareZeroChargeTask.setCommissionPayBody(commissionPayBody);
			}
		}
		mifareZeroChargeTask.setEcardCode(ecardCode);
		mifareZeroChargeTask.setDebugTimeConsuming(debugTimeConsuming);
		updateCustomProgressDialog("正在冲零，请稍候...");
		if(Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
			mifareZeroChargeTask.execute();
		}else{
			mifareZeroChargeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * 冲零任务的回调，成功后发送广播并重新查询
	 */
	class ZeroChargeCallBack implements IBaseCallBack{
		boolean mifare;
		public ZeroChargeCallBack(boolean mifare) {
			this.mifare = mifare;
		}
		
		@Override
		public void doCancel() {
			closeProgressDialog();
		}

		@Override
		public void doFinish(ResData resData) {
			// On success the zero-charge broadcast carries outId, and the card is read again (M1)
			// or queried again (CPU) to refresh the list. The progress dialog is not closed here;
			// on the CPU path QueryCallBack closes it when the new query finishes. On failure the
			// dialog is closed and the message shown.
			if (resData.getRESULT() == 100) {
				Intent broadCard = new Intent(ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS);
				broadCard.putExtra(KEY_RES_OUTID, outId);
				sendBroadcast(broadCard);
				showSnackToast(resData.getMSG());
				if(mifare){
					openNfcSettings();
				}else{
					startQueryTask();
				}
			} else {
				closeProgressDialog();
				showSnackToast(resData.getMSG());
			}
		}

	
		@Override
		public void updateProgress(String progress) {
			uiHandler.sendMessage(uiHandler.obtainMessage(3, progress));
		}

		@Override
		public void showCommNotice(String info) {
			uiHandler.sendMessage(uiHandler.obtainMessage(2, info));
		}
		
	}
	/**
	 * 启动M1卡领款任务
	 * @param cardUid 传给领款任务的卡标识
	 * @param data 待领款信息
	 */
	private void startMifareReplacement(String cardUid, List<ResReplacementBean> data) {
		// Receives the batch stored by the preceding M1 read, so the claim should follow a read of
		// the same card.
		updateCustomProgressDialog("正在领款，不要移动卡片哦",true);
		mifareReplacementTask = new M1RechargeTask(BaseFZinfoLKActivity.this, getMifareClassic(), cardUid, customerCode,unitCode,mobile, data, new ReplacementCallBack(true));
		mifareReplacementTask.setEntryBatch(taskInfo);
		mifareReplacementTask.setDebugTimeConsuming(debugTimeConsuming);
		mifareReplacementTask.setEcardCode(ecardCode);
		if(Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
			mifareReplacementTask.execute();
		}else{
			mifareReplacementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * 从本地数据库查询未结算的记录
	 */
	private List<SysLog> queryUnsettledLogs(String queryTaskResult) {
		// The parameter is the log key built in readCpuCardDetail. Only the content column is
		// copied into each SysLog. The loop runs only when the count is positive, which avoids
		// reading from an empty cursor. A SQLiteException returns whatever was gathered so far,
		// possibly nothing, which reads as "no unsettled logs". The cursor and the DAO are closed
		// in every case.
		List<SysLog> logs = new ArrayList<SysLog>();
		Cursor cursor = null;
		SysLogDao dao = null;
		try {
			dao = new SysLogDao(BaseFZinfoLKActivity.this);
			dao.open();
			cursor = dao.query(new String[] { "id", "content" }, queryTaskResult);
			int cnt = cursor.getCount();
			cursor.moveToFirst();
			if (cnt > 0) {
				do {
					SysLog log = new SysLog();
					log.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
					logs.add(log);
				} while (cursor.moveToNext());
			}
		} catch(SQLiteException e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if(dao!=null){
				dao.close();
			}
		}
		return logs;
	}
	
	/**
	 * 启动写入未结算记录的任务
	 */
	private void startUnsettledLogTask(String cardUid,List<SysLog> logs){
		// Stored in replacementTask so that the busy checks, the back-key block, the close-dialog
		// cancel flag and onDestroy all cover the write task. Its callback only closes the
		// progress dialog and shows the message: no broadcast is sent and no re-query runs
		// afterwards.
		replacementTask = new FZinfoLKAsyncTask(BaseFZinfoLKActivity.this,getIsoDepCpu(),cardUid,customerCode,unitCode,mobile,swpCardId,new IBaseCallBack(){

			@Override
			public void updateProgress(String progress) {
				uiHandler.sendMessage(uiHandler.obtainMessage(3, progress));
			}

			@Override
			public void doFinish(ResData result) {
				closeProgressDialog();
				showSnackToast(result.getMSG());
			}

			@Override
			public void showCommNotice(String info) {
				uiHandler.sendMessage(uiHandler.obtainMessage(2, info));
			}

			@Override
			public void doCancel() {
				closeProgressDialog();
			}}, logs);
			int version = Build.VERSION.SDK_INT;
			replacementTask.setEcardCode(ecardCode);
			replacementTask.setDebug_time_consuming(debugTimeConsuming);
			if(version<android.os.Build.VERSION_CODES.HONEYCOMB){
				replacementTask.execute();
			}else{
				replacementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
	}
	/**
	 * 清空并填充待领款信息列表
	 */
	protected abstract void adapterClearAndAppendData(String cardUid,List<ResReplacementBean> data);
	/**
	 * 显示用户信息区域，即学工号和姓名。
	 */
	protected abstract void showAndInitUserInfo(String name,String outId);
	/**
	 * 隐藏用户信息区域。
	 */
	protected abstract void cleanAndHideUserInfo();
	/**
	 * 设置NFC感应区域需要显示的背景资源ID。
	 */
	protected abstract void setNfcInductionResId(int resId);
	/**
	 * 设置重新查询按钮是否可用
	 * @param enabled true：可用，false：不可用
	 */
	protected abstract void setReQueryFZInfoEnable(boolean enabled);
	/**
	 * 设置学校名称
	 */
	protected abstract void setSchoolName(String schoolName);
}
