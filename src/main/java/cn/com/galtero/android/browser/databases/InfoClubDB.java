/*
 * Defines, for the club, post and activity tables reached through one content provider authority,
 * the table names, content URIs and column-name strings. Each nested class describes one table;
 * most of them build their URI from IBaseColumns.CONTENT_URI_BASE plus their TABLE_NAME and
 * inherit _ID and _COUNT from BaseColumns. The numbered exp columns get no meaning in this code,
 * except in InfoSupportTB, which reaches two of them under named constants. UserPermissionTB
 * reuses all of JoinedClubTB's column names for a separate table. ForumReadHistoryTB builds its
 * URI by hand and takes its other columns from interfaces declared elsewhere.
 */
package cn.com.galtero.android.browser.databases;

import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;

/**
 * 圈子
 */
public class InfoClubDB {


    /**
     * 圈子
     */
    public static final class InfoClubTB implements IBaseColumns {

        /**
         * The table name is also the last path segment of CONTENT_URI, so renaming it changes the
         * URI that callers and the provider must agree on.
         */
        public static final String TABLE_NAME = "infoClubTB";

        /**
         * Parsed once when the class is initialised; the plain concatenation works because
         * CONTENT_URI_BASE ends with a slash.
         */
        public static final Uri CONTENT_URI = Uri
                .parse(CONTENT_URI_BASE + TABLE_NAME);

        /**
         * Callers should use these constants rather than literals, because the strings mix
         * snake_case (club_id) and camelCase (totalPetrol).
         */
        public static final String CLUB_ID = "club_id";//圈子ID
        public static final String LOGO_URL = "logo_url";//logo图标
        public static final String CLUB_NAME = "club_name";//圈子名称
        public static final String CLUB_URL = "club_url";//圈子地址
        public static final String TOTALPETROL = "totalPetrol";//总油耗
        public static final String INTRODUCE = "introduce";//圈子介绍
        /**
         * seriesName and brandName here differ from JoinedClubTB's series_name and brand_name, so
         * the same idea is stored under different column strings in the two tables.
         */
        public static final String SERIESNAME = "seriesName";//车系
        public static final String BRANDNAME = "brandName";//品牌
        public static final String MEMBERID = "memberId";//团长
        public static final String MEMBERSUM = "memberSum";//总成员数
        public static final String LEVEL = "level";//圈子等级
        public static final String TOPICSUM = "topicSum";//总话题数
        public static final String PHOTOSUM = "photoSum";//总照片数
        public static final String ALBUMSUM = "albumSum";//总相册数
        public static final String COMMENT_SUM = "commentSum";//总评论数
        public static final String ACTIVITYNAME = "activityName";//活动名称
        public static final String ACTIVITYSUM = "activitySum";//活动总数
        public static final String LEVELNAME = "levelName";//等级名字
        public static final String PROVINCENAME = "provinceName";//省份
        public static final String CITYNAME = "cityName";//城市
        public static final String REGIONRANK = "regionRank";//地区排名
        public static final String ANNOUNCEMENT = "announcement";//圈子公告

        /**
         * Twenty numbered columns that this class gives no meaning; code that uses one must agree
         * on its content with every reader of this table.
         */
        public static final String EXP1 = "exp1";
        public static final String EXP2 = "exp2";
        public static final String EXP3 = "exp3";
        public static final String EXP4 = "exp4";
        public static final String EXP5 = "exp5";
        public static final String EXP6 = "exp6";
        public static final String EXP7 = "exp7";
        public static final String EXP8 = "exp8";
        public static final String EXP9 = "exp9";
        public static final String EXP10 = "exp10";
        public static final String EXP11 = "exp11";
        public static final String EXP12 = "exp12";
        public static final String EXP13 = "exp13";
        public static final String EXP14 = "exp14";
        public static final String EXP15 = "exp15";
        public static final String EXP16 = "exp16";
        public static final String EXP17 = "exp17";
        public static final String EXP18 = "exp18";
        public static final String EXP19 = "exp19";
        public static final String EXP20 = "exp20";
    }

    /**
     * 圈子搜索历史
     */
    public static final class ClubSearchRecordTB implements IBaseColumns {

        /**
         * The search history table holds a keyword and an insertTime per row, plus numbered spare
         * columns.
         */
        public static final String TABLE_NAME = "infoClubSearchRecordTB";

        public static final Uri CONTENT_URI = Uri
                .parse(CONTENT_URI_BASE + TABLE_NAME);

        public static final String KEYWORD = "keyword";
        public static final String INSERT_TIME = "insertTime";

        public static final String EXP1 = "exp1";
        public static final String EXP2 = "exp2";
        public static final String EXP3 = "exp3";
        public static final String EXP4 = "exp4";
        public static final String EXP5 = "exp5";
        public static final String EXP6 = "exp6";
        public static final String EXP7 = "exp7";
        public static final String EXP8 = "exp8";
        public static final String EXP9 = "exp9";
        public static final String EXP10 = "exp10";
        public static final String EXP11 = "exp11";
        public static final String EXP12 = "exp12";
        public static final String EXP13 = "exp13";
        public static final String EXP14 = "exp14";
        public static final String EXP15 = "exp15";
        public static final String EXP16 = "exp16";
        public static final String EXP17 = "exp17";
        public static final String EXP18 = "exp18";
        public static final String EXP19 = "exp19";
        public static final String EXP20 = "exp20";
    }

    /**
     * 已经加入的圈子数据
     */
    public static class JoinedClubTB implements IBaseColumns {

        /**
         * JoinedClubTB is not final, unlike most of its siblings, which is what lets
         * UserPermissionTB extend it.
         */
        public static final String TABLE_NAME = "infoJoinedClubTB";

        public static final Uri CONTENT_URI = Uri
                .parse(CONTENT_URI_BASE + TABLE_NAME);


        public static final String CLUB_ID = "club_id";//圈子ID
        public static final String LOGO_URL = "logo_url";//logo图标
        public static final String CLUB_NAME = "club_name";//圈子名称
        public static final String CLUB_URL = "club_url";//圈子地址
        /**
         * The column strings are kept as spelled, for example userNikeName and userGener; renaming
         * a value changes the stored column name.
         */
        public static final String USERNIKENAME = "userNikeName";//用户昵称
        public static final String USERNAME = "userName";//用户姓名
        public static final String USERPHONE = "userPhone";//手机
        public static final String USERPROVINCE = "userProvince";//省份
        public static final String USERCITY = "userCity";//城市
        public static final String USERGENER = "userGener";//性別
        public static final String USERCAR = "userCar";//車型
        public static final String MEMBERID = "memberId";//会员ID
        public static final String MEMBERSUM = "memberSum";//总成员数
        public static final String VIPNUM = "vipNum";//团长
        public static final String CITYNAME = "cityName";//城市
        public static final String LEVEL = "level";//圈子等级
        public static final String ADMINTYPE = "adminType";//管理用户类型 0是普通成员未加入团 1是团长 2是副团长 4是管理员
        public static final String RANK = "rank";
        public static final String REGIONRANK = "regionRank";//地区排名
        public static final String INTRODUCE = "introduce";//圈子介绍
        public static final String TOTALPETROL = "totalPetrol";//总油耗
        public static final String PROVINCENAME = "provinceName";//省份

        /**
         * The address_ columns are a separate set from the userName and userPhone columns above,
         * so one row can hold a profile name and a different delivery name.
         */
        public static final String ADDRESS_USERNAME = "address_username";//姓名
        public static final String ADDRESS_PHONE = "address_phone";//手机号
        public static final String ADDRESS_PROVINCEID = "address_provinceid";//省份ID
        public static final String ADDRESS_PROVINCENAME = "address_provincename";//省份名称
        public static final String ADDRESS_CITYID = "address_cityid";//城市ID
        public static final String ADDRESS_CITYNAME = "address_cityname";//城市名称
        public static final String ADDRESS_POSTCODE = "address_postcode";//邮政编号
        public static final String ADDRESS_DETAIL = "address_detail";//详细地址

        /**
         * SERIES_ID through PROVINCE_ID store ids and names in their own columns, apart from
         * provinceName and cityName above.
         */
        public static final String SERIES_ID = "series_id";//車系ID
        public static final String SERIES_NAME = "series_name";//車系NAME
        public static final String BRAND_ID = "brand_id"; //品牌ID
        public static final String BRAND_NAME = "brand_name"; //品牌NAME
        public static final String CITY_ID = "city_id"; //城市ID
        public static final String PROVINCE_ID = "province_id"; //标识

        /**
         * Same twenty numbered spare columns as the other tables.
         */
        public static final String EXP1 = "exp1";
        public static final String EXP2 = "exp2";
        public static final String EXP3 = "exp3";
        public static final String EXP4 = "exp4";
        public static final String EXP5 = "exp5";
        public static final String EXP6 = "exp6";
        public static final String EXP7 = "exp7";
        public static final String EXP8 = "exp8";
        public static final String EXP9 = "exp9";
        public static final String EXP10 = "exp10";
        public static final String EXP11 = "exp11";
        public static final String EXP12 = "exp12";
        public static final String EXP13 = "exp13";
        public static final String EXP14 = "exp14";
        public static final String EXP15 = "exp15";
        public static final String EXP16 = "exp16";
        public static final String EXP17 = "exp17";
        public static final String EXP18 = "exp18";
        public static final String EXP19 = "exp19";
        public static final String EXP20 = "exp20";
    }

    /**
     * It inherits every column constant from JoinedClubTB; its own TABLE_NAME and CONTENT_URI hide
     * the parent's static fields rather than override them, so code that names JoinedClubTB still
     * gets the parent's table.
     */
    public static final class UserPermissionTB extends JoinedClubTB {
        /**
         * The string is used exactly as written, and the schema and provider must use the same
         * spelling.
         */
        public static final String TABLE_NAME = "uerPermissionTB";

        public static final Uri CONTENT_URI = Uri
                .parse(CONTENT_URI_BASE + TABLE_NAME);


    }

    /**
     * 论坛最近阅读历史
     */
    public static final class ForumReadHistoryTB implements FavorateDB.IForumBase, BaseColumns, DBTable.IRequestTsForRefresh {

        /**
         * It implements BaseColumns directly instead of IBaseColumns, so CONTENT_URI_BASE is not
         * inherited; its other column names come from the two interfaces it implements.
         */
        public static final String TABLE_NAME = "forum_readhistory_tb";

        /**
         * On Android File.separator is "/", so this gives the same authority-plus-table form as
         * CONTENT_URI_BASE does for the other tables.
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://cn.com.galtero.android.browser.databases.contentprovider" + File.separator + TABLE_NAME);

        /**
         * The constant's name and its column string differ: READHISTORY_TIME is stored as
         * forum_add_time.
         */
        public static final String READHISTORY_TIME = "forum_add_time";
        public static final String UPDATE_TIME = "update_time";

        /**
         * This table has only ten numbered spare columns.
         */
        public static final String EXP1 = "exp1";
        public static final String EXP2 = "exp2";
        public static final String EXP3 = "exp3";
        public static final String EXP4 = "exp4";
        public static final String EXP5 = "exp5";
        public static final String EXP6 = "exp6";
        public static final String EXP7 = "exp7";
        public static final String EXP8 = "exp8";
        public static final String EXP9 = "exp9";
        public static final String EXP10 = "exp10";
    }


    /**
     * 帖子信息
     */
    public static final class InfoDynaTB implements IBaseColumns {
        public static final String TABLE_NAME = "infoDynaTB";

        public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + TABLE_NAME);

        public static final String CLUB_ID = "club_id";
        /**
         * The constant name LOCAL_CITY_TAG maps to the column string local_pro_city.
         */
        public static final String LOCAL_CITY_TAG = "local_pro_city";
        public static final String HAS_PIC = "has_pic";
        public static final String POST_TITLE = "post_title";
        public static final String PUB_TIME = "pub_time";
        public static final String POST_MESSAGE = "post_message";
        public static final String HAS_SUPPORT = "has_support";
        public static final String TOPIC_ID = "topicId";
        public static final String IS_RECOMMEND = "is_recommend";
        public static final String IS_PICK = "is_pick";
        /**
         * forumId and forumName are camelCase here, unlike the forum_id and forum_name that
         * ForumRecordDBManager reads from its own table.
         */
        public static final String FORUM_ID = "forumId";
        public static final String FORUM_NAME = "forumName";
        public static final String IMG_URLS = "img_urls";//图片链接
        public static final String AUTHOR_NAME = "authorName";
        public static final String AUTHOR_AVATAR = "authorAvatar";
        public static final String AUTHOR_ID = "authorId";
        public static final String REPLY_COUNT = "replyCount";
        public static final String SUPPORT_NUM = "support_num";
        public static final String IS_POST = "is_post";//标识是否在论坛中
        public static final String AUTHOR_NICKNAME = "author_nickName";
        public static final String IS_VIP = "isVip";//标识是否是圈子团员 “1”为团员
        /**
         * The same dynaId string is the DYNA_ID column of InfoDynaImageTB and the DYNAID column of
         * InfoSupportTB.
         */
        public static final String DYNAID = "dynaId";
        public static final String CONTENT = "content";

        public static final String EXP1 = "exp1";
        public static final String EXP2 = "exp2";
        public static final String EXP3 = "exp3";
        public static final String EXP4 = "exp4";
        public static final String EXP5 = "exp5";
        public static final String EXP6 = "exp6";
        public static final String EXP7 = "exp7";
        public static final String EXP8 = "exp8";
        public static final String EXP9 = "exp9";
        public static final String EXP10 = "exp10";
        public static final String EXP11 = "exp11";
        public static final String EXP12 = "exp12";
        public static final String EXP13 = "exp13";
        public static final String EXP14 = "exp14";
        public static final String EXP15 = "exp15";
        public static final String EXP16 = "exp16";
        public static final String EXP17 = "exp17";
        public static final String EXP18 = "exp18";
        public static final String EXP19 = "exp19";
        public static final String EXP20 = "exp20";
    }

    /**
     * 最新帖子图片
     */
    public static final class InfoDynaImageTB implements IBaseColumns {
        public static final String TABLE_NAME = "InfoDynaImageTB";

        public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + TABLE_NAME);

        /**
         * Each image row carries the dynaId of its post together with its own imageId.
         */
        public static final String DYNA_ID = "dynaId";
        public static final String IMAGE_ID = "imageId";
        public static final String IMAGE_URL = "imageUrl";
        /**
         * Remote URLs and local paths have separate columns for both the full image and the
         * thumbnail.
         */
        public static final String IMAGE_PATH = "imagePath";
        public static final String THUMBNAIL_URL = "thumbnailUrl";
        public static final String THUMBNAIL_PATH = "thumbnailPath";
        /**
         * The realWidth and realHeight columns hold the image's dimensions.
         */
        public static final String REAL_WIDTH = "realWidth";
        public static final String REAL_HEIGHT = "realHeight";

        public static final String EXP1 = "exp1";
        public static final String EXP2 = "exp2";
        public static final String EXP3 = "exp3";
        public static final String EXP4 = "exp4";
        public static final String EXP5 = "exp5";
    }

    /**
     * 帖子赞评信息
     */
    public static final class InfoSupportTB implements IBaseColumns {
        public static final String TABLE_NAME = "infoSupportTB";

        public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + TABLE_NAME);

        public static final String TIME = "time";
        public static final String DYNAID = "dynaId";
        public static final String TYPE = "type";
        /**
         * ALBUMID and DYNATYPE name the exp2 and exp1 columns, which is why EXP1 and EXP2 are not
         * declared in this class; the same column must not also be written under a numbered name.
         */
        public static final String ALBUMID = "exp2";
        public static final String DYNATYPE = "exp1";

        /**
         * The remaining numbered spare columns start at exp3 because exp1 and exp2 are named
         * above.
         */
        public static final String EXP3 = "exp3";
        public static final String EXP4 = "exp4";
        public static final String EXP5 = "exp5";
    }


    /**
     * 已读活动信息
     */
    public static final class ReadedActiveTB implements IBaseColumns {
        public static final String TABLE_NAME = "infoReadedActiveTB";

        public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + TABLE_NAME);

        /**
         * activeId holds the activity's id, and each activity row also records its club through
         * clubId and clubName.
         */
        public static final String ACTIVE_ID = "activeId";
        public static final String TITLE = "title";
        public static final String IMG_URL = "imgUrl";
        public static final String TIME_RANGE = "timeRange";
        public static final String MONEY = "money";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String ADDRESS = "address";
        public static final String CONTENT = "content";
        public static final String IS_JOINED = "isJoined"; //是否已经报名
        /**
         * The constant name mixes cases (SIGN_UP_End_TIME), but the stored column string is
         * signUpEndTime.
         */
        public static final String SIGN_UP_End_TIME = "signUpEndTime";//报名时间到
        public static final String CLUB_NAME = "clubName";//圈子名字
        public static final String CLUB_ID = "clubId";//圈子ID
        public static final String STATUS = "status";//活动状态
        public static final String INSERT_TIME = "insertTime";
        public static final String ADMIN_TYPE = "adminType";
        /**
         * The constant names and the stored strings differ: LIMITCOUNT_DESC is limitCount, and
         * STATUS_DESC is statue_desc, as spelled.
         */
        public static final String LIMITCOUNT_DESC = "limitCount";
        public static final String CREATE_BY = "createBy";
        public static final String STATUS_DESC = "statue_desc";
        public static final String CREATE_AT = "createAt";

        /**
         * Twenty numbered spare columns, as in InfoClubTB.
         */
        public static final String EXP1 = "exp1";
        public static final String EXP2 = "exp2";
        public static final String EXP3 = "exp3";
        public static final String EXP4 = "exp4";
        public static final String EXP5 = "exp5";
        public static final String EXP6 = "exp6";
        public static final String EXP7 = "exp7";
        public static final String EXP8 = "exp8";
        public static final String EXP9 = "exp9";
        public static final String EXP10 = "exp10";
        public static final String EXP11 = "exp11";
        public static final String EXP12 = "exp12";
        public static final String EXP13 = "exp13";
        public static final String EXP14 = "exp14";
        public static final String EXP15 = "exp15";
        public static final String EXP16 = "exp16";
        public static final String EXP17 = "exp17";
        public static final String EXP18 = "exp18";
        public static final String EXP19 = "exp19";
        public static final String EXP20 = "exp20";
    }

    /**
     * It extends BaseColumns, so every implementer gets _ID and _COUNT along with the shared URI
     * base.
     */
    public interface IBaseColumns extends BaseColumns {
        /**
         * The trailing slash is needed because every implementer appends its TABLE_NAME directly,
         * for example the base followed by infoDynaTB.
         */
        final public static String CONTENT_URI_BASE = "content://cn.com.galtero.android.browser.databases.contentprovider/";
    }
}
