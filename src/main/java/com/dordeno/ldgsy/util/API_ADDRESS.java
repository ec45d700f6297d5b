/*
 * Builds every backend endpoint as a constant string when the class loads: the base address, the
 * api.php script, and a query carrying the version and the mod/act pair that picks the server
 * action. Constants ending in "=" need their value appended by the caller, such as a forum id
 * after TIEZI_LIST.
 */
package com.dordeno.ldgsy.util;

/**
 * The backend's addresses. All of them are built from one base address, which the system
 * property "ldgsy.api" sets (the backend replacement on this machine by default).
 */
public class API_ADDRESS {

	/**
	 * Read once when the class loads; setting the property afterwards changes none of the
	 * constants.
	 */
	public static final String BASE = System.getProperty("ldgsy.api", "http://localhost:8765/");

	/** The API version sent as "version" with every request. */
	public static final String VERSION = "1.9";

	/** POST endpoint: mod and act travel in the parameters. */
	public static final String API_PATH = BASE + "api.php";
	/** GET endpoint for HTML pages; callers append "&mod=..&act=..". */
	public static final String GET_PATH = API_PATH + "?version=" + VERSION;

	/**
	 * Same text as GET_PATH; each endpoint below adds "&mod=..&act=.." to it.
	 */
	private static final String OP = API_PATH + "?version=" + VERSION;

	public static final String APP_UPDATE = OP + "&mod=app&act=version";

	public static final String SITE_SELECT = OP + "&mod=site&act=select";
	public static final String FORUM = OP + "&mod=forum&act=range";
	public static final String TIEZI_LIST = OP + "&mod=thread&act=range&fid=";
	public static final String TOP_TIEZI = OP + "&mod=thread&act=top&fid=";
	public static final String TIEZI = OP + "&mod=thread&act=view&tid=";
	public static final String COMMENT = OP + "&mod=post&act=range&tid=";
	public static final String PINGFEN_URL = OP + "&mod=thread&act=rateform&auth=";

	/**
	 * No query string at all, so the action and version must travel in the POST parameters.
	 */
	public static final String REGISTER = API_PATH;
	public static final String MEMBER_CANCEL = OP + "&mod=member&act=logout&auth=";
	public static final String VALIDATE_MOBILE = OP + "&mod=mobile&act=validate";
	public static final String VERIFICATION_CODE = OP + "&mod=mobile&act=verify";
	/**
	 * Built on GET_PATH rather than OP, but both give the same prefix.
	 */
	public static final String BIND_QQ = GET_PATH + "&mod=qq&act=bind";

	public static final String SEARCH_HOTKEY_URL = OP + "&mod=search&act=hotkey";
	public static final String SEARCH_SRCH_URL = OP + "&mod=search&act=srch";

	public static final String SPACE_FETCH_URL = OP + "&mod=space&act=fetch";
	public static final String MYFOLLOW_ISFOLLOW_URL = OP + "&mod=myfollow&act=isfollow";
	public static final String MYFOLLOW_ADD_URL = OP + "&mod=myfollow&act=add";
	public static final String MYFOLLOW_DELETE_URL = OP + "&mod=myfollow&act=delete";
	public static final String MYTHREAD_RANGE_URL = OP + "&mod=mythread&act=userrange";

	public static final String CHANG_QIANMING = OP + "&mod=profile&act=sign";
	public static final String CHANGE_GENDER = OP + "&mod=profile&act=gender";

	public static final String LOCATION_SUBMIT = OP + "&mod=location&act=submit";
	public static final String LOCATION_CLEAR = OP + "&mod=location&act=clear";

	public static final String UPLOAD_PIC = OP + "&mod=upload&act=pic";
	public static final String GOODS_UPLOAD_PIC = OP + "&mod=upload&act=goods";
	public static final String UPLOAD_PIC_HEAD = OP + "&mod=upload&act=avatar";

	public static final String BAIKE_DAOHANG = OP + "&mod=baike&act=navigate&sitemark=";
	public static final String BAIKE_CATEGORY = OP + "&mod=baike&act=category&catid=";
	public static final String BAIKE_XIANGQING = OP + "&mod=baike&act=article&aid=";
	/**
	 * The keyword is appended as is, so the caller has to URL-encode it first.
	 */
	public static final String BAIKE_SEARCH = OP + "&mod=baike&act=search&keyword=";
}
