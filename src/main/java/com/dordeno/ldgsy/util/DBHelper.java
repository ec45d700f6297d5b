/*
 * Keeps one SQLite database holding a browsing-history table keyed on user and post, six record
 * tables (fishBowl, salinity, fishMedicine, pump, lighting, filter), and uers and new_friends_msgs
 * tables that only onCreate and onUpgrade touch. Callers get the single helper from getInstance
 * and then use the insert, delete and query methods. Each of those methods opens a connection
 * through getWritableDatabase or getReadableDatabase and stores it in the shared myDatabase field.
 * Each SQL statement is passed to SQLiteInstrumentation whenever the handle is non-null. Write
 * methods close the connection before returning, while query methods hand back an open Cursor that
 * the caller must close. A raised VERSION sends existing files through onUpgrade, which drops most
 * tables and calls onCreate to rebuild them.
 */
package com.dordeno.ldgsy.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Extends SQLiteOpenHelper, so the framework compares VERSION with the version stored in the file
 * on the first connection request and then calls onCreate or onUpgrade.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ld_gsy.db";
	/**
	 * Raising this value makes the next getWritableDatabase or getReadableDatabase on an existing
	 * file run onUpgrade, which discards every row in fishBowl, salinity, fishMedicine, pump,
	 * lighting, filter and uers.
	 */
	private static int VERSION = 12;
	/**
	 * Resolved once, when the class is first loaded, to the absolute path of the external storage
	 * root, and passed to MyContextWrapper in the constructor.
	 */
	private static String DB_SDpath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	//浏览记录
	// 表名
	private static final String TB_browsedHistory = "browsedHistory";
	// 字段
	private static final String ID = "_id";
	/**
	 * POST_ID and USER_ID together form the UNIQUE key of browsedHistory, so a user holds at most
	 * one history row per post.
	 */
	private static final String POST_ID = "post_id";
	private static final String POST_TITLE = "post_title";
	private static final String USER_ID = "user_id";
	//鱼缸
	private static final String TB_fishBowl = "fishBowl";
	//盐度
	private static final String TB_salinity = "salinity";
	//鱼药
	private static final String TB_fishMedicine = "fishMedicine";
	//泵流
	private static final String TB_pump = "pump";
	//水灯
	private static final String TB_lighting = "lighting";
	//过滤
	private static final String TB_filter = "filter";
	
	
	/**
	 * The one helper handed out by getInstance; closeDB sets it back to null so that the next
	 * getInstance call builds a new helper with whatever Context it is given.
	 */
	private static DBHelper instance = null;
	/**
	 * Holds the connection most recently opened by any method; every method overwrites it, so
	 * close() only reaches the latest handle.
	 */
	private SQLiteDatabase myDatabase = null;

	/**
	 * Private so that instances come only from getInstance; the path comes from the static
	 * getDirPath because an argument to super(...) cannot use instance members.
	 */
	private DBHelper(Context context) {
		super(new MyContextWrapper(context, getDirPath()), DB_NAME, null,
				VERSION);
	}

	/**
	 * 单例模式
	 * 
	 */
	public static DBHelper getInstance(Context context) {
		// Lazy creation: the Context from the first call is the one kept, and later Contexts are
		// ignored until closeDB clears instance.
		if (instance == null) {
			instance = new DBHelper(context);
		}

		return instance;
	}

	private static String getDirPath() {
		return DB_SDpath;
	}

	/**
	 * Runs when the file has no schema yet, and again from onUpgrade after its drops. Figures such
	 * as length, width and height go into VARCHAR columns, which have TEXT affinity, so SQLite
	 * keeps a double 60.0 as the text 60.0.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//浏览记录
		String sql_browsedHistory = "CREATE TABLE IF NOT EXISTS "
				+ TB_browsedHistory + " (" + ID
				+ " INTEGER PRIMARY KEY," + POST_ID + " VARCHAR NOT NULL,"
				+ POST_TITLE + " VARCHAR NOT NULL," + USER_ID
				+ " VARCHAR NOT NULL," + "UNIQUE (" + POST_ID
				+ "," + USER_ID + ")" + ")";
		// db is declared as SQLiteDatabase, so for any non-null db this test is true and the
		// statement goes to SQLiteInstrumentation.execSQL; the same test guards every query,
		// insert, delete and execSQL in the class.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql_browsedHistory);
		} else {
			SQLiteInstrumentation.execSQL(db, sql_browsedHistory);
		}
		//鱼缸
		String sql_fishBowl= "CREATE TABLE IF NOT EXISTS " + TB_fishBowl + " (" + ID + " INTEGER PRIMARY KEY,"
				+  "unit1"  + " INTEGER NOT NULL," + "length"  + " VARCHAR NOT NULL,"+ "width" +" VARCHAR NOT NULL,"
				+ "height"  + " VARCHAR NOT NULL," + "volume" + " VARCHAR NOT NULL,"
				+ "weight"  + " VARCHAR NOT NULL," + "date" + " VARCHAR NOT NULL)";
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql_fishBowl);
		} else {
			SQLiteInstrumentation.execSQL(db, sql_fishBowl);
		}
		//盐度
		String sql_salinity= "CREATE TABLE IF NOT EXISTS "+ TB_salinity + " (" + ID + " INTEGER PRIMARY KEY,"
				+ "unit1"  + " INTEGER NOT NULL," + "length"  + " VARCHAR NOT NULL,"+ "width" +" VARCHAR NOT NULL,"
				+ "height"  + " VARCHAR NOT NULL," + "concentrationType"   + " VARCHAR NOT NULL,"+ "concentration"  +" VARCHAR NOT NULL,"
				+ "addSalt"+ " VARCHAR NOT NULL,"
				+ "date"  + " VARCHAR NOT NULL)";
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql_salinity);
		} else {
			SQLiteInstrumentation.execSQL(db, sql_salinity);
		}
		//鱼药
		String sql_fishMedicine= "CREATE TABLE IF NOT EXISTS "+ TB_fishMedicine + " (" + ID + " INTEGER PRIMARY KEY,"
				+ "unit1"  + " INTEGER NOT NULL," + "  length"  + " VARCHAR NOT NULL,"+ "width" +" VARCHAR NOT NULL,"
				+ "height" + " VARCHAR NOT NULL," + "standardWater" + " VARCHAR NOT NULL,"+ "unit2" +" INTEGER NOT NULL,"
				+ "standardMedicine"  + " VARCHAR NOT NULL,"+ "addMedicine"  + " VARCHAR NOT NULL,"
				+ "date" + " VARCHAR NOT NULL)";
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql_fishMedicine);
		} else {
			SQLiteInstrumentation.execSQL(db, sql_fishMedicine);
		}
		
		//泵流
		String sql_pump= "CREATE TABLE IF NOT EXISTS "+ TB_pump + " (" + ID + " INTEGER PRIMARY KEY,"
				+ "unit1"  + " INTEGER NOT NULL," + "length"  + " VARCHAR NOT NULL,"+ "width" +" VARCHAR NOT NULL,"
				+ "height"  + " VARCHAR NOT NULL," + "maxLength"   + " VARCHAR NOT NULL,"+ "fishNum"  +" VARCHAR NOT NULL,"
				+ "adviseFlow"+ " VARCHAR NOT NULL,"
				+ "date"  + " VARCHAR NOT NULL)";
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql_pump);
		} else {
			SQLiteInstrumentation.execSQL(db, sql_pump);
		}
		
		//水灯
		String sql_lighting= "CREATE TABLE IF NOT EXISTS "+ TB_lighting + " (" + ID + " INTEGER PRIMARY KEY,"
				+ "unit1"  + " INTEGER NOT NULL," + "length"  + " VARCHAR NOT NULL,"+ "width" +" VARCHAR NOT NULL,"
				+ "height"  + " VARCHAR NOT NULL," + "power"   + " VARCHAR NOT NULL,"+ "date"  +" VARCHAR NOT NULL)";
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql_lighting);
		} else {
			SQLiteInstrumentation.execSQL(db, sql_lighting);
		}
		
		//过滤
		String sql_filter= "CREATE TABLE IF NOT EXISTS "
				+ TB_filter + " (" +ID + " INTEGER PRIMARY KEY,"
				+ "length1"  + " VARCHAR ,"+ "width1"  + " VARCHAR ,"+ "height1"  + " VARCHAR ,"
				+ "length2"  + " VARCHAR L,"+ "width2"  + " VARCHAR ,"+ "height2"  + " VARCHAR ,"
				+ "length3"  + " VARCHAR ,"+ "width3"  + " VARCHAR ,"+ "height3"  + " VARCHAR ,"
				+ "length4"  + " VARCHAR ,"+ "width4"  + " VARCHAR ,"+ "height4"  + " VARCHAR ,"
				+ "length5"  + " VARCHAR ,"+ "width5"  + " VARCHAR ,"+ "height5"  + " VARCHAR ,"
				+ "length6"  + " VARCHAR ,"+ "width6"  + " VARCHAR ,"+ "height6"  + " VARCHAR ,"
				+ "length7"  + " VARCHAR ,"+ "width7"  + " VARCHAR ,"+ "height7"  + " VARCHAR ,"
				+ "length8"  + " VARCHAR ,"+ "width8"  + " VARCHAR ,"+ "height8"  + " VARCHAR ,"
				+ "length9"  + " VARCHAR ,"+ "width9"  + " VARCHAR ,"+ "height9"  + " VARCHAR ,"
				+ "length10"  + " VARCHAR ,"+ "width10"  + " VARCHAR ,"+ "height10"  + " VARCHAR ,"
				+ "filterType"  + " VARCHAR NOT NULL,"+ "diameter"  + " VARCHAR NOT NULL,"
				+ "columnHeight"  + " VARCHAR ,"+ "filterNum"  + " VARCHAR NOT NULL,"
				+ "date" + " VARCHAR NOT NULL)";
		// In filter, only filterType, diameter, filterNum and date are NOT NULL; the ten
		// length/width/height groups and columnHeight may be left empty.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql_filter);
		} else {
			SQLiteInstrumentation.execSQL(db, sql_filter);
		}
		
		// 其他
		String  sql 	= 	"CREATE TABLE uers (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);";
		// 升级时不会删除此表，所以需要 IF NOT EXISTS
		String new_friends_table = "CREATE TABLE IF NOT EXISTS " + "new_friends_msgs"+" (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, " +
				"groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, unreadMsgCount INTEGER, time TEXT); " ;
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			SQLiteInstrumentation.execSQL(db, sql);
		}
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(new_friends_table);
		} else {
			SQLiteInstrumentation.execSQL(db, new_friends_table);
		}
	}

	/**
	 * 数据库版本更新操作，这里是删表重建，不保留数据
	 *
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// SQLiteOpenHelper calls this only when the stored version is lower than VERSION; for
		// example, a file at 11 opened with VERSION 12 passes the check, loses seven tables and
		// gets them back empty through onCreate.
		if (newVersion > oldVersion) {
			String sql_fishBowl = "DROP TABLE IF EXISTS "+ TB_fishBowl;
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql_fishBowl);
			} else {
				SQLiteInstrumentation.execSQL(db, sql_fishBowl);
			}
			String sql_salinity = "DROP TABLE IF EXISTS "+ TB_salinity;
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql_salinity);
			} else {
				SQLiteInstrumentation.execSQL(db, sql_salinity);
			}
			String sql_fishMedicine = "DROP TABLE IF EXISTS "+ TB_fishMedicine;
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql_fishMedicine);
			} else {
				SQLiteInstrumentation.execSQL(db, sql_fishMedicine);
			}
			String sql_pump= "DROP TABLE IF EXISTS "+ TB_pump;
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql_pump);
			} else {
				SQLiteInstrumentation.execSQL(db, sql_pump);
			}
			String sql_lighting= "DROP TABLE IF EXISTS "+ TB_lighting;
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql_lighting);
			} else {
				SQLiteInstrumentation.execSQL(db, sql_lighting);
			}
			String sql_filter= "DROP TABLE IF EXISTS "+ TB_filter;
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql_filter);
			} else {
				SQLiteInstrumentation.execSQL(db, sql_filter);
			}
			// uers must be dropped before onCreate runs, because onCreate creates it without IF
			// NOT EXISTS and the CREATE would fail on a table that still exists.
			String  sql 	= 	"DROP TABLE IF EXISTS uers";
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				SQLiteInstrumentation.execSQL(db, sql);
			}
			// browsedHistory and new_friends_msgs are not dropped above, and onCreate creates them
			// with IF NOT EXISTS, so their rows survive an upgrade while the other tables come
			// back empty.
			onCreate(db);
		}
	}

	/**
	 * Releases the handle last stored in myDatabase, then lets SQLiteOpenHelper close the database
	 * it caches.
	 */
	@Override
	public synchronized void close() {
		if (myDatabase != null) {
			myDatabase.close();
		}
		super.close();
	}

	/**
	 * 插入一条浏览记录，已存在则先删除再插入
	 *
	 * @param userId
	 * @param postId
	 * @param postTitle
	 */
	public void insert(String userId, String postId, String postTitle) {

		// Because of the UNIQUE key, inserting an existing (userId, postId) pair again would be
		// rejected. Looking the pair up and deleting it first lets the new row take an _id above
		// every remaining row, so a post read again moves to the top of query(userId), which sorts
		// by _id descending.
		ContentValues values = new ContentValues();
		values.put(USER_ID, userId);
		values.put(POST_ID, postId);
		values.put(POST_TITLE, postTitle);
		myDatabase = getWritableDatabase();
		Cursor cursor = null;
		if (!(myDatabase instanceof SQLiteDatabase)) {
			 cursor = myDatabase.query(TB_browsedHistory,
					null, USER_ID + "=? and " + POST_ID + "=?", new String[] {
							userId, postId }, null, null, null);
		}else{
			cursor = SQLiteInstrumentation.query(myDatabase,
					TB_browsedHistory, null, USER_ID + "=? and " + POST_ID
							+ "=?", new String[] { userId, postId }, null, null,
					null);
		}
		// moveToNext is true only when the pair already has a row, and the UNIQUE key allows at
		// most one.
		if (cursor.moveToNext()) {
			if (!(myDatabase instanceof SQLiteDatabase)) {
				myDatabase
						.delete(TB_browsedHistory, USER_ID + "=? and "
								+ POST_ID + "=?", new String[] { userId,
								postId });
			}else{
				SQLiteInstrumentation.delete(myDatabase,
						TB_browsedHistory, USER_ID + "=? and " + POST_ID + "=?",
						new String[] { userId, postId });
			}
			if (!(myDatabase instanceof SQLiteDatabase)) {
				myDatabase.insert(TB_browsedHistory, null, values);
			}else{
				SQLiteInstrumentation.insert(myDatabase,
						TB_browsedHistory, null, values);
			}
		} else {
			if (!(myDatabase instanceof SQLiteDatabase)) {
				myDatabase.insert(TB_browsedHistory, null, values);
			}else{
				SQLiteInstrumentation.insert(myDatabase,
						TB_browsedHistory, null, values);
			}
		}
		// The lookup cursor is closed before the connection it reads from.
		cursor.close();
		// Each write method closes the shared connection when it finishes. The next
		// getWritableDatabase or getReadableDatabase call opens it again; the query methods fill
		// their cursors before returning, so a cursor still being read keeps its rows.
		myDatabase.close();
	}


	/**
	 * 插入一条鱼缸
	 *
	 * @param unit1
	 * @param length
	 * @param width
	 * @param height
	 * @param volume
	 * @param weight
	 * @param date
	 */
	public long  insert_fishBowl(int unit1, double length, double width,double height,String volume,String weight,String date) {
		// Returns whatever the insert call gives back, which for SQLiteDatabase.insert is the new
		// _id or -1 on failure. Every column here is NOT NULL, so a null volume, weight or date
		// stores no row.
		ContentValues values = new ContentValues();
		values.put("unit1", unit1);
		values.put("length", length);
		values.put("width", width);
		values.put("height", height);
		values.put("volume", volume);
		values.put("weight", weight);
		values.put("date", date);
		myDatabase = getWritableDatabase();
		long status = -1;
		if (!(myDatabase instanceof SQLiteDatabase)) {
			status = myDatabase.insert(TB_fishBowl, null, values);
		}else{
			status = SQLiteInstrumentation.insert(myDatabase, TB_fishBowl, null, values);
		}
		myDatabase.close();
		return status;
	}
	
	/**
	 * 插入一条盐度
	 *
	 * @param unit1
	 * @param length
	 * @param width
	 * @param height
	 * @param concentrationType
	 * @param concentration
	 * @param addSalt
	 * @param date
	 */
	public long  insert_salinity(int unit1, double length, double width,double height,int concentrationType,
								 Double concentration,String addSalt,String date) {
		// concentration is a boxed Double, so a null reaches the NOT NULL concentration column as
		// SQL NULL and the row is not stored. concentrationType is an int, but its column is
		// VARCHAR, so the value 2 is kept as the text 2.
		ContentValues values = new ContentValues();
		values.put("unit1", unit1);
		values.put("length", length);
		values.put("width", width);
		values.put("height", height);
		values.put("concentrationType", concentrationType);
		values.put("concentration", concentration);
		values.put("addSalt", addSalt);
		values.put("date", date);
		myDatabase = getWritableDatabase();
		long status = -1;
		if (!(myDatabase instanceof SQLiteDatabase)) {
			status = myDatabase.insert(TB_salinity, null, values);
		}else{
			status = SQLiteInstrumentation.insert(myDatabase, TB_salinity, null, values);
		}
		myDatabase.close();
		return status;
	}
	/**
	 * 插入一条鱼药
	 *
	 * @param unit1
	 * @param length
	 * @param width
	 * @param height
	 * @param standardWater
	 * @param unit2
	 * @param standardMedicine
	 * @param addMedicine
	 * @param date
	 */
	public long  insert_fishMedicine(int unit1, double length, double width,double height,String standardWater,
									 int unit2,String standardMedicine,String addMedicine,String date) {
		// unit1 and unit2 go into the table's two INTEGER columns; the three doubles are stored as
		// text, and because every column is NOT NULL, a null String argument stops the row from
		// being stored.
		ContentValues values = new ContentValues();
		values.put("unit1", unit1);
		values.put("length", length);
		values.put("width", width);
		values.put("height", height);
		values.put("standardWater", standardWater);
		values.put("unit2", unit2);
		values.put("standardMedicine", standardMedicine);
		values.put("addMedicine", addMedicine);
		values.put("date", date);
		myDatabase = getWritableDatabase();
		long status = -1;
		if (!(myDatabase instanceof SQLiteDatabase)) {
			status = myDatabase.insert(TB_fishMedicine, null, values);
		}else{
			status = SQLiteInstrumentation.insert(myDatabase, TB_fishMedicine, null, values);
		}
		myDatabase.close();
		return status;
	}
	
	
	
	/**
	 * 插入一条泵流
	 *
	 * @param unit1
	 * @param length
	 * @param width
	 * @param height
	 * @param maxLength
	 * @param fishNum
	 * @param adviseFlow
	 * @param date
	 */
	public long  insert_waterPump(int unit1, double length, double width,double height,String maxLength,
								  String fishNum,String adviseFlow,String date) {
		// Writes to the pump table. maxLength, fishNum and adviseFlow arrive as Strings and are
		// stored exactly as given, with no check that they hold numbers.
		ContentValues values = new ContentValues();
		values.put("unit1", unit1);
		values.put("length", length);
		values.put("width", width);
		values.put("height", height);
		values.put("maxLength", maxLength);
		values.put("fishNum", fishNum);
		values.put("adviseFlow", adviseFlow);
		values.put("date", date);
		myDatabase = getWritableDatabase();
		long status = -1;
		if (!(myDatabase instanceof SQLiteDatabase)) {
			status = myDatabase.insert(TB_pump, null, values);
		}else{
			status = SQLiteInstrumentation.insert(myDatabase, TB_pump, null, values);
		}
		myDatabase.close();
		return status;
	}
	
	/**
	 * 插入一条lighting
	 *
	 * @param unit1
	 * @param length
	 * @param width
	 * @param height
	 * @param power
	 * @param date
	 */
	public long  insert_lighting(int unit1, double length, double width,double height,String power,String date) {
		// All six values go to NOT NULL columns of lighting, so a null power or date leaves the
		// table unchanged.
		ContentValues values = new ContentValues();
		values.put("unit1", unit1);
		values.put("length", length);
		values.put("width", width);
		values.put("height", height);
		values.put("power", power);
		values.put("date", date);
		myDatabase = getWritableDatabase();
		long status = -1;
		if (!(myDatabase instanceof SQLiteDatabase)) {
			status = myDatabase.insert(TB_lighting, null, values);
		}else{
			status = SQLiteInstrumentation.insert(myDatabase, TB_lighting, null, values);
		}
		myDatabase.close();
		return status;
	}
	/**
	 * 插入一条filter
	 *
	 *
	 */
	public long  insert_filter(String length1,String width1,String height1,String length2,String width2,String height2,
							   String length3,String width3,String height3,String length4,String width4,String height4,
							   String length5,String width5,String height5,String length6,String width6,String height6,
							   String length7,String width7,String height7,String length8,String width8,String height8,
							   String length9,String width9,String height9,String length10,String width10,String height10,
							   String filterType,String diameter,String columnHeight,String filterNum,String date) {
		// Each argument goes to the column with the same name and suffix; for example, length3
		// fills column length3. Groups the caller leaves null are stored as NULL.
		ContentValues values = new ContentValues();
		values.put("length1", length1);
		values.put("width1", width1);
		values.put("height1", height1);
		
		values.put("length2", length2);
		values.put("width2", width2);
		values.put("height2", height2);
		values.put("length3", length3);
		values.put("width3", width3);
		values.put("height3", height3);
		
		values.put("length4", length4);
		values.put("width4", width4);
		values.put("height4", height4);
		values.put("length5", length5);
		values.put("width5", width5);
		values.put("height5", height5);
		
		values.put("length6", length6);
		values.put("width6", width6);
		values.put("height6", height6);
		values.put("length7", length7);
		values.put("width7", width7);
		values.put("height7", height7);
		
		values.put("length8", length8);
		values.put("width8", width8);
		values.put("height8", height8);
		values.put("length9", length9);
		values.put("width9", width9);
		values.put("height9", height9);
		values.put("length10", length10);
		values.put("width10", width10);
		values.put("height10", height10);
		
		values.put("filterType", filterType);
		values.put("diameter", diameter);
		values.put("columnHeight", columnHeight);
		values.put("filterNum", filterNum);
		values.put("date", date);
		
		
		myDatabase = getWritableDatabase();
		long status = -1;
		if (!(myDatabase instanceof SQLiteDatabase)) {
			status = myDatabase.insert(TB_filter, null, values);
		}else{
			status = SQLiteInstrumentation.insert(myDatabase, TB_filter, null, values);
		}
		myDatabase.close();
		return status;
	}
	

	/**
	 * 删除数据
	 */

	public void delete(String userId, String postId) {
		// Because of the UNIQUE key on (post_id, user_id), this removes at most one history row; a
		// pair without a row deletes nothing.
		myDatabase = this.getWritableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			myDatabase
					.delete(TB_browsedHistory, USER_ID + "=? and "
							+ POST_ID + "=?", new String[] { userId,
							postId });
		}else{
			SQLiteInstrumentation.delete(myDatabase,
					TB_browsedHistory, USER_ID + "=? and " + POST_ID + "=?",
					new String[] { userId, postId });
		}
		myDatabase.close();
	}
	/**
	 * 删除鱼缸的数据
	 */
	
	public void delete_fishbowl(String id) {
		// id arrives as a String, but _id is an INTEGER PRIMARY KEY; SQLite applies the column's
		// integer affinity to the bound text, so the id "5" matches row 5. An id without a row
		// deletes nothing.
		myDatabase = this.getWritableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			myDatabase
					.delete(TB_fishBowl, ID +"=? ",new String[] { id });
		}else{
			SQLiteInstrumentation.delete(myDatabase, TB_fishBowl, ID + "=? ",new String[] { id });
		}
		myDatabase.close();
	}
	/**
	 * 删除盐度的数据
	 */
	
	public void delete_salinity(String id) {
		// Matches _id the same way as delete_fishbowl, and only touches the salinity table.
		myDatabase = this.getWritableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			myDatabase
					.delete(TB_salinity, ID +"=? ", new String[] { id });
		}else{
			SQLiteInstrumentation.delete(myDatabase, TB_salinity, ID +"=? ", new String[] { id });
		}
		myDatabase.close();
	}
	
	
	/**
	 * 删除鱼药的数据
	 */
	
	public void delete_fishMedicine(String id) {
		// Removes the fishMedicine row whose _id equals id; rows in other tables that share that
		// number are left alone, since each table numbers its own rows.
		myDatabase = this.getWritableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			myDatabase
					.delete(TB_fishMedicine, ID +"=? ", new String[] { id });
		}else{
			SQLiteInstrumentation.delete(myDatabase, TB_fishMedicine, ID +"=? ", new String[] { id });
		}
		myDatabase.close();
	}
	/**
	 * 删除泵流的数据
	 */
	
	public void delete_pumpFlow(String id) {
		// Deletes from the pump table, the same table insert_waterPump and query_pumpFlow use.
		myDatabase = this.getWritableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			myDatabase
					.delete(TB_pump, ID +"=? ",new String[] { id });
		}else{
			SQLiteInstrumentation.delete(myDatabase, TB_pump, ID +"=? ",new String[] { id });
		}
		myDatabase.close();
	}
	/**
	 * 删除灯的数据
	 */
	
	public void delete_lighting(String id) {
		// Removes at most one lighting row, because _id is the primary key.
		myDatabase = this.getWritableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			myDatabase
					.delete(TB_lighting, ID +"=? ",new String[] { id });
		}else{
			SQLiteInstrumentation.delete(myDatabase, TB_lighting, ID +"=? ",new String[] { id });
		}
		myDatabase.close();
	}
	/**
	 * 删除filter的数据
	 */
	
	public void delete_filter(String id) {
		// Removes the whole filter row, including all ten dimension groups stored with it.
		myDatabase = this.getWritableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			myDatabase
					.delete(TB_filter, ID +"=? ",new String[] { id });
		}else{
			SQLiteInstrumentation.delete(myDatabase, TB_filter, ID +"=? ",new String[] { id });
		}
		myDatabase.close();
	}
	
	/**
	 * 查询该用户所有浏览记录
	 */
	public Cursor query(String userId) {

		Cursor cursor = null;
		// Returns only post_id and post_title for this user, newest first, because rows re-added
		// by insert carry the highest _id. The caller owns the cursor and must close it.
		myDatabase = getReadableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			cursor = myDatabase.query(TB_browsedHistory, new String[] {
					POST_ID, POST_TITLE }, USER_ID + "=?", new String[] {
					userId }, null, null, ID + " desc");
		}else{
			cursor = SQLiteInstrumentation.query(
					myDatabase,
					TB_browsedHistory, new String[] { POST_ID,
							POST_TITLE }, USER_ID + "=?",
					new String[] { userId }, null, null, ID + " desc");
		}
		// Reads every row into the cursor now: a write closes the connection it came from.
		cursor.getCount();
		return cursor;
	}
	
	/**
	 * 查询鱼缸所有数据
	 */
	public Cursor query_fishBowl() {
		
		Cursor cursor = null;
		// A null projection returns every column, including the _id that delete_fishbowl takes;
		// rows come back by _id descending, so the latest insert is first.
		myDatabase = getReadableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			cursor = myDatabase.query(TB_fishBowl, null, null, null, null, null,  ID + " desc");
		}else{
			cursor = SQLiteInstrumentation.query(myDatabase,
					TB_fishBowl, null,  null, null, null, null, ID + " desc");
		}
		cursor.getCount();
		return cursor;
	}
	
	/**
	 * 查询盐度所有数据
	 */
	public Cursor query_salinity() {
		
		Cursor cursor = null;
		// Same shape as query_fishBowl: every salinity column, latest row first, with the cursor
		// left open for the caller to close.
		myDatabase = getReadableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			cursor =myDatabase.query(TB_salinity, null, null, null, null, null,  ID + " desc");
		}else{
			cursor = SQLiteInstrumentation.query(myDatabase, TB_salinity, null, null, null, null, null,  ID + " desc");
		}
		cursor.getCount();
		return cursor;
	}
	/**
	 * 查询鱼药所有数据
	 */
	public Cursor query_fishMedicine() {
		
		Cursor cursor = null;
		// Returns every fishMedicine column, including unit1 and unit2 as integers and the rest as
		// text, latest row first.
		myDatabase = getReadableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			cursor = myDatabase.query(TB_fishMedicine, null, null, null, null, null,  ID + " desc");
		}else{
			cursor = SQLiteInstrumentation.query(myDatabase, TB_fishMedicine, null, null, null, null, null,  ID + " desc");
		}
		cursor.getCount();
		return cursor;
	}
	
	/**
	 * 查询pump所有数据
	 */
	public Cursor query_pumpFlow() {
		
		Cursor cursor = null;
		// Reads the pump table that insert_waterPump fills, latest row first.
		myDatabase = getReadableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			cursor = myDatabase.query(TB_pump, null, null, null, null, null,  ID + " desc");
		}else{
			cursor = SQLiteInstrumentation.query(myDatabase, TB_pump, null, null, null, null, null,  ID + " desc");
		}
		cursor.getCount();
		return cursor;
	}
	
	/**
	 * 查询lighting所有数据
	 */
	public Cursor query_lighting() {
		
		Cursor cursor = null;
		// Returns every lighting row, from the highest _id down to the lowest.
		myDatabase = getReadableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			cursor = myDatabase.query(TB_lighting, null, null, null, null, null,  ID + " desc");
		}else{
			cursor = SQLiteInstrumentation.query(myDatabase, TB_lighting, null, null, null, null, null,  ID + " desc");
		}
		cursor.getCount();
		return cursor;
	}
	
	/**
	 * 查询filter所有数据
	 */
	public Cursor query_filter() {
		
		Cursor cursor = null;
		// Includes all thirty dimension columns, so readers must expect NULL in any group that was
		// left unset at insert time.
		myDatabase = getReadableDatabase();
		if (!(myDatabase instanceof SQLiteDatabase)) {
			cursor = myDatabase.query(TB_filter, null, null, null, null, null,  ID + " desc");
		}else{
			cursor = SQLiteInstrumentation.query(myDatabase, TB_filter, null, null, null, null, null,  ID + " desc");
		}
		cursor.getCount();
		return cursor;
	}

	/**
	 * db close
	 */
	public void closeDB() {
		// Acts on the static instance, not necessarily on this object, and does nothing when
		// getInstance has not been called since the last reset.
		if (instance != null) {
			try {
				// getWritableDatabase may first open, create or upgrade the file just so it can be
				// closed. Any exception is printed and dropped, so instance is still reset below.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
}
