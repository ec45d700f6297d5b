package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the backend replacement.
 * Favourites and the signed-in user's own threads (data/favourites.json): "favorites" holds
 * {favid, uid, idtype, id, title, sitemark, dateline}, idtype "tid" for a thread (others, such as
 * "fid" for a board, are listed but not added by the app). Threads are core's.
 */
public class FavouritesArea implements Area {

	static final int FAVORITES_PER_PAGE = 10;
	/** myfavorite/batch_delete's success status, as the app requires. */
	static final int BATCH_DELETED = 350;

	@Override
	public void register(Backend b) {
		b.on("myfavorite/add", this::add);
		b.on("myfavorite/delete", this::delete);
		b.on("myfavorite/range", this::range);
		b.on("myfavorite/batch_delete", this::batchDelete);
		b.on("mythread/range", this::myThreads);
	}

	/** The favid of the user's favourite of the thread, or "0" (a thread view's "isfav"). */
	public static String favid(Backend b, String uid, String tid) {
		for (JSONObject f : Backend.filter(favorites(b), "uid", uid)) {
			if ("tid".equals(f.optString("idtype")) && tid.equals(f.optString("id"))) {
				return f.optString("favid");
			}
		}
		return "0";
	}

	private static JSONArray favorites(Backend b) {
		JSONObject data = b.data("favourites");
		JSONArray a = data.optJSONArray("favorites");
		if (a == null) {
			a = new JSONArray();
			Backend.put(data, "favorites", a);
		}
		return a;
	}

	private static boolean remove(JSONArray all, JSONObject f) {
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i) == f) {
				all.remove(i);
				return true;
			}
		}
		return false;
	}

	private static JSONObject favoriteOf(Call c, String uid, String favid) {
		for (JSONObject f : Backend.filter(favorites(c.backend), "uid", uid)) {
			if (f.optString("favid").equals(favid.trim())) {
				return f;
			}
		}
		return null;
	}

	/** myfavorite/add (type=thread, id=tid): {favid} as a number. */
	private Object add(Call c) throws Backend.Status {
		String uid = c.requireUser().optString("uid");
		if (!"thread".equals(c.require("type"))) {
			throw new Backend.Status(Backend.BAD_PARAMS, "不支持的收藏类型");
		}
		JSONObject thread = Backend.find(c.backend.core("threads"), "tid", c.require("id"));
		if (thread == null) {
			throw new Backend.Status(Backend.FAILED, "帖子不存在");
		}
		String tid = thread.optString("tid");
		if (!"0".equals(favid(c.backend, uid, tid))) {
			throw new Backend.Status(Backend.FAILED, "您已收藏过该帖");
		}
		JSONArray all = favorites(c.backend);
		JSONObject f = new JSONObject();
		Backend.put(f, "favid", Backend.nextId(all, "favid"));
		Backend.put(f, "uid", uid);
		Backend.put(f, "idtype", "tid");
		Backend.put(f, "id", tid);
		Backend.put(f, "title", thread.optString("subject"));
		Backend.put(f, "sitemark", thread.optString("sitemark"));
		Backend.put(f, "dateline", String.valueOf(System.currentTimeMillis() / 1000));
		all.put(f);
		return Backend.reply(Backend.OK, "收藏成功", Backend.put(new JSONObject(), "favid", f.optInt("favid")));
	}

	/** myfavorite/delete (favid). */
	private Object delete(Call c) throws Backend.Status {
		String uid = c.requireUser().optString("uid");
		JSONObject f = favoriteOf(c, uid, c.require("favid"));
		if (f == null) {
			throw new Backend.Status(Backend.FAILED, "收藏不存在");
		}
		remove(favorites(c.backend), f);
		return Backend.reply(Backend.OK, "取消收藏成功", "");
	}

	/**
	 * myfavorite/range (page, 1-based): the user's favourites, newest first, as an object keyed by
	 * favid, each {title, sitemark, dateline, favid, idtype, id}, all strings; empty past the end.
	 */
	private Object range(Call c) throws Backend.Status {
		String uid = c.requireUser().optString("uid");
		List<JSONObject> rows = new ArrayList<JSONObject>(Backend.filter(favorites(c.backend), "uid", uid));
		Collections.sort(rows, Comparator.comparingLong((JSONObject f) -> f.optLong("dateline"))
				.thenComparingLong(f -> f.optLong("favid")).reversed());
		int page = Math.max(1, c.intParam("page", 1));
		JSONObject out = new JSONObject();
		for (int i = (page - 1) * FAVORITES_PER_PAGE; i < rows.size() && i < page * FAVORITES_PER_PAGE; i++) {
			JSONObject f = rows.get(i);
			JSONObject o = new JSONObject();
			for (String k : new String[] { "title", "sitemark", "dateline", "favid", "idtype", "id" }) {
				Backend.put(o, k, f.optString(k));
			}
			Backend.put(out, f.optString("favid"), o);
		}
		return Backend.ok(out);
	}

	/** myfavorite/batch_delete (favorite="[12,15]"): deletes the user's favourites named; status 350. */
	private Object batchDelete(Call c) throws Backend.Status {
		String uid = c.requireUser().optString("uid");
		JSONArray ids;
		try {
			ids = new JSONArray(c.require("favorite"));
		} catch (JSONException e) {
			throw new Backend.Status(Backend.BAD_PARAMS, "参数错误");
		}
		if (ids.length() == 0) {
			throw new Backend.Status(Backend.FAILED, "请选择要删除的收藏");
		}
		int deleted = 0;
		for (int i = 0; i < ids.length(); i++) {
			JSONObject f = favoriteOf(c, uid, ids.optString(i));
			if (f != null && remove(favorites(c.backend), f)) {
				deleted++;
			}
		}
		if (deleted == 0) {
			throw new Backend.Status(Backend.FAILED, "收藏不存在");
		}
		return Backend.reply(BATCH_DELETED, "删除成功", "");
	}

	/**
	 * mythread/range (page, 1-based): the signed-in user's threads on the site, newest first, each
	 * {subject, views, replies, dateline, tid} as strings and the icon_heat, icon_attachment,
	 * icon_recommend, icon_digest, icon_closed, special, displayorder, icon_rate flags; 150 when none.
	 */
	private Object myThreads(Call c) throws Backend.Status {
		String uid = c.requireUser().optString("uid");
		JSONArray out = new JSONArray();
		for (JSONObject t : UcenterArea.threadPage(c, uid)) {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "subject", "views", "replies", "dateline", "tid" }) {
				Backend.put(o, k, t.optString(k));
			}
			JSONArray attachment = t.optJSONArray("attachments");
			Backend.put(o, "icon_attachment", attachment != null && attachment.length() > 0 ? "1" : "0");
			for (String k : new String[] { "icon_heat", "icon_recommend", "icon_digest", "icon_closed", "special",
					"displayorder", "icon_rate" }) {
				Backend.put(o, k, t.optString(k, "0"));
			}
			out.put(o);
		}
		return Backend.ok(out);
	}
}
