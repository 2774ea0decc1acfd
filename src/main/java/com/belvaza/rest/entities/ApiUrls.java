/*
 * Holds relative endpoint paths, with no leading slash, as string constants. Request classes
 * return one of these from getRequestMethod, as BaseLoginServiceRequest does with SERVICE_DATA.
 * Most paths share an action-style prefix and suffix, but BANNER_LIST uses a gateway-style path,
 * so no single prefix or suffix can be assumed. CHECK_VERSION and CHECK_VERSION_ALT hold the same
 * path, so either constant reaches the same endpoint.
 */
package com.belvaza.rest.entities;

/**
 * Every member is a compile-time String constant, so Java inlines the values into calling classes.
 * After changing a path, those callers must be recompiled to see it.
 */
public class ApiUrls {

	
	/**
	 * These paths are used as given; nothing here joins them to a host.
	 */
	public static final String RISE_SCHOOL_LIST = "cam_iface40/getRiseSchoolList.action";
	public static final String ADD_REPLY = "cam_iface40/addReply.action";
	public static final String REGISTER_USERS_BY_TEL_AND_LOGIN = "cam_iface40/registerUsersByTelAndLogin.action";
	public static final String FILE_UPLOAD = "cam_iface40/fileUpload.action";
	public static final String OPEN_SHARE = "cam_iface40/openShare.action";
	
	public static final String CANCEL_USERS_BY_TEL = "cam_iface40/cancelUsersByTel.action";
	/**
	 * 获取轮播图列表
	 */
	public static final String BANNER_LIST = "gateway/service_manager/app/banner/list";

	/**
	 * Returned by BaseLoginServiceRequest.getRequestMethod, so every subclass that does not
	 * override it targets this path.
	 */
	public static final String SERVICE_DATA = "service_iface40/servicenew.action";

	/**
	 * Text-message counterpart of SEND_BIND_MOBILE_TO_VOICE. The two differ only by the ToVoice
	 * suffix, a pattern repeated for the other captcha paths.
	 */
	public static final String SEND_BIND_MOBILE = "cam_iface40/sendBindMobile.action";
	/**
	 * 发送语音验证码
	 */
	public static final String SEND_BIND_MOBILE_TO_VOICE = "cam_iface40/sendBindMobileToVoice.action";

	/**
	 * CAS 登录服务
	 */
	public static final String LOGIN_BY_CAS = "cam_iface40/loginByCAS.action";

	/**
	 * 交换密钥
	 */
	public static final String EXCHANGE_SECRET_KEY = "cam_iface40/exchangeSecretkey.action";

	/**
	 * 检测更新接口
	 */
	public static final String CHECK_VERSION = "cam_iface40/checkVersion.action";

	/**
	 * 学校定制登录服务
	 */
	public static final String LOGIN_BY_PARTNER_SCHOOL = "cam_iface40/loginByDongBeiLinDa.action";

	/**
	 * 第三方参数登录
	 */
	public static final String LOGIN_BY_PARTNER_PARAMER = "cam_iface40/loginByJinZhiParamer.action";
	
	/**
	 * 登录
	 */
	public static final String LOGIN = "cam_iface40/login.action";

	/**
	 * 手机号登录发送验证码
	 */
	public static final String SEND_CAPTCHA_FROM_LOGIN = "cam_iface40/sendCaptchaFromLogin.action";
	/**
	 * 手机号登录发送验证码 --语音
	 */
	public static final String SEND_CAPTCHA_FROM_LOGIN_TO_VOICE = "cam_iface40/sendCaptchaFromLoginToVoice.action";
	/**
	 * 发送修改电话号码验证码
	 */
	public static final String SEND_CHANGE_MOBILE_NEW = "cam_iface40/sendChangeMobileNew.action";
	/**
	 * 发送修改电话号码验证码 ---语音
	 */
	public static final String SEND_CHANGE_MOBILE_NEW_TO_VOICE = "cam_iface40/sendChangeMobileNewToVoice.action";
	/**
	 * 自定义参数登录
	 */
	public static final String LOGIN_BY_PARAMER = "cam_iface40/loginByParamer.action";

	/**
	 * 修改手机号码获取原来手机号的验证码
	 */
	public static final String SEND_CHANGE_MOBILE_OLD = "cam_iface40/sendChangeMobileOld.action";

	/**
	 * 修改手机号码获取原来手机号的验证码 ---语音
	 */
	public static final String SEND_CHANGE_MOBILE_OLD_TO_VOICE = "cam_iface40/sendChangeMobileOldToVoice.action";

	/**
	 * 忘记密码发送验证码
	 */
	public static final String SEND_CAPTCHA_FROM_PASSWORD = "cam_iface40/sendCaptchaFromPassword.action";

	/**
	 * 忘记密码发送验证码 ---语音
	 */
	public static final String SEND_CAPTCHA_FROM_PASSWORD_TO_VOICE = "cam_iface40/sendCaptchaFromPasswordToVoice.action";

	/**
	 * 分享
	 */
	public static final String SHARE = "cam_iface40/share.action";

	/**
	 * 根据定位信息获取学校列表
	 */
	public static final String GET_SCHOOL_LIST_BY_POSITION = "cam_iface40/getSchoolListByPosition.action";
	
	/**
	 * 注册获取验证码
	 */
	public static final String SEND_CAPTCHA_FROM_REGISTER = "cam_iface40/sendCaptchaFromRegister.action";
	
	/**
	 * 注册语音获取验证码
	 */
	public static final String SEND_CAPTCHA_FROM_REGISTER_TO_VOICE = "cam_iface40/sendCaptchaFromRegisterToVoice.action";
	
	/*
	 * 
	 * 第三方绑定
	 */
	public static final String REGISTER_USERS_BY_THIRD = "cam_iface40/registerUsersByThird.action";
	
	
	/**
	 * 检测更新接口
	 */
	public static final String CHECK_VERSION_ALT = "cam_iface40/checkVersion.action";
	
	/**
	 * 解绑获取验证码语音
	 */
	public static final String SEND_CAPTCHA_FROM_UNBINDING_ECARD_TO_VOICE = "cam_iface40/sendCaptchaFromUnBindingEcardToVoice.action";
	
	
	/**
	 * 解绑获取验证码
	 */
	public static final String SEND_CAPTCHA_FROM_UNBINDING_ECARD = "cam_iface40/sendCaptchaFromUnBindingEcard.action";
}
