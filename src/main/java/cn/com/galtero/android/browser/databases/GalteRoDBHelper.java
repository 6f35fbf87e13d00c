/*
 * Creates and migrates the SQLite schema of one app database, by default the file "galtero.db".
 * Each private create method builds one CREATE TABLE statement from name and type pieces and runs
 * it with execSQL; createFavorateTB builds and runs two. SQLiteOpenHelper calls onCreate when the
 * file is new, which runs every create method. It calls onUpgrade when the stored version is below
 * the one passed to the constructor, and onUpgrade runs only the steps for versions the old file
 * has not reached yet. Some statements use "if not exists" and others do not, which decides
 * whether a table's create method may run against a file that already holds that table.
 */
package cn.com.galtero.android.browser.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.pcgroup.common.android.utils.Logs;

/**
 * Owns the schema of every local table in galtero.db. onCreate builds the current layout, and
 * onUpgrade brings an older file up to it one version step at a time.
 */
public class GalteRoDBHelper extends SQLiteOpenHelper {
	
	/**
	 * Log tag for the Logs.d calls that follow a successful execSQL in createInfoClubTB,
	 * createFavorateTB, createAccoutTB, onCreatePostDustbin and creatPrivateTalkingRecords.
	 */
	private static final String TAG = GalteRoDBHelper.class.getSimpleName();
    private Context mContext = null;
	
	/**
	 * Opens or creates "galtero.db" in the app's database directory. currentDBV is the schema
	 * version, and SQLiteOpenHelper rejects values below 1 with IllegalArgumentException. The
	 * upgrade steps handled here go up to 6. The file is opened only when a readable or writable
	 * database is first requested.
	 */
	public GalteRoDBHelper(Context context , int currentDBV){
		// A null CursorFactory makes SQLiteOpenHelper use its default cursors for queries on this
		// database.
		super(context, "galtero.db", null ,currentDBV);
		mContext = context;
	}
	
	/**
	 * Same as the two-argument constructor, except the caller picks the file name and cursor
	 * factory. Under SQLiteOpenHelper's rules a null name gives an in-memory database that is lost
	 * when it is closed.
	 */
	public GalteRoDBHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

	/**
	 * SQLiteOpenHelper calls this only for a file with no schema version yet, and then records the
	 * constructor's version without calling onUpgrade. That is why this list must create every
	 * table, including each one the upgrade steps add; a table left out here would never exist on
	 * a fresh install. The helper runs this inside one transaction, so an execSQL that throws
	 * rolls back every table created before it. No statement declares foreign keys, so the call
	 * order carries no dependency.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createAccoutTB(db);
		createInfoClubTB(db);
		createReadHistoryTB(db);
		createFavorateTB(db);
		createJoinedClub(db);
		createReadedActiveTB(db);
		createClubSearchRecordTB(db);
		createProvinceTB(db);
		createCity(db);
		onCreatePostDustbin(db);
		createInfoDynaTB(db);
		createDynaImageTB(db);
		createInfoSupportTB(db);
		creatPrivateTalkingRecords(db);
		createUserPermissionTB(db);
		createSubjectImageTB(db);
		createSubjectTB(db);
		createCarSerialVisitHistoryTB(db);
		createCircleDraftbox(db);
		createDraftboxImg(db);
		createForumRecordTB(db);
	}
	
	/**
	 * 保存用户在车友会中的权限及用户信息
	 * @param db
	 */
	private void createUserPermissionTB(SQLiteDatabase db) {
		// The statement is the plain concatenation of these pieces, e.g. " create table
		// uerPermissionTB ( _id INTEGER PRIMARY KEY AUTOINCREMENT, club_id text,club_name
		// text,...". Every column piece but the last must end in a comma, and the last must close
		// the parenthesis. Because there is no "if not exists", execSQL throws SQLiteException if
		// uerPermissionTB already exists. The method runs from onCreate and from
		// upgradeDBFrom2To3.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table ");
		builder.append("uerPermissionTB");
		builder.append(" ( ");
		builder.append("_id");
		// With AUTOINCREMENT, SQLite records the highest _id used in its sqlite_sequence table and
		// never hands out a deleted row's id again. Each insert gets a value above every earlier
		// one.
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// Every column here, counts and ids included, has text affinity. Comparisons and ORDER BY
		// on them are textual unless a query casts them: memberSum "9" sorts after "10".
		builder.append("club_id");      builder.append(" text,");
		builder.append("club_name");    builder.append(" text,");
		builder.append("club_url");    builder.append(" text,");
		builder.append("logo_url");    builder.append(" text,");
		builder.append("introduce");    builder.append(" text,");
		builder.append("brand_id");    builder.append(" text,");
		builder.append("brand_name");    builder.append(" text,");
		builder.append("series_id");    builder.append(" text,");
		builder.append("series_name");    builder.append(" text,");
		builder.append("city_id");    builder.append(" text,");
		builder.append("cityName");    builder.append(" text,");
		builder.append("province_id");    builder.append(" text,");
		builder.append("provinceName");    builder.append(" text,");
		builder.append("rank");    builder.append(" text,");
		builder.append("regionRank");    builder.append(" text,");
		builder.append("memberSum");    builder.append(" text,");
		builder.append("vipNum");   builder.append(" text,");
		builder.append("totalPetrol");    builder.append(" text,");
		builder.append("level");    builder.append(" text,");

		// one address
		builder.append("address_phone");    builder.append(" text,");
		builder.append("address_username");    builder.append(" text,");
		builder.append("address_provinceid");    builder.append(" text,");
		builder.append("address_provincename");    builder.append(" text,");
		builder.append("address_cityid");    builder.append(" text,");
		builder.append("address_cityname");    builder.append(" text,");
		builder.append("address_detail");   builder.append(" text,");
		builder.append("address_postcode");    builder.append(" text,");

		// admin type;
		builder.append("adminType");    builder.append(" text,");
		builder.append("userName");    builder.append(" text,");
		builder.append("userNikeName");    builder.append(" text,");
		builder.append("userPhone");    builder.append(" text,");
		builder.append("userCar");    builder.append(" text,");
		builder.append("userProvince");    builder.append(" text,");
		builder.append("userCity");    builder.append(" text,");
		builder.append("userGener");    builder.append(" text,");

		builder.append("memberId");    builder.append(" text,");

		// exp1 through exp20 are numbered columns with no fixed meaning in this schema;
		// createForumRecordTB labels its exp columns as spare fields. Whatever they hold is
		// decided by the code that reads and writes the table.
		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text, ");
		builder.append("exp6");       builder.append(" text, ");
		builder.append("exp7");       builder.append(" text, ");
		builder.append("exp8");       builder.append(" text, ");
		builder.append("exp9");       builder.append(" text, ");
		builder.append("exp10");       builder.append(" text, ");
		builder.append("exp11");       builder.append(" text, ");
		builder.append("exp12");      builder.append(" text, ");
		builder.append("exp13");      builder.append(" text, ");
		builder.append("exp14");      builder.append(" text, ");
		builder.append("exp15");      builder.append(" text, ");
		builder.append("exp16");      builder.append(" text, ");
		builder.append("exp17");      builder.append(" text, ");
		builder.append("exp18");      builder.append(" text, ");
		builder.append("exp19");      builder.append(" text, ");
		// Only the last column closes the list with ");". Moving a column below this line needs
		// its separator swapped, or SQLite reports a syntax error.
		builder.append("exp20");      builder.append(" text );");

		// execSQL throws SQLException when SQLite rejects the statement. During onCreate or
		// onUpgrade that aborts the open and rolls back the transaction.
		db.execSQL(builder.toString());
		
	}

	/**
	 * Builds InfoDynaImageTB with a plain "create table", so it throws if the table exists;
	 * onCreate and upgradeDBFrom2To3 both call it. Its dynaId column shares its name with columns
	 * in infoDynaTB and infoSupportTB. No foreign key is declared, so matching rows across those
	 * tables is left entirely to queries.
	 */
	private void createDynaImageTB(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append(" create table ");
		builder.append("InfoDynaImageTB");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// image related stuff
		builder.append("dynaId");      builder.append(" text, ");
		builder.append("imageId");      builder.append(" text, ");
		builder.append("imageUrl");   builder.append(" text, ");
		builder.append("thumbnailUrl");    builder.append(" text, ");
		builder.append("thumbnailPath");    builder.append(" text, ");
		builder.append("imagePath");    builder.append(" text, ");
		// realWidth and realHeight are text, so arithmetic or numeric ordering on them needs a
		// CAST in SQL or a parse after reading.
		builder.append("realWidth");    builder.append(" text, ");
		builder.append("realHeight");    builder.append(" text, ");

		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text );");

		db.execSQL(builder.toString());
	}

	/**
	 * Builds infoSupportTB with a plain "create table"; onCreate and upgradeDBFrom2To3 call it.
	 * The exp columns sit between the named ones, giving the order _id, exp1, dynaId, exp2, time,
	 * type, exp3, exp4, exp5. Code that reads columns by position rather than by name must follow
	 * this exact layout, for example dynaId at index 2.
	 */
	private void createInfoSupportTB(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append(" create table ");
		builder.append("infoSupportTB");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// support related stuff
		builder.append("exp1");      builder.append(" text, ");
		builder.append("dynaId");      builder.append(" text, ");
		builder.append("exp2");      builder.append(" text, ");
		builder.append("time");      builder.append(" text, ");
		builder.append("type");      builder.append(" text, ");
		builder.append("exp3");      builder.append(" text, ");
		builder.append("exp4");   builder.append(" text, ");
		builder.append("exp5");    builder.append(" text );");

		db.execSQL(builder.toString());
		
		
	}

	/**
	 * Builds infoDynaTB with a plain "create table". Only onCreate calls it, so a file upgraded
	 * through onUpgrade gets this table only if it already had one.
	 */
	private void createInfoDynaTB(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append(" create table ");
		builder.append("infoDynaTB");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// Every column is text, including the flags (isVip, is_post, has_pic, is_pick,
		// is_recommend, has_support) and the counts (replyCount, support_num). Filters must
		// compare them as strings exactly as they were written.
		builder.append("local_pro_city");      builder.append(" text, ");
		builder.append("club_id");      builder.append(" text, ");
		builder.append("pub_time");   builder.append(" text, ");
		builder.append("dynaId");    builder.append(" text, ");
		builder.append("content");    builder.append(" text, ");
		builder.append("topicId");    builder.append(" text, ");
		builder.append("post_title");    builder.append(" text, ");
		builder.append("post_message");    builder.append(" text, ");
		builder.append("forumId");    builder.append(" text, ");
		builder.append("forumName");    builder.append(" text, ");
		builder.append("authorId");    builder.append(" text, ");
		builder.append("authorName");    builder.append(" text, ");
		builder.append("author_nickName");   builder.append(" text, ");
		builder.append("isVip");    builder.append(" text, ");
		builder.append("authorAvatar");    builder.append(" text, ");
		builder.append("img_urls");    builder.append(" text, ");
		builder.append("is_post");    builder.append(" text, ");
		builder.append("has_pic");    builder.append(" text, ");
		builder.append("is_pick");    builder.append(" text, ");
		builder.append("is_recommend");    builder.append(" text, ");
		builder.append("replyCount");    builder.append(" text, ");
		builder.append("has_support");    builder.append(" text, ");
		builder.append("support_num");    builder.append(" text, ");

		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text, ");
		builder.append("exp6");       builder.append(" text, ");
		builder.append("exp7");       builder.append(" text, ");
		builder.append("exp8");       builder.append(" text, ");
		builder.append("exp9");       builder.append(" text, ");
		builder.append("exp10");       builder.append(" text, ");
		builder.append("exp11");       builder.append(" text, ");
		builder.append("exp12");      builder.append(" text, ");
		builder.append("exp13");      builder.append(" text, ");
		builder.append("exp14");      builder.append(" text, ");
		builder.append("exp15");      builder.append(" text, ");
		builder.append("exp16");      builder.append(" text, ");
		builder.append("exp17");      builder.append(" text, ");
		builder.append("exp18");      builder.append(" text, ");
		builder.append("exp19");      builder.append(" text, ");
		builder.append("exp20");      builder.append(" text );");
		
		db.execSQL(builder.toString());
	}

	/**
	 * 这张表用于存放省份信息。
	 * 
	 * @param db
	 */
	private void createProvinceTB(SQLiteDatabase db) {
		// province_TB holds one row per stored province, keyed by the generated _id. provinceId is
		// plain text with no UNIQUE constraint, so inserting the same province twice adds a second
		// row rather than replacing the first.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table ");
		builder.append("province_TB");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		builder.append("provinceId");      builder.append(" text,");
		builder.append("provinceName");      builder.append(" text,");
		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text );");

		db.execSQL(builder.toString());
	}

	private void createCity(SQLiteDatabase db) {
		// city_TB repeats provinceId and provinceName on each city row, so a city list for one
		// province is a single filter on provinceId with no join against province_TB. As with
		// province_TB, nothing stops duplicate cityId rows.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table ");
		builder.append("city_TB");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		builder.append("provinceId");      builder.append(" text,");
		builder.append("provinceName");      builder.append(" text,");
		builder.append("cityId");      builder.append(" text,");
		builder.append("cityName");      builder.append(" text,");
		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text );");

		db.execSQL(builder.toString());
	}

	/**
	 * 这张表用来记录查看过的活动
	 * 
	 * @param db
	 */
	private void createReadedActiveTB(SQLiteDatabase db) {
		// Builds infoReadedActiveTB with a plain "create table", so it throws if the table exists.
		// Only onCreate calls it.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table ");
		builder.append("infoReadedActiveTB");
		builder.append(" ( ");
        builder.append("_id");
        builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
	    builder.append("clubId");      builder.append(" text,");
		builder.append("clubName");      builder.append(" text,");
		builder.append("activeId");      builder.append(" text,");
		// 报名时间
		builder.append("createAt");      builder.append(" text,");
		// 活动报名截止时间
		builder.append("signUpEndTime");      builder.append(" text,");
		// money, limitCount, status and every time column are text. Ranges such as startTime to
		// endTime compare as strings, which follows chronological order only if every value is
		// written in one fixed-width format.
		builder.append("money");      builder.append(" text,");
		builder.append("adminType");      builder.append(" text,");
		builder.append("createBy");      builder.append(" text,");
		builder.append("imgUrl");      builder.append(" text,");
		builder.append("title");      builder.append(" text,");
		builder.append("content");      builder.append(" text,");
		builder.append("startTime");      builder.append(" text,");
		builder.append("endTime");      builder.append(" text,");
		builder.append("isJoined");      builder.append(" text,");
		builder.append("timeRange");      builder.append(" text,");
		builder.append("address");      builder.append(" text,");
		builder.append("status");      builder.append(" text,");
		builder.append("statue_desc");      builder.append(" text,");
		builder.append("limitCount");      builder.append(" text,");
		builder.append("insertTime");      builder.append(" text,");

		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text, ");
        builder.append("exp6");       builder.append(" text, ");
        builder.append("exp7");       builder.append(" text, ");
        builder.append("exp8");       builder.append(" text, ");
        builder.append("exp9");       builder.append(" text, ");
        builder.append("exp10");       builder.append(" text, ");
        builder.append("exp11");       builder.append(" text, ");
        builder.append("exp12");        builder.append(" text, ");
        builder.append("exp13");        builder.append(" text, ");
        builder.append("exp14");        builder.append(" text, ");
        builder.append("exp15");        builder.append(" text, ");
        builder.append("exp16");        builder.append(" text, ");
        builder.append("exp17");        builder.append(" text, ");
        builder.append("exp18");        builder.append(" text, ");
        builder.append("exp19");        builder.append(" text, ");
        builder.append("exp20");        builder.append(" text );");
		
		db.execSQL(builder.toString());
		
	}

	/**
	 * 保存用户在搜索框输入的搜索记录
	 * 
	 * @param db
	 */
	private void createClubSearchRecordTB(SQLiteDatabase db) {
		// This statement uses "if not exists", so a second run is a no-op rather than an error.
		// The method runs from onCreate and from upgradeDBFrom2To3, and that upgrade can be
		// repeated after a rolled-back attempt. The statement has no leading space, unlike most
		// here; SQLite ignores leading whitespace either way.
		StringBuilder builder = new StringBuilder();
		builder.append("create table if not exists ");
		builder.append("infoClubSearchRecordTB");
		builder.append(" ( ");
        builder.append("_id");
        builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // keyword carries no UNIQUE constraint, so repeating a search adds another row unless the
        // caller deletes or updates the old one first. insertTime is text.
        builder.append("keyword");
        builder.append(" text,");
        builder.append("insertTime");
        builder.append(" text,");
        builder.append("exp1");    builder.append(" text, ");
        builder.append("exp2");    builder.append(" text, ");
        builder.append("exp3");    builder.append(" text, ");
        builder.append("exp4");    builder.append(" text, ");
        builder.append("exp5");    builder.append(" text, ");
        builder.append("exp6");    builder.append(" text, ");
        builder.append("exp7");    builder.append(" text, ");
        builder.append("exp8");    builder.append(" text, ");
        builder.append("exp9");    builder.append(" text, ");
        builder.append("exp10"); builder.append(" text, ");
        builder.append("exp11"); builder.append(" text, ");
        builder.append("exp12"); builder.append(" text, ");
        builder.append("exp13"); builder.append(" text, ");
        builder.append("exp14"); builder.append(" text, ");
        builder.append("exp15"); builder.append(" text, ");
        builder.append("exp16"); builder.append(" text, ");
        builder.append("exp17"); builder.append(" text, ");
        builder.append("exp18"); builder.append(" text, ");
        builder.append("exp19"); builder.append(" text, ");
        builder.append("exp20"); builder.append(" text );");
		
		db.execSQL(builder.toString());
		
	}

	/**
	 * infoJoinedClubTB has exactly the same column list as uerPermissionTB, in the same order. A
	 * change to one layout that should apply to both must be made in both methods, and onUpgrade
	 * has no step that alters columns of an existing table.
	 */
	private void createJoinedClub(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append(" create table ");
		builder.append("infoJoinedClubTB");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		builder.append("club_id");      builder.append(" text,");
		builder.append("club_name");    builder.append(" text,");
		builder.append("club_url");    builder.append(" text,");
		builder.append("logo_url");    builder.append(" text,");
		builder.append("introduce");    builder.append(" text,");
		builder.append("brand_id");    builder.append(" text,");
		builder.append("brand_name");    builder.append(" text,");
		builder.append("series_id");    builder.append(" text,");
		builder.append("series_name");    builder.append(" text,");
		builder.append("city_id");    builder.append(" text,");
		builder.append("cityName");    builder.append(" text,");
		builder.append("province_id");    builder.append(" text,");
		builder.append("provinceName");    builder.append(" text,");
		builder.append("rank");    builder.append(" text,");
		builder.append("regionRank");    builder.append(" text,");
		builder.append("memberSum");    builder.append(" text,");
		builder.append("vipNum");   builder.append(" text,");
		builder.append("totalPetrol");    builder.append(" text,");
		builder.append("level");    builder.append(" text,");

		// one address
		builder.append("address_phone");    builder.append(" text,");
		builder.append("address_username");    builder.append(" text,");
		builder.append("address_provinceid");    builder.append(" text,");
		builder.append("address_provincename");    builder.append(" text,");
		builder.append("address_cityid");    builder.append(" text,");
		builder.append("address_cityname");    builder.append(" text,");
		builder.append("address_detail");   builder.append(" text,");
		builder.append("address_postcode");    builder.append(" text,");

		// admin type;
		builder.append("adminType");    builder.append(" text,");
		builder.append("userName");    builder.append(" text,");
		builder.append("userNikeName");    builder.append(" text,");
		builder.append("userPhone");    builder.append(" text,");
		builder.append("userCar");    builder.append(" text,");
		builder.append("userProvince");    builder.append(" text,");
		builder.append("userCity");    builder.append(" text,");
		builder.append("userGener");    builder.append(" text,");

		builder.append("memberId");    builder.append(" text,");

		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text, ");
		builder.append("exp6");       builder.append(" text, ");
		builder.append("exp7");       builder.append(" text, ");
		builder.append("exp8");       builder.append(" text, ");
		builder.append("exp9");       builder.append(" text, ");
		builder.append("exp10");       builder.append(" text, ");
		builder.append("exp11");       builder.append(" text, ");
		builder.append("exp12");      builder.append(" text, ");
		builder.append("exp13");      builder.append(" text, ");
		builder.append("exp14");      builder.append(" text, ");
		builder.append("exp15");      builder.append(" text, ");
		builder.append("exp16");      builder.append(" text, ");
		builder.append("exp17");      builder.append(" text, ");
		builder.append("exp18");      builder.append(" text, ");
		builder.append("exp19");      builder.append(" text, ");
		builder.append("exp20");      builder.append(" text );");
		
		db.execSQL(builder.toString());
		
	}

	/**
	 * 车系浏览记录表
	 * @param db
	 */
	private void createCarSerialVisitHistoryTB(SQLiteDatabase db) {
		// carSerialVisitTB declares no _id column, so rows carry only SQLite's implicit rowid. It
		// is not selected by "SELECT *", while Android's CursorAdapter expects a column named _id.
		// The table uses "IF NOT EXISTS" because upgradeDBFrom3To4 creates it as well.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table IF NOT EXISTS ");
		builder.append("carSerialVisitTB");
		builder.append(" ( ");

		// read_time is text, so "most recent first" ordering is textual, and nothing stops the
		// same carserial_id from being recorded more than once.
		builder.append("read_time");  builder.append(" text, ");
		builder.append("carserial_id");    builder.append(" text, ");
		builder.append("carserial_name");  builder.append(" text, ");

		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text );");

		db.execSQL(builder.toString());

	}


	/**
	 * 车主圈板块阅读历史纪录存放
	 *
	 * @param db
	 */
	private void createReadHistoryTB(SQLiteDatabase db) {
		// Builds forum_readhistory_tb with a plain "create table". Only onCreate calls it, so a
		// file first created before this table existed gets it only if that older onCreate made
		// it.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table ");
		builder.append("forum_readhistory_tb");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// SQLite gives the declared type "NUMBERIC" numeric affinity, since it contains none of
		// INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB. UNIQUE means a second plain insert with
		// the same forum_id fails with a constraint error; Android's insert() then returns -1.
		// INSERT OR REPLACE or update() can be used to overwrite the row instead.
		builder.append("forum_id");      builder.append(" NUMBERIC UNIQUE,");
		builder.append("forum_title");   builder.append(" TEXT,");
		builder.append("forum_today_post"); builder.append(" NUMBERIC,");
		builder.append("forum_log_url");   builder.append(" TEXT,");
		builder.append("forum_summary");    builder.append(" TEXT,");
		builder.append("had_refreshed"); builder.append(" NUMBERIC,");
		builder.append("update_time");    builder.append(" TEXT,");
		builder.append("forum_add_time");    builder.append(" TEXT,");

		builder.append("exp1"); builder.append(" text, ");
		builder.append("exp2"); builder.append(" text, ");
		builder.append("exp3"); builder.append(" text, ");
		builder.append("exp4"); builder.append(" text, ");
		builder.append("exp5"); builder.append(" text, ");
		builder.append("exp6"); builder.append(" text, ");
		builder.append("exp7"); builder.append(" text, ");
		builder.append("exp8"); builder.append(" text, ");
		builder.append("exp9"); builder.append(" text, ");
		// The closing piece ends in "); " with a trailing space. execSQL accepts the trailing
		// whitespace after the single statement.
		builder.append("exp10"); builder.append(" text); ");

		db.execSQL(builder.toString());
	}

	/**
	 * Builds infoClubTB with a plain "create table". Unlike the other club tables, its counters
	 * (totalPetrol, level, commentSum, memberSum, topicSum, activitySum, albumSum, photoSum) are
	 * INTEGER. Numeric strings stored there are converted to integers, so they sort numerically: 9
	 * before 10.
	 */
	private void createInfoClubTB(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append(" create table ");
		builder.append("infoClubTB");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		builder.append("club_id");      builder.append(" text, ");
		builder.append("club_name");    builder.append(" text, ");
		builder.append("club_url");    builder.append(" text, ");
		builder.append("logo_url");    builder.append(" text, ");

		builder.append("totalPetrol");   builder.append(" INTEGER, ");
		builder.append("introduce");    builder.append(" text, ");
		builder.append("level");    builder.append(" INTEGER, ");
		builder.append("commentSum");    builder.append(" INTEGER, ");
		builder.append("announcement");    builder.append(" text, ");
		builder.append("memberSum");    builder.append(" INTEGER, ");
		builder.append("provinceName");    builder.append(" text, ");
		builder.append("cityName");    builder.append(" text, ");
		builder.append("topicSum");    builder.append(" INTEGER, ");
		builder.append("brandName");    builder.append(" text, ");
		builder.append("seriesName");    builder.append(" text, ");
		builder.append("regionRank");    builder.append(" text, ");
		builder.append("activitySum");    builder.append(" INTEGER, ");
		builder.append("levelName");    builder.append(" text, ");
		builder.append("albumSum");    builder.append(" INTEGER, ");
		builder.append("photoSum");    builder.append(" INTEGER, ");
		builder.append("activityName");      builder.append(" text, ");
		builder.append("memberId");         builder.append(" text, ");

		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text, ");
		builder.append("exp6");       builder.append(" text, ");
		builder.append("exp7");       builder.append(" text, ");
		builder.append("exp8");       builder.append(" text, ");
		builder.append("exp9");       builder.append(" text, ");
		builder.append("exp10");       builder.append(" text, ");
		builder.append("exp11");       builder.append(" text, ");
		builder.append("exp12");      builder.append(" text, ");
		builder.append("exp13");      builder.append(" text, ");
		builder.append("exp14");      builder.append(" text, ");
		builder.append("exp15");      builder.append(" text, ");
		builder.append("exp16");      builder.append(" text, ");
		builder.append("exp17");      builder.append(" text, ");
		builder.append("exp18");      builder.append(" text, ");
		builder.append("exp19");      builder.append(" text, ");
		builder.append("exp20");      builder.append(" text );");
		
		db.execSQL(builder.toString());
		// Runs only if execSQL returned, so the log line confirms the table was created.
		Logs.d(TAG, " db execSQL create createInfoClubTB");
	}

	/**
	 * 收藏的版块及收藏的帖子表
	 */
	private void createFavorateTB(SQLiteDatabase db){
		// Creates two tables, favorate_bbs_table and favorate_post_table, each with "if not
		// exists", so rerunning the method leaves an existing table and its rows untouched. Only
		// onCreate calls it.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table if not exists ");
		builder.append("favorate_bbs_table ");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// forum_id is TEXT UNIQUE, so a given forum can appear only once. Inserting it again fails
		// with a constraint error unless the caller uses a replace or ignore conflict mode.
		builder.append("forum_id");      builder.append(" TEXT UNIQUE, ");
		builder.append("forum_title");      builder.append(" text, ");
		builder.append("forum_log_url");   builder.append(" text, ");
		builder.append("forum_summary"); builder.append(" text, ");
		builder.append("forum_today_post"); builder.append(" text, ");
		// modify_times and had_refreshed are typed "NUMBERIC", which SQLite treats as numeric
		// affinity. The other columns in this table are text.
		builder.append("modify_times");    builder.append(" NUMBERIC, ");
		builder.append("had_refreshed"); builder.append(" NUMBERIC,");
		builder.append("collect_id");  builder.append(" text );");
		
		db.execSQL(builder.toString());
		
		// delete it to recycle
		builder.delete(0, builder.length());

		builder.append(" create table if not exists ");
		builder.append("favorate_post_table ");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// post 主要数据
		builder.append("post_id");      builder.append(" TEXT UNIQUE, ");
		builder.append("collect_id");   builder.append(" text, ");
		builder.append("post_title"); builder.append(" text, ");
		builder.append("create_at"); builder.append(" text, ");
		builder.append("down"); builder.append(" text, ");
		builder.append("flag"); builder.append(" text, ");

		builder.append("image_url"); builder.append(" text, ");
		builder.append("last_post_At"); builder.append(" text, ");
		builder.append("reply_count"); builder.append(" text, ");
		builder.append("up"); builder.append(" text, ");
		builder.append("view_count"); builder.append(" text, ");
		builder.append("modify_times"); builder.append(" NUMBERIC, ");
		builder.append("nike_name");    builder.append(" text );");

		db.execSQL(builder.toString());
		Logs.d(TAG, " db execSQL create favorate table");
	}


	/**
	 * The spare column names come from AccountDB.EXP1 to EXP15, so the created columns are
	 * whatever those constants hold when the table is built. The statement is a plain "create
	 * table", and only onCreate calls this method.
	 */
	private void createAccoutTB(SQLiteDatabase db) {
		db.execSQL(" create table account_TB"
				+ " ("
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "uid" + " text, "
				+ "userName" + " text, "
				+ "nickName" + " text, "
				+ AccountDB.EXP1 + " text, "
				+ AccountDB.EXP2 + " text, "
				+ AccountDB.EXP3 + " text, "
				+ AccountDB.EXP4 + " text, "
				+ AccountDB.EXP5 + " text, "
				+ AccountDB.EXP6 + " text, "
				+ AccountDB.EXP7 + " text, "
				+ AccountDB.EXP8 + " text, "
				+ AccountDB.EXP9 + " text, "
				+ AccountDB.EXP10 + " text, "
				+ AccountDB.EXP11 + " text, "
				+ AccountDB.EXP12 + " text, "
				+ AccountDB.EXP13 + " text, " 
				+ AccountDB.EXP14 + " text, " 
				+ AccountDB.EXP15 + " text );");
		Logs.d(TAG, " db execSQL create createAccountTB");
	}
	
	/**
	 * 创建垃圾桶数据表
	 * 
	 * @param db
	 */
	private void onCreatePostDustbin(SQLiteDatabase db){
		// _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid. After the
		// highest row is deleted, SQLite may give the next insert that same id again, unlike the
		// AUTOINCREMENT tables here. "if not exists" lets this run both from onCreate and from
		// upgradeDBFrom1To2.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table if not exists ")
					.append("dustbin_table")
					.append(" (")
					.append("_id").append(" INTEGER PRIMARY KEY,")
					.append("content").append(" TEXT,")
					.append("urser_id").append(" TEXT,")
					.append("user_name").append(" TEXT,")
					.append("send_type").append(" INTEGER,")
					.append("post_title").append(" TEXT,")
					.append("post_id").append(" TEXT,")
					.append("modify_time").append(" TEXT,")
					.append("forum_title").append(" TEXT,")
					.append("forum_id").append(" TEXT,")
					.append("first_part_content").append(" TEXT,")
					.append("floor_id").append(" TEXT,")
					.append("floor").append(" TEXT,")
					.append("post_type").append(" INTEGER,")
					
					.append("expire6").append(" TEXT,")
					.append("expire5").append(" TEXT,")
					.append("expire4").append(" TEXT,")
					.append("expire3").append(" TEXT,")
					.append("expire2").append(" TEXT,")
					.append("expire1").append(" TEXT")
					.append(");");
				// The statement is assembled with one chained append expression. Its spare columns
				// run from expire6 down to expire1, and expire1 closes the column list without a
				// trailing comma.
				db.execSQL(builder.toString());
				Logs.d(TAG, " db execSQL create onCreatePostDustbin");
	}
	
	
	private void creatPrivateTalkingRecords(SQLiteDatabase db){
		// Builds private_talking_records with a plain "create table", so it throws if the table
		// exists; onCreate and upgradeDBFrom2To3 call it. The spare column names are taken from
		// the PrivateTalkingRecordsTB.EXP constants.
		db.execSQL(" create table private_talking_records"
				+ " ("
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "message_id" + " text, "
				+ "content" + " text, "
				+ "status" + " text, "
				+ "accountId" + " text, "
				+ "senderId" + " text, "
				+ "replyId" + " text, "
				+ "showStatus" + " text, "
				+ PrivateTalkingRecordsTB.EXP1 + " text, "
				+ PrivateTalkingRecordsTB.EXP2 + " text, "
				+ PrivateTalkingRecordsTB.EXP3 + " text, "
				+ PrivateTalkingRecordsTB.EXP4 + " text, "
				+ PrivateTalkingRecordsTB.EXP5 + " text, "
				+ PrivateTalkingRecordsTB.EXP6 + " text, "
				+ PrivateTalkingRecordsTB.EXP7 + " text, "
				+ PrivateTalkingRecordsTB.EXP8 + " text, "
				+ PrivateTalkingRecordsTB.EXP9 + " text, "
				+ PrivateTalkingRecordsTB.EXP10 + " text, "
				+ PrivateTalkingRecordsTB.EXP11 + " text, "
				+ PrivateTalkingRecordsTB.EXP12 + " text, "
				+ PrivateTalkingRecordsTB.EXP13 + " text, " 
				+ PrivateTalkingRecordsTB.EXP14 + " text, " 
				+ PrivateTalkingRecordsTB.EXP15 + " text );");
		Logs.d(TAG, " db execSQL create createAccountTB");
	}
	
	/**
	 * 创建草稿箱图片表
	 * 
	 * @param db
	 */
	private void createDraftboxImg(SQLiteDatabase db){
		// topicDraftBoxImageTB has no _id, only SQLite's implicit rowid. "IF NOT EXISTS" is needed
		// because upgradeDBFrom3To4 and upgradeDBFrom4To5 both call this method. With ascending
		// version constants, a file below DB_VERISON_4 runs both steps in one upgrade, and the
		// second call must be a no-op.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table IF NOT EXISTS ");
		builder.append("topicDraftBoxImageTB");
		builder.append(" ( ");
			builder.append("forumId");      builder.append(" text, ");
			builder.append("url");    builder.append(" text, ");
			builder.append("content");    builder.append(" text, ");
			builder.append("exp1");       builder.append(" text, ");
			builder.append("exp2");       builder.append(" text, ");
			builder.append("exp3");       builder.append(" text );");
		
		db.execSQL(builder.toString());
		
	}


	/**
	 * 创建草稿箱表
	 * 
	 * @param db
	 */
	private void createCircleDraftbox(SQLiteDatabase db){
		// Like the draft image table, topicDraftBoxTopicTB has no _id and relies on "IF NOT
		// EXISTS". It is created from onCreate, from upgradeDBFrom3To4 and again from
		// upgradeDBFrom4To5. The time column is text.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table IF NOT EXISTS ");
		builder.append("topicDraftBoxTopicTB");
		builder.append(" ( ");
			builder.append("forumId");   builder.append(" text, ");
			builder.append("time");      builder.append(" text, ");
			builder.append("title");      builder.append(" text, ");
			builder.append("content");    builder.append(" text, ");
			builder.append("exp1");       builder.append(" text, ");
			builder.append("exp2");       builder.append(" text, ");
			builder.append("exp3");       builder.append(" text );");
		
		db.execSQL(builder.toString());
		
	}



	/**
	 * 个人讨论专区图片表
	 *
	 * @param db
	 */
	private void createSubjectImageTB(SQLiteDatabase db) {
		// TopicImageTB stores image url, width and height as text, one row per image, with
		// topic_id as the plain text column that groups them. "IF NOT EXISTS" lets
		// upgradeDBFrom3To4 and onCreate share this method.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table IF NOT EXISTS ");
		builder.append("TopicImageTB");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

		builder.append("topic_id");  builder.append(" text, ");
		builder.append("url");  builder.append(" text, ");
		builder.append("width");  builder.append(" text, ");
		builder.append("height");  builder.append(" text, ");

		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text, ");
		builder.append("exp6");       builder.append(" text, ");
		builder.append("exp7");       builder.append(" text, ");
		builder.append("exp8");       builder.append(" text, ");
		builder.append("exp9");       builder.append(" text, ");
		builder.append("exp10");       builder.append(" text );");

		db.execSQL(builder.toString());
	}

	// 个人讨论专区表
	private void createSubjectTB(SQLiteDatabase db) {
		// clubCircleTopicTB keeps author, topic, forum and praise fields flattened into one row,
		// all as text, so counts such as reply_count, view and praiseCount compare as strings. "IF
		// NOT EXISTS" lets upgradeDBFrom3To4 and onCreate share this method.
		StringBuilder builder = new StringBuilder();
		builder.append(" create table IF NOT EXISTS ");
		builder.append("clubCircleTopicTB");
		builder.append(" ( ");
		builder.append("_id");
		builder.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// topic_id 或者 DynaId
		builder.append("topic_id");  builder.append(" text, ");
		builder.append("dynaInfoId");  builder.append(" text, ");

		// authorInfo
		builder.append("author_name");   builder.append(" text, ");
		builder.append("author_nickName");   builder.append(" text, ");
		builder.append("author_userId");   builder.append(" text, ");
		builder.append("author_userface");   builder.append(" text, ");
		builder.append("author_isVip");  builder.append(" text, ");
		builder.append("author_validBrandIcon");  builder.append(" text, ");
		//topic mainInfo
		builder.append("createAt");   builder.append(" text, ");
		builder.append("imageSize");   builder.append(" text, ");
		builder.append("isPick");   builder.append(" text, ");
		builder.append("isRecommend");   builder.append(" text, ");
		builder.append("last_post_at");   builder.append(" text, ");
		builder.append("reply_count");  builder.append(" text, ");
		builder.append("title");    builder.append(" text, ");
		builder.append("content");    builder.append(" text, ");
		builder.append("uri");    builder.append(" text, ");
		builder.append("view");    builder.append(" text, ");

		//topic forums
		builder.append("forumId");    builder.append(" text, ");
		builder.append("forumName");    builder.append(" text, ");
		builder.append("forumParentId");    builder.append(" text, ");

		// praiseInfo
		builder.append("isPraise");    builder.append(" text, ");
		builder.append("praiseCount");    builder.append(" text, ");

		builder.append("exp1");       builder.append(" text, ");
		builder.append("exp2");       builder.append(" text, ");
		builder.append("exp3");       builder.append(" text, ");
		builder.append("exp4");       builder.append(" text, ");
		builder.append("exp5");       builder.append(" text, ");
		builder.append("exp6");       builder.append(" text, ");
		builder.append("exp7");       builder.append(" text, ");
		builder.append("exp8");       builder.append(" text, ");
		builder.append("exp9");       builder.append(" text, ");
		builder.append("exp10");       builder.append(" text, ");
		builder.append("exp11");       builder.append(" text, ");
		builder.append("exp12");      builder.append(" text, ");
		builder.append("exp13");      builder.append(" text, ");
		builder.append("exp14");      builder.append(" text, ");
		builder.append("exp15");      builder.append(" text, ");
		builder.append("exp16");      builder.append(" text, ");
		builder.append("exp17");      builder.append(" text, ");
		builder.append("exp18");      builder.append(" text, ");
		builder.append("exp19");      builder.append(" text, ");
		builder.append("exp20");      builder.append(" text );");

		db.execSQL(builder.toString());
	}

	//创建用户论坛浏览记录表
	private void createForumRecordTB(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		// ForumRecordTB types forum_id and forum_stamp as integer, so the timestamps sort
		// numerically. forum_id is not UNIQUE, so visiting a forum again adds a row unless the
		// caller updates the existing one. This is the only table the DB_VERISON_6 step adds.
		builder.append(" create table IF NOT EXISTS ")
		.append("ForumRecordTB")
		.append(" ( ")
		.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ") //id
		.append("forum_id").append(" integer, ")
		.append("forum_name").append(" text, ") //名称
		.append("forum_logo").append(" text, ") //logo图片地址
		.append("forum_stamp").append(" integer, ") // 访问时间戳
		.append("exp1").append(" text, ")     //备用字段 
		.append("exp2").append(" text") // 备用字段
		.append(");");
		db.execSQL(builder.toString());
	}

	/**
	 * SQLiteOpenHelper calls this when the stored version is below the constructor's version. It
	 * runs inside the same transaction as the version update, so if any step throws, the file
	 * keeps its old version and its partly created tables are rolled back. The next open then
	 * retries from the same oldVersion.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// The checks are separate ifs, not else-ifs, so an old file passes through every later
			// step in order. A file below DB_VERISON_2 runs all five blocks, and a file at
			// DB_VERISON_5 runs only the last.
			if (oldVersion < DBTable.DB_VERISON_2) {
				upgradeDBFrom1To2(db);
			}

			if (oldVersion < DBTable.DB_VERISON_3) {
				upgradeDBFrom2To3(db);
			}

			if (oldVersion < DBTable.DB_VERISON_4) {
				upgradeDBFrom3To4(db);
			}

			if (oldVersion < DBTable.DB_VERISON_5) {
				upgradeDBFrom4To5(db);
			}

            // This step has no upgradeDBFrom method and calls createForumRecordTB directly; its
            // "IF NOT EXISTS" makes it harmless on a file that already has ForumRecordTB.
            if (oldVersion < DBTable.DB_VERISON_6) {
                createForumRecordTB(db);
            }
		}

	}

	/**
	 * Adds dustbin_table to a file older than DB_VERISON_2. The "if not exists" in
	 * onCreatePostDustbin keeps this from failing if the table is already there.
	 */
	private void upgradeDBFrom1To2(SQLiteDatabase db) {
		onCreatePostDustbin(db);
	}

	/**
	 * Of the five tables this step creates, only infoClubSearchRecordTB uses "if not exists". The
	 * file must not already hold infoSupportTB, InfoDynaImageTB, private_talking_records or
	 * uerPermissionTB, or execSQL throws and the whole upgrade rolls back.
	 */
	private void upgradeDBFrom2To3(SQLiteDatabase db) {
		createClubSearchRecordTB(db);
		createInfoSupportTB(db);
		createDynaImageTB(db);
		creatPrivateTalkingRecords(db);
		createUserPermissionTB(db);
	}

	/**
	 * Adds the discussion topic, topic image, car serial history and two draft box tables. All
	 * five statements use "IF NOT EXISTS", so each call is a no-op for a table that already
	 * exists.
	 */
	private void upgradeDBFrom3To4(SQLiteDatabase db) {
		createSubjectTB(db);
		createSubjectImageTB(db);
		createCarSerialVisitHistoryTB(db);
		createCircleDraftbox(db);
		createDraftboxImg(db);
	}

	/**
	 * Re-runs the two draft box create methods for files that reached DB_VERISON_4 without those
	 * tables. On files that have them, the "IF NOT EXISTS" statements change nothing, including
	 * the rows already stored.
	 */
	private void upgradeDBFrom4To5(SQLiteDatabase db) {
		createCircleDraftbox(db);
		createDraftboxImg(db);
	}
}
