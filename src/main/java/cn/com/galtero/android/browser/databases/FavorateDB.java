/*
 * Defines the table names, column names and content URIs for two favourites tables, one for forums
 * and one for posts, so that the manager and the provider use the same identifiers. Small
 * package-private interfaces hold the column constants. Each public column class combines them by
 * implementing several of these interfaces.
 */
package cn.com.galtero.android.browser.databases;

import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;

public class FavorateDB {

    interface IForumBase {
        String FORUM_ID = "forum_id";
        String FORUM_TITLE = "forum_title";
        String FORUM_LOGO_URL = "forum_log_url";
        String FORUM_SUMMARY = "forum_summary";
        String FORUM_TODAY_POST = "forum_today_post";

    }

    /**
     * Adds the _ID and _COUNT names from BaseColumns to the time and collect-id columns that both
     * tables share.
     */
    interface IFavorateColum extends BaseColumns {
        String TIME = "modify_times";
        String COLLECT_ID = "collect_id";
    }

    interface IFavoratePost {
        String POST_ID = "post_id";
        String POST_TITLE = "post_title";
        String NIKE_NAME = "nike_name";
        String IMAGE_URL = "image_url";
        String VIEW_COUNT = "view_count";
        String REPLY_COUNT = "reply_count";
        String LAST_POSTAT = "last_post_At";
        String CREAT_AT = "create_at";
        String UP_COUNT = "up";
        String DOWN_COUNT = "down";
        String Flag = "flag";
    }

    public static final class FavorateBbsColumn implements IFavorateColum, IForumBase, DBTable.IRequestTsForRefresh {

        /**
         * The table name is also the last path segment of CONTENT_URI, which joins the provider
         * authority and this name with File.separator, a "/" on Android.
         */
        public static final String TABLE_NAME = "favorate_bbs_table";

        /** URI for table */
        public static final Uri CONTENT_URI = Uri.parse("content://cn.com.galtero.android.browser.databases.contentprovider"
                + File.separator + TABLE_NAME);

    }

    public static final class FavoratePostColumn implements IFavorateColum, IFavoratePost {

        public static final String TABLE_NAME = "favorate_post_table";

        /** URI for table */
        public static final Uri CONTENT_URI = Uri.parse("content://cn.com.galtero.android.browser.databases.contentprovider"
                + File.separator + TABLE_NAME);
    }
}
