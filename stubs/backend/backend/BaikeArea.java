package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend replacement.
 * The encyclopedia (data/baike.json): categories (a first-level one names its site, fishtype and
 * navigation entry "nav"; a lower one names its "parent") and articles (each in one category).
 */
public class BaikeArea implements Area {

	@Override
	public void register(Backend b) {
		b.on("baike/navigate", this::navigate);
		b.on("baike/category", this::category);
		b.on("baike/article", this::article);
		b.on("baike/search", this::search);
	}

	/**
	 * BAIKE_DAOHANG (&sitemark=): the site's navigation entries in order, each {name, first_cat[]{name,
	 * sitemark, fishtype, catid, countarticles}}.
	 */
	private Object navigate(Call c) {
		JSONArray out = new JSONArray();
		for (JSONObject cat : Backend.filter(categories(c), "sitemark", c.sitemark())) {
			JSONObject nav = Backend.find(out, "name", cat.optString("nav"));
			if (nav == null) {
				nav = Backend.put(new JSONObject(), "name", cat.optString("nav"));
				Backend.put(nav, "first_cat", new JSONArray());
				out.put(nav);
			}
			JSONObject first = new JSONObject();
			for (String k : new String[] { "name", "sitemark", "fishtype", "catid" }) {
				Backend.put(first, k, cat.optString(k));
			}
			Backend.put(first, "countarticles", String.valueOf(count(c, cat)));
			nav.optJSONArray("first_cat").put(first);
		}
		return Backend.ok(out);
	}

	/**
	 * BAIKE_CATEGORY (&catid=): a first-level category's articles and its second-level categories,
	 * each {catname, countarticles, article[], third_cat[]{catname, countarticles, article[]}};
	 * articles as {aid, title, seodescription}.
	 */
	private Object category(Call c) throws Backend.Status {
		JSONObject cat = Backend.find(categories(c), "catid", c.require("catid"));
		if (cat == null) {
			throw new Backend.Status(Backend.FAILED, "分类不存在");
		}
		JSONObject out = new JSONObject();
		Backend.put(out, "article", articles(c, cat));
		JSONArray secs = new JSONArray();
		for (JSONObject sec : Backend.filter(categories(c), "parent", cat.optString("catid"))) {
			JSONObject o = level(c, sec);
			JSONArray thirds = new JSONArray();
			for (JSONObject third : Backend.filter(categories(c), "parent", sec.optString("catid"))) {
				thirds.put(level(c, third));
			}
			Backend.put(o, "third_cat", thirds);
			secs.put(o);
		}
		Backend.put(out, "sec_cat", secs);
		return Backend.ok(out);
	}

	/** BAIKE_XIANGQING (&aid=): the article's HTML as the one element of content. */
	private Object article(Call c) throws Backend.Status {
		JSONObject article = Backend.find(articles(c), "aid", c.require("aid"));
		if (article == null) {
			throw new Backend.Status(Backend.FAILED, "文章不存在");
		}
		return Backend.ok(new JSONArray().put(article.optString("content")));
	}

	/**
	 * BAIKE_SEARCH (&keyword=&sitemark=): the site's articles whose title, description or text holds
	 * the keyword, and its categories whose name holds it: {article[], category[]{catname, catid}}.
	 */
	private Object search(Call c) {
		String keyword = c.param("keyword", "").trim();
		JSONArray articles = new JSONArray();
		JSONArray cats = new JSONArray();
		if (keyword.length() > 0) {
			for (JSONObject a : Backend.list(articles(c))) {
				JSONObject cat = Backend.find(categories(c), "catid", a.optString("catid"));
				if (c.sitemark().equals(site(c, cat)) && (a.optString("title").contains(keyword)
						|| a.optString("seodescription").contains(keyword) || a.optString("content").contains(keyword))) {
					articles.put(summary(a));
				}
			}
			for (JSONObject cat : Backend.list(categories(c))) {
				if (c.sitemark().equals(site(c, cat)) && cat.optString("name").contains(keyword)) {
					JSONObject o = Backend.put(new JSONObject(), "catname", cat.optString("name"));
					cats.put(Backend.put(o, "catid", cat.optString("catid")));
				}
			}
		}
		JSONObject out = Backend.put(new JSONObject(), "article", articles);
		return Backend.ok(Backend.put(out, "category", cats));
	}

	private static JSONArray categories(Call c) {
		return c.backend.data("baike").optJSONArray("categories");
	}

	private static JSONArray articles(Call c) {
		return c.backend.data("baike").optJSONArray("articles");
	}

	/** A second- or third-level category without its sub-categories. */
	private static JSONObject level(Call c, JSONObject cat) {
		JSONObject o = Backend.put(new JSONObject(), "catname", cat.optString("name"));
		Backend.put(o, "countarticles", String.valueOf(count(c, cat)));
		return Backend.put(o, "article", articles(c, cat));
	}

	/** The category's own articles as {aid, title, seodescription}. */
	private static JSONArray articles(Call c, JSONObject cat) {
		JSONArray out = new JSONArray();
		for (JSONObject a : Backend.filter(articles(c), "catid", cat.optString("catid"))) {
			out.put(summary(a));
		}
		return out;
	}

	private static JSONObject summary(JSONObject a) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "aid", "title", "seodescription" }) {
			Backend.put(o, k, a.optString(k));
		}
		return o;
	}

	/** The articles of the category and of every category below it. */
	private static int count(Call c, JSONObject cat) {
		int n = Backend.filter(articles(c), "catid", cat.optString("catid")).size();
		for (JSONObject sub : Backend.filter(categories(c), "parent", cat.optString("catid"))) {
			n += count(c, sub);
		}
		return n;
	}

	/** The sitemark of the category's first-level ancestor. */
	private static String site(Call c, JSONObject cat) {
		while (cat != null && cat.has("parent")) {
			cat = Backend.find(categories(c), "catid", cat.optString("parent"));
		}
		return cat == null ? "" : cat.optString("sitemark");
	}
}
