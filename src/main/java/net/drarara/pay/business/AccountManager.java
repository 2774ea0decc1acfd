/*
 * Trades the host app's account for pay-platform tokens and keeps them in preferences through
 * PrefsUtil. initAccount stores the account JSON; changeAccount later parses it and calls
 * changeUser, which posts to /change_user and saves token, domain, user_token and user_token_sign;
 * verifyToken checks the saved token against /verify_token. Both network calls go through request,
 * which signs the parameters with the pay key and rejects replies whose result text does not match
 * the returned sign.
 */
package net.drarara.pay.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.model.AccountInfo;
import net.drarara.pay.utils.DensityUtil;
import net.drarara.pay.utils.HttpUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;
import net.drarara.pay.utils.SignUtil;

/**
 * 支付账户：用宿主应用的用户令牌换取支付平台的免密令牌（只在 DrararaPay.isCheckToken() 时使用）
 */
public class AccountManager {

	private final Context context;

	public AccountManager(Context context) {
		this.context = context;
	}

	/**
	 * 保存宿主传入的支付账户（AccountInfo 的 JSON）
	 */
	public static boolean initAccount(Context context, String accountJson) {
		// Null or empty JSON is refused with false; anything else is stored unparsed, so a
		// malformed value only fails later in changeAccount.
		if (TextUtils.isEmpty(accountJson)) {
			return false;
		}
		PrefsUtil.putString(context, PrefsUtil.KEY_ACCOUNT, accountJson);
		return true;
	}

	/**
	 * Empties the stored account and all three saved tokens; the saved domain is left as it is.
	 */
	public static void clearAccount(Context context) {
		PrefsUtil.putString(context, PrefsUtil.KEY_ACCOUNT, "");
		PrefsUtil.saveToken(context, "");
		PrefsUtil.putString(context, PrefsUtil.KEY_USER_TOKEN, "");
		PrefsUtil.putString(context, PrefsUtil.KEY_USER_TOKEN_SIGN, "");
	}

	/** 同 changeUser */
	public boolean exchangeUser(String appId, AccountInfo accountInfo) throws PayException, ParseException {
		return changeUser(appId, accountInfo);
	}

	/**
	 * 换取免密令牌，成功时保存令牌
	 */
	public boolean changeUser(String appId, AccountInfo accountInfo) throws PayException, ParseException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("source", accountInfo.getSource());
		params.put("host_token", accountInfo.getHost_token());
		params.put("norce_str", DensityUtil.createNonceStr());
		JSONObject result = request("/change_user", params);
		String code = result.getString("code");
		// Any code other than success, compared ignoring case, throws CHANGEUSER_EXCEPTION
		// carrying the server's msg, and nothing is saved in that case.
		if (!"success".equalsIgnoreCase(code)) {
			LogUtil.d("AccountManager", "换取支付令牌失败 code=" + code);
			throw new PayException(NCPPayResultStatus.CHANGEUSER_EXCEPTION, result.getString("msg"));
		}
		PrefsUtil.saveToken(context, result.getString("token"));
		PrefsUtil.putString(context, PrefsUtil.KEY_DOMAIN, result.getString("domain"));
		PrefsUtil.putString(context, PrefsUtil.KEY_USER_TOKEN, result.getString("user_token"));
		PrefsUtil.putString(context, PrefsUtil.KEY_USER_TOKEN_SIGN, result.getString("user_token_sign"));
		return true;
	}

	/**
	 * 用本地保存的支付账户换取令牌
	 */
	public boolean changeAccount(String appId) throws PayException, ParseException {
		AccountInfo accountInfo = JSON.parseObject(PrefsUtil.getAccountJson(context), AccountInfo.class);
		// When the stored JSON yields no account, PARAM_NULL is thrown before any request is made.
		if (accountInfo == null) {
			throw new PayException(NCPPayResultStatus.PARAM_NULL, NCPPayResultStatus.PARAM_NULL.errMsg());
		}
		return changeUser(appId, accountInfo);
	}

	/**
	 * 校验本地令牌是否仍有效
	 */
	public boolean verifyToken(String appId) throws PayException, ParseException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("token", PrefsUtil.getToken(context));
		params.put("norce_str", DensityUtil.createNonceStr());
		// A reply with any other code returns false instead of throwing; network and sign failures
		// still throw from request.
		return "success".equalsIgnoreCase(request("/verify_token", params).getString("code"));
	}

	private JSONObject request(String path, Map<String, String> params) throws PayException, ParseException {
		// The sign is computed before it is added, so it covers only the other parameters; the
		// caller's map is changed in place.
		params.put("sign", SignUtil.signParams(params, DrararaPay.getPayKey()));
		Map<String, String> reply = HttpUtil.post(DrararaPay.getPayDomain() + path, params);
		if (reply == null || reply.get("result") == null) {
			throw new PayException(NCPPayResultStatus.NETERROR, NCPPayResultStatus.NETERROR.errMsg());
		}
		// A reply with no sign also fails this equals check and ends in PAY_FORBIDDEN.
		if (!SignUtil.signText(reply.get("result"), DrararaPay.getPayKey()).equals(reply.get("sign"))) {
			throw new PayException(NCPPayResultStatus.PAY_FORBIDDEN, NCPPayResultStatus.PAY_FORBIDDEN.errMsg());
		}
		JSONObject result = JSON.parseObject(reply.get("result"));
		if (result == null) {
			throw new ParseException(reply.get("result"), 0);
		}
		return result;
	}
}
