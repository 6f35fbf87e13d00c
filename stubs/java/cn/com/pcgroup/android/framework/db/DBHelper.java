/*
 * Stand-in for the maker's framework class cn.com.pcgroup.android.framework.db.DBHelper: the app
 * only names it as the type of Env.dbHelper (never assigned or read), so it is an empty class.
 */
package cn.com.pcgroup.android.framework.db;

public class DBHelper {
}
