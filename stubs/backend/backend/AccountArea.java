package backend;

import org.json.JSONObject;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Part of the backend replacement.
 * Accounts: password login, registration, phone codes (no SMS: the code is kept and a test asks
 * for it with {@link #smsCode}), logout, the chat account, WeChat sign-in and binding, and the QQ
 * sign-in page. Users are data("core").users; a user bound to a phone, WeChat or QQ carries
 * "mobile", "weixin" (the code WeChat hands back for that WeChat user) or "qq" (the QQ openid).
 * Every sign-in answers content {uid, username, auth} with a new auth token.
 */
public class AccountArea implements Area {

	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private final Random random = new Random();

	@Override
	public void register(Backend b) {
		b.on("member/login", this::login);
		b.on("member/register", this::register);
		b.on("member/logout", this::logout);
		b.on("member/chat", this::chat);
		b.on("mobile/validate", this::sendCode);
		b.on("mobile/verify", this::verifyCode);
		b.on("weixin/login", this::weixin);
		b.on("qq/login", this::qq);
	}

	/** The last code VALIDATE_MOBILE issued for the number, or null. */
	public static String smsCode(String mobile) {
		JSONObject codes = Backend.get().data("account").optJSONObject("sms_codes");
		return codes == null ? null : codes.optString(mobile, null);
	}

	private static JSONObject signedIn(Call c, JSONObject user) {
		JSONObject o = new JSONObject();
		Backend.put(o, "uid", user.optString("uid"));
		Backend.put(o, "username", user.optString("username"));
		Backend.put(o, "auth", c.backend.issueToken(user));
		return Backend.ok(o);
	}

	/** A new user (uid the next free one) added to core users. */
	private static JSONObject newUser(Call c, String username, String password) {
		JSONObject user = new JSONObject();
		Backend.put(user, "uid", Backend.nextId(c.backend.core("users"), "uid"));
		Backend.put(user, "username", username);
		Backend.put(user, "password", password);
		Backend.put(user, "email", "");
		Backend.put(user, "gender", "0");
		Backend.put(user, "sign", "");
		Backend.put(user, "avatar", c.backend.base() + "static/avatar/" + user.optString("uid") + ".png");
		Backend.put(user, "groupid", "10");
		c.backend.core("users").put(user);
		return user;
	}

	/** member/login (username, password): a wrong pair answers status 0. */
	private Object login(Call c) throws Backend.Status {
		JSONObject user = c.backend.userByName(c.param("username", ""));
		if (user == null || user.optString("password").isEmpty() || !user.optString("password").equals(c.param("password"))) {
			throw new Backend.Status(Backend.FAILED, "用户名或密码错误");
		}
		return signedIn(c, user);
	}

	/** member/register (username, password, password2, email, regmessage). */
	private Object register(Call c) throws Backend.Status {
		String username = c.require("username").trim();
		String password = c.require("password");
		if (username.length() < 3 || username.length() > 15) {
			throw new Backend.Status(Backend.FAILED, "用户名长度应为3到15个字符");
		}
		if (c.backend.userByName(username) != null) {
			throw new Backend.Status(Backend.FAILED, "该用户名已被注册");
		}
		if (!password.equals(c.param("password2"))) {
			throw new Backend.Status(Backend.FAILED, "两次输入的密码不一致");
		}
		String email = c.param("email", "").trim();
		if (!EMAIL.matcher(email).matches()) {
			throw new Backend.Status(Backend.FAILED, "邮箱格式不正确");
		}
		if (Backend.find(c.backend.core("users"), "email", email) != null) {
			throw new Backend.Status(Backend.FAILED, "该邮箱已被注册");
		}
		JSONObject user = newUser(c, username, password);
		Backend.put(user, "email", email);
		Backend.put(user, "regmessage", c.param("regmessage", ""));
		return signedIn(c, user);
	}

	/** MEMBER_CANCEL (auth): the token stops working. */
	private Object logout(Call c) {
		c.backend.revokeToken(c.param("auth"));
		return Backend.ok("");
	}

	/** member/chat (auth): the signed-in member's chat account, named by uid. */
	private Object chat(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONObject o = new JSONObject();
		Backend.put(o, "uid", user.optString("uid"));
		Backend.put(o, "username", user.optString("username"));
		return Backend.ok(o);
	}

	/**
	 * VALIDATE_MOBILE (mobile, auth): issues a 4-digit code for the number. With a signed-in user the
	 * number is to be bound to them, so it must not be another user's.
	 */
	private Object sendCode(Call c) throws Backend.Status {
		String mobile = c.param("mobile", "").trim();
		if (!MOBILE.matcher(mobile).matches()) {
			throw new Backend.Status(Backend.FAILED, "手机号格式不正确");
		}
		JSONObject user = c.user();
		JSONObject owner = Backend.find(c.backend.core("users"), "mobile", mobile);
		if (user != null && owner != null && owner != user) {
			throw new Backend.Status(Backend.FAILED, "该手机号已绑定其他账号");
		}
		JSONObject account = c.backend.data("account");
		JSONObject codes = account.optJSONObject("sms_codes");
		if (codes == null) {
			codes = new JSONObject();
			Backend.put(account, "sms_codes", codes);
		}
		Backend.put(codes, mobile, String.format("%04d", random.nextInt(10000)));
		return Backend.ok("");
	}

	/**
	 * VERIFICATION_CODE (mobile, mobile_code, auth): with a signed-in user binds the number to them;
	 * without, registers by phone: signs in the user of that number, or a new one named by it.
	 */
	private Object verifyCode(Call c) throws Backend.Status {
		String mobile = c.param("mobile", "").trim();
		String code = smsCode(mobile);
		if (code == null || !code.equalsIgnoreCase(c.param("mobile_code", ""))) {
			throw new Backend.Status(Backend.FAILED, "验证码错误");
		}
		c.backend.data("account").optJSONObject("sms_codes").remove(mobile);
		JSONObject user = c.user();
		if (user != null) {
			Backend.put(user, "mobile", mobile);
			return Backend.ok("");
		}
		JSONObject owner = Backend.find(c.backend.core("users"), "mobile", mobile);
		if (owner == null) {
			owner = newUser(c, mobile, "");
			Backend.put(owner, "mobile", mobile);
		}
		return signedIn(c, owner);
	}

	/**
	 * weixin/login (code, auth): without auth signs in the user bound to that WeChat (a new one on
	 * first sign-in); with auth binds that WeChat to the signed-in user.
	 */
	private Object weixin(Call c) throws Backend.Status {
		String code = c.require("code");
		JSONObject owner = Backend.find(c.backend.core("users"), "weixin", code);
		if (c.param("auth", "").length() > 0) {
			JSONObject user = c.requireUser();
			if (owner != null && owner != user) {
				throw new Backend.Status(Backend.FAILED, "该微信已绑定其他账号");
			}
			Backend.put(user, "weixin", code);
			return Backend.ok("");
		}
		if (owner == null) {
			owner = newUser(c, "微信用户" + Backend.nextId(c.backend.core("users"), "uid"), "");
			Backend.put(owner, "weixin", code);
		}
		return signedIn(c, owner);
	}

	/**
	 * GET_PATH&mod=qq&act=login: the QQ sign-in page. Without openid it is the page itself (a form
	 * asking for the QQ account); the form comes back with openid, and the answer is the sign-in
	 * JSON of the user bound to that QQ (a new one on first sign-in), which the browser hands back.
	 */
	private Object qq(Call c) {
		String openid = c.param("openid", "").trim();
		if (openid.isEmpty()) {
			return "<html><head><meta charset=\"utf-8\"><title>QQ登录</title></head><body>"
					+ "<h3>QQ帐号登录</h3>"
					+ "<form method=\"get\" action=\"" + c.backend.base() + "api.php\">"
					+ "<input type=\"hidden\" name=\"version\" value=\"" + c.param("version", "") + "\">"
					+ "<input type=\"hidden\" name=\"mod\" value=\"qq\"><input type=\"hidden\" name=\"act\" value=\"login\">"
					+ "<input type=\"hidden\" name=\"sitemark\" value=\"" + c.sitemark() + "\">"
					+ "<p>QQ帐号 <input name=\"openid\"></p>"
					+ "<p><button type=\"submit\">授权并登录</button></p>"
					+ "</form></body></html>";
		}
		JSONObject owner = Backend.find(c.backend.core("users"), "qq", openid);
		if (owner == null) {
			owner = newUser(c, "QQ用户" + Backend.nextId(c.backend.core("users"), "uid"), "");
			Backend.put(owner, "qq", openid);
		}
		return signedIn(c, owner);
	}
}
