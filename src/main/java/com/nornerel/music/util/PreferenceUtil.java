/*
 * Persists the logged-in user's profile, auth tokens, device and city data, and assorted flags in
 * the application-wide SharedPreferences instance ChenApplication.mPref, using the key names
 * gathered in KEYS. Each writer opens an editor, puts one group of values and calls commit(),
 * which writes synchronously and applies the whole group together. Each reader calls a typed
 * getter with a default, so a key never written comes back as that default instead of failing. The
 * profile keys (USER_ID, USER_NAME, USER_ROLE, USER_FACE and so on) are shared: setUserInfo and
 * setTeacherUserInfo overwrite the same entries, and every profile getter reads them back. Tokens
 * are stored separately through setToken or the single-value add methods.
 */
package com.nornerel.music.util;

import android.content.SharedPreferences;

import com.nornerel.music.ChenApplication;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.config.User;
import com.nornerel.music.network.ResponseEntity;

public class PreferenceUtil {

	public static final String SP_NAME = "com.nornerel.yitu8";

	public static User getUserInfo() {

		User user = new User();
		// A missing USER_ID reads as 1 here, unlike getUserId, which defaults to 0; both read it
		// as an int, matching the type every writer in this class uses.
		user.setUserId(ChenApplication.mPref.getInt(KEYS.USER_ID, 1));
		user.setUserName(ChenApplication.mPref.getString(KEYS.USER_NAME, ""));
		user.setRoleId(ChenApplication.mPref.getInt(KEYS.USER_ROLE, 1));
		// In this class tokens are written by setToken and the add methods, not by setUserInfo, so
		// after a profile save alone these read back as empty strings.
		user.setRefreshToken(ChenApplication.mPref.getString(
				KEYS.REFRESH_TOKEN, ""));
		user.setAccessToken(ChenApplication.mPref.getString(KEYS.ACCESS_TOKEN,
				""));
		user.setAvatar(ChenApplication.mPref.getString(KEYS.USER_FACE, ""));
		user.setArea(ChenApplication.mPref.getString(KEYS.USER_AREA, ""));
		user.setAreaId(ChenApplication.mPref.getInt(KEYS.USER_AREAID, 1));
		return user;
	}

	/**
	 * Builds the student-side profile from the same keys getUserInfo reads, plus phone and
	 * nickname, leaving tokens out; area and areaId come from keys that, in this class, only
	 * setUserInfo writes.
	 */
	public static ResponseEntity.LoginUser getStuUserInfo() {

		ResponseEntity.LoginUser user = new ResponseEntity.LoginUser();
		user.userId = ChenApplication.mPref.getInt(KEYS.USER_ID, 1);
		user.name = ChenApplication.mPref.getString(KEYS.USER_NAME, "");
		user.roleId = ChenApplication.mPref.getInt(KEYS.USER_ROLE, 1);
		user.avatar = ChenApplication.mPref.getString(KEYS.USER_FACE, "");
		user.area = ChenApplication.mPref.getString(KEYS.USER_AREA, "");
		user.areaId = ChenApplication.mPref.getInt(KEYS.USER_AREAID, 1);
		user.phone = ChenApplication.mPref.getString(KEYS.USER_PHONE, "");
		user.nickname = ChenApplication.mPref.getString(KEYS.USER_NICK_NAME, "");
		return user;
	}

	/**
	 * Stores the fields getStuUserInfo reads back; putString with a null value acts like remove,
	 * so a null nickname later reads as the default empty string, and because the keys are shared
	 * with setTeacherUserInfo whichever ran last defines the stored name, role, avatar and id.
	 */
	public static void setUserInfo(ResponseEntity.LoginUser user) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putString(KEYS.USER_NAME, user.name);
		edt.putString(KEYS.USER_NICK_NAME, user.nickname);
        edt.putString(KEYS.USER_PHONE, user.phone);
		edt.putInt(KEYS.USER_ID, user.userId);
		edt.putInt(KEYS.USER_ROLE, user.roleId);
		edt.putString(KEYS.USER_FACE, user.avatar);
		edt.putString(KEYS.USER_AREA, user.area);
		edt.putInt(KEYS.USER_AREAID, user.areaId);
		edt.commit();
	}

	/**
	 * Teacher-side view of the shared profile keys; studentId is read as a long from STUDENT_ID
	 * and is 0 when absent.
	 */
	public static ResponseEntity.TeacherLoginUser getTeachUserInfo() {

		ResponseEntity.TeacherLoginUser user = new ResponseEntity.TeacherLoginUser();
		user.userId = ChenApplication.mPref.getInt(KEYS.USER_ID, 1);
		user.name = ChenApplication.mPref.getString(KEYS.USER_NAME, "");
		user.roleId = ChenApplication.mPref.getInt(KEYS.USER_ROLE, 1);
		user.avatar = ChenApplication.mPref.getString(KEYS.USER_FACE, "");
		user.studentId = ChenApplication.mPref.getLong(KEYS.STUDENT_ID,0);
		user.phone = ChenApplication.mPref.getString(KEYS.USER_PHONE, "");
		user.nickname = ChenApplication.mPref.getString(KEYS.USER_NICK_NAME, "");
		return user;
	}

	/**
	 * Writes the teacher profile into the same keys as setUserInfo plus STUDENT_ID as a long; the
	 * area keys are not touched, so values from an earlier student save remain.
	 */
	public static void setTeacherUserInfo(ResponseEntity.TeacherLoginUser user) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putString(KEYS.USER_NAME, user.name);
		edt.putString(KEYS.USER_NICK_NAME, user.nickname);
		edt.putString(KEYS.USER_PHONE, user.phone);
		edt.putInt(KEYS.USER_ID, user.userId);
		edt.putInt(KEYS.USER_ROLE, user.roleId);
		edt.putString(KEYS.USER_FACE, user.avatar);
		edt.putLong(KEYS.STUDENT_ID, user.studentId);
		edt.commit();
	}
	
	/**
	 * Writes both tokens and EXPIRES in a single commit so they change together; EXPIRES is kept
	 * as a string and no getter for it exists in this class.
	 */
	public static void setToken(ResponseEntity.LoginToken token) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putString(KEYS.REFRESH_TOKEN, token.refreshToken);
		edt.putString(KEYS.ACCESS_TOKEN, token.accessToken);
		edt.putString(KEYS.EXPIRES, token.expires);
		edt.commit();
	}

	/**
	 * Each value is the literal key on disk, so changing a value strands data already saved under
	 * the old key; STUDENT_ID ("studentid") and SUTD_ID ("student_id") are two distinct keys.
	 */
	public static class KEYS {
		public static final String IS_FIRST_USE = "isfirst";
		/** 设备Id **/
		public static final String DEVICE_ID = "device_id";
		/** user phone*/
		public static final String USER_PHONE = "user_phone";
		public static final String USER_AREACODE = "user_areacode";
		public static final String USER_AREA = "user_area";
		public static final String USER_AREAID = "user_areaid";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String EXPIRES = "expires";
		public static final String USER_TOKEN = "user_token";
		public static final String REFRESH_TOKEN = "refresh_token";
		/** 用户ID **/
		public static final String USER_ID = "user_id";
		public static final String USER_CONTACT = "user_contact";
		public static final String USER_ROLE = "user_role";
		public static final String USER_FACE = "user_face";
		public static final String STUDENT_ID = "studentid";
		public static final String USER_NAME = "user_name";
		public static final String USER_MSGNUM = "user_msgnum";
		public static final String USER_HASPAYPSW = "user_haspaypsw";
		public static final String USER_HASPSWPROTECT = "user_haspswprotect";
		public static final String OLD_VERSION = "version_old";
		public static final String USER_LASTLOGINTIME = "user_lastlogintime";
		public static final String GET_BASE_INFO_TIME = "get_base_info_time";
		/** 登录标志 **/
		public static final String LOGIN_FLAG = "login_flag";
		/** 购物列表key前缀 **/
		public static final String SHOPPINGLIST_PREFIX = "shoppinglist_prefix";

		public static final String COMMENT_NUMBER = "comment_number";
		
		public static final String USER_NICK_NAME = "user_nick_name";

		public static final String COMMENT_CODE = "comment_code";
		public static final String COMMENT_NAME = "comment_name";
		public static final String COMMENT_INDEX = "comment_index";
		public static final String COMMENT_TIME = "comment_time";
		
		public static final String CITY_ID = "city_id";
		public static final String CITY_COOPNAME = "city_coop_name";
		public static final String CITY = "city";
		public static final String SUTD_ID="student_id";

	}

	/**
	 * Saves city name, long id and city_coopName together in one commit.
	 */
	public static void updateCityInfo(String city, long cityId,
			String city_coopName) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putString(KEYS.CITY, city);
		edt.putLong(KEYS.CITY_ID, cityId);
		edt.putString(KEYS.CITY_COOPNAME, city_coopName);
		edt.commit();
	}

	/**
	 * 添加设备id
	 */
	public static void addDeviceId(String deviceId) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putString(KEYS.DEVICE_ID, deviceId);
		edt.commit();
	}

	/**
	 * 获取设备id
	 */
	public static String getDeviceId() {
		// Returns null rather than an empty string when nothing was stored, so callers can tell an
		// unset id from a stored empty one.
		return ChenApplication.mPref.getString(KEYS.DEVICE_ID, null);
	}

	/**
	 * 添加phone
	 */
	public static void addUserPhone(String phone) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putString(KEYS.USER_PHONE, phone);
		edt.commit();
	}

	/**
	 * 获取phone
	 */
	public static String getUserPhone() {
		// Null when no phone was stored; setUserInfo and setTeacherUserInfo write this same key.
		return ChenApplication.mPref.getString(KEYS.USER_PHONE, null);
	}

	/**
	 * 添加areaCode
	 */
	public static void addAreaCode(String CityCode) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putString(KEYS.USER_AREACODE, CityCode);
		edt.commit();
	}

	/**
	 * 获取areaCode
	 */
	public static String getAreaCode() {
		// Unlike getUserPhone and getDeviceId, a missing value comes back as an empty string here.
		return ChenApplication.mPref.getString(KEYS.USER_AREACODE, "");
	}
	
	/**添加accessToken**/
	public static void addAccessToken(String accessToken){
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putString(KEYS.ACCESS_TOKEN, accessToken);
		edt.commit();
	}
	/**获取accessToken**/
	public static String getAccessToken(){
		return ChenApplication.mPref.getString(KEYS.ACCESS_TOKEN, "");
	}
	
	/**添加userToken**/
	public static void addUserToken(String userToken){
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putString(KEYS.USER_TOKEN, userToken);
		edt.commit();
	}
	/**获取userToken**/
	public static String getUserToken(){
		return ChenApplication.mPref.getString(KEYS.USER_TOKEN, "");
	}
	/**添加refreshToken**/
	public static void addRefreshToken(String refreshToken){
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putString(KEYS.REFRESH_TOKEN, refreshToken);
		edt.commit();
	}
	/**获取refreshToken**/
	public static String getRefreshToken(){
		return ChenApplication.mPref.getString(KEYS.REFRESH_TOKEN, "");
	}

	/**
	 * 获取用户id
	 */
	public static long getUserId() {
		// Reads USER_ID as the int that every writer stores and defaults to 0.
		return ChenApplication.mPref.getInt(KEYS.USER_ID, 0);
	}
	/**
	 * 设置当前用户id
	 */
	public static void setCurrentUserId(String id) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-int-range text, and it does so before anything is written.
		edt.putInt(KEYS.USER_ID, Integer.parseInt(id));
		edt.commit();
	}

	/**
	 * Takes the id from LoginCache instead of reading USER_ID, and returns it as text via
	 * String.valueOf.
	 */
	public static String getCurrentUserId() {
		return String.valueOf(LoginCache.getInstance().getLoginUserId());
	}

	/**
	 * 存储用户id
	 */
	public static void setUserId(long id) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		// The long is narrowed to int to match the int type every reader uses; values beyond int
		// range wrap, e.g. 2147483648 is stored as -2147483648.
		edt.putInt(KEYS.USER_ID, (int) id);
		edt.commit();
	}

	/**
	 * 获取登录标志
	 */
	public static boolean getLoginFlag() {
		// false until setLoginFlag(true) has been committed.
		return ChenApplication.mPref.getBoolean(KEYS.LOGIN_FLAG, false);
	}

	public static void setFirstUse(boolean flag) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putBoolean(KEYS.IS_FIRST_USE, flag);
		edt.commit();
	}

	public static boolean getIsFirst() {
		// Defaults to true, so a fresh install reports first use until setFirstUse(false) is
		// committed.
		return ChenApplication.mPref.getBoolean(KEYS.IS_FIRST_USE, true);
	}

	/**
	 * 设置登录标志
	 */
	public static void setLoginFlag(boolean flag) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putBoolean(KEYS.LOGIN_FLAG, flag);
		edt.commit();
	}

	public static String getShoppingStr(long userId) {
		// Each user gets a separate key by appending the id to the prefix, e.g. userId 42 reads
		// "shoppinglist_prefix42"; null means nothing is stored for that user.
		return ChenApplication.mPref.getString(
				KEYS.SHOPPINGLIST_PREFIX + userId, null);
	}

	public static void savaVersionId(int old) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putInt(KEYS.OLD_VERSION, old);
		edt.commit();
	}

	public static int getVersionId() {
		// 0 when no version has been saved through savaVersionId.
		return ChenApplication.mPref.getInt(KEYS.OLD_VERSION, 0);
	}

	public static void savaGetBaseInfoTime(long old) {
		SharedPreferences.Editor edt = ChenApplication.mPref.edit();
		edt.putLong(KEYS.GET_BASE_INFO_TIME, old);
		edt.commit();
	}

	public static long getBaseInfoTime() {
		// 0 when savaGetBaseInfoTime has never been called.
		return ChenApplication.mPref.getLong(KEYS.GET_BASE_INFO_TIME, 0);
	}

}
