package com.belvaza.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.common.utils.MD5;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The screens' calls: the version check of the splash and of the about page, captchas, SMS login,
 * registration with its school list, the logins of CAS and of the host apps, sub-apps, the home
 * page's data and banners, the home popup, binding and changing the mobile, the "my" page and its
 * sign-in, profile and settings, notices and friend requests, the points mall and the scanner's
 * checks. State lives on the users' JSON and in the fields below.
 */
public class ScreensHandlers implements HandlerSet {

	/** Version code of the newest build on the stand-in; 0 means no build is published. */
	public static volatile int latestVersionCode;
	/** Whether the newest build must be installed. */
	public static volatile boolean mandatory;

	private static final SecureRandom RANDOM = new SecureRandom();
	/** Captchas sent, by mobile number (the stand-in's "SMS"). */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** One-time tickets of the CAS page and the host apps' signs, to the account they name. */
	private static final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
	/** The schools a user can register with: id -> name. */
	static final Map<Long, String> schools = new ConcurrentHashMap<Long, String>();

	static {
		schools.put(501L, "南湖大学");
		schools.put(502L, "北山学院");
	}

	@Override
	public void register(CampusServer server) {
		CampusServer.register("cam_iface40/checkVersion.action", ScreensHandlers::checkVersion);
		CampusServer.register("cam_iface40/sendCaptchaFromLogin.action", r -> sendCode(r, true));
		CampusServer.register("cam_iface40/sendCaptchaFromLoginToVoice.action", r -> sendCode(r, true));
		CampusServer.register("cam_iface40/sendCaptchaFromRegister.action", r -> sendCode(r, false));
		CampusServer.register("cam_iface40/sendCaptchaFromRegisterToVoice.action", r -> sendCode(r, false));
		CampusServer.register("cam_iface40/getRiseSchoolList.action", ScreensHandlers::riseSchools);
		CampusServer.register("cam_iface40/registerUsersByTelAndLogin.action", ScreensHandlers::register);
		CampusServer.register("cam_iface40/loginByCAS.action", r -> loginByTicket(r, r.param("uuid")));
		CampusServer.register("cam_iface40/loginByJinZhiParamer.action", r -> loginByTicket(r, r.param("m_sign")));
		CampusServer.register("cam_iface40/loginByParamer.action", ScreensHandlers::loginByParamer);
		CampusServer.register("cam_iface40/loginByDongBeiLinDa.action", r -> loginByTicket(r, r.param("params")));
		CampusServer.register("download/", ScreensHandlers::download);
		CampusServer.register("querySubappType", ScreensHandlers::subApps);
		CampusServer.register("SY008", ScreensHandlers::subAppClick);
		CampusServer.register("TY_004", ScreensHandlers::homePopup);
		CampusServer.register("screens/popup.png", r -> Reply.raw(PNG, "image/png"));
		CampusServer.register("WD_SY002", ScreensHandlers::myScore);
		CampusServer.register("WD_SY003", ScreensHandlers::signIn);
		CampusServer.register("WD_GRZL001", r -> setField(r, "gender", "sex"));
		CampusServer.register("WD_GRZL002", r -> setField(r, "nickname", "nickname"));
		CampusServer.register("WD_GRZL003", r -> setField(r, "signature", "persionSignature"));
		CampusServer.register("WD_GRZL005", ScreensHandlers::switchSchool);
		CampusServer.register("WD_GRZL006", ScreensHandlers::reminder);
		CampusServer.register("cam_iface40/cancelUsersByTel.action", ScreensHandlers::cancelAccount);
		CampusServer.register("XX_YYTZ001", r -> notices(r, "appNotices"));
		CampusServer.register("XX_XXTZ001", r -> notices(r, "schoolNotices"));
		CampusServer.register("NOTICE_LIST", r -> notices(r, "cardNotices"));
		CampusServer.register("XX_HY001", ScreensHandlers::friendRequests);
		CampusServer.register("XX_SY001", ScreensHandlers::noticeCounts);
		CampusServer.register("XX_HY002", ScreensHandlers::answerFriendRequest);
		CampusServer.register("WD_GRZL004", ScreensHandlers::changePassword);
		CampusServer.register("cam_iface40/sendCaptchaFromPassword.action", r -> sendCode(r, true));
		CampusServer.register("cam_iface40/sendCaptchaFromPasswordToVoice.action", r -> sendCode(r, true));
		CampusServer.register("WD_GRZL008", ScreensHandlers::resetPassword);
		CampusServer.register("WD_GRZL009", ScreensHandlers::checkPassword);
		CampusServer.register("cam_iface40/sendChangeMobileNew.action", r -> sendCode(r, false));
		CampusServer.register("WD_GRZL011", ScreensHandlers::changeMobile);
		CampusServer.register("cam_iface40/fileUpload.action", ScreensHandlers::uploadAvatar);
		CampusServer.register("screens/avatar", r -> avatars.containsKey(r.param("uid"))
				? Reply.raw(avatars.get(r.param("uid")), "image/jpeg") : Reply.status(404));
		CampusServer.register("WD_JFSC001", ScreensHandlers::pointsMall);
		CampusServer.register("SY011", ScreensHandlers::decodeCode);
		CampusServer.register("SY012", ScreensHandlers::checkUrl);
		CampusServer.register("SY001", ScreensHandlers::home);
		CampusServer.register("gateway/service_manager/app/banner/list", ScreensHandlers::banners);
		CampusServer.register("XX_XXTZ002", ScreensHandlers::deleteSchoolNotice);
		CampusServer.register("cam_iface40/sendBindMobile.action", r -> sendCode(r, false));
		CampusServer.register("cam_iface40/sendBindMobileToVoice.action", r -> sendCode(r, false));
		CampusServer.register("WD_GRZL012", ScreensHandlers::bindMobile);
		CampusServer.register("cam_iface40/sendChangeMobileOld.action", r -> sendCode(r, true));
		CampusServer.register("cam_iface40/sendChangeMobileOldToVoice.action", r -> sendCode(r, true));
		CampusServer.register("WD_GRZL010", ScreensHandlers::checkOldMobile);
		CampusServer.register("cam_iface40/sendChangeMobileNewToVoice.action", r -> sendCode(r, false));
		CampusServer.register("cam_iface40/registerUsersByThird.action", ScreensHandlers::registerThird);
		CampusServer.register("CJ_NFC001", ScreensHandlers::nfcClaimPoints);
	}

	/** Points a user earns for each subsidy claimed with the phone. */
	public static final int NFC_CLAIM_POINTS = 5;

	/** {"num"}: subsidies just claimed on the card -> their points: {"result","code_","message","score"} (points added). */
	static Reply nfcClaimPoints(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null) {
			return Reply.fail(com.belvaza.rest.entities.ResultCodes.FORCE_LOGOUT_CODE, "请重新登录");
		}
		int num = request.data().getIntValue("num");
		if (num <= 0) {
			return Reply.fail(1, "没有领款");
		}
		int added = num * NFC_CLAIM_POINTS;
		user.put("score", user.getLongValue("score") + added);
		JSONObject result = new JSONObject();
		result.put("result", true);
		result.put("code_", 0);
		result.put("message", "领款成功，获得" + added + "粮票");
		result.put("score", String.valueOf(added));
		return Reply.ok(result);
	}

	/**
	 * {"unionid","type","nickname","thirdImgUrl","customId"} -> a new user of that school for the
	 * third-party account (its account and "openid" are the unionid, no mobile yet), logged in: {"user"}.
	 */
	static Reply registerThird(CampusRequest request) {
		String unionid = request.param("unionid");
		String customId = request.param("customId");
		if (unionid == null || unionid.isEmpty()) {
			return Reply.fail(1, "第三方账号为空");
		}
		if (request.server.users.get(unionid) != null) {
			return Reply.fail(2, "该账号已注册");
		}
		if (customId == null || !schools.containsKey(Long.valueOf(customId))) {
			return Reply.fail(4, "学校不存在");
		}
		JSONObject user = request.server.users.add(unionid, UUID.randomUUID().toString());
		user.put("openid", unionid);
		user.put("thirdType", request.param("type"));
		user.put("mobile", "");
		user.put("bindMobile", false);
		if (request.param("nickname") != null) {
			user.put("nickname", request.param("nickname"));
		}
		if (request.param("thirdImgUrl") != null) {
			user.put("customPic", request.param("thirdImgUrl"));
		}
		user.put("customId", Long.valueOf(customId));
		user.put("customName_", schools.get(Long.valueOf(customId)));
		return loggedIn(request, user);
	}

	/** Banners of the home page per school id ({"imgUrl","url"}); a test adds them. */
	public static final Map<Long, JSONArray> banners = new ConcurrentHashMap<Long, JSONArray>();

	/** -> {"schoolInfo":{"name"},"subApps","recommendPosiInfo","talentInfo"} of the user's school. */
	static Reply home(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null) {
			return Reply.fail(com.belvaza.rest.entities.ResultCodes.FORCE_LOGOUT_CODE, "请重新登录");
		}
		JSONObject school = new JSONObject();
		String name = schools.get(user.getLongValue("customId"));
		school.put("name", name != null ? name : user.getString("customName_"));
		school.put("icon", "");
		school.put("motto", "");
		JSONArray apps = new JSONArray();
		for (Object group : appGroups(request, user)) {
			apps.addAll(((JSONObject) group).getJSONArray("subapps"));
		}
		JSONObject result = new JSONObject();
		result.put("id", user.getLongValue("customId"));
		result.put("schoolInfo", school);
		result.put("subApps", apps);
		JSONArray recommended = new JSONArray();
		JSONArray talents = new JSONArray();
		java.util.Set<Long> authors = new java.util.HashSet<Long>();
		for (JSONObject post : schoolPosts(request.server, user)) {
			JSONArray photos = JSONArray.parseArray(post.getString("photos"));
			if (recommended.size() < 5 && photos != null && !photos.isEmpty()) {
				JSONObject place = new JSONObject();
				place.put("imgUrl", post.getString("photosPath") + photos.getString(0));
				place.put("url", scheme("friendPostDetail", "id", post.getLongValue("id")));
				recommended.add(place);
			}
			JSONObject author = request.server.users.byId(post.getLongValue("userId"));
			if (talents.size() < 3 && authors.add(author.getLongValue("id"))) {
				JSONObject talent = new JSONObject(true);
				talent.put("id", author.getLongValue("id"));
				talent.put("imagePath", author.getString("customPic"));
				talent.put("name", author.getString("nickname"));
				talent.put("note", author.getString("persionSignature"));
				talent.put("toUrl", scheme("personalHome", "userId", author.getLongValue("id")));
				talents.add(talent);
			}
		}
		result.put("recommendPosiInfo", recommended);
		result.put("talentInfo", talents);
		return Reply.ok(result);
	}

	/** The posts of authors of the user's school, most liked first. */
	static java.util.List<JSONObject> schoolPosts(CampusServer server, JSONObject user) {
		java.util.List<JSONObject> posts = new java.util.ArrayList<JSONObject>();
		synchronized (BbsHandlers.class) {
			for (JSONObject post : BbsHandlers.POSTS) {
				if (BbsHandlers.ofSchool(server, post, user)) {
					posts.add(post);
				}
			}
		}
		posts.sort((a, b) -> ((java.util.Set<?>) b.get("likers")).size() - ((java.util.Set<?>) a.get("likers")).size());
		return posts;
	}

	/** An address of the app's own pages (SchemeTransferActivity): page with data {"<key>":id}. */
	static String scheme(String page, String key, long id) {
		try {
			return "campusapp://campus.example?page=" + page + "&data="
					+ java.net.URLEncoder.encode("{\"" + key + "\":" + id + "}", "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** -> [{"imgUrl","url"}]: the banners of the user's school. */
	static Reply banners(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null) {
			return Reply.fail(com.belvaza.rest.entities.ResultCodes.FORCE_LOGOUT_CODE, "请重新登录");
		}
		JSONArray list = banners.get(user.getLongValue("customId"));
		return Reply.ok(list == null ? new JSONArray() : list);
	}

	/** {"ids"} -> the user's school notice with that messId is gone. */
	static Reply deleteSchoolNotice(CampusRequest request) {
		JSONObject user = user(request);
		JSONArray all = user == null ? null : user.getJSONArray("schoolNotices");
		String id = request.data().getString("ids");
		for (int i = 0; all != null && i < all.size(); i++) {
			if (all.getJSONObject(i).getString("messId").equals(id)) {
				all.remove(i);
				return done("删除成功");
			}
		}
		return Reply.fail(1, "通知不存在");
	}

	/** {"captcha"} -> whether it is the captcha sent to the user's present mobile. */
	static Reply checkOldMobile(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null || !takeCode(user.getString("mobile"), request.data().getString("captcha"))) {
			return Reply.fail(3, "验证码错误");
		}
		return done("验证通过");
	}

	/** {"captcha","mobile","password"} -> the user's mobile and password, when the captcha sent to that mobile is right. */
	static Reply bindMobile(CampusRequest request) {
		JSONObject user = user(request);
		JSONObject data = request.data();
		if (user == null || !takeCode(data.getString("mobile"), data.getString("captcha"))) {
			return Reply.fail(3, "验证码错误");
		}
		if (request.server.users.get(data.getString("mobile")) != null) {
			return Reply.fail(2, "该手机号已注册");
		}
		user.put("mobile", data.getString("mobile"));
		user.put("bindMobile", true);
		if (data.getString("password") != null && !data.getString("password").isEmpty()) {
			user.put("password", data.getString("password"));
		}
		return done("绑定成功");
	}

	/** Today, as the sign-in counts days. */
	static String today() {
		return java.time.LocalDate.now().toString();
	}

	/** -> {"score","likeCount","shareCount","isSignedToday"} of the user. */
	static Reply myScore(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null) {
			return Reply.fail(com.belvaza.rest.entities.ResultCodes.FORCE_LOGOUT_CODE, "请重新登录");
		}
		JSONObject result = new JSONObject();
		result.put("score", user.getLongValue("score"));
		result.put("likeCount", user.getIntValue("likeCount"));
		result.put("shareCount", user.getIntValue("shareCount"));
		result.put("isSignedToday", today().equals(user.getString("signedOn")));
		return Reply.ok(result);
	}

	/** Sign-in: 5 points once a day -> {"addScore","nowScore","totalSign","alertMessage"}. */
	static Reply signIn(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null) {
			return Reply.fail(com.belvaza.rest.entities.ResultCodes.FORCE_LOGOUT_CODE, "请重新登录");
		}
		if (today().equals(user.getString("signedOn"))) {
			return Reply.fail(5, "今天已经签到过了");
		}
		user.put("signedOn", today());
		user.put("score", user.getLongValue("score") + 5);
		user.put("totalSign", user.getLongValue("totalSign") + 1);
		JSONObject result = new JSONObject();
		result.put("userId", user.getLongValue("id"));
		result.put("addScore", 5);
		result.put("nowScore", user.getLongValue("score"));
		result.put("totalSign", user.getLongValue("totalSign"));
		result.put("alertMessage", "签到成功，获得5粮票");
		return Reply.ok(result);
	}

	/** {"<param>"} -> stores it on the user as the field the login answer carries. */
	static Reply setField(CampusRequest request, String param, String field) {
		JSONObject user = user(request);
		String value = request.data().getString(param);
		if (user == null || value == null) {
			return Reply.fail(1, "参数错误");
		}
		user.put(field, value);
		return done("修改成功");
	}

	/** Uploaded avatars, by user id. */
	static final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();

	/**
	 * Multipart {"name","session","type","file"} -> the stored picture's address, as plain JSON
	 * {"code_","customPic","customPicPath"} (the upload answer is not an envelope).
	 */
	static Reply uploadAvatar(CampusRequest request) {
		JSONObject user = request.user();
		JSONObject result = new JSONObject();
		if (user == null || !request.files.containsKey("file")) {
			result.put("code_", 1);
			result.put("message", user == null ? "请重新登录" : "没有图片");
		} else {
			String id = user.getString("id");
			avatars.put(id, request.files.get("file").get(0).content);
			String path = base(request) + "screens/avatar?uid=" + id;
			user.put("customPic", path);
			user.put("customPicPath", path);
			user.put("customAvatar", true);
			result.put("code_", 0);
			result.put("customPic", path);
			result.put("customPicPath", path);
		}
		return Reply.raw(result.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json");
	}

	/** {"oldPassword","newPassword"} -> the new password, when the old one is the user's. */
	static Reply changePassword(CampusRequest request) {
		JSONObject user = user(request);
		String oldPassword = request.data().getString("oldPassword");
		String newPassword = request.data().getString("newPassword");
		if (user == null || !user.getString("password").equals(oldPassword)) {
			return Reply.fail(2, "原密码错误");
		}
		if (newPassword == null || newPassword.length() < 6) {
			return Reply.fail(3, "新密码不合法");
		}
		user.put("password", newPassword);
		return done("密码修改成功");
	}

	/** {"captcha","newPassword"} -> the new password, when the captcha sent to the user's mobile is right. */
	static Reply resetPassword(CampusRequest request) {
		JSONObject user = user(request);
		String newPassword = request.data().getString("newPassword");
		if (user == null || !takeCode(user.getString("mobile"), request.data().getString("captcha"))) {
			return Reply.fail(3, "验证码错误");
		}
		if (newPassword == null || newPassword.length() < 6) {
			return Reply.fail(3, "新密码不合法");
		}
		user.put("password", newPassword);
		return done("密码修改成功");
	}

	/** {"password": MD5 hex of the password} -> whether it is the user's password. */
	static Reply checkPassword(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null || !MD5.encode(user.getString("password")).equals(request.data().getString("password"))) {
			return Reply.fail(2, "密码错误");
		}
		return done("验证通过");
	}

	/** {"captcha","mobile"} -> the user's new mobile, when the captcha sent to it is right. */
	static Reply changeMobile(CampusRequest request) {
		JSONObject user = user(request);
		String mobile = request.data().getString("mobile");
		if (user == null || !takeCode(mobile, request.data().getString("captcha"))) {
			return Reply.fail(3, "验证码错误");
		}
		user.put("mobile", mobile);
		user.put("bindMobile", true);
		return done("手机号修改成功");
	}

	/** {"schoolId"} -> the user moves to that school. */
	static Reply switchSchool(CampusRequest request) {
		JSONObject user = user(request);
		String schoolId = request.data().getString("schoolId");
		if (user == null || schoolId == null || !schools.containsKey(Long.valueOf(schoolId))) {
			return Reply.fail(4, "学校不存在");
		}
		user.put("customId", Long.valueOf(schoolId));
		user.put("customName_", schools.get(Long.valueOf(schoolId)));
		user.put("bindCard", false);
		return done("切换成功");
	}

	/** {"switchType","switchValue"} -> one of the user's reminder switches. */
	static Reply reminder(CampusRequest request) {
		JSONObject user = user(request);
		String type = request.data().getString("switchType");
		if (user == null || type == null || type.isEmpty()) {
			return Reply.fail(1, "参数错误");
		}
		JSONObject switches = user.getJSONObject("reminders");
		if (switches == null) {
			switches = new JSONObject();
			user.put("reminders", switches);
		}
		switches.put(type, request.data().getBooleanValue("switchValue"));
		return done("设置成功");
	}

	/** {"mobile","password"} -> the account is removed when the password is the user's. */
	static Reply cancelAccount(CampusRequest request) {
		JSONObject user = request.server.users.get(request.param("mobile"));
		if (user == null || !user.getString("password").equals(request.param("password"))) {
			return Reply.fail(2, "密码错误");
		}
		request.server.users.remove(request.param("mobile"));
		return Reply.ok(new JSONObject());
	}

	/** Adds a notice for a user (the school or an app sends it); kind "appNotices" or "schoolNotices". */
	public static JSONObject addNotice(JSONObject user, String kind, String title, String content) {
		JSONArray list = user.getJSONArray(kind);
		if (list == null) {
			list = new JSONArray();
			user.put(kind, list);
		}
		JSONObject notice = new JSONObject();
		notice.put("id", list.isEmpty() ? 1L : list.getJSONObject(list.size() - 1).getLongValue("id") + 1);
		notice.put("messId", notice.getLongValue("id"));
		notice.put("appName", title);
		notice.put("name", title);
		notice.put("content", content);
		notice.put("sendTime", "2024-01-0" + (list.size() % 9 + 1) + " 08:00:00");
		notice.put("time", String.valueOf(System.currentTimeMillis()));
		notice.put("flag", "0");
		notice.put("activeTime", System.currentTimeMillis());
		list.add(notice);
		return notice;
	}

	/** {"pageSize","lastId"} -> {"rows","pageSize","totalCount"}: the user's notices after lastId, newest first. */
	static Reply notices(CampusRequest request, String kind) {
		JSONObject user = user(request);
		if (user == null) {
			return Reply.fail(com.belvaza.rest.entities.ResultCodes.FORCE_LOGOUT_CODE, "请重新登录");
		}
		JSONObject data = request.data();
		int pageSize = data.getIntValue("pageSize") > 0 ? data.getIntValue("pageSize") : 10;
		long lastId = data.getLongValue("lastId");
		Integer type = data.getInteger("type");
		JSONArray all = stored(user, kind);
		JSONArray rows = new JSONArray();
		for (int i = all.size() - 1; i >= 0 && rows.size() < pageSize; i--) {
			JSONObject notice = all.getJSONObject(i);
			boolean ofType = type == null || !notice.containsKey("type") || type.equals(notice.getInteger("type"));
			if (ofType && (lastId <= 0 || notice.getLongValue("id") < lastId)) {
				rows.add(notice);
			}
		}
		JSONObject result = new JSONObject();
		result.put("rows", rows);
		result.put("pageSize", pageSize);
		result.put("totalCount", all.size());
		result.put("result_", true);
		return Reply.ok(result);
	}

	/** The user's stored list of this kind (notices, friend requests), empty when there is none. */
	static JSONArray stored(JSONObject user, String kind) {
		return user.getJSONArray(kind) == null ? new JSONArray() : user.getJSONArray(kind);
	}

	/** {"lastUpdateTime"} -> the numbers of the user's card notices, school notices, friend requests waiting for an answer and app notices. */
	static Reply noticeCounts(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null) {
			return Reply.fail(com.belvaza.rest.entities.ResultCodes.FORCE_LOGOUT_CODE, "请重新登录");
		}
		JSONObject result = new JSONObject();
		result.put("ecardNumber", stored(user, "cardNotices").size());
		result.put("schoolNumber", stored(user, "schoolNotices").size());
		result.put("appNoticeNum", stored(user, "appNotices").size());
		JSONArray requests = stored(user, "friendRequests");
		int waiting = 0;
		for (int i = 0; i < requests.size(); i++) {
			waiting += requests.getJSONObject(i).getIntValue("status") == 0 ? 1 : 0;
		}
		result.put("friendReqNumber", waiting);
		return Reply.ok(result);
	}

	/** A user asks another to be friends; the request shows in the other's new-friend notices. */
	public static JSONObject requestFriend(JSONObject from, JSONObject to, String message) {
		JSONArray list = to.getJSONArray("friendRequests");
		if (list == null) {
			list = new JSONArray();
			to.put("friendRequests", list);
		}
		JSONObject request = new JSONObject();
		request.put("fromReqId", (long) list.size() + 1);
		request.put("fromId", from.getLongValue("id"));
		request.put("fromName", from.getString("name"));
		request.put("fromNickName", from.getString("nickname"));
		request.put("fromSex", from.getString("sex"));
		request.put("fromCustompic", "");
		request.put("toId", to.getLongValue("id"));
		request.put("toName", to.getString("name"));
		request.put("toNickName", to.getString("nickname"));
		request.put("toCustompic", "");
		request.put("content", message);
		request.put("reqTime", String.valueOf(System.currentTimeMillis()));
		request.put("status", 0);
		list.add(request);
		return request;
	}

	/** {"pageSize","lastId"} -> {"data":[requests to the user, newest first],"path"}. */
	static Reply friendRequests(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null) {
			return Reply.fail(com.belvaza.rest.entities.ResultCodes.FORCE_LOGOUT_CODE, "请重新登录");
		}
		long lastId = request.data().getLongValue("lastId");
		int pageSize = request.data().getIntValue("pageSize") > 0 ? request.data().getIntValue("pageSize") : 10;
		JSONArray all = stored(user, "friendRequests");
		JSONArray rows = new JSONArray();
		for (int i = all.size() - 1; i >= 0 && rows.size() < pageSize; i--) {
			if (lastId <= 0 || all.getJSONObject(i).getLongValue("fromReqId") < lastId) {
				rows.add(all.getJSONObject(i));
			}
		}
		JSONObject result = new JSONObject();
		result.put("data", rows);
		result.put("path", base(request) + "screens/avatar?uid=");
		return Reply.ok(result);
	}

	/** {"applicantId","fromReqId","status"} -> status 1 makes the two users friends. */
	static Reply answerFriendRequest(CampusRequest request) {
		JSONObject user = user(request);
		JSONArray all = user == null ? null : user.getJSONArray("friendRequests");
		long fromReqId = request.data().getLongValue("fromReqId");
		JSONObject found = null;
		for (int i = 0; all != null && i < all.size(); i++) {
			if (all.getJSONObject(i).getLongValue("fromReqId") == fromReqId) {
				found = all.getJSONObject(i);
			}
		}
		JSONObject applicant = request.server.users.byId(request.data().getLongValue("applicantId"));
		if (found == null || applicant == null || found.getLongValue("fromId") != applicant.getLongValue("id")) {
			return Reply.fail(1, "好友请求不存在");
		}
		// befriend before the status shows, so whoever sees status 1 finds the friendship
		if (request.data().getIntValue("status") == 1) {
			ImHandlers.befriend(user, applicant);
		}
		found.put("status", request.data().getIntValue("status"));
		return done("已添加好友");
	}

	/** -> {"url"}: the mall's sign-in-free address for the user, with the user's points. */
	static Reply pointsMall(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null) {
			return Reply.fail(com.belvaza.rest.entities.ResultCodes.FORCE_LOGOUT_CODE, "请重新登录");
		}
		JSONObject result = new JSONObject();
		result.put("url", base(request) + "mall/autoLogin?uid=" + user.getLongValue("id") + "&credits="
				+ user.getLongValue("score"));
		return Reply.ok(result);
	}

	/** {"content"} -> where a campus code (".e:<page>_<id>") leads: {"data":{"type":"0","toUrl"}}. */
	static Reply decodeCode(CampusRequest request) {
		String content = request.data().getString("content");
		if (content == null || !content.matches("^\\.[es]:[a-z]+_\\w+$")) {
			return Reply.fail(1, "无法识别的二维码");
		}
		String[] parts = content.substring(3).split("_", 2);
		JSONObject target = new JSONObject();
		target.put("type", "0");
		target.put("toUrl", base(request) + "codes/" + parts[0] + "/" + parts[1]);
		JSONObject result = new JSONObject();
		result.put("result_", true);
		result.put("data", target);
		return Reply.ok(result);
	}

	/** {"url"} -> {"state"}: 0 for this server's own pages, 1 (unsafe) for any other address. */
	static Reply checkUrl(CampusRequest request) {
		String url = request.data().getString("url");
		JSONObject result = new JSONObject();
		result.put("state", url != null && url.startsWith(base(request)) ? 0 : 1);
		return Reply.ok(result);
	}

	/** A 1x1 PNG: the popup picture (and the card screens' pictures). */
	public static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
	/** Id of the home popup on offer; 0: none. */
	public static volatile long popupId;
	/** Clicks on sub-apps, by app id. */
	public static final Map<String, Integer> subAppClicks = new ConcurrentHashMap<String, Integer>();

	/** The user of a service call: the session's, else the one the request names by userid. */
	static JSONObject user(CampusRequest request) {
		JSONObject user = request.user();
		if (user == null && request.json != null && request.json.containsKey("userid")) {
			user = request.server.users.byId(request.json.getLongValue("userid"));
		}
		return user;
	}

	/** This server's own address as the app reached it, e.g. http://127.0.0.1:1234/campus/ */
	static String base(CampusRequest request) {
		return "http://" + request.headers.get("host") + "/" + CampusServer.SERVICE + "/";
	}

	/** {"apptype"} -> the service groups of the user's school: web apps, and a native one the app hides. */
	static Reply subApps(CampusRequest request) {
		JSONObject user = user(request);
		if (user == null) {
			return Reply.fail(com.belvaza.rest.entities.ResultCodes.FORCE_LOGOUT_CODE, "请重新登录");
		}
		JSONObject result = new JSONObject();
		result.put("subappTypes", appGroups(request, user));
		return Reply.ok(result);
	}

	/** The service groups of the user's school. */
	static JSONArray appGroups(CampusRequest request, JSONObject user) {
		String web = base(request) + "apps/" + user.getString("customId") + "/";
		JSONArray apps = new JSONArray();
		apps.add(subApp("11", "课表查询", "3", web + "timetable"));
		apps.add(subApp("12", "成绩查询", "3", web + "scores"));
		apps.add(subApp("13", "扫一扫", "1", "com.belvaza.ui.activity.ScanBracodeActivity"));
		JSONObject group = new JSONObject();
		group.put("id", "1");
		group.put("name", "教务服务");
		group.put("subapps", apps);
		JSONArray groups = new JSONArray();
		groups.add(group);
		return groups;
	}

	static JSONObject subApp(String id, String name, String type, String path) {
		JSONObject app = new JSONObject();
		app.put("id", id);
		app.put("name", name);
		app.put("type", type);
		app.put("path", path);
		app.put("icon", "");
		return app;
	}

	/** {"appid"} -> counts the click. */
	static Reply subAppClick(CampusRequest request) {
		String appId = request.data().getString("appid");
		if (appId == null) {
			return Reply.fail(1, "appid");
		}
		subAppClicks.merge(appId, 1, Integer::sum);
		return done("");
	}

	/** -> {"data":{"id","picture","jumpAddress","cache"}} of the popup on offer, or no data. */
	static Reply homePopup(CampusRequest request) {
		JSONObject result = new JSONObject();
		if (popupId > 0) {
			JSONObject data = new JSONObject();
			data.put("id", popupId);
			data.put("picture", base(request) + "screens/popup.png");
			data.put("jumpAddress", base(request) + "activities/" + popupId);
			data.put("cache", false);
			result.put("data", data);
		}
		return Reply.ok(result);
	}

	/** The captcha last sent to a mobile (what the user reads from the SMS). */
	public static String sentCode(String mobile) {
		return codes.get(mobile);
	}

	/** Checks and uses up the captcha of a mobile. */
	static boolean takeCode(String mobile, String code) {
		return code != null && mobile != null && codes.remove(mobile, code);
	}

	/** What the CAS page or a host app hands the app once the user signed in there: a one-time ticket. */
	public static String issueTicket(String account) {
		String ticket = UUID.randomUUID().toString();
		tickets.put(ticket, account);
		return ticket;
	}

	/** {"mobile"} -> a new 6-digit code; login codes only for known users, register codes only for new ones. */
	static Reply sendCode(CampusRequest request, boolean forLogin) {
		String mobile = request.param("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return Reply.fail(1, "手机号码格式错误");
		}
		boolean known = request.server.users.get(mobile) != null;
		if (forLogin != known) {
			return Reply.fail(2, known ? "该手机号已注册" : "该手机号未注册");
		}
		codes.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
		return done("验证码已发送");
	}

	/** A plain success: the app reads it as DefaultResResult (result_ and message_ inside data). */
	static Reply done(String message) {
		JSONObject data = new JSONObject();
		data.put("result_", true);
		data.put("code_", 0);
		data.put("message_", message);
		return Reply.ok(data);
	}

	/** {"lastTime"} -> {"add":[schools],"update":[],"maxTime"}: every school once, then nothing new. */
	static Reply riseSchools(CampusRequest request) {
		long lastTime = Long.parseLong(request.param("lastTime") == null ? "0" : request.param("lastTime"));
		long maxTime = 1700000000000L;
		JSONArray add = new JSONArray();
		if (lastTime < maxTime) {
			for (Map.Entry<Long, String> school : schools.entrySet()) {
				JSONObject item = new JSONObject();
				item.put("id", school.getKey());
				item.put("schoolname", school.getValue());
				item.put("areaCode", "0371");
				item.put("jianpin", "");
				item.put("pinyin", "");
				item.put("index", "");
				item.put("enable", true);
				add.add(item);
			}
		}
		JSONObject result = new JSONObject();
		result.put("add", add);
		result.put("update", new JSONArray());
		result.put("maxTime", maxTime);
		return Reply.ok(result);
	}

	/** {"mobile","password","customId","sms"} -> a new user of that school, logged in: {"user"}. */
	static Reply register(CampusRequest request) {
		String mobile = request.param("mobile");
		String customId = request.param("customId");
		if (!takeCode(mobile, request.param("sms"))) {
			return Reply.fail(3, "验证码错误");
		}
		if (request.server.users.get(mobile) != null) {
			return Reply.fail(2, "该手机号已注册");
		}
		if (customId == null || !schools.containsKey(Long.valueOf(customId))) {
			return Reply.fail(4, "学校不存在");
		}
		JSONObject user = request.server.users.add(mobile, request.param("password"));
		user.put("customId", Long.valueOf(customId));
		user.put("customName_", schools.get(Long.valueOf(customId)));
		return loggedIn(request, user);
	}

	/** {"uuid"|"m_sign"|"params"} -> the user the ticket names, logged in; a ticket works once. */
	static Reply loginByTicket(CampusRequest request, String ticket) {
		String account = ticket == null ? null : tickets.remove(ticket);
		JSONObject user = request.server.users.get(account);
		if (user == null) {
			return Reply.fail(1, "认证失败");
		}
		return loggedIn(request, user);
	}

	/** {"userName","flag","time","key"}: the old portal's key is its ticket, and it must name that userName. */
	static Reply loginByParamer(CampusRequest request) {
		String key = request.param("key");
		String account = key == null ? null : tickets.get(key);
		if (account == null || !account.equals(request.param("userName"))) {
			return Reply.fail(1, "认证失败");
		}
		return loginByTicket(request, key);
	}

	static Reply loggedIn(CampusRequest request, JSONObject user) {
		user.put("token", UUID.randomUUID().toString());
		request.server.login(request.session, user);
		JSONObject data = new JSONObject();
		data.put("user", Users.view(user));
		return Reply.ok(data);
	}

	/** The package the update's downUrl serves: the app's code and the version, as bytes. */
	public static byte[] updatePackage(String appCode, int versionCode) {
		return ("PK-" + appCode + "-" + versionCode).getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** {"appCode","appType","appVersionCode"} -> an update when the app's code is older, and its package. */
	static Reply checkVersion(CampusRequest request) {
		String appCode = request.param("appCode");
		if (appCode == null || appCode.isEmpty()) {
			return Reply.fail(1, "appCode");
		}
		int current = Integer.parseInt(request.param("appVersionCode"));
		boolean update = latestVersionCode > current;
		JSONObject result = new JSONObject();
		result.put("update", String.valueOf(update));
		result.put("mustUpdate", String.valueOf(update && mandatory));
		result.put("appVersionCode", String.valueOf(update ? latestVersionCode : current));
		result.put("appVersionName", "1." + (update ? latestVersionCode : current));
		result.put("downUrl", "download/" + appCode + "-" + latestVersionCode + ".apk");
		result.put("fileSize", updatePackage(appCode, latestVersionCode).length);
		result.put("updateDesc", update ? "新版本" : "");
		return Reply.ok(result);
	}

	/** download/<appCode>-<versionCode>.apk: the newest build, when that is the version asked for. */
	static Reply download(CampusRequest request) {
		java.util.regex.Matcher name = java.util.regex.Pattern.compile("download/(.+)-(\\d+)\\.apk").matcher(request.path);
		if (latestVersionCode <= 0 || !name.matches() || Integer.parseInt(name.group(2)) != latestVersionCode) {
			return Reply.status(404);
		}
		return Reply.raw(updatePackage(name.group(1), latestVersionCode), "application/vnd.android.package-archive");
	}
}
