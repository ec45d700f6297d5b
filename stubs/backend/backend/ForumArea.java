package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the backend replacement.
 * A board's threads, its pinned threads and search (threads, users, hot words), all computed from
 * the threads and users in data/core.json, so a thread added later shows in its board and in search.
 *
 * <p>Thread fields read (all optional but tid, fid, sitemark): subject, message, author, authorid,
 * dateline, lastpost, views, replies, displayorder (above 0: pinned), digest, closed, recommend, rate
 * (1: set), special (3: bounty), price (the bounty; negative once solved) and attachments (image URLs).
 * data/forum.json holds each site's starting hot words with their counts; every thread search adds
 * one to its word's count.
 */
public class ForumArea implements Area {

	static final int PAGE_SIZE = 10;
	private static final int HOT_WORDS = 8;
	/** A thread with this many replies is hot. */
	private static final int HEAT_REPLIES = 10;

	@Override
	public void register(Backend b) {
		b.on("thread/range", this::threads);
		b.on("thread/top", this::top);
		b.on("search/hotkey", this::hotkey);
		b.on("search/srch", this::search);
	}

	/**
	 * TIEZI_LIST (&fid=[&page=]&sitemark=&sort=[&filter=digest|reward]): the board's threads that
	 * are not pinned, in the sort asked (lastpost, dateline, replies or views; newest first), one page.
	 */
	private Object threads(Call c) throws Backend.Status {
		String fid = c.require("fid");
		String filter = c.param("filter", "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject t : siteThreads(c)) {
			if (!fid.equals(t.optString("fid")) || t.optInt("displayorder", 0) > 0) {
				continue;
			}
			if ("digest".equals(filter) && t.optInt("digest", 0) == 0
					|| "reward".equals(filter) && t.optInt("special", 0) != 3) {
				continue;
			}
			found.add(t);
		}
		final String sort = c.param("sort", "lastpost");
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(sortKey(b, sort), sortKey(a, sort));
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject t : page(found, c.intParam("page", 1))) {
			JSONObject o = icons(t);
			Backend.put(o, "tid", t.optInt("tid"));
			Backend.put(o, "displayorder", t.optInt("displayorder", 0));
			Backend.put(o, "subject", t.optString("subject"));
			JSONArray images = t.optJSONArray("attachments");
			Backend.put(o, "thumb_image", images == null ? "" : images.optString(0, ""));
			String message = t.optString("message");
			Backend.put(o, "message", message.length() > 100 ? message.substring(0, 100) : message);
			for (String k : new String[] { "views", "replies", "author", "dateline" }) {
				Backend.put(o, k, t.optString(k, "0"));
			}
			JSONObject author = c.backend.user(t.optString("authorid"));
			Backend.put(o, "avatar", author == null ? "" : author.optString("avatar"));
			Backend.put(o, "price", String.valueOf(t.optInt("price", 0)));
			out.put(o);
		}
		return Backend.ok(out);
	}

	/** TOP_TIEZI (&fid=&sitemark=): the board's pinned threads, highest displayorder first, all as strings. */
	private Object top(Call c) throws Backend.Status {
		String fid = c.require("fid");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject t : siteThreads(c)) {
			if (fid.equals(t.optString("fid")) && t.optInt("displayorder", 0) > 0) {
				found.add(t);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byOrder = Integer.compare(b.optInt("displayorder"), a.optInt("displayorder"));
				return byOrder != 0 ? byOrder : Long.compare(b.optLong("dateline"), a.optLong("dateline"));
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject t : found) {
			JSONObject o = icons(t);
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				Backend.put(o, k, String.valueOf(o.opt(k)));
			}
			Backend.put(o, "tid", t.optString("tid"));
			Backend.put(o, "displayorder", t.optString("displayorder"));
			Backend.put(o, "subject", t.optString("subject"));
			out.put(o);
		}
		return Backend.ok(out);
	}

	/** SEARCH_HOTKEY_URL (&sitemark=): the site's most searched words, comma-separated. */
	private Object hotkey(Call c) {
		final JSONObject counts = counts(c);
		List<String> words = new ArrayList<String>();
		for (Iterator<String> it = counts.keys(); it.hasNext();) {
			words.add(it.next());
		}
		Collections.sort(words, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Integer.compare(counts.optInt(b), counts.optInt(a));
			}
		});
		StringBuilder hot = new StringBuilder();
		for (String w : words.subList(0, Math.min(HOT_WORDS, words.size()))) {
			hot.append(hot.length() == 0 ? "" : ",").append(w);
		}
		return Backend.ok(Backend.put(new JSONObject(), "hot_keyword", hot.toString()));
	}

	/**
	 * SEARCH_SRCH_URL (POST sitemark, search_submit, auth, kw, search_type, page). forum: the site's
	 * threads whose subject holds kw, newest first, as {subject, views, replies, dateline, tid (strings),
	 * icon_*, special, displayorder}; user (signed in only): users whose name holds kw as {uid,
	 * username, avatar}. One page each; an empty kw finds nothing.
	 */
	private Object search(Call c) throws Backend.Status {
		String word = c.param("kw", "").trim();
		String kw = word.toLowerCase(Locale.ROOT);
		JSONArray out = new JSONArray();
		if ("user".equals(c.param("search_type"))) {
			c.requireUser();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject u : Backend.list(c.backend.core("users"))) {
				if (kw.length() > 0 && u.optString("username").toLowerCase(Locale.ROOT).contains(kw)) {
					found.add(u);
				}
			}
			for (JSONObject u : page(found, c.intParam("page", 1))) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "uid", "username", "avatar" }) {
					Backend.put(o, k, u.optString(k));
				}
				out.put(o);
			}
			return Backend.ok(out);
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject t : siteThreads(c)) {
			if (kw.length() > 0 && t.optString("subject").toLowerCase(Locale.ROOT).contains(kw)) {
				found.add(t);
			}
		}
		if (kw.length() > 0 && c.intParam("page", 1) == 1) {
			JSONObject counts = counts(c);
			Backend.put(counts, word, counts.optInt(word) + 1);
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("dateline"), a.optLong("dateline"));
			}
		});
		for (JSONObject t : page(found, c.intParam("page", 1))) {
			JSONObject o = icons(t);
			for (String k : new String[] { "subject", "views", "replies", "dateline", "tid" }) {
				Backend.put(o, k, t.optString(k, "0"));
			}
			Backend.put(o, "special", t.optInt("special", 0));
			Backend.put(o, "displayorder", t.optInt("displayorder", 0));
			out.put(o);
		}
		return Backend.ok(out);
	}

	private static List<JSONObject> siteThreads(Call c) {
		return Backend.filter(c.backend.core("threads"), "sitemark", c.sitemark());
	}

	/** The thread's badges as 0/1: attachment, digest, recommend, heat, rate, closed. */
	private static JSONObject icons(JSONObject t) {
		JSONObject o = new JSONObject();
		JSONArray images = t.optJSONArray("attachments");
		Backend.put(o, "icon_attachment", images != null && images.length() > 0 ? 1 : 0);
		Backend.put(o, "icon_digest", t.optInt("digest", 0) != 0 ? 1 : 0);
		Backend.put(o, "icon_recommend", t.optInt("recommend", 0) != 0 ? 1 : 0);
		Backend.put(o, "icon_heat", t.optInt("replies", 0) >= HEAT_REPLIES ? 1 : 0);
		Backend.put(o, "icon_rate", t.optInt("rate", 0) != 0 ? 1 : 0);
		Backend.put(o, "icon_closed", t.optInt("closed", 0) != 0 ? 1 : 0);
		return o;
	}

	private static long sortKey(JSONObject t, String sort) {
		if ("dateline".equals(sort) || "replies".equals(sort) || "views".equals(sort)) {
			return t.optLong(sort, 0);
		}
		return t.optLong("lastpost", t.optLong("dateline", 0));
	}

	/** Page n (from 1) of the list; empty past its end. */
	private static <T> List<T> page(List<T> all, int n) {
		int from = Math.max(0, (n - 1) * PAGE_SIZE);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	/** The site's search counts per word (data/forum.json "hotkeys"), created empty when missing. */
	private static JSONObject counts(Call c) {
		JSONObject hotkeys = c.backend.data("forum").optJSONObject("hotkeys");
		if (hotkeys == null) {
			hotkeys = new JSONObject();
			Backend.put(c.backend.data("forum"), "hotkeys", hotkeys);
		}
		JSONObject counts = hotkeys.optJSONObject(c.sitemark());
		if (counts == null) {
			counts = new JSONObject();
			Backend.put(hotkeys, c.sitemark(), counts);
		}
		return counts;
	}
}
