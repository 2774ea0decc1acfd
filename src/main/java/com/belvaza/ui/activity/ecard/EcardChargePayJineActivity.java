/*
 * Lets a signed-in user top up an e-card by choosing a preset or custom amount and paying either
 * through an in-app pay-way screen or an external pay SDK. onCreate reads the logged-in user and
 * card beans, fills the amount grid, and then either fetches the user's cards or shows a single
 * default card. A grid tap, or the OK button of the custom-amount dialog, calls toPay, which
 * branches on the pay-way checkbox. Every screen launched from here reports back through
 * onActivityResult, matched by the request-code fields plus the literal 7701 used for the SDK.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultPayResResult;
import com.belvaza.rest.entities.DefaultPayResponseData;
import com.belvaza.rest.entities.ecard.GetMyCardsReqData;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.belvaza.rest.entities.ecard.MyCardInfo;
import com.belvaza.rest.entities.ecard.Sycz007Response;
import com.belvaza.rest.entities.ecard.Sycz007Result;
import com.belvaza.rest.entities.ecard.ThirdChargeReqData;
import com.belvaza.rest.entities.ecard.ThirdWayOrderInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.KeyboardUtils;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 员工卡充值界面
 */
public class EcardChargePayJineActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Request code for the pay-way screens opened by toPay; onActivityResult compares against it,
     * so the two must stay equal.
     */
    private static int payRequestCode = 5;
    /**
     * Result code meaning "pay flow ended without success"; it shares the value 5 with
     * payRequestCode, but the two are compared against different arguments in onActivityResult.
     */
    protected static int payDoneResultCode = 5;
    private static String payUnfinishedMessage = "支付未完成，或您取消了支付";
    /**
     * Request code for the success screen; it must differ from the literal 7701 used for the SDK
     * so the two results are not confused.
     */
    private static final int paySuccessRequestCode = 7702;
    private static int chooseCardRequestCode = 4;

    /**
     * Kept so the anonymous listeners and callbacks below can pass the activity as a Context
     * without writing the outer-class this.
     */
    private Context context = this;

    // 卡容器
    private LinearLayout cardContentLayout;
    // 卡号
    private TextView cardNumberText;
    // 卡图片
    private ImageView cardImage;
    // 卡名称
    private TextView cardNameText;
    // 默认标记
    private ImageView defaultMarkImage;
    // 伸缩图标
    private ImageView stretchImage;
    // 学号
    private TextView stuNoText;
    // 显示领款机位置文本
    private TextView findMachineText;
    private GridView amountGrid;
    private MoneyAdapter amountAdapter;
    private CheckBox payWayCheckBox;
    private LoginUserResult userInfo;
    private LoginEcardInfoResult ecardInfo;
    private String cardId;
    /**
     * Set only by selectCard and passed to the pay-way screen only in multi-card mode; it stays
     * null until a card is selected.
     */
    private MyCardInfo selectedCard;// 选择的卡
    /**
     * Created once and reused, but showOtherMoneyDialog inflates a fresh content view on each
     * show, so each opening gets new input and buttons.
     */
    private MessageDialog otherMoneyDialog;
    /**
     * Written only by startThirdPay and read by openChargeSuccess, so the success screen shows the
     * amount of the last SDK order.
     */
    private String money;

    @Override
    protected int setContentViewId() {
        return R.layout.ecard_charge_amount;
    }

    @Override
    protected void onCreate() {
        // Both beans must already be registered by login; userInfo is dereferenced below without a
        // null check, while ecardInfo is checked in showDefaultCard.
        userInfo = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);// 获取登录保存的信息
        ecardInfo = BeanFactoryHelper.getInstance().getBean(LoginEcardInfoResult.class);
        initWidgets();
        // Must run after initWidgets, because it fills amountAdapter, which initWidgets creates.
        initMoneyList();
        // In multi-card mode the card area is filled later, when the card list request returns;
        // otherwise the default card from the login data is shown at once.
        if (userInfo.isMoreCard()) {
            requestMyCards();
        } else {
            showDefaultCard();
        }
        initTitleAndInfo();
    }

    private void callThirdWay(final ThirdWayOrderInfo orderInfo) {
        TraceLog.debug("&&&&&&&&&&&&&&&&&++++callThirdWay++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
        // The request code 7701 is matched literally in onActivityResult, so both places must
        // change together; the order object is passed through its toString form.
        DrararaPay.sendPay(context, orderInfo.toString(), 7701);
    }

    private void openChargeSuccess() {
        Bundle b = new Bundle();
        b.putString("money", money);
        openActivtyForResult(EcardChargeSuccessActivity.class, b, paySuccessRequestCode);
    }

    /**
     * Starts empty and is replaced by the server list, so openChooseCard always has a non-null
     * list to pass.
     */
    ArrayList<MyCardInfo> cardList = new ArrayList<MyCardInfo>();// 我的卡列表
    /**
     * 选择的卡的记录位置
     */
    private int cardIndex = -1;

    private void requestMyCards() {
        GetMyCardsReqData request = new GetMyCardsReqData();
        // On failure, the default card is shown instead; on success, the returned list is kept in
        // cardList so the chooser can offer it later.
        this.requestRemoteText(request, getBaseContext(), new TextTaskCallback<Sycz007Result>() {

            @Override
            protected ResponseData<Sycz007Result> createResponseData(String json) {
                return new Sycz007Response();
            }

            @Override
            protected void failed(String reason) {
                showDefaultCard();// 展示默认信息
            }

            @Override
            protected void success(Sycz007Result result) {
                cardList = result.getData();
                showCards(cardList);
            }
        });
    }

    private void initTitleAndInfo() {
        setTitleMessage("员工卡充值");
        setBaseBackButtonShow(true);
        // Shows the user serial number when present and otherwise falls back to the e-card outid,
        // so the label is never left blank on purpose.
        if (StringUtils.isNotEmpty(userInfo.getUserSn())) {
            this.stuNoText.setText(String.format("%s", userInfo.getUserSn()));
        } else {
            this.stuNoText.setText(String.format("%s", userInfo.getEcardOutid()));
        }
    }

    private void showCards(List<MyCardInfo> list) {
        // With zero cards or one card there is nothing to switch to, so the tap listener and the
        // expand arrow are removed; a null or empty list falls back to the login default card.
        if (list == null || list.size() <= 1) {
            if (list != null && list.size() == 1) {
                MyCardInfo card = list.get(0);
                selectCard(card, false);
                cardContentLayout.setOnClickListener(null);
                stretchImage.setVisibility(View.GONE);
            } else {
                showDefaultCard();
                cardContentLayout.setOnClickListener(null);
                stretchImage.setVisibility(View.GONE);
            }

        } else {
            // Only the first card flagged as default is selected; if none is flagged, nothing is
            // selected here and cardId keeps its previous value.
            for (MyCardInfo info : list) {
                if (info.isDefalut()) {
                    selectCard(info, true);
                    break;
                }
            }
            if (!userInfo.isMoreCard()) {
                /**
                 * 非多卡系统不允许切换卡
                 */
                return;
            }
            // With two or more cards, the arrow is shown and tapping the card area opens the
            // chooser through onClick.
            stretchImage.setVisibility(View.VISIBLE);
            cardContentLayout.setOnClickListener(this);
        }
    }

    private void initMoneyList() {
        List<MoneyInfo> moneyList = new ArrayList<MoneyInfo>();
        moneyList.add(new MoneyInfo("100", true));
        moneyList.add(new MoneyInfo("50", true));
        moneyList.add(new MoneyInfo("30", true));
        moneyList.add(new MoneyInfo("10", true));
        moneyList.add(new MoneyInfo("其他金额", false));
        // Also called after a pay-way screen ends with payDoneResultCode, which replaces the items
        // and so resets any highlighted amount.
        amountAdapter.replaceItems(moneyList);
    }

    public static boolean isValidMoney(String str) {
        // The whole part is 1 to 4 digits without a leading zero, so the maximum is 9999.99 and
        // "10000" fails. Fractions below 1 match only in the forms 0.x, 0.xy, 0.0y, "0", "0." and
        // "0.0". For example, "0.05" and "12.5" match, while "0.00" and "012" do not.
        String regex = "^(([1-9]{1}\\d{0,3}\\.(\\d){1,2})|([1-9]{1}\\d{0,3})|(0\\.[1-9]\\d?)|(0\\.0[1-9])|(0\\.)|(0)|0\\.0)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    private void selectCard(MyCardInfo info, boolean isDefault) {
        selectedCard = info;
        cardId = info.getId();
        cardNumberText.setText(String.format("%s(%s)", info.getName(), info.getOutid()));
        cardNameText.setText(info.getCardName());
        // If the card has no image path, the previous image stays in place instead of being reset
        // to the placeholder.
        if (!TextUtils.isEmpty(info.getCardImagePath()))
            ImageLoader.load(this, info.getCardImagePath()).setPlaceholder(R.drawable.icon_campuscard_normal_blue)
                    .into(this.cardImage);
    }

    private void showDefaultCard() {
        // Prefers the e-card bean's name and outid; when that bean is missing or has no outid, the
        // user bean's name and e-card outid are used.
        if (ecardInfo != null && StringUtils.isNotEmpty(ecardInfo.getOutid())) {
            cardNumberText.setText(String.format("%s(%s)", ecardInfo.getName(), ecardInfo.getOutid()));
        } else {
            cardNumberText.setText(String.format("%s(%s)", userInfo.getName(), userInfo.getEcardOutid()));
        }
        cardImage.setImageResource(R.drawable.icon_campuscard_normal_blue);
        cardNameText.setText("我的员工卡");
    }

    private void initWidgets() {
        cardContentLayout = (LinearLayout) getViewById(R.id.item_chooseEcardMainContent);
        cardNumberText = (TextView) getViewById(R.id.item_chooseEcardNumber);
        cardImage = (ImageView) getViewById(R.id.item_chooseEcard_image);
        cardNameText = (TextView) getViewById(R.id.item_chooseEcard_cardName);
        defaultMarkImage = (ImageView) getViewById(R.id.item_chooseEcard_default);
        // The default mark and the expand arrow start hidden; only showCards makes the arrow
        // visible, and only when there are several cards.
        defaultMarkImage.setVisibility(View.GONE);
        stretchImage = (ImageView) getViewById(R.id.item_chooseEcard_stretch);
        stretchImage.setVisibility(View.GONE);
        stuNoText = (TextView) getViewById(R.id.tv_ecard_charge_stuno);
        findMachineText = (TextView) getViewById(R.id.ecard_chooseMoney_findMachine);
        findMachineText.setOnClickListener(this);
        amountGrid = (GridView) getViewById(R.id.gvAmount);
        amountAdapter = new MoneyAdapter(this);
        amountGrid.setAdapter(amountAdapter);
        amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                amountAdapter.selectAmount(position);
                MoneyInfo moneyInfo = amountAdapter.getItems().get(position);
                // The item whose getIschecked() returns 2 opens the custom-amount dialog; any
                // other item sends its fixed amount straight to toPay.
                if (moneyInfo != null && moneyInfo.getIschecked() == 2) {// 选择其他金额
                    showOtherMoneyDialog();
                } else {
                    toPay(moneyInfo.getJine());

                }
            }
        });
        payWayCheckBox = (CheckBox) getViewById(R.id.ckbEcardPayWay);
    }

    protected void startThirdPay(String money) {
        this.money = money;
        ThirdChargeReqData request = new ThirdChargeReqData();
        request.setOpfare(money);
        // The type and the empty gateway fields are sent exactly as set here; the server's order
        // JSON comes back in result.getData().
        request.setType("4");
        request.setGateway_id("");
        request.setGateway_type("");
        showProgressDialog("订单生成中，请稍候");
        requestRemoteText(request, getBaseContext(), new TextTaskCallback<DefaultPayResResult>() {
            @Override
            public void closeUI() {
                super.closeUI();
            }

            @Override
            protected ResponseData<DefaultPayResResult> createResponseData(String json) {
                return new DefaultPayResponseData();
            }

            @Override
            protected void failed(String reason) {
                super.failed(reason);
                closeProgressDialog();
            }

            @Override
            protected void success(DefaultPayResResult result) {

                String res = result.getData();
                // Both branches close the progress dialog. A non-empty payload is parsed into the
                // order and handed to the SDK; an empty one shows the server's message instead.
                if (StringUtils.isNotEmpty(res)) {
                    closeProgressDialog();
                    ThirdWayOrderInfo info = JSON.parseObject(res, ThirdWayOrderInfo.class);
                    callThirdWay(info);
                } else {
                    closeProgressDialog();
                    showToastMessage(result.getMessage_());
                }
            }

        });

    }

    protected void showOtherMoneyDialog() {
        if (otherMoneyDialog == null) {
            otherMoneyDialog = new MessageDialog(this);
        }
        View dialogContentView = getLayoutInflater().inflate(R.layout.dialog_ecard_charge_otherjines,
                null);
        otherMoneyDialog.setCustomView(dialogContentView);
        otherMoneyDialog.setTopAligned(false);
        final EditText input = (EditText) dialogContentView.findViewById(R.id.etChargeMoney);
        final Button okButton = (Button) dialogContentView.findViewById(R.id.btnOk);
        ImageButton backButton = (ImageButton) dialogContentView.findViewById(R.id.imbtnBack);
        // OK stays disabled until the watcher sees a non-empty string that passes isValidMoney.
        okButton.setEnabled(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 限制金额保留2位小数
                String str = input.getText().toString();

                // Invalid text turns red and disables OK, empty text only disables OK, and valid
                // text restores the normal color and enables OK.
                if (StringUtils.isNotEmpty(str) && !isValidMoney(str)) {
                    showToastMessage("支持上限金额一万（不含一万）");
                    input.setTextColor(getResources().getColor(com.belvaza.common.lib.R.color.red));
                    okButton.setEnabled(false);
                } else if (StringUtils.isEmpty(str)) {
                    okButton.setEnabled(false);
                } else {
                    input.setTextColor(getResources().getColor(R.color.login_defalut));
                    okButton.setEnabled(true);

                }

                String point = ".";
                int num = 2;
                int pointIndex = str.indexOf(point);

                if (pointIndex < 0) {
                    return;
                }

                // With more than two digits after the point, for example "12.345" (point at 2,
                // 6-1-2=3), the text is cut to "12.34". The setText call fires this watcher again;
                // that pass finds two decimals and re-enables the field.
                if (str.length() - 1 - pointIndex > num) {// 如果.后面的字数超过num个
                    showToastMessage("小数点后仅限两位");
                    String cut = str.substring(0, pointIndex + num + 1);
                    input.setEnabled(false);
                    input.setText(cut);
                } else if (pointIndex == 0) {
                    String cut = str.substring(0, pointIndex);
                    input.setText(cut);
                    input.setEnabled(true);

                } else {
                    input.setEnabled(true);
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(input, context);
                otherMoneyDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fSumMoney = input.getText().toString();
                // The regex still lets "0", "0." and "0.0" through, and they parse to 0; that case
                // is caught below with a toast instead of paying.
                float money = Float.valueOf(fSumMoney);
                if (money > 0) {
                    KeyboardUtils.hideKeyboard(input, context);
                    toPay(input.getText().toString());
                    otherMoneyDialog.dismiss();
                } else {
                    showToastMessage("金额不能为0");
                }
            }
        });
        KeyboardUtils.showKeyboard(input, context);
        otherMoneyDialog.show();
    }

    protected void openChooseCard() {
        Bundle param = new Bundle();
        param.putSerializable("cardInfos", cardList);
        param.putInt("index", cardIndex);
        openActivtyForResult(ChooseEcardActivity.class, param, chooseCardRequestCode);
    }

    protected void toPay(String money) {
        // A checked box sends the amount to the server order plus SDK path; otherwise a pay-way
        // screen is opened, with the cash-desk or app variant chosen by isCaskDesk.
        if (payWayCheckBox.isChecked()) {
            startThirdPay(money);
        } else {
            Bundle param = new Bundle();
            param.putString("money", money);
            // The card id and card are added only in multi-card mode; in single-card mode the
            // pay-way screen receives only the amount.
            if (userInfo.isMoreCard()) {
                param.putString("userappcfg_id", cardId);
                param.putSerializable("cardInfo", selectedCard);
            }
            if (userInfo.isCaskDesk()) {
                openActivtyForResult(EcardChargePayWayActivity.class, param, payRequestCode);
            } else {
                openActivtyForResult(EcardChargePayWayAppActivity.class, param, payRequestCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TraceLog.debug("&&&&&&&&&&&&&&&&&++++收到paimain支付结果++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
        // Matches on both request code and result code: done-without-success resets the amounts,
        // while RESULT_OK closes this screen.
        if (requestCode == payRequestCode && resultCode == payDoneResultCode) {
            initMoneyList();// 刷新金额列表
        } else if (requestCode == payRequestCode && resultCode == RESULT_OK) {// 支付成功
            finish();
        } else if (requestCode == chooseCardRequestCode && resultCode == RESULT_OK) {
            // The chooser's extras must hold "cardInfo"; its "index" is kept so the next
            // openChooseCard highlights the same card.
            Bundle param = data.getExtras();
            if (param != null && param.containsKey("cardInfo")) {
                MyCardInfo info = (MyCardInfo) param.get("cardInfo");
                cardIndex = param.getInt("index");
                selectCard(info, true);
            }
        } else if (requestCode == 7701 && resultCode == RESULT_OK
                && data.getExtras().containsKey(DrararaPay.NCPPayIntentExtraResult)) {
            // 第三方支付返回结果
            closeProgressDialog();
            data.getStringExtra(DrararaPay.NCPPayIntentExtraResult);
            TraceLog.debug(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult));
            try {
                // The SDK's JSON result is parsed into NCPPayResp; only the SUCCESS error code
                // opens the success screen, and any other code shows the SDK's error message.
                NCPPayResp payResp = JSON.parseObject(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult),
                        NCPPayResp.class);
                if (payResp != null && payResp.getErrCode() == NCPPayResultStatus.SUCCESS.errCode()) {
                    openChargeSuccess();// 成功
                    JSON.parseObject(payResp.getPayResult());
                } else if (payResp != null && payResp.getErrCode() != NCPPayResultStatus.SUCCESS.errCode()) {
                    showToastMessage(payResp.getErrMsg());
                }
            } catch (Exception e) {
                // Any exception from parsing the SDK result lands here, so a malformed result only
                // shows a toast.
                showToastMessage("支付结果解析出错");
            }
        } else if (requestCode == 7701 && resultCode != RESULT_OK) {
            // 第三方支付取消或失败
            closeProgressDialog();
            // Any non-OK result from the SDK, whether cancelled or failed, shows the same
            // "unfinished payment" message.
            showToastMessage(payUnfinishedMessage);
        } else if (requestCode == paySuccessRequestCode && resultCode == RESULT_OK) {
            // 成功 返回上一层
            setResult(RESULT_OK);
            // RESULT_OK is passed on to this screen's caller, so a successful top-up also closes
            // the screen that opened this one.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ecard_chooseMoney_findMachine) {
            // The user is read from ApplicationPreference rather than from the userInfo bean; no
            // page opens when that user or its URL is missing.
            LoginUserResult user = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getUserInfo();
            String url = user == null ? null : user.getDrawMoneyMachineAddressURL();
            if (!TextUtils.isEmpty(url)) {
                Intent businessURLIntent = new Intent(this, JsMethodWebViewActivity.class);
                businessURLIntent.putExtra("title", "领款机位置");
                businessURLIntent.putExtra("webpath", url);
                startActivity(businessURLIntent);
            }
        } else if (id == R.id.item_chooseEcardMainContent) {
            // This branch is reachable only after showCards has attached this listener, which it
            // does only for multi-card users with more than one card.
            openChooseCard();
        }
    }
}
