package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Part of the backend replacement.
 * The user centre, profiles and follows (data/ucenter.json): "follows" holds who follows whom
 * ({uid, followuid, dateline}), "shops" a user's fish-shop fields by uid, "avatars" the uploaded
 * avatar pictures (base64) by uid. Users, with gender and sign, are core's; a user's threads are
 * core's threads; unread letters and notices are the messages area's (data/messages.json).
 */
public class UcenterArea implements Area {

	static final int FOLLOWS_PER_PAGE = 20;
	static final int THREADS_PER_PAGE = 10;
	/** "No (more) threads" for a user's thread list. */
	static final int NO_DATA = 150;

	@Override
	public void register(Backend b) {
		b.on("ucenter/index", this::ucenter);
		b.on("space/fetch", this::space);
		b.on("myfollow/isfollow", this::isFollow);
		b.on("myfollow/add", this::follow);
		b.on("myfollow/delete", this::unfollow);
		b.on("myfollow/follower", c -> users(c, true));
		b.on("myfollow/following", c -> users(c, false));
		b.on("mythread/userrange", this::threads);
		b.on("profile/gender", this::gender);
		b.on("profile/sign", this::sign);
		b.on("upload/avatar", this::uploadAvatar);
		b.onPath("/avatar.php", this::avatar);
	}

	private static JSONArray follows(Call c) {
		return c.backend.data("ucenter").optJSONArray("follows");
	}

	private static JSONObject followOf(Call c, String uid, String followuid) {
		for (JSONObject f : Backend.filter(follows(c), "uid", uid)) {
			if (followuid.equals(f.optString("followuid"))) {
				return f;
			}
		}
		return null;
	}

	private static String count(Call c, String key, String uid) {
		return String.valueOf(Backend.filter(follows(c), key, uid).size());
	}

	private static JSONObject existing(Call c, String uid) throws Backend.Status {
		JSONObject user = uid == null ? null : c.backend.user(uid);
		if (user == null) {
			throw new Backend.Status(Backend.BAD_PARAMS, "用户不存在");
		}
		return user;
	}

	/**
	 * The signed-in user's centre: {uid, username, avatar, gender, bio, newpm, newprompt, follower,
	 * following, fish_shopid, shopman, lat, lon, cid, bind_mobile, bind_qq, bind_weixin}.
	 */
	private Object ucenter(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		String uid = user.optString("uid");
		JSONObject o = new JSONObject();
		Backend.put(o, "uid", uid);
		Backend.put(o, "username", user.optString("username"));
		Backend.put(o, "avatar", user.optString("avatar"));
		Backend.put(o, "gender", user.optString("gender", "0"));
		Backend.put(o, "bio", user.optString("sign"));
		Backend.put(o, "newpm", String.valueOf(unread(c, "letters", "msgtoid", uid)));
		Backend.put(o, "newprompt", String.valueOf(unread(c, "notices", "uid", uid)));
		Backend.put(o, "follower", count(c, "followuid", uid));
		Backend.put(o, "following", count(c, "uid", uid));
		JSONObject shops = c.backend.data("ucenter").optJSONObject("shops");
		JSONObject shop = shops == null ? null : shops.optJSONObject(uid);
		Backend.put(o, "fish_shopid", shop == null ? "0" : shop.optString("fish_shopid"));
		Backend.put(o, "shopman", shop == null ? "0" : shop.optString("shopman"));
		Backend.put(o, "lat", shop == null ? "0" : shop.optString("lat"));
		Backend.put(o, "lon", shop == null ? "0" : shop.optString("lon"));
		Backend.put(o, "cid", shop == null ? "" : shop.optString("cid"));
		Backend.put(o, "bind_mobile", user.optString("mobile"));
		Backend.put(o, "bind_qq", user.optString("qq").isEmpty() ? "0" : "1");
		Backend.put(o, "bind_weixin", user.optString("weixin").isEmpty() ? "0" : "1");
		return Backend.ok(o);
	}

	/** How many of the messages area's letters or notices (data/messages.json) for uid are unread. */
	private static int unread(Call c, String kind, String key, String uid) {
		int n = 0;
		for (JSONObject o : Backend.filter(c.backend.data("messages").optJSONArray(kind), key, uid)) {
			if ("1".equals(o.optString("new"))) {
				n++;
			}
		}
		return n;
	}

	/** SPACE_FETCH_URL (&uid=): {following, follower, username, avatar, groupid}. */
	private Object space(Call c) throws Backend.Status {
		JSONObject user = existing(c, c.param("uid"));
		String uid = user.optString("uid");
		JSONObject o = new JSONObject();
		Backend.put(o, "following", count(c, "uid", uid));
		Backend.put(o, "follower", count(c, "followuid", uid));
		Backend.put(o, "username", user.optString("username"));
		Backend.put(o, "avatar", user.optString("avatar"));
		Backend.put(o, "groupid", user.optString("groupid"));
		return Backend.ok(o);
	}

	/** MYFOLLOW_ISFOLLOW_URL (&followuid=): {isfollow: 0 or 1} for the signed-in user. */
	private Object isFollow(Call c) throws Backend.Status {
		JSONObject me = c.requireUser();
		boolean follows = followOf(c, me.optString("uid"), c.require("followuid")) != null;
		return Backend.ok(Backend.put(new JSONObject(), "isfollow", follows ? 1 : 0));
	}

	/** MYFOLLOW_ADD_URL (&followuid=): the signed-in user follows the user. */
	private Object follow(Call c) throws Backend.Status {
		String uid = c.requireUser().optString("uid");
		String followuid = existing(c, c.require("followuid")).optString("uid");
		if (uid.equals(followuid)) {
			throw new Backend.Status(Backend.FAILED, "不能关注自己");
		}
		if (followOf(c, uid, followuid) == null) {
			JSONObject f = new JSONObject();
			Backend.put(f, "uid", uid);
			Backend.put(f, "followuid", followuid);
			Backend.put(f, "dateline", String.valueOf(System.currentTimeMillis() / 1000));
			follows(c).put(f);
		}
		return Backend.reply(Backend.OK, "关注成功", "");
	}

	/** MYFOLLOW_DELETE_URL (&fuid=): the signed-in user stops following the user. */
	private Object unfollow(Call c) throws Backend.Status {
		String uid = c.requireUser().optString("uid");
		JSONObject f = followOf(c, uid, c.require("fuid"));
		if (f != null) {
			JSONArray all = follows(c);
			for (int i = 0; i < all.length(); i++) {
				if (all.optJSONObject(i) == f) {
					all.remove(i);
					break;
				}
			}
		}
		return Backend.reply(Backend.OK, "取消关注成功", "");
	}

	/**
	 * myfollow/follower and myfollow/following (uid, page): the user's fans or follows, newest first,
	 * FOLLOWS_PER_PAGE a page, each {uid, username, dateline, mutual, avatar, status}; mutual is "1"
	 * when the two follow each other. A page past the end is empty.
	 */
	private Object users(Call c, boolean fans) throws Backend.Status {
		String uid = existing(c, c.param("uid")).optString("uid");
		List<JSONObject> rows = Backend.filter(follows(c), fans ? "followuid" : "uid", uid);
		Collections.sort(rows, Comparator.comparingLong((JSONObject f) -> f.optLong("dateline")).reversed());
		int page = Math.max(1, c.intParam("page", 1));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * FOLLOWS_PER_PAGE; i < rows.size() && i < page * FOLLOWS_PER_PAGE; i++) {
			JSONObject f = rows.get(i);
			String other = fans ? f.optString("uid") : f.optString("followuid");
			JSONObject user = c.backend.user(other);
			JSONObject o = new JSONObject();
			Backend.put(o, "uid", other);
			Backend.put(o, "username", user.optString("username"));
			Backend.put(o, "dateline", f.optString("dateline"));
			Backend.put(o, "mutual", (fans ? followOf(c, uid, other) : followOf(c, other, uid)) != null ? "1" : "0");
			Backend.put(o, "avatar", user.optString("avatar"));
			Backend.put(o, "status", "1");
			out.put(o);
		}
		return Backend.ok(out);
	}

	/**
	 * MYTHREAD_RANGE_URL (&sitemark=&uid=&page=): the user's threads on the site, newest first,
	 * THREADS_PER_PAGE a page, each {tid, subject, author, avatar, authorid, dateline, replies, views,
	 * isfollow (does the caller follow the author), message, attachment[]}; status 150 when the page
	 * is empty.
	 */
	private Object threads(Call c) throws Backend.Status {
		JSONObject author = existing(c, c.param("uid"));
		String uid = author.optString("uid");
		JSONObject me = c.user();
		JSONArray out = new JSONArray();
		for (JSONObject t : threadPage(c, uid)) {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "tid", "subject", "author", "authorid", "dateline", "replies", "views", "message" }) {
				Backend.put(o, k, t.optString(k));
			}
			Backend.put(o, "avatar", author.optString("avatar"));
			Backend.put(o, "isfollow", me != null && followOf(c, me.optString("uid"), uid) != null ? "1" : "0");
			JSONArray attachment = t.optJSONArray("attachments");
			Backend.put(o, "attachment", attachment == null ? new JSONArray() : attachment);
			out.put(o);
		}
		return Backend.ok(out);
	}

	/** One page ("page", 10 a page) of the user's threads on the call's site, newest first; status 150 past the last. */
	static List<JSONObject> threadPage(Call c, String uid) throws Backend.Status {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : Backend.filter(c.backend.core("threads"), "authorid", uid)) {
			if (c.sitemark().equals(t.optString("sitemark"))) {
				rows.add(t);
			}
		}
		Collections.sort(rows, Comparator.comparingLong((JSONObject t) -> t.optLong("dateline")).reversed());
		int from = (Math.max(1, c.intParam("page", 1)) - 1) * THREADS_PER_PAGE;
		if (from >= rows.size()) {
			throw new Backend.Status(NO_DATA, "没有帖子");
		}
		return rows.subList(from, Math.min(rows.size(), from + THREADS_PER_PAGE));
	}

	/** CHANGE_GENDER (&gender=1|2|0). */
	private Object gender(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		String gender = c.require("gender");
		if (!gender.matches("[012]")) {
			throw new Backend.Status(Backend.BAD_PARAMS, "性别有误");
		}
		Backend.put(user, "gender", gender);
		return Backend.reply(Backend.OK, "修改成功", "");
	}

	/** CHANG_QIANMING (&sign=): at most 30 characters. */
	private Object sign(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		String sign = c.param("sign", "");
		if (sign.codePointCount(0, sign.length()) > 30) {
			throw new Backend.Status(Backend.BAD_PARAMS, "签名最多30个字");
		}
		Backend.put(user, "sign", sign);
		return Backend.reply(Backend.OK, "修改成功", "");
	}

	/** UPLOAD_PIC_HEAD (multipart auth, sitemark, Filedata): the new avatar's address as avatar_src. */
	private Object uploadAvatar(Call c) throws Backend.Status {
		JSONObject user = c.requireUser();
		Call.Upload file = c.file("Filedata");
		if (file == null || file.data.length == 0) {
			throw new Backend.Status(Backend.FAILED, "上传失败");
		}
		String uid = user.optString("uid");
		Backend.put(c.backend.data("ucenter").optJSONObject("avatars"), uid, Base64.getEncoder().encodeToString(file.data));
		String src = c.backend.base() + "avatar.php?uid=" + uid + "&size=middle";
		Backend.put(user, "avatar", src);
		return Backend.reply(Backend.OK, "上传成功", Backend.put(new JSONObject(), "avatar_src", src));
	}

	/** /avatar.php?uid=&size=: the uploaded picture, else a square in a colour of the uid's own. */
	private Object avatar(Call c) throws IOException {
		String uid = c.param("uid", "");
		String uploaded = c.backend.data("ucenter").optJSONObject("avatars").optString(uid, null);
		if (uploaded != null) {
			return Base64.getDecoder().decode(uploaded);
		}
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((uid.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
