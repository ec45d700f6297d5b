package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Sites, boards and the app's newest version (data/core.json).
 */
public class CoreOps implements Area {

	@Override
	public void register(Backend b) {
		b.on("site/select", this::sites);
		b.on("forum/range", this::boards);
		b.on("app/version", this::version);
	}

	/** SITE_SELECT: every site as {icon, name, sitemark, domain}, all strings. */
	private Object sites(Call c) {
		JSONArray out = new JSONArray();
		for (JSONObject s : Backend.list(c.backend.core("sites"))) {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "icon", "name", "sitemark", "domain" }) {
				Backend.put(o, k, s.optString(k));
			}
			out.put(o);
		}
		return Backend.ok(out);
	}

	/**
	 * FORUM (&type=forum&sitemark=): the site's boards {fid, name, description, icon, todayposts,
	 * threads, posts}, counted from the threads in state (posts = threads + their replies).
	 */
	private Object boards(Call c) {
		String sitemark = c.sitemark();
		JSONObject perSite = c.backend.data("core").optJSONObject("boards");
		JSONArray boards = perSite == null ? null : perSite.optJSONArray(sitemark);
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		long today = midnight.getTimeInMillis() / 1000;
		JSONArray out = new JSONArray();
		for (JSONObject board : Backend.list(boards)) {
			int threads = 0;
			int posts = 0;
			int todayposts = 0;
			for (JSONObject t : Backend.filter(c.backend.core("threads"), "fid", board.optString("fid"))) {
				if (!sitemark.equals(t.optString("sitemark"))) {
					continue;
				}
				threads++;
				posts += 1 + t.optInt("replies", 0);
				if (t.optLong("dateline", 0) >= today) {
					todayposts++;
				}
			}
			JSONObject o = new JSONObject();
			for (String k : new String[] { "fid", "name", "description", "icon" }) {
				Backend.put(o, k, board.optString(k));
			}
			Backend.put(o, "todayposts", String.valueOf(todayposts));
			Backend.put(o, "threads", String.valueOf(threads));
			Backend.put(o, "posts", String.valueOf(posts));
			out.put(o);
		}
		return Backend.ok(out);
	}

	/** The update check: the newest (last) entry of app_versions as {version, url, force, desc}. */
	private Object version(Call c) {
		JSONArray versions = c.backend.core("app_versions");
		return Backend.ok(versions.optJSONObject(versions.length() - 1));
	}
}
