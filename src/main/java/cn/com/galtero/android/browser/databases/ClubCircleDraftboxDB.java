/*
 * Declares table names, content URIs and column names for three tables: topic drafts, images
 * attached to drafts, and forum records, each URI built from DBTable.SCHAME, DBTable.AUTHORITY and
 * the table name.
 */
package cn.com.galtero.android.browser.databases;

import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;

public class ClubCircleDraftboxDB {
    /**
     * Draft topic rows; each nested class also inherits the BaseColumns _ID and _COUNT names.
     */
    public static final class TopicDraftBoxTB implements BaseColumns {

        public static final String TABLE_NAME = "topicDraftBoxTopicTB";

        public static final Uri CONTENT_URI = Uri.parse(DBTable.SCHAME + DBTable.AUTHORITY
                + File.separator + TABLE_NAME);

        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        /**
         * CREATE_AT maps to the column named time, not createAt as in the topic table of
         * ClubCircleDB.
         */
        public static final String CREATE_AT = "time";
        public static final String FORUM_ID = "forumId";
        //ext
        public static final String EXP1 = "exp1";
        public static final String EXP2 = "exp2";
        public static final String EXP3 = "exp3";

    }

    /**
     * Shares its class name with ClubCircleDB.TopicImageTB but points to a different table,
     * topicDraftBoxImageTB, so an import must pick the intended one.
     */
    public static final class TopicImageTB implements BaseColumns {

        public static final String TABLE_NAME = "topicDraftBoxImageTB";

        public static final Uri CONTENT_URI = Uri.parse(DBTable.SCHAME + DBTable.AUTHORITY
                + File.separator + TABLE_NAME);

        public static final String CONTENT = "content";
        //path
        public static final String URL = "url";
        // 所属论坛ID
        public static final String FORUM_ID = "forumId";
        // 备用字段
        public static final String EXP1 = "exp1";
        public static final String EXP2 = "exp2";
        public static final String EXP3 = "exp3";

    }

    public static final class ForumRecordTB implements BaseColumns {

        public static final String TABLE_NAME = "ForumRecordTB";

        public static final Uri CONTENT_URI = Uri.parse(DBTable.SCHAME + DBTable.AUTHORITY
                + File.separator + TABLE_NAME);

        /**
         * Unlike the other constants, these use mixed-case Java names over snake_case column names
         * such as forum_id.
         */
        public static final String Forum_id = "forum_id";
        public static final String Forum_name = "forum_name";
        public static final String Forum_logo = "forum_logo";
        public static final String Forum_stamp = "forum_stamp";
        //ext
        public static final String EXP1 = "exp1";
        public static final String EXP2 = "exp2";

    }
}
