package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the backend replacement.
 * Reading a thread and acting on its floors (data/thread.json; threads are data/core.json's).
 *
 * <p>posts: {pid, tid, first ("1" for the opening post), authorid, author, dateline, message (text,
 * [url]..[/url] for links), images[]}. A page holds the replies 10(p-1)+1 .. 10p, page 1 the opening
 * post too, so a thread has ceil(replies/10) pages as the app counts them. credits: each uid's 龙币
 * balance. rate: the one score item ({title, field, min, max, perday}). ratings: {pid, tid, uid,
 * username, score, reason, dateline}. praises: {pid, tid, uid, type}. A bounty thread (core thread
 * with special "3") keeps its reward in price; choosing a best answer stores bestpid and turns price
 * negative.
 */
public class ThreadArea implements Area {

	static final int PER_PAGE = 10;
	/** rateform/rate: the user has rated this post already. */
	static final int RATED_TWICE = 477;
	/** rate: no reason given. */
	static final int NO_REASON = 49;
	static final String RATESUBMIT = "yes";

	@Override
	public void register(Backend b) {
		b.on("thread/view", this::view);
		b.on("post/range", this::range);
		b.on("thread/rateform", this::rateForm);
		b.on("thread/rate", this::rate);
		b.on("post/appendreward", this::appendReward);
		b.on("post/setbestanswer", this::setBestAnswer);
		b.on("praise/post", this::praise);
	}

	// ---- reading ----

	/**
	 * TIEZI (&tid=&sitemark=&auth=&width=[&authorid=]): {subject, fid, replies, allowreply, authorid,
	 * thumb, isfav, content (page 1's HTML)}; replies counts those the authorid filter keeps.
	 */
	private Object view(Call c) throws Backend.Status {
		JSONObject thread = thread(c);
		List<JSONObject> posts = posts(c, thread);
		JSONObject out = new JSONObject();
		for (String k : new String[] { "subject", "fid", "authorid" }) {
			Backend.put(out, k, thread.optString(k));
		}
		Backend.put(out, "replies", String.valueOf(Math.max(0, posts.size() - 1)));
		Backend.put(out, "allowreply", "1");
		JSONArray images = posts.isEmpty() ? null : posts.get(0).optJSONArray("images");
		Backend.put(out, "thumb", images == null || images.length() == 0 ? "" : images.optString(0));
		// the signed-in user's favid of this thread (FavouritesArea), else 0
		JSONObject me = c.user();
		Backend.put(out, "isfav", me == null ? 0 : Integer.parseInt(FavouritesArea.favid(c.backend, me.optString("uid"), thread.optString("tid"))));
		Backend.put(out, "content", page(c, thread, posts, 1));
		return Backend.ok(out);
	}

	/** COMMENT (&tid=&sitemark=&auth=&page=[&authorid=]): {content: that page's HTML}. */
	private Object range(Call c) throws Backend.Status {
		JSONObject thread = thread(c);
		List<JSONObject> posts = posts(c, thread);
		int page = c.intParam("page", 1);
		int pages = Math.max(1, (posts.size() - 1 + PER_PAGE - 1) / PER_PAGE);
		if (page < 1 || page > pages) {
			throw new Backend.Status(150, "没有更多内容了");
		}
		return Backend.ok(Backend.put(new JSONObject(), "content", page(c, thread, posts, page)));
	}

	private static JSONObject thread(Call c) throws Backend.Status {
		JSONObject thread = Backend.find(c.backend.core("threads"), "tid", c.require("tid"));
		if (thread == null) {
			throw new Backend.Status(Backend.FAILED, "帖子不存在或已被删除");
		}
		return thread;
	}

	/** The thread's posts, oldest first, the opening post always first; only authorid's when sent. */
	private static List<JSONObject> posts(Call c, JSONObject thread) {
		String authorid = c.param("authorid", "");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : Backend.filter(data(c).optJSONArray("posts"), "tid", thread.optString("tid"))) {
			if ("1".equals(p.optString("first")) || authorid.isEmpty() || authorid.equals(p.optString("authorid"))) {
				out.add(p);
			}
		}
		out.sort((a, b) -> Long.compare(a.optLong("pid"), b.optLong("pid")));
		return out;
	}

	// ---- the page ----

	private static String page(Call c, JSONObject thread, List<JSONObject> posts, int page) {
		JSONObject viewer = c.user();
		String tid = thread.optString("tid");
		boolean bounty = "3".equals(thread.optString("special"));
		int price = thread.optInt("price", 0);
		boolean ownThread = viewer != null && viewer.optString("uid").equals(thread.optString("authorid"));
		StringBuilder h = new StringBuilder();
		h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width\"><title>")
				.append(esc(thread.optString("subject"))).append("</title>")
				.append("<style>img{max-width:100%}.floor{border-bottom:1px solid #ddd;padding:8px}</style>")
				.append("<script>")
				.append("function adaptImg(){var a=document.images;for(var i=0;i<a.length;i++){a[i].style.maxWidth='100%';}}")
				.append("function checkShowCon(){}")
				.append("function postPraiseOk(pid,type){var e=document.getElementById('praise_'+pid);")
				.append("e.setAttribute('data-n',parseInt(e.getAttribute('data-n'))+1);e.innerHTML='已赞('+e.getAttribute('data-n')+')';}")
				.append("</script></head><body>");
		List<String> images = new ArrayList<String>();
		List<JSONObject> floors = new ArrayList<JSONObject>();
		for (int i = 0; i < posts.size(); i++) {
			if (i == 0 ? page == 1 : (i - 1) / PER_PAGE + 1 == page) {
				floors.add(posts.get(i));
				JSONArray a = posts.get(i).optJSONArray("images");
				for (int j = 0; a != null && j < a.length(); j++) {
					images.add(a.optString(j));
				}
			}
		}
		h.append("<script>var imgs=[");
		for (int i = 0; i < images.size(); i++) {
			h.append(i == 0 ? "" : ",").append(js(images.get(i)));
		}
		h.append("];</script>");
		if (page == 1) {
			h.append("<h2>").append(esc(thread.optString("subject"))).append("</h2>");
			if (bounty) {
				String unit = data(c).optString("unit");
				if (price > 0) {
					h.append("<div class=\"bounty\">悬赏 ").append(price).append(' ').append(esc(unit));
					if (ownThread) {
						h.append(" <button onclick=\"dordeno_post.appAppendReward(").append(tid).append(',')
								.append(credit(c, viewer.optString("uid"))).append(',').append(js(unit))
								.append(")\">追加悬赏</button>");
					}
					h.append("</div>");
				} else {
					h.append("<div class=\"bounty\">已解决，悬赏 ").append(-price).append(' ').append(esc(unit)).append("</div>");
				}
			}
		}
		for (JSONObject p : floors) {
			floor(c, h, thread, p, posts.indexOf(p), bounty && price > 0 && ownThread);
		}
		h.append("<div><button onclick=\"dordeno_post.appReplyThread(").append(tid).append(")\">回复楼主</button></div>");
		h.append("</body></html>");
		return h.toString();
	}

	private static void floor(Call c, StringBuilder h, JSONObject thread, JSONObject p, int index, boolean canChooseBest) {
		String tid = thread.optString("tid");
		String pid = p.optString("pid");
		JSONObject author = c.backend.user(p.optString("authorid"));
		String avatar = author == null ? "" : author.optString("avatar");
		h.append("<div class=\"floor\" id=\"pid").append(pid).append("\">");
		h.append("<a href=\"javascript:void(0)\" onclick=\"dordeno_post.appHisHome(").append(p.optString("authorid")).append(',')
				.append(js(p.optString("author"))).append(',').append(js(avatar)).append(")\">")
				.append("<img src=\"").append(esc(avatar)).append("\" width=\"32\">").append(esc(p.optString("author"))).append("</a> ");
		h.append("<span class=\"time\">").append(time(p.optLong("dateline"))).append("</span> ");
		h.append("<span class=\"no\">").append(index == 0 ? "楼主" : (index + 1) + "楼").append("</span>");
		if (pid.equals(thread.optString("bestpid"))) {
			h.append(" <b class=\"best\">最佳答案</b>");
		}
		h.append("<div class=\"message\">").append(message(p.optString("message"))).append("</div>");
		JSONArray a = p.optJSONArray("images");
		for (int j = 0; a != null && j < a.length(); j++) {
			h.append("<img src=\"").append(esc(a.optString(j))).append("\" onclick=\"dordeno_post.appImageClick(imgs,this.src)\">");
		}
		for (JSONObject r : Backend.filter(data(c).optJSONArray("ratings"), "pid", pid)) {
			int score = r.optInt("score");
			h.append("<div class=\"rate\">").append(esc(r.optString("username"))).append(" 评分 ")
					.append(score > 0 ? "+" : "").append(score).append(' ').append(esc(data(c).optString("unit")))
					.append("：").append(esc(r.optString("reason"))).append("</div>");
		}
		int praised = Backend.filter(data(c).optJSONArray("praises"), "pid", pid).size();
		h.append("<div class=\"actions\">");
		h.append("<button onclick=\"dordeno_post.appReply(").append(js(p.optString("author"))).append(',').append(pid)
				.append(")\">回复</button> ");
		h.append("<button id=\"praise_").append(pid).append("\" data-n=\"").append(praised)
				.append("\" onclick=\"dordeno_post.appPostRraise(").append(js(tid)).append(',').append(js(pid))
				.append(",'1')\">赞(").append(praised).append(")</button> ");
		h.append("<button onclick=\"dordeno_post.appGrade('").append(RATESUBMIT).append("',").append(tid).append(',').append(pid)
				.append(")\">评分</button>");
		if (canChooseBest && index > 0 && !p.optString("authorid").equals(thread.optString("authorid"))) {
			h.append(" <button onclick=\"dordeno_post.appSetBestAnswer(").append(tid).append(',').append(pid)
					.append(")\">设为最佳答案</button>");
		}
		h.append("</div></div>");
	}

	/** The post's text as HTML: escaped, line breaks kept, [url]address[/url] as a link. */
	private static String message(String text) {
		String html = esc(text).replace("\n", "<br>");
		return html.replaceAll("\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>");
	}

	private static String time(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * A JavaScript string literal: ASCII letters and digits as they are, everything else as a unicode escape, so
	 * it also sits safely in a double-quoted attribute.
	 */
	private static String js(String s) {
		StringBuilder sb = new StringBuilder("'");
		for (char ch : s.toCharArray()) {
			if (Character.isLetterOrDigit(ch) && ch < 128) {
				sb.append(ch);
			} else {
				sb.append(String.format("\\u%04x", (int) ch));
			}
		}
		return sb.append('\'').toString();
	}

	// ---- actions ----

	/**
	 * PINGFEN_URL (auth, &pid=&tid=&sitemark=): the score item the user may give, {rate_arr[]{title,
	 * score_range, maxratetoday (what is left of today's allowance), score{field}}}; 477 when the user
	 * has rated the post already.
	 */
	private Object rateForm(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONObject post = post(c);
		if (rated(c, user, post)) {
			throw new Backend.Status(RATED_TWICE, "抱歉，您不能对同一个帖子重复评分");
		}
		JSONObject rate = data(c).optJSONObject("rate");
		JSONObject item = new JSONObject();
		Backend.put(item, "title", value(rate.optString("title")));
		Backend.put(item, "score_range", value(rate.optInt("min") + " ~ " + rate.optInt("max")));
		Backend.put(item, "maxratetoday", value(String.valueOf(leftToday(c, user))));
		Backend.put(item, "score", Backend.put(new JSONObject(), "field", rate.optString("field")));
		return Backend.ok(Backend.put(new JSONObject(), "rate_arr", new JSONArray().put(item)));
	}

	/**
	 * thread/rate (reason, scoreid, score, tid, pid, ratesubmit): a positive score moves that many 龙币
	 * from the rater to the post's author, a negative one takes them from the author, who is told by
	 * a system notice; the score counts against the rater's allowance of today.
	 */
	private Object rate(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONObject post = post(c);
		JSONObject rate = data(c).optJSONObject("rate");
		if (!RATESUBMIT.equals(c.param("ratesubmit")) || !rate.optString("field").equals("score" + c.param("scoreid"))) {
			throw new Backend.Status(Backend.BAD_PARAMS, "参数有误");
		}
		if (rated(c, user, post)) {
			throw new Backend.Status(RATED_TWICE, "抱歉，您不能对同一个帖子重复评分");
		}
		if (c.param("reason", "").trim().isEmpty()) {
			throw new Backend.Status(NO_REASON, "请填写评分理由");
		}
		int score = c.intParam("score", 0);
		if (score == 0 || score < rate.optInt("min") || score > rate.optInt("max")) {
			throw new Backend.Status(Backend.FAILED, "评分超出范围 " + rate.optInt("min") + " ~ " + rate.optInt("max"));
		}
		if (Math.abs(score) > leftToday(c, user)) {
			throw new Backend.Status(Backend.FAILED, "超出今日评分额度");
		}
		String rater = user.optString("uid");
		String author = post.optString("authorid");
		if (score > 0 && credit(c, rater) < score) {
			throw new Backend.Status(Backend.FAILED, data(c).optString("unit") + "不足");
		}
		if (score > 0) {
			addCredit(c, rater, -score);
		}
		addCredit(c, author, score);
		JSONObject r = new JSONObject();
		Backend.put(r, "pid", post.optString("pid"));
		Backend.put(r, "tid", post.optString("tid"));
		Backend.put(r, "uid", rater);
		Backend.put(r, "username", user.optString("username"));
		Backend.put(r, "score", score);
		Backend.put(r, "reason", c.param("reason").trim());
		Backend.put(r, "dateline", String.valueOf(System.currentTimeMillis() / 1000));
		data(c).optJSONArray("ratings").put(r);
		String subject = Backend.find(c.backend.core("threads"), "tid", post.optString("tid")).optString("subject");
		MessageArea.notice(c, author, "system", "authorid", rater, "author", user.optString("username"), "from_idtype", "rate",
				"from_num", "1", "note", user.optString("username") + " 评分您在<b>" + subject + "</b>的帖子："
						+ (score > 0 ? "+" : "") + score + " " + data(c).optString("unit") + "，" + r.optString("reason"));
		return Backend.reply(Backend.OK, "评分成功", "");
	}

	/** post/appendreward (tid, score): the thread's author adds score 龙币 of their own to its open bounty. */
	private Object appendReward(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONObject thread = openBounty(c, user);
		int score = c.intParam("score", 0);
		if (score <= 0) {
			throw new Backend.Status(Backend.BAD_PARAMS, "参数有误");
		}
		if (credit(c, user.optString("uid")) < score) {
			throw new Backend.Status(Backend.FAILED, "超出可用范围");
		}
		addCredit(c, user.optString("uid"), -score);
		Backend.put(thread, "price", String.valueOf(thread.optInt("price") + score));
		return Backend.reply(Backend.OK, "追加成功", "");
	}

	/**
	 * post/setbestanswer (tid, pid): the thread's author picks another member's reply; its author gets
	 * the bounty, told by a system notice, and the thread is solved (price turns negative).
	 */
	private Object setBestAnswer(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONObject thread = openBounty(c, user);
		JSONObject post = post(c);
		if (!post.optString("tid").equals(thread.optString("tid")) || "1".equals(post.optString("first"))
				|| post.optString("authorid").equals(user.optString("uid"))) {
			throw new Backend.Status(Backend.FAILED, "不能选择该回复为最佳答案");
		}
		int price = thread.optInt("price");
		addCredit(c, post.optString("authorid"), price);
		Backend.put(thread, "bestpid", post.optString("pid"));
		Backend.put(thread, "price", String.valueOf(-price));
		MessageArea.notice(c, post.optString("authorid"), "system", "authorid", user.optString("uid"), "author",
				user.optString("username"), "from_idtype", "reward", "from_num", "1", "note", "您在<b>" + thread.optString("subject")
						+ "</b>的回复被选为最佳答案，获得悬赏 " + price + " " + data(c).optString("unit"));
		return Backend.reply(Backend.OK, "设置成功", "");
	}

	/** praise/post (tid, pid, type): the user likes the post once. */
	private Object praise(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONObject post = post(c);
		for (JSONObject p : Backend.filter(data(c).optJSONArray("praises"), "pid", post.optString("pid"))) {
			if (user.optString("uid").equals(p.optString("uid"))) {
				throw new Backend.Status(Backend.FAILED, "您已经赞过了");
			}
		}
		JSONObject p = new JSONObject();
		Backend.put(p, "pid", post.optString("pid"));
		Backend.put(p, "tid", post.optString("tid"));
		Backend.put(p, "uid", user.optString("uid"));
		Backend.put(p, "type", c.param("type", ""));
		data(c).optJSONArray("praises").put(p);
		return Backend.reply(Backend.OK, "赞成功", "");
	}

	// ---- state ----

	static JSONObject data(Call c) {
		return c.backend.data("thread");
	}

	private static JSONObject post(Call c) throws Backend.Status {
		JSONObject post = Backend.find(data(c).optJSONArray("posts"), "pid", c.require("pid"));
		if (post == null || !post.optString("tid").equals(c.param("tid", post.optString("tid")))) {
			throw new Backend.Status(Backend.FAILED, "帖子不存在或已被删除");
		}
		return post;
	}

	/** The thread of the call's tid, when it is a bounty still open and the user is its author. */
	private static JSONObject openBounty(Call c, JSONObject user) throws Backend.Status {
		JSONObject thread = thread(c);
		if (!"3".equals(thread.optString("special")) || thread.optInt("price") <= 0) {
			throw new Backend.Status(Backend.FAILED, "该帖不是进行中的悬赏");
		}
		if (!user.optString("uid").equals(thread.optString("authorid"))) {
			throw new Backend.Status(Backend.FAILED, "只有楼主可以操作");
		}
		return thread;
	}

	private static boolean rated(Call c, JSONObject user, JSONObject post) {
		for (JSONObject r : Backend.filter(data(c).optJSONArray("ratings"), "pid", post.optString("pid"))) {
			if (user.optString("uid").equals(r.optString("uid"))) {
				return true;
			}
		}
		return false;
	}

	/** What the user may still give today: the daily allowance less the ratings of the last 24 hours. */
	private static int leftToday(Call c, JSONObject user) {
		long dayStart = System.currentTimeMillis() / 1000 - 24 * 3600;
		int used = 0;
		for (JSONObject r : Backend.filter(data(c).optJSONArray("ratings"), "uid", user.optString("uid"))) {
			if (r.optLong("dateline") > dayStart) {
				used += Math.abs(r.optInt("score"));
			}
		}
		return Math.max(0, data(c).optJSONObject("rate").optInt("perday") - used);
	}

	static int credit(Call c, String uid) {
		return data(c).optJSONObject("credits").optInt(uid, 0);
	}

	private static void addCredit(Call c, String uid, int amount) {
		Backend.put(data(c).optJSONObject("credits"), uid, credit(c, uid) + amount);
	}

	private static JSONObject value(String v) {
		return Backend.put(new JSONObject(), "value", v);
	}
}
