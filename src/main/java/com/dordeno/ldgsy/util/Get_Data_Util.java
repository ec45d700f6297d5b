/*
 * Fetches JSON from the server over HTTP and turns each kind of reply into beans, string maps or
 * lists. Only accessNetByGet and accessNetByPost do network work; every parse method either calls
 * one of them or parses a JSONObject or string its caller supplies, then reads "status", "msg" and
 * "content". Both transports react to a status of 50 by clearing the stored login, deleting the
 * last user, unregistering push and opening the login screen, and to 103 by opening the
 * site-closed screen with the msg, so any parse call that goes through them can start an activity.
 * Parse errors never leave this class: each method prints the trace and returns what it built so
 * far, often an empty collection or a map lacking later keys. parse1data also leaves its results
 * in two static lists.
 */
package com.dordeno.ldgsy.util;

import android.content.Context;
import android.content.Intent;

import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.dordeno.ldgsy.activity.common.SiteCloseActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.bean.CommentsInfo;
import com.dordeno.ldgsy.bean.ForumsContentInfo;
import com.dordeno.ldgsy.bean.ForumsInfo;
import com.dordeno.ldgsy.bean.ImageBean;
import com.dordeno.ldgsy.bean.ImageInfo;
import com.dordeno.ldgsy.bean.PostsInfo;
import com.dordeno.ldgsy.bean.SystemMessage;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the only shared state is the pair of lists written by parse1data, which
 * reads them back when filling its map, so two threads calling it at once can get each other's
 * lists.
 */
public class Get_Data_Util {

	/**
	 * Second-level entries from the latest parse1data call, replaced by a new list at the start of
	 * each call, so a call that fails keeps only the entries added before the failure.
	 */
	private static ArrayList<OneData> Onelist;
	/**
	 * Top-level names from the latest parse1data call, in response order; reset together with
	 * Onelist.
	 */
	private static ArrayList<DaoHang> DaoHangList;

	/**
	 * Get请求方式
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public static JSONObject accessNetByGet(String url, Context context) {
		// This stays empty if the body cannot be parsed, so on an I/O error or a non-JSON body the
		// parsers below find no status and give their empty answer. If parsing succeeds but
		// "status" is missing, the parsed object is still returned.
		JSONObject jsonObject = new JSONObject();
		// Runs synchronously on the calling thread, so on Android it must be called off the main
		// thread; only IOException and JSONException are caught, so any other runtime exception
		// from building or sending the request reaches the caller.
		try {
			HttpGet request = new HttpGet(url);
			@SuppressWarnings("deprecation")
			HttpClient client = new DefaultHttpClient();
			// A new client is made for each call, and the body is read whatever the HTTP status
			// code is, unlike the POST path, which reads the body only on 200.
			HttpResponse response = HttpInstrumentation.execute(client,request);
			String jsonStr = EntityUtils
					.toString(response.getEntity(), "UTF-8");
			jsonObject = JSONObjectInstrumentation.init(jsonStr);
			int status = jsonObject.getInt("status");
			// The switch only adds side effects; the same object is returned for every status, so
			// callers go on parsing the reply even after another screen has been opened.
			switch (status) {
			// Status 50: the login data and the last user are cleared and push is unregistered
			// before the login screen opens; the context passed in must be able to start an
			// activity.
			case 50:
				LoginStatus.getInstance(context).clearInfo();
				Shared.delLastUser(context);
				XGPushManager.unregisterPush(context.getApplicationContext());
				Intent intent = new Intent(context, LoginRegisterActivity.class);
				context.startActivity(intent);
				break;
			// Status 103: the server's msg is passed on under the extra "msg"; if msg is absent,
			// getString throws before startActivity, so no screen opens but the parsed object is
			// still returned.
			case 103:
				Intent intent2 = new Intent(context, SiteCloseActivity.class);
				intent2.putExtra("msg", jsonObject.getString("msg"));
				context.startActivity(intent2);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Post请求方式，values[0] 为请求地址
	 * 
	 * @param key
	 * @param values
	 * @param context
	 * @return
	 */
	public static JSONObject accessNetByPost(String[] key, String[] values,
			Context context) {
		// This empty object is the result on any failure; a caller that then asks it for a key
		// gets a JSONException and falls back to its own empty result.
		JSONObject jsonObj = new JSONObject();
		try {
			// values[0] is the URL and key[0] is never read, because pairs start at index 1. For
			// key = {"", "uid", "page"} and values = {url, "5", "2"}, the form body is
			// uid=5&page=2, UTF-8 encoded.
			HttpPost httpPost = new HttpPost(values[0]);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The loop is bounded by key.length, so values needs at least as many entries; a
			// shorter values array throws ArrayIndexOutOfBoundsException, which the catch-all
			// below turns into an empty result.
			for (int i = 1; i < key.length; i++) {
				params.add(new BasicNameValuePair(key[i], values[i]));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			@SuppressWarnings("deprecation")
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = HttpInstrumentation.execute(client, httpPost);
			// A non-200 reply leaves jsonObj empty. Because every exception is caught below,
			// network and parse failures also come back empty.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String jsonStr = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				// Every carriage return is removed from the body before parsing, including any
				// inside string values.
				jsonStr = jsonStr.replaceAll("\r", "");
				jsonObj = JSONObjectInstrumentation.init(jsonStr);
				int status = jsonObj.getInt("status");
				// Handles 50 and 103 exactly as accessNetByGet does; any other status only has its
				// object returned.
				switch (status) {
				case 50:
					LoginStatus.getInstance(context).clearInfo();
					Shared.delLastUser(context);
					XGPushManager
							.unregisterPush(context.getApplicationContext());
					Intent intent = new Intent(context,
							LoginRegisterActivity.class);
					context.startActivity(intent);
					break;
				case 103:
					Intent intent2 = new Intent(context, SiteCloseActivity.class);
					intent2.putExtra("msg", jsonObj.getString("msg"));
					context.startActivity(intent2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 获取首页文章内容数据
	 * 
	 * @throws IOException
	 */
	public static List<PostsInfo> parseHomeContentJSON(String url,
			Context context) throws IOException {
		// Nothing in the body throws IOException, because the transport catches it; a network
		// failure arrives as an empty object and gives an empty list.
		List<PostsInfo> dataList = new ArrayList<PostsInfo>();
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			// Both reads serve only as checks: a reply without status or msg throws here and
			// returns the empty list before any item is read.
			newsObject.getInt("status");
			newsObject.getString("msg");
			JSONArray blogsJson = newsObject.getJSONArray("content");
			// Items are added one at a time, so a type error in item i keeps items 0 to i-1 and
			// drops the rest.
			for (int i = 0; i < blogsJson.length(); i++) {
				JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
				PostsInfo newsInfo = new PostsInfo();
				// isNull is true both for an absent key and for JSON null, so either case gives
				// the fallback: 0 for ints, the empty string for text and false for flags.
				newsInfo.setTid(newsInfoLeftObject.isNull("tid") ? 0
						: newsInfoLeftObject.getInt("tid"));
				newsInfo.setSubject(newsInfoLeftObject.isNull("subject") ? ""
						: newsInfoLeftObject.getString("subject"));
				newsInfo.setAuthorid(newsInfoLeftObject.isNull("authorid") ? 0
						: newsInfoLeftObject.getInt("authorid"));
				newsInfo.setAuthor(newsInfoLeftObject.isNull("author") ? ""
						: newsInfoLeftObject.getString("author"));
				// The dateline goes through Date_util.TimeStap2Date before it is stored, unlike
				// parseForumContentJSON, which keeps the raw value.
				newsInfo.setDateline(newsInfoLeftObject.isNull("dateline") ? ""
						: Date_util.TimeStap2Date(newsInfoLeftObject
								.getString("dateline")));
				newsInfo.setReplies(newsInfoLeftObject.isNull("replies") ? ""
						: newsInfoLeftObject.getString("replies"));
				newsInfo.setViews(newsInfoLeftObject.isNull("views") ? ""
						: newsInfoLeftObject.getString("views"));
				newsInfo.setSpecial(newsInfoLeftObject.isNull("special") ? 0
						: newsInfoLeftObject.getInt("special"));
				newsInfo.setDisplayorder(newsInfoLeftObject
						.isNull("displayorder") ? 0 : newsInfoLeftObject
						.getInt("displayorder"));
				// icon_attachment is compared as text against "1", so both 1 and "1" count; the
				// flags below use getInt == 1, so a value such as 2 reads as false.
				newsInfo.setAttachment(newsInfoLeftObject
						.isNull("icon_attachment") ? false : "1".equals(newsInfoLeftObject
						.getString("icon_attachment")));
				newsInfo.setDigest(newsInfoLeftObject.isNull("icon_digest") ? false
						: newsInfoLeftObject.getInt("icon_digest") == 1);
				newsInfo.setRecomment(newsInfoLeftObject
						.isNull("icon_recomment") ? false : newsInfoLeftObject
						.getInt("icon_recomment") == 1);
				newsInfo.setHeat(newsInfoLeftObject.isNull("icon_heat") ? false
						: newsInfoLeftObject.getInt("icon_heat") == 1);
				newsInfo.setRate(newsInfoLeftObject.isNull("icon_rate") ? false
						: newsInfoLeftObject.getInt("icon_rate") == 1);
				dataList.add(newsInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 获取首页图片相关数据
	 * 
	 * @param url
	 * @return
	 */
	public static List<ImageInfo> parseNewsJSON(String url, Context context) {
		List<ImageInfo> duitangs = new ArrayList<ImageInfo>();
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			// Uses the same status and msg check and the same per-item fallbacks as
			// parseHomeContentJSON; tid is read as an int but authorid as text, so ImageInfo
			// receives the two in different types.
			newsObject.getInt("status");
			newsObject.getString("msg");
			JSONArray blogsJson = newsObject.getJSONArray("content");
			for (int i = 0; i < blogsJson.length(); i++) {
				JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
				ImageInfo newsInfo1 = new ImageInfo();
				newsInfo1.setImageThumbUrl(newsInfoLeftObject.isNull("thumb") ? ""
						: newsInfoLeftObject.getString("thumb"));
				newsInfo1.setTitle(newsInfoLeftObject.isNull("subject") ? ""
						: newsInfoLeftObject.getString("subject"));
				 newsInfo1.setTid(newsInfoLeftObject.isNull("tid") ? 0
				 : newsInfoLeftObject.getInt("tid"));
				newsInfo1.setAuthorid(newsInfoLeftObject.isNull("authorid") ? ""
						: newsInfoLeftObject.getString("authorid"));
				duitangs.add(newsInfo1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return duitangs;
	}

	/**
	 * 获取MainMenu菜单图标数据
	 * 
	 * @throws IOException
	 */
	public static List<Map<String, Object>> parseMainMenuJSON(String url,
			Context context) throws IOException {
		List<Map<String, Object>> duitangs = new ArrayList<Map<String, Object>>();
		JSONObject object = accessNetByGet(url, context);
		try {
			// Status and msg are not checked here; only "content" must be present.
			JSONArray jsonArray = object.getJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject newsInfoLeftObject = jsonArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// All four keys are required and have no fallback; a missing one in any item ends
				// the loop, keeping the earlier maps, each of which holds exactly icon, name,
				// sitemark and domain.
				map.put("icon", newsInfoLeftObject.getString("icon"));
				map.put("name", newsInfoLeftObject.getString("name"));
				map.put("sitemark", newsInfoLeftObject.getString("sitemark"));
				map.put("domain", newsInfoLeftObject.getString("domain"));
				duitangs.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return duitangs;
	}

	/**
	 * 获取热门版块数据
	 * 
	 * @throws IOException
	 */
	public static List<ForumsInfo> parseForumsJSON(String url, Context context)
			throws IOException {
		List<ForumsInfo> dataList = new ArrayList<ForumsInfo>();
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			// The same status and msg check as the other bean parsers; without them the list stays
			// empty.
			newsObject.getInt("status");
			newsObject.getString("msg");
			JSONArray contentsJson = newsObject.getJSONArray("content");
			for (int i = 0; i < contentsJson.length(); i++) {
				JSONObject newsInfoLeftObject = contentsJson.getJSONObject(i);
				ForumsInfo newsInfo = new ForumsInfo();
				newsInfo.setForumFid(newsInfoLeftObject.isNull("fid") ? 0
						: newsInfoLeftObject.getInt("fid"));
				newsInfo.setImageUrl(newsInfoLeftObject.isNull("icon") ? ""
						: newsInfoLeftObject.getString("icon"));
				 newsInfo.setForumTitle(newsInfoLeftObject.isNull("name") ? ""
				 : newsInfoLeftObject.getString("name"));
				newsInfo.setForumDescription(newsInfoLeftObject
						.isNull("description") ? ""
						: newsInfoLeftObject.getString("description"));
				// The counts todayposts, threads and posts are kept as text, exactly as the server
				// sent them, with the empty string when absent.
				newsInfo.setForumCount(newsInfoLeftObject.isNull("todayposts") ? ""
						: newsInfoLeftObject.getString("todayposts"));
				newsInfo.setForumTotleCount(newsInfoLeftObject
						.isNull("threads") ? "" : newsInfoLeftObject
						.getString("threads"));
				newsInfo.setForumTotleReplies(newsInfoLeftObject.isNull("posts") ? ""
						: newsInfoLeftObject.getString("posts"));
				dataList.add(newsInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * 获取子栏目的所用内容
	 * 
	 * @throws IOException
	 */
	public static List<ForumsContentInfo> parseForumContentJSON(String url,
			Context context) throws IOException {
		List<ForumsContentInfo> forumsContent = new ArrayList<ForumsContentInfo>();
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			newsObject.getInt("status");
			newsObject.getString("msg");
			JSONArray contentObject = newsObject.getJSONArray("content");
			for (int i = 0; i < contentObject.length(); i++) {
				JSONObject newsInfoLeftObject = contentObject.getJSONObject(i);
				ForumsContentInfo newsInfo = new ForumsContentInfo();
				newsInfo.setTid(newsInfoLeftObject.isNull("tid") ? 0
						: newsInfoLeftObject.getInt("tid"));
				//前置小图标
				newsInfo.setDisplayorder(newsInfoLeftObject.isNull("displayorder") ? 0
						: newsInfoLeftObject.getInt("displayorder"));
				// These flags test != 0, so any non-zero value, say 2, counts as set, whereas
				// parseHomeContentJSON uses == 1 for similar flags.
				newsInfo.setIsClosed(newsInfoLeftObject.isNull("icon_closed") ? false
						: newsInfoLeftObject.getInt("icon_closed") != 0);
				newsInfo.setIsDigest(newsInfoLeftObject.isNull("icon_digest") ? false
						: newsInfoLeftObject.getInt("icon_digest") != 0);
				newsInfo.setIsHeat(newsInfoLeftObject.isNull("icon_heat") ? false
						: newsInfoLeftObject.getInt("icon_heat") != 0);
				newsInfo.setIsRate(newsInfoLeftObject.isNull("icon_rate") ? false
						: newsInfoLeftObject.getInt("icon_rate") != 0);
				newsInfo.setIsRecommend(newsInfoLeftObject.isNull("icon_recommend") ? false
						: newsInfoLeftObject.getInt("icon_recommend") != 0);
				// 标题
				newsInfo.setSubject(newsInfoLeftObject.isNull("subject") ? ""
						: newsInfoLeftObject.getString("subject"));
				// 缩略图
				newsInfo.setThumbImageUrl(newsInfoLeftObject.isNull("thumb_image") ? ""
						: newsInfoLeftObject.getString("thumb_image"));
				// 内容
				newsInfo.setContent(newsInfoLeftObject.isNull("message") ? ""
						: newsInfoLeftObject.getString("message"));
				// 浏览量、回复数、作者名、时间、头像、悬赏数
				newsInfo.setmViews(newsInfoLeftObject.isNull("views") ? ""
						: newsInfoLeftObject.getString("views"));
				newsInfo.setmReplies(newsInfoLeftObject.isNull("replies") ? ""
						: newsInfoLeftObject.getString("replies"));
				newsInfo.setmAuthor(newsInfoLeftObject.isNull("author") ? ""
						: newsInfoLeftObject.getString("author"));
				// The dateline is stored as the raw server text, without the conversion that
				// parseHomeContentJSON applies.
				newsInfo.setmDateline(newsInfoLeftObject.isNull("dateline") ? ""
						: newsInfoLeftObject.getString("dateline"));
				newsInfo.setmAuthorImage(newsInfoLeftObject.isNull("avatar") ? ""
						: newsInfoLeftObject.getString("avatar"));
				newsInfo.setmReward(newsInfoLeftObject.isNull("price") ? ""
						: newsInfoLeftObject.getString("price"));
				forumsContent.add(newsInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return forumsContent;
	}

	/**
	 * （新闻、首页、图片浏览）获得置顶帖数据
	 * 
	 * @param url
	 * @return
	 */
	public static List<Map<String, String>> parseTopForum(String url,
			Context context) {
		List<Map<String, String>> topList = new ArrayList<Map<String, String>>();
		JSONObject object = accessNetByGet(url, context);
		try {
			// No status check and no null fallbacks: every listed key must exist in every item,
			// and the catch-all stops at the first item that lacks one, keeping the items before
			// it.
			JSONArray contentObject = object.getJSONArray("content");
			for (int i = 0; i < contentObject.length(); i++) {
				JSONObject forumObject = contentObject.getJSONObject(i);
				Map<String, String> dataMap = new HashMap<String, String>();
				// 文章ID
				dataMap.put("tid", forumObject.getString("tid"));
				// 置顶状态显示
				dataMap.put("displayorder",
						forumObject.getString("displayorder"));
				// 是否有附件
				dataMap.put("icon_attachment",
						forumObject.getString("icon_attachment"));
				// 是否是精华帖子
				dataMap.put("icon_digest",
						forumObject.getString("icon_digest"));
				// 是否推荐
				dataMap.put("icon_recommend",
						forumObject.getString("icon_recommend"));
				// 是否热帖
				dataMap.put("icon_heat", forumObject.getString("icon_heat"));
				// 是否悬赏
				dataMap.put("icon_rate", forumObject.getString("icon_rate"));
				// 是否关闭
				dataMap.put("icon_closed", forumObject.getString("icon_closed"));
				// The map is added only after its last put, so an item that lacks only subject is
				// dropped whole rather than added with its other keys.
				dataMap.put("subject",
						forumObject.getString("subject"));
				topList.add(dataMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topList;
	}

	/**
	 * 获取帖子详情页的内容详情，status 为 100 时返回空集合
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public static Map<String, String> parsePostJson(String url, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jObj = accessNetByGet(url, context);
		try {
			// A reply with status 100, or one whose status cannot be read, leaves the map empty;
			// any other status goes on to fill it.
			if (jObj.getInt("status") != 100) {
				JSONObject object = jObj.getJSONObject("content");
				// status is put only after content is found, so a reply without content gives an
				// empty map; a later missing key keeps the keys put before it, so a reply without
				// thumb still yields status, fid, subject, html and authorid. The post body is
				// stored under html and read from the inner content key.
				map.put("status", jObj.getString("status"));
				map.put("fid", object.getString("fid"));
				map.put("subject", object.getString("subject"));
				map.put("html", object.getString("content"));
				map.put("authorid", object.getString("authorid"));
				map.put("thumb", object.getString("thumb"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 获取帖子详情页点击子内容后， 网络http请求之后获得的json数据,然后将其存储到集合中，返回集合
	 * 
	 * @return
	 * @throws IOException
	 */
	public static List<CommentsInfo> parsePostContentJSON(String url,
			Context context) throws IOException {
		List<CommentsInfo> comments = new ArrayList<CommentsInfo>();
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			newsObject.getInt("status");
			newsObject.getString("msg");
			JSONObject contentObject = newsObject.getJSONObject("content");
			// 总的评论数
			String replies = contentObject.getString("replies");
			// The total is read once and copied into every comment, so it can only be reached
			// through an item; an empty postlist returns an empty list and the total is lost.
			JSONArray postlistObject = contentObject.getJSONArray("postlist");
			for (int i = 0; i < postlistObject.length(); i++) {
				JSONObject newsInfoLeftObject = postlistObject.getJSONObject(i);
				CommentsInfo newsInfo = new CommentsInfo();
				// 评论id
				newsInfo.setCommentPid(newsInfoLeftObject.isNull("pid") ? 0
						: newsInfoLeftObject.getInt("pid"));
				newsInfo.setSubject(newsInfoLeftObject.isNull("subject") ? ""
						: newsInfoLeftObject.getString("subject"));
				// 头像
				newsInfo.setCommentUserAvatarUrl(newsInfoLeftObject
						.isNull("avatar") ? "" : newsInfoLeftObject
						.getString("avatar"));
				// 用户名
				newsInfo.setCommentUserName(newsInfoLeftObject
						.isNull("author") ? "" : newsInfoLeftObject
						.getString("author"));
				// 用户id
				newsInfo.setCommentUserID(newsInfoLeftObject
						.isNull("authorid") ? "" : newsInfoLeftObject
						.getString("authorid"));
				// 评论内容
				newsInfo.setCommentContent(newsInfoLeftObject
						.isNull("message") ? "" : newsInfoLeftObject
						.getString("message"));
				// 评论时间
				newsInfo.setCommentTime(newsInfoLeftObject
						.isNull("dateline") ? "" : newsInfoLeftObject
						.getString("dateline"));
				// 评论楼层
				newsInfo.setCommentFloor(newsInfoLeftObject
						.isNull("position") ? "" : newsInfoLeftObject
						.getString("position"));
				// 论坛id
				newsInfo.setFid(newsInfoLeftObject.isNull("fid") ? 0
						: newsInfoLeftObject.getInt("fid"));
				// 总评论条数
				newsInfo.setReplies(replies);
				comments.add(newsInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comments;
	}

	/**
	 * 获取图片浏览的内容数据，通过集合返回
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public static List<ImageBean> parseImagePullJSON(String url,
			Context context) throws IOException {
		List<ImageBean> imagebean = new ArrayList<ImageBean>();
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			// Only msg and content are required here; status is not read, so a reply that has both
			// is parsed whatever its status is.
			newsObject.getString("msg");
			JSONArray imgcontentJson = newsObject.getJSONArray("content");
			for (int i = 0; i < imgcontentJson.length(); i++) {
				JSONObject newsInfoLeftObject = imgcontentJson.getJSONObject(i);
				ImageBean newBean1 = new ImageBean();
				newBean1.setItem_Thumb(newsInfoLeftObject
						.isNull("imageurl") ? "" : newsInfoLeftObject
						.getString("imageurl"));
				newBean1.setItem_title(newsInfoLeftObject.isNull("subject") ? ""
						: newsInfoLeftObject.getString("subject"));
				newBean1.setItem_pv(newsInfoLeftObject.isNull("views") ? ""
						: newsInfoLeftObject.getString("views"));
				newBean1.setItem_comment_num(newsInfoLeftObject
						.isNull("replies") ? "" : newsInfoLeftObject
						.getString("replies"));
				newBean1.setTid(newsInfoLeftObject.isNull("tid") ? ""
						: newsInfoLeftObject.getString("tid"));
				imagebean.add(newBean1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imagebean;
	}

	// 用户中心
	public static Map<String, String> get_UCenter_Data(String[] key,
			String[] values, Context context) {
		Map<String, String> UC_map = new HashMap<String, String>();
		// Uses POST, so key and values follow the accessNetByPost layout, with the URL in
		// values[0].
		JSONObject newObject = accessNetByPost(key, values, context);
		try {
			// Without msg or content the map stays empty; once content is found, each key falls
			// back to the empty string when absent or null, so every listed key is present.
			newObject.getString("msg");
			JSONObject contentObj = newObject.getJSONObject("content");
			UC_map.put("uname", contentObj.isNull("username") ? ""
					: contentObj.getString("username"));
			//头像图片
			UC_map.put("avatar", contentObj.isNull("avatar") ? "" : contentObj
					.getString("avatar"));
			//未看的私信个数
			UC_map.put("private_letter", contentObj.isNull("newpm") ? ""
					: contentObj.getString("newpm"));
			//未看的提醒数量
			UC_map.put("new_msg", contentObj.isNull("newprompt") ? ""
					: contentObj.getString("newprompt"));
			//粉丝数量
			UC_map.put("funs", contentObj.isNull("follower") ? ""
					: contentObj.getString("follower"));
			//关注数量
			UC_map.put("attention", contentObj.isNull("following") ? ""
					: contentObj.getString("following"));
			//是否有鱼店
			UC_map.put("fish_shopid",
					contentObj.isNull("fish_shopid") ? "" : contentObj
							.getString("fish_shopid"));
			//判断是否是店主
			UC_map.put("shopman", contentObj.isNull("shopman") ? ""
					: contentObj.getString("shopman"));
			//纬度
			UC_map.put("lat", contentObj.isNull("lat") ? "" : contentObj
					.getString("lat"));
			//经度
			UC_map.put("lon", contentObj.isNull("lon") ? "" : contentObj
					.getString("lon"));
			//鱼店分类
			UC_map.put("cid", contentObj.isNull("cid") ? "" : contentObj
					.getString("cid"));
			// 用户ID、性别、签名, and the account's bindings (mobile number, "1"/"0" for QQ and WeChat)
			UC_map.put("uid", contentObj.isNull("uid") ? "" : contentObj.getString("uid"));
			UC_map.put("gender", contentObj.isNull("gender") ? "" : contentObj.getString("gender"));
			UC_map.put("bio", contentObj.isNull("bio") ? "" : contentObj.getString("bio"));
			UC_map.put("bind_mobile", contentObj.isNull("bind_mobile") ? "" : contentObj.getString("bind_mobile"));
			UC_map.put("bind_qq", contentObj.isNull("bind_qq") ? "" : contentObj.getString("bind_qq"));
			UC_map.put("bind_weixin", contentObj.isNull("bind_weixin") ? "" : contentObj.getString("bind_weixin"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return UC_map;
	}

	// 我的提醒
	public static List<Map<String, String>> get_msg_list(String[] key,
			String[] values, Context context) {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		JSONObject object = accessNetByPost(key, values, context);
		try {
			// No status check; every item must carry all twelve keys, and the catch-all stops at
			// the first item that does not, keeping the maps before it.
			JSONArray msgContentJson = object.getJSONArray("content");
			for (int i = 0; i < msgContentJson.length(); i++) {
				JSONObject oneMsgObject = msgContentJson.getJSONObject(i);
				Map<String, String> msg_map = new HashMap<String, String>();
				msg_map.put("pmtype", oneMsgObject.getString("pmtype"));
				msg_map.put("authorid", oneMsgObject.getString("authorid"));
				msg_map.put("lastauthorid",
						oneMsgObject.getString("lastauthorid"));
				msg_map.put("uid", oneMsgObject.getString("uid"));
				msg_map.put("subject", oneMsgObject.getString("subject"));
				msg_map.put("new", oneMsgObject.getString("new"));
				msg_map.put("pmnum", oneMsgObject.getString("pmnum"));
				msg_map.put("lastdateline",
						oneMsgObject.getString("lastdateline"));
				msg_map.put("touid", oneMsgObject.getString("touid"));
				msg_map.put("pmid", oneMsgObject.getString("pmid"));
				msg_map.put("tousername",
						oneMsgObject.getString("tousername"));
				msg_map.put("lastsummary",
						oneMsgObject.getString("lastsummary"));
				dataList.add(msg_map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	// 发帖子的 --选择版块
	public static ArrayList<Map<String, Object>> getForumSelectData(
			String[] key, String[] values, Context context) {
		ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		JSONObject jObject = accessNetByPost(key, values, context);
		LogUtil.print("forumselect ====  " + jObject);
		try {
			JSONArray contentObject = jObject.getJSONArray("content");
			for (int i = 0; i < contentObject.length(); i++) {
				JSONObject forumObject = contentObject.getJSONObject(i);
				Map<String, Object> dataMap = new HashMap<String, Object>();
				// isbms must arrive as a JSON integer: the cast to Integer throws
				// ClassCastException for a string or a fractional number, and the catch-all then
				// ends the loop, keeping the forums already added.
				if ((Integer) forumObject.get("isbms") == 1) {
					dataMap.put("isbms", true);
					List<Map<String, Object>> bmsList = new ArrayList<Map<String, Object>>();
					JSONObject bmsObj = forumObject.getJSONObject("bms");
					// Each key of the bms object becomes one entry holding the key as bmsid, its
					// value as bmsname and isselect set to false, in the order keys() yields them.
					Iterator<String> bmsIT = bmsObj.keys();
					while (bmsIT.hasNext()) {
						String bmsKey = bmsIT.next();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("bmsid", bmsKey);
						map.put("bmsname", bmsObj.get(bmsKey));
						map.put("isselect", false);
						bmsList.add(map);
					}
					dataMap.put("bms", bmsList);
				} else {
					// Any other isbms value, including 0, gives isbms false and no bms entry, so
					// readers have to check the flag before they read bms.
					dataMap.put("isbms", false);
				}
				// 论坛名字
				dataMap.put("forumName", forumObject.get("name"));
				// forumName and forumFid keep the raw JSON values, so forumFid may hold an Integer
				// or a String depending on the reply.
				dataMap.put("forumFid", forumObject.get("fid"));
				dataList.add(dataMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	// 发帖子的 --发布
	public static List<Map<String, Object>> getFishSelectData(String[] key,
			String[] values, Context context) {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		JSONObject object = accessNetByPost(key, values, context);
		try {
			// No status check; the choices sit at content.form.bid.value as an object keyed by id.
			JSONObject contentObject = object.getJSONObject("content");
			JSONObject formObject = contentObject.getJSONObject("form");
			// 发帖
			JSONObject bidObject = formObject.getJSONObject("bid")
					.getJSONObject("value");
			// Each key becomes a map with the same three fields as the bms entries of
			// getForumSelectData, with isselect starting at false.
			Iterator<String> bmsIT = bidObject.keys();
			while (bmsIT.hasNext()) {
				String bmsKey = bmsIT.next();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("bmsid", bmsKey);
				map.put("bmsname", bidObject.get(bmsKey));
				map.put("isselect", false);
				dataList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	// 发布贴子
	public static Map<String, Object> publishPost(String[] key,
			String[] values, Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jObj = accessNetByPost(key, values, context);
		if (jObj != null) {
			try {
				// 加载详情 tid
				String msg = jObj.getString("msg");
				if (msg.equals("成功")) {
					String tid = jObj.getJSONObject("content").getString("tid");
					map.put("tid", tid);
				}
				map.put("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	//回复帖子
	public static String replyPost(String[] key, String[] values,
			Context context) {
		String msg = null;
		JSONObject object = accessNetByPost(key, values, context);
		try {
			// Returns the server's msg text, or null when the reply has no msg, which includes the
			// empty object left after a network or HTTP failure.
			msg = object.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	//我的FiCo -切换站点信息获取
	public static List<Map<String,String>> getSiteSelectInfo(String url ,Context context){
		
		List<Map<String ,String>>  mList = new ArrayList<Map<String,String>>();
		
		JSONObject jsonObj=accessNetByGet(url, context);
		try {
			// status is compared as text, so the list fills only when it reads "1"; any other
			// status gives an empty list.
			if(jsonObj.getString("status").equals("1")){
				JSONArray contentArr = jsonObj.getJSONArray("content");
				for(int i=0;i<contentArr.length();i++){
					Map<String, String> map = new HashMap<String,String>();
					// The casts require string values: a number in icon, name, sitemark or domain
					// throws ClassCastException, which the catch-all stops, ending the loop with
					// the earlier sites kept.
					map.put("siteIcon", (String) contentArr.getJSONObject(i).get("icon"));
					map.put("siteName", (String) contentArr.getJSONObject(i).get("name"));
					map.put("siteMark", (String) contentArr.getJSONObject(i).get("sitemark"));
					map.put("domain", (String) contentArr.getJSONObject(i).get("domain"));
					mList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	//删除收藏
	public static Map<String, String> getDelCollect(String[] key, String[] values,
			Context context){
				Map<String, String>  map= new HashMap<String,String>();
				JSONObject jsonObject = accessNetByPost(key, values, context);
				 String status,msg;
				 try {
					 status = jsonObject.getString("status");
					 msg = jsonObject.getString("msg");
					// Every answer yields its status and msg; the caller treats "350" as success.
					// A parse failure returns null.
						map.put("status", status);
						map.put("msg", msg);
						return map;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
	
	//我的FiCo - 收藏列表返回
	public static List<Map<String, String>> getCollectList(String[] key,String[] values,
			Context context ){
		
		List<Map<String, String>> dataList = new ArrayList<Map<String,String>>();
		JSONObject jsonObject = accessNetByPost(key, values, context);
		try {
			if(jsonObject.getString("status").equals("1")){
				// content is a JSON object here rather than an array; its keys are used only to
				// reach the values and are not stored.
				JSONObject contentOBJ = jsonObject.getJSONObject("content");
				//Json解析，返回key值
				Iterator<String> contentKey = contentOBJ.keys();
				while (contentKey.hasNext()) {
					String cKey = contentKey.next();
					// The casts to JSONObject and String need matching types; a value of another
					// type throws ClassCastException, which the JSONException catch does not stop,
					// so it reaches the caller.
					JSONObject obj = (JSONObject) contentOBJ.get(cKey);
					Map<String, String> map = new HashMap<String,String>();
					map.put("title", (String) obj.get("title"));
					map.put("sitemark", (String) obj.get("sitemark"));
					map.put("dateline", (String) obj.get("dateline"));
					map.put("favid", (String) obj.get("favid"));
					map.put("idtype", (String) obj.get("idtype"));
					map.put("id", (String) obj.get("id"));
					dataList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	//我的FiCo - 搜索列表返回
	public static List<Map<String ,String>> getSearchList(String[] key, String[] values,
			Context context){
		List<Map<String, String>> dataList = new ArrayList<Map<String,String>>();
		JSONObject jsonObject = accessNetByPost(key,values,context);
		try {
			if(jsonObject.getString("status").equals("1")){
				JSONArray contentArray = jsonObject.getJSONArray("content");
				for(int i=0;i<contentArray.length();i++){
					JSONObject obj = contentArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String,String>();
					// subject through tid are cast and must be strings; the flag fields go through
					// String.valueOf, so 1 becomes "1" and a JSON null becomes "null".
					map.put("subject", (String) obj.get("subject"));
					map.put("views", (String) obj.get("views"));
					map.put("replies", (String) obj.get("replies"));
					map.put("dateline", (String) obj.get("dateline"));
					map.put("tid", (String) obj.get("tid"));
					map.put("icon_heat", String.valueOf(obj.get("icon_heat")));
					map.put("icon_attachment", String.valueOf(obj.get("icon_attachment")));
					map.put("icon_recommend", String.valueOf(obj.get("icon_recommend")));
					map.put("icon_digest", String.valueOf(obj.get("icon_digest")));
					map.put("icon_closed", String.valueOf(obj.get("icon_closed")));
					map.put("special", String.valueOf(obj.get("special")));
					map.put("displayorder", String.valueOf(obj.get("displayorder")));
					map.put("icon_rate", String.valueOf(obj.get("icon_rate")));
					dataList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	//我的FiCo - 我的帖子返回
	public static List<Map<String, String>> getMyPostList(String[] key,
			String[] values, Context context){
		List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
		JSONObject jsonObject = accessNetByPost(key, values, context);
		try {
			// Reads the same fields in the same way as getSearchList, so both methods produce maps
			// with the same thirteen keys.
			if(jsonObject.getString("status").equals("1")){
				
				JSONArray contentOBJ = jsonObject.getJSONArray("content");
				for(int i=0;i<contentOBJ.length();i++){
					JSONObject obj = (JSONObject) contentOBJ.get(i);
					Map<String, String> map = new HashMap<String,String>();
					map.put("subject", (String) obj.get("subject"));
					map.put("views", (String) obj.get("views"));
					map.put("replies", (String) obj.get("replies"));
					map.put("dateline", (String) obj.get("dateline"));
					map.put("tid", (String) obj.get("tid"));
					map.put("icon_heat", String.valueOf(obj.get("icon_heat")));
					map.put("icon_attachment", String.valueOf(obj.get("icon_attachment")));
					map.put("icon_recommend", String.valueOf(obj.get("icon_recommend")));
					map.put("icon_digest", String.valueOf(obj.get("icon_digest")));
					map.put("icon_closed", String.valueOf(obj.get("icon_closed")));
					map.put("special", String.valueOf(obj.get("special")));
					map.put("displayorder", String.valueOf(obj.get("displayorder")));
					map.put("icon_rate", String.valueOf(obj.get("icon_rate")));
					dataList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	//私信信息列表
	public static List<Map<String,String>> perseLetterJson(JSONObject jsonObject){
		List<Map<String, String>> mList = new ArrayList<Map<String,String>>();
		try {
			// Works on an object the caller already fetched, so no status 50 or 103 handling
			// happens here; the list fills only when status reads "1".
			if(jsonObject.getString("status").equals("1")){
				JSONArray contentOBJ = jsonObject.getJSONArray("content");
				for(int i=0;i<contentOBJ.length();i++){
					JSONObject itemOBJ = contentOBJ.getJSONObject(i);
					Map<String,String> map = new HashMap<String,String>();
					map.put("id", itemOBJ.getString("id"));
					map.put("author", itemOBJ.getString("author"));
					map.put("new", itemOBJ.getString("new"));
					map.put("dateline", itemOBJ.getString("dateline"));
					map.put("type", itemOBJ.getString("type"));
					map.put("note", itemOBJ.getString("note"));
					map.put("authorid", itemOBJ.getString("authorid"));
					//tid和 sitemark 可能为null
					map.put("tid", itemOBJ.isNull("tid") ?"": (String) itemOBJ.get("tid"));
					map.put("sitemark", itemOBJ.isNull("sitemark") ?"": (String) itemOBJ.get("sitemark"));
					mList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	//粉丝信息列表返回
	public static List<Map<String,String>> perseFunsJson (JSONObject jsonObject){
		List<Map<String, String>> mList = new ArrayList<Map<String,String>>();
		try {
			// All six keys are required in every item; each item's own status is stored under
			// "status", apart from the reply's status checked here.
			if(jsonObject.getString("status").equals("1")){
				JSONArray contentArray = jsonObject.getJSONArray("content");
				for(int i=0;i<contentArray.length();i++){
					JSONObject jOBJ = contentArray.getJSONObject(i);
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("uid", jOBJ.getString("uid"));
					dataMap.put("username", jOBJ.getString("username"));
					dataMap.put("dateline", jOBJ.getString("dateline"));
					dataMap.put("mutual", jOBJ.getString("mutual"));
					dataMap.put("avatar", jOBJ.getString("avatar"));
					dataMap.put("status", jOBJ.getString("status"));
					mList.add(dataMap);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	//消息内容列表返回
	public static List<Map<String,String>> perseMsgContentJson (JSONObject jsonObject){
		List<Map<String, String>> mList = new ArrayList<Map<String,String>>();
		try {
			// Uses the same "1" check as the other list parsers; every item needs all seven keys,
			// and the first item lacking one ends the loop with the earlier messages kept.
			if(jsonObject.getString("status").equals("1")){
				JSONArray contentArray  = jsonObject.getJSONArray("content");
				for(int i=0;i<contentArray.length();i++){
					JSONObject itemOBJ = (JSONObject) contentArray.get(i);
					Map<String, String> dMap = new HashMap<String, String>();
					dMap.put("subject", itemOBJ.getString("subject"));
					dMap.put("dateline", itemOBJ.getString("dateline"));
					dMap.put("message", itemOBJ.getString("message"));
					dMap.put("authorid", itemOBJ.getString("authorid"));
					dMap.put("author", itemOBJ.getString("author"));
					dMap.put("msgfromid", itemOBJ.getString("msgfromid"));
					dMap.put("msgfrom", itemOBJ.getString("msgfrom"));
					mList.add(dMap);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 解析第一级缓存数据，返回 Map对象 (包括：导航list1数据和 onedata_list第一级缓存数据
	 * 
	 * @param url
	 *            --请求链接
	 * @return 解析所得数据，并返回 存储数据的map
	 */
	public static Map<String, Object> parse1data(String url, Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both static lists are replaced before the request, so after this call they hold only
		// this call's data, even if it fails partway.
		Onelist = new ArrayList<OneData>();
		DaoHangList = new ArrayList<DaoHang>();
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			newsObject.getInt("status");
			newsObject.getString("msg");
			JSONArray contentObject = newsObject.getJSONArray("content");
			for (int i = 0; i < contentObject.length(); i++) {
				JSONObject object = contentObject.getJSONObject(i);
				// With content[0] holding two first_cat entries and content[1] holding one,
				// DaoHangList gets two names and Onelist three entries whose first argument is 0,
				// 0 and 1, the index of the parent name.
				DaoHangList.add(new DaoHang(object.getString("name")));
				JSONArray array = object.getJSONArray("first_cat");
				for (int j = 0; j < array.length(); j++) {
					JSONObject object2 = array.getJSONObject(j);
					Onelist.add(new OneData(i, object2.getString("name"),
							object2.getString("sitemark"), object2
									.getString("fishtype"), object2
									.getString("catid"), object2
									.getString("countarticles")));
				}
			}
			// The map is filled only after the whole reply parses; on failure it is empty while
			// the static lists keep what was added.
			map.put("daohang_list", DaoHangList);
			map.put("onedata_list", Onelist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析第234级缓存数据， 返回一个存储缓存数据的 map 对象
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public static Map<String, Object> parse234data(String url, Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<Article> list1 = new ArrayList<Article>();
		List<Article> list2 = new ArrayList<Article>();
		List<Article> list3 = new ArrayList<Article>();
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			// Flattens a tree into three lists: list1 gets the top articles and then one header
			// per sec_cat, list2 gets each sec_cat's articles and one header per third_cat, and
			// list3 gets each third_cat's articles. Status is not checked.
			JSONObject contentObject = newsObject.getJSONObject("content");
			JSONArray articleaArray = contentObject.getJSONArray("article");
			// getJSONArray throws when its key is absent, so every array named here has to be
			// present, empty or not; an absent one ends the whole parse.
			if (articleaArray != null) {
				for (int i = 0; i < articleaArray.length(); i++) {
					JSONObject array = articleaArray.getJSONObject(i);
					// A top article passes aid, title and seodescription as the first, second and
					// sixth arguments, with nulls between them.
					list1.add(new Article(array.getString("aid"), array
							.getString("title"), null, null, null,
							array.getString("seodescription")));
				}
			}
			JSONArray sec_catarray = contentObject.getJSONArray("sec_cat");
			if (sec_catarray != null) {
				for (int i = 0; i < sec_catarray.length(); i++) {
					JSONObject array = sec_catarray.getJSONObject(i);
					// A header entry passes catname and countarticles with a null first argument,
					// unlike the article entries added to the same list.
					list1.add(new Article(null, array.getString("catname"),
							null, null, array.getString("countarticles"), null));
					JSONArray array2 = array.getJSONArray("article");
					if (array2 != null) {
						for (int j = 0; j < array2.length(); j++) {
							JSONObject object = array2.getJSONObject(j);
							// Articles under a sec_cat repeat its catname as the second argument
							// and pass the title third.
							list2.add(new Article(object.getString("aid"),
									array.getString("catname"), object
											.getString("title"), null, null,
									object.getString("seodescription")));
						}
					}
					JSONArray array3 = array.getJSONArray("third_cat");
					if (array3 != null) {
						for (int j = 0; j < array3.length(); j++) {
							JSONObject object2 = array3.getJSONObject(j);
							list2.add(new Article(null, array
									.getString("catname"), object2
									.getString("catname"),
									null, object2.getString("countarticles"),
									null));
							JSONArray array4 = object2.getJSONArray("article");
							if (array4 != null) {
								for (int m = 0; m < array4.length(); m++) {
									JSONObject object3 = array4
											.getJSONObject(m);
									// Third-level articles pass both parent catnames and then the
									// title fourth, so each list3 entry carries its full path.
									list3.add(new Article(object3
											.getString("aid"), array
											.getString("catname"), object2
											.getString("catname"), object3
											.getString("title"), null, object3
											.getString("seodescription")));
								}
							}
						}
					}

				}
			}
			// The puts come only after every level parses, so any absent key returns an empty map
			// rather than partial lists.
			map.put("list1", list1);
			map.put("list2", list2);
			map.put("list3", list3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 *获取项目详情
	 * @param url  链接
	 * @param context 
	 * @return 解析所得内容
	 */
	public static String parseXiangQingdata(String url, Context context) {
		String ss = null;
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			newsObject.getInt("status");
			newsObject.getString("msg");
			// Only the first element of content is returned, as text; an empty array, or an absent
			// status, msg or content, gives null.
			JSONArray array = newsObject.getJSONArray("content");
			ss = array.getString(0);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return ss;
	}

	/**
	 * 查找关键文章的 list 数据 和 粗略分类数据
	 * 
	 * @param url
	 *            --连接
	 * @param context
	 * @return 包含 article（文章）和 onedata（分类）的 map
	 */
	public static Map<String, Object> parseSearchdata(String url, Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<Article> list1 = new ArrayList<Article>();
		List<OneData> list2 = new ArrayList<OneData>();
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			newsObject.getInt("status");
			newsObject.getString("msg");
			JSONObject jsonObject = newsObject.getJSONObject("content");
			// Articles put their title fourth, unlike parse234data; categories become OneData
			// entries indexed by their position m, with only catname and catid set.
			JSONArray jsonArray = jsonObject.getJSONArray("article");
			if (jsonArray != null) {
				for (int m = 0; m < jsonArray.length(); m++) {
					JSONObject object1 = jsonArray.getJSONObject(m);
					list1.add(new Article(object1.getString("aid"), null, null,
							object1.getString("title"), null, object1
									.getString("seodescription")));
				}
			}
			JSONArray jsonArray2 = jsonObject.getJSONArray("category");
			if (jsonArray2 != null) {
				for (int m = 0; m < jsonArray2.length(); m++) {
					JSONObject object2 = jsonArray2.getJSONObject(m);
					list2.add(new OneData(m, object2.getString("catname"), null,
							null, object2.getString("catid"), null));
				}
			}
			// As in parse234data, both lists are stored only when the whole reply parses.
			map.put("article", list1);
			map.put("onedata", list2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 退出时 访问的服务器执行方法
	 * 
	 * @param url
	 */
	public static void pasrseMemberOut(String url, Context context) {
		// The reply is discarded, but the transport's status handling still runs, so a status of
		// 50 or 103 still opens a screen.
		accessNetByGet(url, context);
	}

	/**
	 * 获取用户当前龙币信息 返回一个存储 单位： moneytype 和数值 ： moneynum的集合
	 * 
	 * @param key
	 * @param values
	 * @return
	 */
	public static Map<String, String> getCoinNum(String[] key, String[] values,
			Context context) {
		Map<String, String> map = new HashMap<String, String>();
		 JSONObject jObject = accessNetByPost(key, values,
		 context);
		 LogUtil.print(!(jObject instanceof JSONObject) ? jObject
		 .toString() : JSONObjectInstrumentation
		 .toString(jObject));
		try {
			 // Both values come from content.form.longbi; if that path is absent the first put
			 // fails and the map is empty, and the catch-all stops any other error as well.
			 map.put("moneynum",
			 jObject.getJSONObject("content").getJSONObject("form")
			 .getJSONObject("longbi").getString("value"));
			 map.put("moneytype",
			 jObject.getJSONObject("content").getJSONObject("form")
			 .getJSONObject("longbi").getString("name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 兑换龙币方式返回的值 返回值中有 msg 说明提示、和 status 返回标识
	 * 
	 * @param key
	 * @param values
	 * @return
	 */
	public static Map<String, String> getDelData(String[] key, String[] values,
			Context context) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jObject = accessNetByPost(key, values, context);
		try {
			// The text stored as msg comes from the content key, not from msg; if content is
			// absent the map stays empty even when status exists, because msg is put first.
			map.put("msg", jObject.getString("content"));
			map.put("status", jObject.getString("status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析Json rate信息 得到评分参数的最大值 最小值 和奖励信息
	 * 
	 * @param url
	 * @return
	 */
	public static Map<String, String> jsonGrade(String url, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObject = accessNetByGet(url, context);
		try {
			// status and msg are stored before the branch, so callers get them even when status is
			// not "1"; a reply without msg keeps only status.
			String status = jsonObject.getString("status");
			map.put("status", status);
			map.put("msg", jsonObject.getString("msg"));
			if (status.equals("1")) {
				JSONObject object = jsonObject.getJSONObject("content");
				JSONArray array = object.getJSONArray("rate_arr");
				// Each rate_arr entry writes the same four keys, so with two entries the map ends
				// up holding the second entry's values.
				for (int i = 0; i < array.length(); i++) {
					// For scoreid, every occurrence of "score" is removed from the field name, so
					// a field of "score3" becomes "3".
					JSONObject object2 = (JSONObject) array.get(i);
					// 评分项：
					map.put("title", object2.getJSONObject("title").getString(
							"value"));
					// 分值范围
					map.put("score_range", object2
							.getJSONObject("score_range").getString("value"));
					// 可用评分次数
					map.put("maxratetoday", object2.getJSONObject("maxratetoday")
							.getString("value"));
					// 标识 最重要
					map.put(
							"scoreid",
							object2.getJSONObject("score").getString("field")
									.replace("score", ""));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析私信返回的 json 字符串，取出 status 和 msg
	 * 
	 * @param ss
	 */
	public static Map<String, String> parsePrivateMsg(String ss) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// Parses a string the caller already holds, so no request is made and no status 50 or
			// 103 handling runs; a body that is not JSON, or lacks a key, gives a map with only
			// what was read before the error.
			JSONObject object = JSONObjectInstrumentation.init(ss);
			map.put("status", object.getString("status"));
			map.put("msg", object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 找回密码 返回状态码
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public static Map<String ,String> parsefogetPasswordData(String url, Context context) {
		String status = null, msg = null;
		Map<String, String> map = null;
		JSONObject newsObject = accessNetByGet(url, context);
		try {
			// The map is created only after both reads succeed, so any failure returns null rather
			// than an empty map; status is read as an int and turned into text, so 1 becomes "1".
			status = "" + newsObject.getInt("status");
			msg = newsObject.getString("msg");
			map = new HashMap<String, String>();
			map.put("status", status);
			map.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 删除消息 上一个activity 已经拼装完成 此处发出连接访问服务器即可
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public static String parseDelLetter(String url, Context context) {
		JSONObject json = accessNetByGet(url, context);
		String status = null;
		try {
			// Returns the status as text, or null when the reply has none, which includes the
			// empty object left after a network failure.
			status = "" + json.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * 私信 提醒信息列表
	 * @param jsonObject
	 * @return
	 */
	public static List<Map<String,String>> perseRemidLetterJson(JSONObject jsonObject){
		List<Map<String, String>> mList = new ArrayList<Map<String,String>>();
		
		try {
			// status is compared as an int here, so both 1 and the numeric text "1" pass.
			if(jsonObject.getInt("status")==1){
				JSONArray contentOBJ = jsonObject.getJSONArray("content");
				for(int i=0;i<contentOBJ.length();i++){
					JSONObject itemOBJ = contentOBJ.getJSONObject(i);
					Map<String,String> map = new HashMap<String,String>();
					map.put("type", itemOBJ.getString("type"));
					map.put("note", itemOBJ.getString("note"));
					// newnum must read as an integer and is turned back into text; a null or
					// absent dateline becomes "0" rather than the empty string.
					map.put("newnum", itemOBJ.getInt("newnum")+"");
					map.put("dateline", itemOBJ.isNull("dateline") ?"0": itemOBJ.getString("dateline"));
					mList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	//发帖提醒消息返回
	public static List<SystemMessage> perseRemidPostLetterJson(JSONObject jsonObject){
		List<SystemMessage> mList = new ArrayList<SystemMessage>();
		try {
			// No status check; every item needs note, dateline, author, authorid, tid, sitemark,
			// unread and forum_num, and the first item lacking one ends the list with the earlier
			// messages kept.
			JSONArray contentOBJ = jsonObject.getJSONArray("content");
			for(int i=0;i<contentOBJ.length();i++){
				JSONObject itemOBJ= contentOBJ.getJSONObject(i);
				// The fifth and sixth constructor arguments carry tid and sitemark here; the two
				// parsers below pass pmid and an empty string, or two empty strings, in those
				// places.
				mList.add(new SystemMessage(
						itemOBJ.getString("note"),
						itemOBJ.getString("dateline"),
						itemOBJ.getString("author"), 
						itemOBJ.getString("authorid"),
						itemOBJ.getString("tid"),
						itemOBJ.getString("sitemark"),
						itemOBJ.getString("unread"), itemOBJ.getString("forum_num").isEmpty() ? "":itemOBJ.getString("forum_num") ));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	//私信消息列表返回
	public static List<SystemMessage> perseRemidPrivateLetterJson(JSONObject jsonObject){
		List<SystemMessage> mList = new ArrayList<SystemMessage>();
		
		try {
			// Same item rules as perseRemidPostLetterJson, except that pmid is required in place
			// of tid and sitemark.
			JSONArray contentOBJ = jsonObject.getJSONArray("content");
			for(int i=0;i<contentOBJ.length();i++){
				JSONObject itemOBJ= contentOBJ.getJSONObject(i);
				mList.add(new SystemMessage(
						itemOBJ.getString("note"),
						itemOBJ.getString("dateline"),
						itemOBJ.getString("author"), 
						itemOBJ.getString("authorid"),
						itemOBJ.getString("pmid"),
						"",
						itemOBJ.getString("unread"), itemOBJ.getString("forum_num").isEmpty() ? "":itemOBJ.getString("forum_num") ));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	//系统消息列表返回
	public static List<SystemMessage> perseRemidSystemLetterJson(JSONObject jsonObject){
		List<SystemMessage> mList =new ArrayList<SystemMessage>();
		try {
			// Same item rules again, but neither tid, pmid nor sitemark is read, so only six keys
			// are required.
			JSONArray contentOBJ = jsonObject.getJSONArray("content");
			for(int i=0;i<contentOBJ.length();i++){
				JSONObject itemOBJ= contentOBJ.getJSONObject(i);
				mList.add(new SystemMessage(
						itemOBJ.getString("note"),
						itemOBJ.getString("dateline"),
						itemOBJ.getString("author"), 
						itemOBJ.getString("authorid"),
						"",
						"",
						itemOBJ.getString("unread"), itemOBJ.getString("forum_num").isEmpty() ? "":itemOBJ.getString("forum_num") ));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 解析：市场搜索数据
	 * @param obj
	 * @return
	 */
	public static List<Map<String,String>> perseSearchMarket(JSONObject obj){
		List<Map<String, String>> mList  = new ArrayList<Map<String,String>>();
		try {
			// Keys are renamed for the map: marketname becomes marketName and shopcount becomes
			// shop_count.
			if(obj.getInt("status")==1){
				JSONArray content = obj.getJSONArray("content");
				for(int i=0;i<content.length();i++){
					Map<String, String> map = new HashMap<String,String>();
					JSONObject mObj = content.getJSONObject(i);
					map.put("mid", mObj.getString("mid"));
					// lon and lat are read twice: the getString reads require both keys to exist,
					// and the later puts replace those values with the number form, or "0" when
					// null, so a lat of "30" ends as "30.0".
					map.put("lon", mObj.getString("lon"));
					map.put("lat", mObj.getString("lat"));
					map.put("marketName", mObj.getString("marketname"));
					map.put("address", mObj.getString("address"));
					map.put("shop_count", mObj.getString("shopcount"));
					map.put("desc", mObj.getString("desc"));
					map.put("cid", mObj.getString("cid"));
					map.put("isallow", mObj.getString("isallow"));
					map.put("lon", mObj.isNull("lon") ? "0" : mObj.getDouble("lon") + "");
					map.put("lat", mObj.isNull("lat") ? "0" : mObj.getDouble("lat") + "");
					mList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	
	public static List<Map<String, String>> perseSearchShop(JSONObject obj) {
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
		try {
			if (obj.getInt("status") == 1) {
				// content is an object keyed by id; each key is used only to fetch its item and is
				// not stored in the map.
				JSONObject content = obj.getJSONObject("content");
				Iterator<String> iterator = content.keys();
				while (iterator.hasNext()) {
					Map<String, String> map = new HashMap<String, String>();
					String mid = iterator.next();
					JSONObject itemOBJ = content.getJSONObject(mid);
					map.put("lon", itemOBJ.isNull("lon") ? "0" : itemOBJ.getDouble("lon") + "");
					map.put("lat", itemOBJ.isNull("lat") ? "0" : itemOBJ.getDouble("lat") + "");
					// The shop name is read from the key shpopname and stored as shopname; an item
					// without shpopname ends the loop with the earlier shops kept.
					map.put("shopname", itemOBJ.getString("shpopname"));
					map.put("address", itemOBJ.getString("address"));
					map.put("mobile", itemOBJ.getString("mobile"));
					mList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mList;
	}

	public static List<Map<String, String>> perseSearchGoods(JSONObject obj) {
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
		try {
			if (obj.getInt("status") == 1) {
				JSONArray contentOBJ = obj.getJSONArray("content");
				for (int i = 0; i < contentOBJ.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject itemOBJ = contentOBJ.getJSONObject(i);
					map.put("gid", itemOBJ.getString("gid"));
					map.put("goodsname", itemOBJ.getString("goodsname"));
					map.put("shopid", itemOBJ.getString("shopid"));
					map.put("description", itemOBJ.getString("description"));
					map.put("price", itemOBJ.getString("price"));
					map.put("discount", itemOBJ.getString("discount"));
					map.put("speciafication",
							itemOBJ.getString("speciafication"));
					map.put("thumb", itemOBJ.getString("thumb"));
					map.put("issaled", itemOBJ.getString("issaled"));
					map.put("isallow", itemOBJ.getString("isallow"));
					map.put("count", itemOBJ.getString("count"));
					map.put("cid", itemOBJ.getString("cid"));
					// Coordinates fall back to "0" when absent or null and otherwise pass through
					// getDouble, so 113.5 stays "113.5" and "30" becomes "30.0".
					map.put("lon", itemOBJ.isNull("lon") ? "0" : itemOBJ
							.getDouble("lon") + "");
					map.put("lat", itemOBJ.isNull("lat") ? "0" : itemOBJ
							.getDouble("lat") + "");
					mList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mList;
	}

	public static List<Map<String, String>> perseShopList(JSONObject obj) {
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
		try {
			if (obj.getInt("status") == 1) {
				JSONArray contentOBJ = obj.getJSONArray("content");
				for (int i = 0; i < contentOBJ.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject itemOBJ = contentOBJ.getJSONObject(i);
					// Handles coordinates the same way as the search parsers; unlike
					// perseSearchShop, content is an array and shopid is kept.
					map.put("lon", itemOBJ.isNull("lon") ? "0" : itemOBJ
							.getDouble("lon") + "");
					map.put("lat", itemOBJ.isNull("lat") ? "0" : itemOBJ
							.getDouble("lat") + "");
					map.put("shopname", itemOBJ.getString("shopname"));
					map.put("address", itemOBJ.getString("address"));
					map.put("mobile", itemOBJ.getString("mobile"));
					map.put("shopid", itemOBJ.getString("shopid"));
					mList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	public static List<Map<String, String>> perseGoods(JSONObject obj) {
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
		try {
			if (obj.getInt("status") == 1) {
				JSONArray contentOBJ = obj.getJSONArray("content");
				for (int i = 0; i < contentOBJ.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject itemOBJ = contentOBJ.getJSONObject(i);
					map.put("gid", itemOBJ.getString("gid"));
					map.put("goodsname", itemOBJ.getString("goodsname"));
					map.put("shopid", itemOBJ.getString("shopid"));
					map.put("description", itemOBJ.getString("description"));
					map.put("price", itemOBJ.getString("price"));
					map.put("discount", itemOBJ.getString("discount"));
					map.put("speciafication",
							itemOBJ.getString("speciafication"));
					map.put("thumb", itemOBJ.getString("thumb"));
					map.put("issaled", itemOBJ.getString("issaled"));
					map.put("isallow", itemOBJ.getString("isallow"));
					map.put("count", itemOBJ.getString("count"));
					map.put("cid", itemOBJ.getString("cid"));
					// Unlike perseSearchGoods, lon and lat are kept as the server's text with no
					// "0" fallback, so an item without either coordinate ends the loop.
					map.put("lon", itemOBJ.getString("lon"));
					map.put("lat", itemOBJ.getString("lat"));
					mList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;

	}
}
