package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the backend replacement.
 * The discovery corner (data/discovery.json): the credit mall's pages, exchanges and lucky draw
 * (members' coins, gifts, awards), the growth centre's tasks (a task is done when its applicant has
 * posted "target" threads since applying) and slides, and the positions of the nearby list with the
 * answer of Baidu's cloud nearby search over them.
 */
public class DiscoveryArea implements Area {

	@Override
	public void register(Backend b) {
		b.on("shop/index", this::mallPage);
		b.on("shop/dial", this::dialPage);
		b.on("shop/dial_draw", this::draw);
		b.on("shop/exchange", this::exchange);
		b.on("shop/dial_goods", this::dialGoods);
		b.on("mytask/range", this::tasks);
		b.on("mytask/slide", this::slides);
		b.onPath("/slide", this::slidePage);
		b.on("mytask/apply", this::apply);
		b.on("mytask/award", this::award);
		b.on("location/submit", this::submitPosition);
		b.on("location/clear", this::clearPosition);
		b.onPath("/geosearch/v3/nearby", this::nearby);
	}

	private static JSONObject state(Call c) {
		return c.backend.data("discovery");
	}

	/** The user's coins and delivery details (created with none). */
	private static JSONObject member(Call c, JSONObject user) {
		JSONArray members = state(c).optJSONArray("members");
		JSONObject m = Backend.find(members, "uid", user.optString("uid"));
		if (m == null) {
			m = Backend.put(new JSONObject(), "uid", user.optString("uid"));
			Backend.put(m, "coins", 0);
			members.put(m);
		}
		return m;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---- the mall's pages (HTML calling the app's dordeno_post bridge) ----

	/** shop/index: the user's balance and every gift with its price and an exchange button. */
	private Object mallPage(Call c) {
		JSONObject user = c.user();
		StringBuilder body = new StringBuilder("<h3>积分商城</h3>");
		if (user == null) {
			body.append("<p><button onclick='dordeno_post.appUserLogin()'>登录</button> 查看我的龙币</p>");
		} else {
			body.append("<p id='balance'>我的龙币：").append(member(c, user).optInt("coins")).append("</p>");
		}
		body.append("<p><a href='").append(link(c, "dial")).append("'>幸运抽奖</a></p><ul>");
		for (JSONObject g : Backend.list(state(c).optJSONArray("gifts"))) {
			body.append("<li class='gift'>").append(esc(g.optString("name"))).append(" ").append(g.optInt("price"))
					.append("龙币 库存").append(g.optInt("stock")).append(" ");
			if (user == null) {
				body.append("<button onclick='dordeno_post.appUserLogin()'>登录后兑换</button>");
			} else {
				JSONObject m = member(c, user);
				body.append("<button onclick='dordeno_post.appAlertInput(").append(js(g.optString("name"))).append(",")
						.append(js(String.valueOf(g.optInt("price")))).append(",").append(js(g.optString("gid"))).append(",")
						.append(js(m.optString("realname"))).append(",").append(js(m.optString("mobile"))).append(",")
						.append(js(m.optString("address"))).append(")'>兑换</button>");
			}
			body.append("</li>");
		}
		body.append("</ul>");
		String share = c.backend.base() + link(c, "index");
		return page("积分商城", body, "if(window.dordeno_post){dordeno_post.appSetShareContent(" + quote("龙巅积分商城") + ","
				+ quote("用龙币兑换好礼，还能抽奖") + "," + quote("") + "," + quote(share) + ");}");
	}

	/** shop/dial: the lucky draw's price and prizes, and a link that draws once. */
	private Object dialPage(Call c) {
		JSONObject dial = state(c).optJSONObject("dial");
		StringBuilder body = new StringBuilder("<h3>幸运抽奖</h3><p>每次消耗").append(dial.optInt("cost")).append("龙币</p><ul>");
		for (JSONObject p : Backend.list(dial.optJSONArray("prizes"))) {
			body.append("<li>").append(esc(p.optString("name"))).append("</li>");
		}
		body.append("</ul>");
		if (c.user() == null) {
			body.append("<button onclick='dordeno_post.appUserLogin()'>登录后抽奖</button>");
		} else {
			body.append("<a href='").append(link(c, "dial_draw")).append("'>抽一次</a>");
		}
		return page("幸运抽奖", body, "");
	}

	/**
	 * shop/dial_draw: takes the draw's price and gives the next prize in turn; coins are credited at
	 * once, a thing is kept as an award until its winner sends delivery details (shop/dial_goods).
	 */
	private Object draw(Call c) {
		JSONObject user = c.user();
		if (user == null) {
			return page("幸运抽奖", new StringBuilder(), "dordeno_post.appUserLogin();");
		}
		JSONObject m = member(c, user);
		JSONObject dial = state(c).optJSONObject("dial");
		int cost = dial.optInt("cost");
		if (m.optInt("coins") < cost) {
			return page("幸运抽奖", new StringBuilder(), "dordeno_post.appDialInfo(" + quote("龙币不足，抽奖需要" + cost + "龙币") + ",false);");
		}
		Backend.put(m, "coins", m.optInt("coins") - cost);
		JSONArray awards = state(c).optJSONArray("awards");
		JSONArray prizes = dial.optJSONArray("prizes");
		JSONObject prize = prizes.optJSONObject(awards.length() % prizes.length());
		JSONObject award = Backend.put(new JSONObject(), "aid", Backend.nextId(awards, "aid"));
		Backend.put(award, "uid", user.optString("uid"));
		Backend.put(award, "name", prize.optString("name"));
		Backend.put(award, "coins", prize.optInt("coins"));
		Backend.put(award, "dateline", now());
		Backend.put(award, "claimed", prize.optInt("coins") > 0);
		awards.put(award);
		if (prize.optInt("coins") > 0) {
			Backend.put(m, "coins", m.optInt("coins") + prize.optInt("coins"));
			return page("幸运抽奖", new StringBuilder(), "dordeno_post.appDialInfo(" + quote("恭喜您抽中" + prize.optString("name")) + ",false);");
		}
		return page("幸运抽奖", new StringBuilder(), "function appGetAward(){dordeno_post.appDialGoods(" + quote(award.optString("aid"))
				+ "," + quote(prize.optString("name")) + ");}function appBindDial(){location.href=" + quote(link(c, "dial"))
				+ ";}dordeno_post.appDialInfo(" + quote("恭喜您抽中" + prize.optString("name") + "，现在领取吗？") + ",true);");
	}

	/** A link to another page of the mall; the app fills in the empty auth. */
	private static String link(Call c, String act) {
		return "api.php?version=" + c.param("version", "") + "&sitemark=" + c.sitemark() + "&mod=shop&act=" + act + "&auth=";
	}

	private static String page(String title, StringBuilder body, String script) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
				+ esc(title) + "</title></head><body>" + body + "<script>" + script + "</script></body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	/** A JavaScript string literal that may stand in a single-quoted attribute. */
	private static String js(String s) {
		return quote(s).replace("&", "&amp;").replace("'", "&#39;");
	}

	/** A JavaScript string literal for a script element. */
	private static String quote(String s) {
		return JSONObject.quote(s).replace("<", "\\u003c");
	}

	// ---- the mall's requests ----

	/** shop/exchange (gid, realname, mobile, address): takes the gift's price from the user's coins. */
	private Object exchange(Call c) throws Backend.Status {
		JSONObject m = member(c, c.requireUser());
		JSONObject gift = Backend.find(state(c).optJSONArray("gifts"), "gid", c.require("gid"));
		if (gift == null) {
			throw new Backend.Status(Backend.FAILED, "礼品不存在");
		}
		if (gift.optInt("stock") <= 0) {
			throw new Backend.Status(Backend.FAILED, "礼品已兑完");
		}
		if (m.optInt("coins") < gift.optInt("price")) {
			throw new Backend.Status(Backend.FAILED, "龙币不足，兑换需要" + gift.optInt("price") + "龙币");
		}
		Backend.put(m, "coins", m.optInt("coins") - gift.optInt("price"));
		Backend.put(gift, "stock", gift.optInt("stock") - 1);
		JSONObject ex = Backend.put(new JSONObject(), "gid", gift.optString("gid"));
		Backend.put(ex, "uid", m.optString("uid"));
		Backend.put(ex, "dateline", now());
		keepDelivery(c, m, ex);
		state(c).optJSONArray("exchanges").put(ex);
		return Backend.reply(Backend.OK, "兑换成功，剩余" + m.optInt("coins") + "龙币", "");
	}

	/** shop/dial_goods (aid, realname, mobile, address): where an unclaimed prize of the user goes. */
	private Object dialGoods(Call c) throws Backend.Status {
		JSONObject m = member(c, c.requireUser());
		JSONObject award = Backend.find(state(c).optJSONArray("awards"), "aid", c.require("aid"));
		if (award == null || !award.optString("uid").equals(m.optString("uid"))) {
			throw new Backend.Status(Backend.FAILED, "奖品不存在");
		}
		if (award.optBoolean("claimed")) {
			throw new Backend.Status(Backend.FAILED, "该奖品已领取");
		}
		Backend.put(award, "claimed", true);
		keepDelivery(c, m, award);
		return Backend.reply(Backend.OK, "提交成功，" + award.optString("name") + "将寄往" + c.param("address"), "");
	}

	/** Records the delivery details on the order and keeps them as the member's defaults. */
	private static void keepDelivery(Call c, JSONObject member, JSONObject order) throws Backend.Status {
		for (String k : new String[] { "realname", "mobile", "address" }) {
			String v = c.require(k);
			Backend.put(order, k, v);
			Backend.put(member, k, v);
		}
	}

	// ---- growth tasks ----

	/** mytask/range: the tasks grouped by type, each with the user's state and progress. */
	private Object tasks(Call c) {
		JSONObject user = c.user();
		JSONArray out = new JSONArray();
		for (JSONObject t : Backend.list(state(c).optJSONArray("tasks"))) {
			JSONObject group = Backend.find(out, "type", t.optString("type"));
			if (group == null) {
				group = Backend.put(new JSONObject(), "type", t.optString("type"));
				Backend.put(group, "tasks", new JSONArray());
				out.put(group);
			}
			JSONObject o = new JSONObject();
			for (String k : new String[] { "taskid", "name", "jli", "description" }) {
				Backend.put(o, k, t.optString(k));
			}
			JSONObject applied = user == null ? null : applied(c, user, t);
			Backend.put(o, "status", status(t, applied));
			Backend.put(o, "csc", progress(c, t, applied));
			group.optJSONArray("tasks").put(o);
		}
		return Backend.ok(out);
	}

	/** "" not applied, "0" applied, "1" rewarded (ended), "2" expired. */
	private static String status(JSONObject task, JSONObject applied) {
		if (applied != null && applied.optBoolean("awarded")) {
			return "1";
		}
		if (task.optLong("expires") > 0 && task.optLong("expires") < now()) {
			return "2";
		}
		return applied == null ? "" : "0";
	}

	/** Percent of the task's target threads the applicant posted since applying. */
	private static int progress(Call c, JSONObject task, JSONObject applied) {
		if (applied == null) {
			return 0;
		}
		int posted = 0;
		for (JSONObject t : Backend.filter(c.backend.core("threads"), "authorid", applied.optString("uid"))) {
			if (t.optLong("dateline") >= applied.optLong("dateline")) {
				posted++;
			}
		}
		return Math.min(100, posted * 100 / Math.max(1, task.optInt("target")));
	}

	/** mytask/slide: every slide as {slide_name, thumb, slide_link}. */
	private Object slides(Call c) {
		JSONArray out = new JSONArray();
		for (JSONObject s : Backend.list(state(c).optJSONArray("slides"))) {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "slide_name", "thumb", "slide_link" }) {
				Backend.put(o, k, s.optString(k));
			}
			out.put(o);
		}
		return Backend.ok(out);
	}

	/** A slide's link (/slide?id=N): the page of the Nth slide. */
	private Object slidePage(Call c) {
		JSONObject s = state(c).optJSONArray("slides").optJSONObject(c.intParam("id", 0) - 1);
		String name = s == null ? "页面不存在" : s.optString("slide_name");
		return page(name, new StringBuilder("<h3>").append(esc(name)).append("</h3><p>").append(esc(s == null ? "" : s.optString("text"))).append("</p>"), "");
	}

	private static JSONObject applied(Call c, JSONObject user, JSONObject task) {
		for (JSONObject a : Backend.filter(state(c).optJSONArray("applied"), "uid", user.optString("uid"))) {
			if (a.optString("taskid").equals(task.optString("taskid"))) {
				return a;
			}
		}
		return null;
	}

	private static JSONObject task(Call c) throws Backend.Status {
		JSONObject t = Backend.find(state(c).optJSONArray("tasks"), "taskid", c.require("taskid"));
		if (t == null) {
			throw new Backend.Status(Backend.FAILED, "任务不存在");
		}
		return t;
	}

	/** mytask/apply (taskid). */
	private Object apply(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONObject t = task(c);
		if (applied(c, user, t) != null) {
			throw new Backend.Status(Backend.FAILED, "你已申请过该任务");
		}
		if ("2".equals(status(t, null))) {
			throw new Backend.Status(Backend.FAILED, "任务已过期");
		}
		JSONObject a = Backend.put(new JSONObject(), "uid", user.optString("uid"));
		Backend.put(a, "taskid", t.optString("taskid"));
		Backend.put(a, "dateline", now());
		Backend.put(a, "awarded", false);
		state(c).optJSONArray("applied").put(a);
		return Backend.reply(Backend.OK, "申请成功", "");
	}

	/** mytask/award (taskid): the task's coins, once, when it is done. */
	private Object award(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONObject t = task(c);
		JSONObject a = applied(c, user, t);
		if (a == null) {
			throw new Backend.Status(Backend.FAILED, "请先申请任务");
		}
		if (a.optBoolean("awarded")) {
			throw new Backend.Status(Backend.FAILED, "奖励已领取");
		}
		if (progress(c, t, a) < 100) {
			throw new Backend.Status(Backend.FAILED, "任务尚未完成");
		}
		Backend.put(a, "awarded", true);
		JSONObject m = member(c, user);
		Backend.put(m, "coins", m.optInt("coins") + t.optInt("coins"));
		return Backend.reply(Backend.OK, "领取成功，获得" + t.optString("jli"), "");
	}

	// ---- positions and the nearby search ----

	/** LOCATION_SUBMIT (latitude, longitude, forum): the user's position, replacing an older one. */
	private Object submitPosition(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONObject p = Backend.put(new JSONObject(), "uid", user.optString("uid"));
		try {
			Backend.put(p, "latitude", Double.parseDouble(c.require("latitude")));
			Backend.put(p, "longitude", Double.parseDouble(c.require("longitude")));
		} catch (NumberFormatException e) {
			throw new Backend.Status(Backend.BAD_PARAMS, "位置有误");
		}
		Backend.put(p, "forum", c.param("forum", ""));
		Backend.put(p, "dateline", now());
		removePosition(c, user);
		state(c).optJSONArray("positions").put(p);
		return Backend.ok("");
	}

	/** LOCATION_CLEAR: the user leaves the nearby list. */
	private Object clearPosition(Call c) throws Backend.Status {
		removePosition(c, c.requireUser());
		return Backend.ok("");
	}

	private static void removePosition(Call c, JSONObject user) {
		JSONArray positions = state(c).optJSONArray("positions");
		for (int i = positions.length() - 1; i >= 0; i--) {
			if (user.optString("uid").equals(positions.optJSONObject(i).optString("uid"))) {
				positions.remove(i);
			}
		}
	}

	/**
	 * Baidu's geosearch/v3/nearby (location=lng,lat, radius in metres, page_index from 0, page_size):
	 * the submitted positions within the radius, nearest first, as {status 0, total, size,
	 * contents[]{user_id, user_name, avatar, gender, city, district, forum, location[lng, lat],
	 * distance}}.
	 */
	private Object nearby(Call c) throws Backend.Status {
		String[] at = c.require("location").split(",");
		final double lng = Double.parseDouble(at[0]);
		final double lat = Double.parseDouble(at[1]);
		int radius = c.intParam("radius", 1000);
		int size = c.intParam("page_size", 10);
		int index = c.intParam("page_index", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : Backend.list(state(c).optJSONArray("positions"))) {
			JSONObject user = c.backend.user(p.optString("uid"));
			int d = (int) metres(lat, lng, p.optDouble("latitude"), p.optDouble("longitude"));
			if (user == null || d > radius) {
				continue;
			}
			JSONObject m = member(c, user);
			JSONObject o = Backend.put(new JSONObject(), "user_id", Integer.parseInt(user.optString("uid")));
			Backend.put(o, "user_name", user.optString("username"));
			Backend.put(o, "avatar", user.optString("avatar"));
			Backend.put(o, "gender", user.optString("gender"));
			Backend.put(o, "city", m.optString("city"));
			Backend.put(o, "district", m.optString("district"));
			Backend.put(o, "forum", p.optString("forum"));
			Backend.put(o, "location", new JSONArray().put((Object) p.optDouble("longitude")).put((Object) p.optDouble("latitude")));
			Backend.put(o, "distance", d);
			found.add(o);
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(a.optInt("distance"), b.optInt("distance"));
			}
		});
		JSONArray contents = new JSONArray();
		for (int i = index * size; i < found.size() && i < (index + 1) * size; i++) {
			contents.put(found.get(i));
		}
		JSONObject out = Backend.put(new JSONObject(), "status", 0);
		Backend.put(out, "message", "成功");
		Backend.put(out, "total", found.size());
		Backend.put(out, "size", contents.length());
		return Backend.put(out, "contents", contents);
	}

	/** Great-circle distance in metres. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
