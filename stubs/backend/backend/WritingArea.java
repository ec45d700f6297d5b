package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend replacement.
 * Writing: the boards one may post in, new threads (plain and bounty), replies and uploaded
 * pictures (data/writing.json: "bms" each board's sub-categories by fid, "attachments" the uploaded
 * files {aid, uid, filename, data (base64)}).
 *
 * <p>A new thread goes into data/core.json's threads (tid, fid, sitemark, subject, authorid, author,
 * dateline, lastpost, message, views, replies, displayorder, bid, attachments, and for a bounty
 * special "3" and price) with its opening post, like every reply, in data/thread.json's posts, so the
 * board's list and the thread page show them. Pictures named in the message as
 * [attachimg]aid[/attachimg] (or in attachnew) become the post's images, served at
 * /attachment.php?aid=. A bounty costs its price plus 20% tax from the author's 龙币 (the credits
 * of data/thread.json). Success is answered with msg "成功", which the app's parsers look for.
 */
public class WritingArea implements Area {

	static final String SUCCESS = "成功";
	static final int MAX_AFTER_TAX = 32767;
	private static final Pattern ATTACHIMG = Pattern.compile("\\[attachimg\\](\\d+)\\[/attachimg\\]");

	@Override
	public void register(Backend b) {
		b.on("thread/formoption_forum", this::forums);
		b.on("thread/add", c -> newThread(c, false));
		b.on("thread/special_add", c -> newThread(c, true));
		b.on("post/reply", this::reply);
		b.on("upload/pic", this::upload);
		b.onPath("/attachment.php", this::attachment);
	}

	/** formoption_forum: the site's boards as {fid, name, isbms (int), bms {id: name}}. */
	private Object forums(Call c) throws Backend.Status {
		c.requireUser();
		JSONObject perSite = c.backend.data("core").optJSONObject("boards");
		JSONArray out = new JSONArray();
		for (JSONObject board : Backend.list(perSite == null ? null : perSite.optJSONArray(c.sitemark()))) {
			JSONObject o = new JSONObject();
			Backend.put(o, "fid", board.optString("fid"));
			Backend.put(o, "name", board.optString("name"));
			JSONObject bms = bms(c, board.optString("fid"));
			Backend.put(o, "isbms", bms.length() > 0 ? 1 : 0);
			if (bms.length() > 0) {
				Backend.put(o, "bms", bms);
			}
			out.put(o);
		}
		return Backend.ok(out);
	}

	/**
	 * thread/add and thread/special_add (special=3). Without topicsubmit: the form, {form: {bid:
	 * {name, value {id: name}}}, plus longbi {name, value (the balance)} for a bounty. With
	 * topicsubmit=yes: publishes subject and message (bid, attachnew, and a bounty's price) in fid.
	 */
	private Object newThread(Call c, boolean special) throws Backend.Status {
		JSONObject user = c.requireUser();
		if (special && !"3".equals(c.param("special"))) {
			throw new Backend.Status(Backend.BAD_PARAMS, "参数有误");
		}
		JSONObject board = board(c, c.require("fid"));
		JSONObject bms = bms(c, board.optString("fid"));
		String unit = ThreadArea.data(c).optString("unit", "龙币");
		if (!"yes".equals(c.param("topicsubmit"))) {
			JSONObject form = new JSONObject();
			JSONObject bid = Backend.put(new JSONObject(), "name", "分类");
			Backend.put(form, "bid", Backend.put(bid, "value", bms));
			if (special) {
				JSONObject longbi = Backend.put(new JSONObject(), "name", unit);
				Backend.put(form, "longbi", Backend.put(longbi, "value", String.valueOf(credit(c, user))));
			}
			return Backend.ok(Backend.put(new JSONObject(), "form", form));
		}
		String subject = c.param("subject", "").trim();
		String message = text(c.param("message", ""));
		if (subject.isEmpty()) {
			throw new Backend.Status(Backend.FAILED, "标题不能为空");
		}
		if (message.isEmpty()) {
			throw new Backend.Status(Backend.FAILED, "内容不能为空");
		}
		if (bms.length() > 0 && !bms.has(c.param("bid", ""))) {
			throw new Backend.Status(Backend.FAILED, "请选择分类");
		}
		int price = 0;
		if (special) {
			price = c.intParam("price", 0);
			int afterTax = (int) Math.ceil(price * 1.2D);
			if (price <= 0 || afterTax > MAX_AFTER_TAX) {
				throw new Backend.Status(Backend.FAILED, "悬赏金额有误");
			}
			if (afterTax > credit(c, user)) {
				throw new Backend.Status(Backend.FAILED, unit + "不足，税后支付" + afterTax);
			}
			Backend.put(credits(c), user.optString("uid"), credit(c, user) - afterTax);
		}
		JSONArray threads = c.backend.core("threads");
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject t = new JSONObject();
		Backend.put(t, "tid", Backend.nextId(threads, "tid"));
		Backend.put(t, "fid", board.optString("fid"));
		Backend.put(t, "sitemark", c.sitemark());
		Backend.put(t, "subject", subject);
		Backend.put(t, "authorid", user.optString("uid"));
		Backend.put(t, "author", user.optString("username"));
		Backend.put(t, "dateline", now);
		Backend.put(t, "lastpost", now);
		Backend.put(t, "message", message);
		Backend.put(t, "views", "0");
		Backend.put(t, "replies", "0");
		Backend.put(t, "displayorder", "0");
		Backend.put(t, "bid", c.param("bid", ""));
		JSONArray images = images(c, user);
		Backend.put(t, "attachments", images);
		if (special) {
			Backend.put(t, "special", "3");
			Backend.put(t, "price", String.valueOf(price));
		}
		threads.put(t);
		addPost(c, user, t, "1", message, images);
		return Backend.reply(Backend.OK, SUCCESS, Backend.put(new JSONObject(), "tid", t.optString("tid")));
	}

	/**
	 * post/reply (tid, message, optional repquote: the pid quoted): a new floor at the thread's end,
	 * with its reply notices (MessageArea).
	 */
	private Object reply(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONObject thread = Backend.find(c.backend.core("threads"), "tid", c.require("tid"));
		if (thread == null) {
			throw new Backend.Status(Backend.FAILED, "帖子不存在或已被删除");
		}
		String message = text(c.param("message", ""));
		if (message.isEmpty()) {
			throw new Backend.Status(Backend.FAILED, "回复内容不能为空");
		}
		JSONObject quoted = null;
		if (c.param("repquote", "").length() > 0) {
			quoted = Backend.find(posts(c), "pid", c.param("repquote"));
			if (quoted == null || !quoted.optString("tid").equals(thread.optString("tid"))) {
				throw new Backend.Status(Backend.FAILED, "引用的帖子不存在");
			}
		}
		JSONObject post = addPost(c, user, thread, "0", quoted == null ? message
				: "回复 " + quoted.optString("author") + "：" + message, images(c, user));
		Backend.put(thread, "replies", String.valueOf(thread.optInt("replies", 0) + 1));
		Backend.put(thread, "lastpost", post.optString("dateline"));
		MessageArea.replied(c, thread, quoted, post, message);
		return Backend.reply(Backend.OK, SUCCESS, Backend.put(new JSONObject(), "pid", post.optString("pid")));
	}

	/** UPLOAD_PIC (&auth=, multipart Filedata): keeps the file, answers {aid}. */
	private Object upload(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		Call.Upload file = c.file("Filedata");
		if (file == null || file.data.length == 0) {
			throw new Backend.Status(Backend.BAD_PARAMS, "没有上传文件");
		}
		JSONArray attachments = attachments(c);
		JSONObject a = new JSONObject();
		Backend.put(a, "aid", Backend.nextId(attachments, "aid"));
		Backend.put(a, "uid", user.optString("uid"));
		Backend.put(a, "filename", file.filename);
		Backend.put(a, "data", Base64.getEncoder().encodeToString(file.data));
		attachments.put(a);
		return Backend.ok(Backend.put(new JSONObject(), "aid", a.optString("aid")));
	}

	/** /attachment.php?aid=: the uploaded file's bytes. */
	private Object attachment(Call c) throws Backend.Status {
		JSONObject a = Backend.find(attachments(c), "aid", c.require("aid"));
		if (a == null) {
			throw new Backend.Status(Backend.FAILED, "附件不存在");
		}
		return Base64.getDecoder().decode(a.optString("data"));
	}

	// ---- state ----

	private static JSONObject board(Call c, String fid) throws Backend.Status {
		JSONObject perSite = c.backend.data("core").optJSONObject("boards");
		JSONObject board = Backend.find(perSite == null ? null : perSite.optJSONArray(c.sitemark()), "fid", fid);
		if (board == null) {
			throw new Backend.Status(Backend.FAILED, "版块不存在");
		}
		return board;
	}

	private static JSONObject bms(Call c, String fid) {
		JSONObject all = c.backend.data("writing").optJSONObject("bms");
		JSONObject bms = all == null ? null : all.optJSONObject(fid);
		return bms == null ? new JSONObject() : bms;
	}

	/** The message as stored: without its [attachimg] tags. */
	private static String text(String message) {
		return ATTACHIMG.matcher(message).replaceAll("").trim();
	}

	/** The addresses of the user's uploads named in message's [attachimg] tags and in attachnew. */
	private static JSONArray images(Call c, JSONObject user) {
		Set<String> aids = new LinkedHashSet<String>();
		Matcher m = ATTACHIMG.matcher(c.param("message", ""));
		while (m.find()) {
			aids.add(m.group(1));
		}
		for (String aid : c.param("attachnew", "").split(",")) {
			if (aid.trim().length() > 0) {
				aids.add(aid.trim());
			}
		}
		JSONArray out = new JSONArray();
		for (String aid : aids) {
			JSONObject a = Backend.find(attachments(c), "aid", aid);
			if (a != null && a.optString("uid").equals(user.optString("uid"))) {
				out.put(c.backend.base() + "attachment.php?aid=" + aid);
			}
		}
		return out;
	}

	private static JSONObject addPost(Call c, JSONObject user, JSONObject thread, String first, String message,
			JSONArray images) {
		JSONArray posts = posts(c);
		JSONObject p = new JSONObject();
		Backend.put(p, "pid", Backend.nextId(posts, "pid"));
		Backend.put(p, "tid", thread.optString("tid"));
		Backend.put(p, "first", first);
		Backend.put(p, "authorid", user.optString("uid"));
		Backend.put(p, "author", user.optString("username"));
		Backend.put(p, "dateline", String.valueOf(System.currentTimeMillis() / 1000));
		Backend.put(p, "message", message);
		Backend.put(p, "images", images);
		posts.put(p);
		return p;
	}

	private static JSONArray posts(Call c) {
		return array(ThreadArea.data(c), "posts");
	}

	private static JSONArray attachments(Call c) {
		return array(c.backend.data("writing"), "attachments");
	}

	private static JSONObject credits(Call c) {
		JSONObject credits = ThreadArea.data(c).optJSONObject("credits");
		if (credits == null) {
			credits = new JSONObject();
			Backend.put(ThreadArea.data(c), "credits", credits);
		}
		return credits;
	}

	private static int credit(Call c, JSONObject user) {
		return credits(c).optInt(user.optString("uid"), 0);
	}

	private static JSONArray array(JSONObject o, String key) {
		JSONArray a = o.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			Backend.put(o, key, a);
		}
		return a;
	}
}
