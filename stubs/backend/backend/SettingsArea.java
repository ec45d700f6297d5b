package backend;

import org.json.JSONObject;

/**
 * Part of the backend replacement.
 * Settings: binding QQ to the signed-in account (BIND_QQ, a page in the app's browser). Binding a
 * phone (mobile/validate, mobile/verify) and WeChat (weixin/login with auth) are AccountArea's; the
 * feedback account (uid 722215, "意见反馈") that FeedBackActivity writes to is a core user, so
 * feedback is kept as a private letter to it by mypm/send.
 */
public class SettingsArea implements Area {

	@Override
	public void register(Backend b) {
		b.on("qq/bind", this::bindQq);
	}

	/**
	 * GET_PATH&mod=qq&act=bind&auth=: without openid the page itself (a form asking for the QQ
	 * account, carrying auth); the form comes back with openid, and the answer, which the browser
	 * hands back, binds that QQ to the signed-in user: content {username}. A QQ already bound to
	 * another user answers status 0.
	 */
	private Object bindQq(Call c) throws Backend.Status {
		String openid = c.param("openid", "").trim();
		if (openid.isEmpty()) {
			return "<html><head><meta charset=\"utf-8\"><title>绑定QQ</title></head><body>"
					+ "<h3>绑定QQ帐号</h3>"
					+ "<form method=\"get\" action=\"" + c.backend.base() + "api.php\">"
					+ "<input type=\"hidden\" name=\"version\" value=\"" + c.param("version", "") + "\">"
					+ "<input type=\"hidden\" name=\"mod\" value=\"qq\"><input type=\"hidden\" name=\"act\" value=\"bind\">"
					+ "<input type=\"hidden\" name=\"auth\" value=\"" + c.param("auth", "") + "\">"
					+ "<p>QQ帐号 <input name=\"openid\"></p>"
					+ "<p><button type=\"submit\">授权并绑定</button></p>"
					+ "</form></body></html>";
		}
		JSONObject user = c.requireUser();
		JSONObject owner = Backend.find(c.backend.core("users"), "qq", openid);
		if (owner != null && owner != user) {
			throw new Backend.Status(Backend.FAILED, "该QQ已绑定其他账号");
		}
		Backend.put(user, "qq", openid);
		return Backend.ok(Backend.put(new JSONObject(), "username", user.optString("username")));
	}
}
