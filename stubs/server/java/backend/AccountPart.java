/*
 * Part of the stand-in for the app's own HTTP backend (see MusicServer): signing in with a phone
 * code and completing the profile (activities/common/RegActivity, fragment/user/RegisterFragment).
 *
 * No SMS or voice call can be sent: /api/user/verifyCode stores the code it would have sent in the
 * table "verifyCodes" {mobile, code, voice}, one row per phone, where a test reads it. Login takes
 * the code once. A phone without a user gets a new one with status 0 (not registered), which
 * /api/user/register completes.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import static backend.MusicServer.fail;
import static backend.MusicServer.ok;

public class AccountPart {

    /** Code the app reads as "already registered, fetch the detail" (RegisterFragment). */
    static final int ALREADY_REGISTERED = -2;
    /** Code of a refused login (the app shows the message). */
    static final int LOGIN_FAILED = -20;
    static final int BAD_REQUEST = -4;
    /** Lifetime of a login token, in seconds (LoginResponse.token.expires). */
    static final long TOKEN_SECONDS = 30L * 24 * 3600;

    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");

    private final Db db;
    private final UserPart users;
    private final SecureRandom random = new SecureRandom();

    AccountPart(MusicServer server) {
        this.db = server.db;
        this.users = server.users;
    }

    /**
     * /api/user/verifyCode (form: mobile, voice): "sends" a new 4-digit code to the phone, which
     * replaces any earlier one.
     */
    Object verifyCode(Req req) {
        String mobile = req.str("mobile", "").trim();
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(BAD_REQUEST, "请输入正确的手机号码");
        }
        JSONObject row = codeOf(mobile);
        if (row == null) {
            row = new JSONObject(true);
            row.put("mobile", mobile);
        }
        row.put("code", String.format("%04d", random.nextInt(10000)));
        row.put("voice", req.bool("voice", false));
        db.table("verifyCodes").insert(row);
        return ok(null);
    }

    /**
     * /api/user/login (form: mobile, verifyCode, withDetail): network.ResponseEntity_New
     * .LoginResponse {status, userId, token{accessToken, expires}, userDetail}. The code must be the
     * last one sent to the phone; it is used up by the login.
     */
    Object login(Req req) {
        String mobile = req.str("mobile", "").trim();
        String code = req.str("verifyCode", "").trim();
        JSONObject sent = codeOf(mobile);
        if (sent == null || code.isEmpty() || !code.equals(sent.getString("code"))) {
            return fail(LOGIN_FAILED, "验证码错误");
        }
        db.table("verifyCodes").remove(sent.getIntValue("id"));
        JSONObject user = db.table("users").first(u -> mobile.equals(u.getString("mobile")));
        if (user == null) {
            user = new JSONObject(true);
            user.put("mobile", mobile);
            user.put("status", 0);
            db.table("users").insert(user);
        }
        int id = user.getIntValue("id");
        int status = user.getIntValue("status");
        JSONObject token = new JSONObject(true);
        token.put("accessToken", db.issueToken(id));
        token.put("expires", String.valueOf(TOKEN_SECONDS));
        JSONObject data = new JSONObject(true);
        data.put("status", status);
        data.put("userId", String.valueOf(id));
        data.put("token", token);
        data.put("userDetail", status == 1 && req.bool("withDetail", false) ? users.detailOf(user, id) : null);
        return ok(data);
    }

    /**
     * /api/user/testName (form: name): Boolean, true when no other user has the name.
     */
    Object testName(Req req) {
        String name = req.str("name", "").trim();
        int me = req.userId();
        return ok(db.table("users").first(u -> name.equals(u.getString("name")) && u.getIntValue("id") != me) == null);
    }

    /**
     * /api/user/register (form: avatar, name, roleId, gender, province, city, examYear,
     * examProvince, subject?, employer?, introduction?): completes the caller's profile; Integer
     * user id. The caller is the user of the token the status-0 login gave.
     */
    Object register(Req req) {
        int me = req.userId();
        JSONObject user = me == 0 ? null : db.user(me);
        if (user == null) {
            return fail(UserPart.NOT_LOGGED_IN, "请先登录");
        }
        if (user.getIntValue("status") == 1) {
            return fail(ALREADY_REGISTERED, "用户已注册");
        }
        if (!req.has("name")) {
            return fail(BAD_REQUEST, "请填写用户名称");
        }
        int roleId = req.num("roleId", 1);
        user.put("name", req.str("name").trim());
        user.put("avatar", req.str("avatar", db.config().getString("avatar")));
        user.put("roleId", roleId);
        user.put("gender", req.num("gender", 1));
        user.put("province", req.num("province", 0));
        user.put("city", req.num("city", 0));
        if (roleId == 2) {
            JSONObject examer = new JSONObject(true);
            examer.put("examProvince", req.num("examProvince", 0));
            examer.put("examYear", req.num("examYear", 0));
            user.put("examer", examer);
        }
        if (roleId == 3) {
            JSONObject teacher = new JSONObject(true);
            teacher.put("level", 0);
            teacher.put("employer", req.str("employer", ""));
            teacher.put("subject", req.str("subject", ""));
            teacher.put("introduction", req.str("introduction", ""));
            user.put("teacher", teacher);
        }
        user.put("status", 1);
        return ok(me);
    }

    /**
     * The code last sent to the phone, or null.
     */
    JSONObject codeOf(String mobile) {
        return db.table("verifyCodes").first(r -> mobile.equals(r.getString("mobile")));
    }
}
