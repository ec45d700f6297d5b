package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the backend replacement.
 * Notices and private letters (data/messages.json): notices (each for one user "uid", of type
 * "system" or "post", unread while "new" is "1"; a post notice names thread tid, its floor pid (for
 * a quote, the user's quoted floor) and, for a quote, the replier's new floor ppid) and letters
 * ({pmid, msgfromid, msgtoid, message, dateline, new}; pmid names the conversation of two users).
 * The floors are ThreadArea's (data/thread.json).
 */
public class MessageArea implements Area {

	/** Rows of a notice page and of a letter page. */
	static final int PAGE_SIZE = 10;
	/** mynotice/range past the last notice. */
	static final int NO_MORE = 150;

	@Override
	public void register(Backend b) {
		b.on("mynotice/range", this::range);
		b.on("mynotice/floor_jump", this::floorJump);
		b.on("mynotice/remind", this::remind);
		b.on("mypm/view", this::view);
		b.on("mypm/send", this::send);
	}

	/**
	 * The signed-in user's notices of one noticetype, newest first, page by page (status 150 past
	 * the last). Notices shown are read from then on. "post": {message, lastuid, lastmessage, title,
	 * lastposter, lastpost, pid, ppid, tid, avatar, thumb, username, sitemark}; "system": {uid, id,
	 * author, from_idtype, new, authorid, dateline, type, from_num, note}.
	 */
	private Object range(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		String type = c.require("noticetype");
		List<JSONObject> mine = notices(c, user, type);
		int page = Math.max(1, c.intParam("page", 1));
		int from = (page - 1) * PAGE_SIZE;
		if (from >= mine.size()) {
			throw new Backend.Status(NO_MORE, "没有更多了");
		}
		JSONArray out = new JSONArray();
		for (JSONObject n : mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE))) {
			out.put("post".equals(type) ? replyNotice(c, user, n) : systemNotice(n));
			Backend.put(n, "new", "0");
		}
		return Backend.ok(out);
	}

	/**
	 * The page of its thread that holds the post pid, {page}, as ThreadArea pages a thread: the
	 * opening post and replies 1-10 on page 1, replies 11-20 on page 2, and so on.
	 */
	private Object floorJump(Call c) throws Backend.Status {
		c.requireUser();
		JSONArray posts = c.backend.data("thread").optJSONArray("posts");
		JSONObject post = Backend.find(posts, "pid", c.require("pid"));
		if (post == null) {
			throw new Backend.Status(Backend.FAILED, "帖子不存在或已被删除");
		}
		int before = 0;
		for (JSONObject p : Backend.filter(posts, "tid", post.optString("tid"))) {
			if (p.optLong("pid") < post.optLong("pid")) {
				before++;
			}
		}
		int page = before == 0 ? 1 : (before - 1) / ThreadArea.PER_PAGE + 1;
		return Backend.ok(Backend.put(new JSONObject(), "page", String.valueOf(page)));
	}

	/**
	 * The reminder counts of the signed-in user: for "system", "post" and "pm" the newest one's text
	 * (tags stripped) and dateline ("" when there is none) and newnum, how many are unread.
	 */
	private Object remind(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		JSONArray out = new JSONArray();
		for (String type : new String[] { "system", "post" }) {
			List<JSONObject> mine = notices(c, user, type);
			JSONObject newest = mine.isEmpty() ? null : mine.get(0);
			String note = newest == null ? "" : "post".equals(type)
					? name(c, newest.optString("lastuid")) + " 回复了您：" + newest.optString("lastmessage")
					: newest.optString("note");
			out.put(remindRow(type, note, newest == null ? "" : newest.optString("dateline"), unread(mine)));
		}
		List<JSONObject> received = new ArrayList<JSONObject>();
		for (JSONObject l : Backend.filter(letters(c), "msgtoid", user.optString("uid"))) {
			received.add(l);
		}
		sortByDateline(received, false);
		JSONObject newest = received.isEmpty() ? null : received.get(0);
		out.put(remindRow("pm", newest == null ? "" : newest.optString("message"),
				newest == null ? "" : newest.optString("dateline"), unread(received)));
		return Backend.ok(out);
	}

	/**
	 * The signed-in user's letters with touid, oldest first within a page; page 1 is the newest 10,
	 * page 2 the 10 before them, and so on (an empty page past the first letter). The letters from
	 * touid are read from then on.
	 */
	private Object view(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		String me = user.optString("uid");
		String other = c.require("touid");
		List<JSONObject> talk = new ArrayList<JSONObject>();
		for (JSONObject l : Backend.list(letters(c))) {
			if ((me.equals(l.optString("msgfromid")) && other.equals(l.optString("msgtoid")))
					|| (other.equals(l.optString("msgfromid")) && me.equals(l.optString("msgtoid")))) {
				talk.add(l);
			}
		}
		sortByDateline(talk, true);
		int page = Math.max(1, c.intParam("page", 1));
		int end = talk.size() - (page - 1) * PAGE_SIZE;
		JSONArray out = new JSONArray();
		List<JSONObject> shown = end > 0 ? talk.subList(Math.max(0, end - PAGE_SIZE), end) : new ArrayList<JSONObject>();
		for (JSONObject l : shown) {
			JSONObject o = new JSONObject();
			String from = name(c, l.optString("msgfromid"));
			Backend.put(o, "subject", "");
			Backend.put(o, "dateline", l.optString("dateline"));
			Backend.put(o, "message", l.optString("message"));
			Backend.put(o, "authorid", l.optString("msgfromid"));
			Backend.put(o, "author", from);
			Backend.put(o, "msgfromid", l.optString("msgfromid"));
			Backend.put(o, "msgfrom", from);
			out.put(o);
			if (me.equals(l.optString("msgtoid"))) {
				Backend.put(l, "new", "0");
			}
		}
		return Backend.ok(out);
	}

	/**
	 * A letter from the signed-in user to touid; it joins their conversation (pmid, made when they
	 * have none) unread for touid.
	 */
	private Object send(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		String message = c.param("message", "").trim();
		if (message.length() == 0) {
			throw new Backend.Status(Backend.FAILED, "请输入私信内容");
		}
		JSONObject to = c.backend.user(c.require("touid"));
		if (to == null) {
			throw new Backend.Status(Backend.FAILED, "收信人不存在");
		}
		String me = user.optString("uid");
		String other = to.optString("uid");
		String pmid = null;
		for (JSONObject l : Backend.list(letters(c))) {
			if ((me.equals(l.optString("msgfromid")) && other.equals(l.optString("msgtoid")))
					|| (other.equals(l.optString("msgfromid")) && me.equals(l.optString("msgtoid")))) {
				pmid = l.optString("pmid");
			}
		}
		if (pmid == null) {
			pmid = Backend.nextId(letters(c), "pmid");
		}
		JSONObject letter = new JSONObject();
		Backend.put(letter, "id", Backend.nextId(letters(c), "id"));
		Backend.put(letter, "pmid", pmid);
		Backend.put(letter, "msgfromid", me);
		Backend.put(letter, "msgtoid", other);
		Backend.put(letter, "message", message);
		Backend.put(letter, "dateline", String.valueOf(System.currentTimeMillis() / 1000));
		Backend.put(letter, "new", "1");
		letters(c).put(letter);
		return Backend.reply(Backend.OK, "发送成功", "");
	}

	/** How many letters to uid are unread (the user centre's newpm). */
	public static int unreadLetters(Backend b, String uid) {
		int n = 0;
		for (JSONObject l : Backend.filter(b.data("messages").optJSONArray("letters"), "msgtoid", uid)) {
			if ("1".equals(l.optString("new"))) {
				n++;
			}
		}
		return n;
	}

	/**
	 * The reply notices of the new floor post, whose text (without its quote) is text: for a quote,
	 * one to the quoted floor's author (pid the quoted floor, ppid the new one, message the quoted
	 * text); one to the thread's author unless told already (pid the new floor, ppid "", message and
	 * thumb the opening post's). Never one to the replier.
	 */
	static void replied(Call c, JSONObject thread, JSONObject quoted, JSONObject post, String text) {
		String replier = post.optString("authorid");
		String quotedAuthor = quoted == null ? replier : quoted.optString("authorid");
		if (!quotedAuthor.equals(replier)) {
			notice(c, quotedAuthor, "post", "sitemark", thread.optString("sitemark"), "tid", thread.optString("tid"),
					"pid", quoted.optString("pid"), "ppid", post.optString("pid"), "lastuid", replier,
					"message", quoted.optString("message"), "lastmessage", text, "thumb", "");
		}
		String author = thread.optString("authorid");
		if (!author.equals(replier) && !author.equals(quotedAuthor)) {
			JSONObject first = Backend.find(ThreadArea.data(c).optJSONArray("posts"), "tid", thread.optString("tid"));
			JSONArray images = first.optJSONArray("images");
			notice(c, author, "post", "sitemark", thread.optString("sitemark"), "tid", thread.optString("tid"),
					"pid", post.optString("pid"), "ppid", "", "lastuid", replier, "message", first.optString("message"),
					"lastmessage", text, "thumb", images == null ? "" : images.optString(0));
		}
	}

	/** A new unread notice of the type for uid, now, with the fields given as key, value, key, value ... */
	static void notice(Call c, String uid, String type, String... fields) {
		JSONArray notices = data(c).optJSONArray("notices");
		JSONObject n = Backend.put(new JSONObject(), "id", Backend.nextId(notices, "id"));
		Backend.put(n, "uid", uid);
		Backend.put(n, "type", type);
		Backend.put(n, "new", "1");
		Backend.put(n, "dateline", String.valueOf(System.currentTimeMillis() / 1000));
		for (int i = 0; i < fields.length; i += 2) {
			Backend.put(n, fields[i], fields[i + 1]);
		}
		notices.put(n);
	}

	private static JSONObject replyNotice(Call c, JSONObject user, JSONObject n) {
		JSONObject replier = c.backend.user(n.optString("lastuid"));
		JSONObject thread = Backend.find(c.backend.core("threads"), "tid", n.optString("tid"));
		JSONObject o = new JSONObject();
		for (String k : new String[] { "message", "lastuid", "lastmessage", "pid", "ppid", "tid", "thumb", "sitemark" }) {
			Backend.put(o, k, n.optString(k));
		}
		Backend.put(o, "title", thread == null ? "" : thread.optString("subject"));
		Backend.put(o, "lastposter", replier == null ? "" : replier.optString("username"));
		Backend.put(o, "avatar", replier == null ? "" : replier.optString("avatar"));
		Backend.put(o, "lastpost", n.optString("dateline"));
		Backend.put(o, "username", user.optString("username"));
		return o;
	}

	private static JSONObject systemNotice(JSONObject n) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "uid", "id", "author", "from_idtype", "new", "authorid", "dateline", "type", "from_num", "note" }) {
			Backend.put(o, k, n.optString(k));
		}
		return o;
	}

	private static JSONObject remindRow(String type, String note, String dateline, int newnum) {
		JSONObject o = Backend.put(new JSONObject(), "type", type);
		Backend.put(o, "note", note.replaceAll("<[^>]*>", ""));
		Backend.put(o, "newnum", newnum);
		return Backend.put(o, "dateline", dateline);
	}

	/** The user's notices of the type, newest first. */
	private static List<JSONObject> notices(Call c, JSONObject user, String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : Backend.filter(data(c).optJSONArray("notices"), "uid", user.optString("uid"))) {
			if (type.equals(n.optString("type"))) {
				out.add(n);
			}
		}
		sortByDateline(out, false);
		return out;
	}

	private static int unread(List<JSONObject> items) {
		int n = 0;
		for (JSONObject o : items) {
			if ("1".equals(o.optString("new"))) {
				n++;
			}
		}
		return n;
	}

	private static void sortByDateline(List<JSONObject> items, final boolean oldestFirst) {
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byTime = Long.compare(a.optLong("dateline"), b.optLong("dateline"));
				if (byTime == 0) {
					byTime = Long.compare(a.optLong("id"), b.optLong("id"));
				}
				return oldestFirst ? byTime : -byTime;
			}
		});
	}

	private static String name(Call c, String uid) {
		JSONObject u = c.backend.user(uid);
		return u == null ? "" : u.optString("username");
	}

	private static JSONObject data(Call c) {
		return c.backend.data("messages");
	}

	private static JSONArray letters(Call c) {
		JSONArray a = data(c).optJSONArray("letters");
		if (a == null) {
			a = new JSONArray();
			Backend.put(data(c), "letters", a);
		}
		return a;
	}
}
