/*
 * Stores a login user's bbs notices in the SQLite table msg_bbs as flat rows and rebuilds them on
 * read. toContentValues flattens a BbsNoticeInfo and its optional nested share, comment, reply,
 * like and hot/top parts into prefixed columns. BbsMessageMapper turns a cursor row back into
 * nested objects, choosing which parts to build from the stored msg_type. replaceAll writes a new
 * list, findByLoginUser reads it back newest first, and deleteAll empties the table. The column
 * constants are used by both the write and the read path, so renaming one changes both and needs a
 * matching table schema.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldatix.mobile.core.sql.CursorTransferable;
import com.beldatix.mobile.db.BaseDao;
import com.belvaza.rest.entities.notice.BbsCommentInfo;
import com.belvaza.rest.entities.notice.BbsLikeInfo;
import com.belvaza.rest.entities.notice.BbsNoticeInfo;
import com.belvaza.rest.entities.notice.BbsOfficalInfo;
import com.belvaza.rest.entities.notice.BbsRelyInfo;
import com.belvaza.rest.entities.notice.BbsShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * getDatabase and queryList, used below, come from BaseDao.
 */
public class BbsMessageDao extends BaseDao {
    /**
     * SELECT_BY_LOGIN_USER_SQL spells the table name out literally rather than using this
     * constant, so renaming the table means changing both.
     */
    public static final String TABLE_MSG_BBS = "msg_bbs";

    /**
     * Owner column, written from the loginUserId argument of replaceAll and matched by
     * findByLoginUser.
     */
    public static final String LOGIN_USER_ID = "login_user_id";

    /**
     * Columns for the notice itself; MSG_TYPE decides which nested parts the mapper rebuilds, and
     * MSG_TIME sets the read order.
     */
    public static final String MSG_ID = "msg_id";
    public static final String MSG_TYPE = "msg_type";
    public static final String MSG_TIME = "msg_time";
    public static final String MSG_STATE = "msg_state";

    /**
     * The bbs_ columns hold the notice's BbsShareInfo; the mapper reads them for every row,
     * whatever its type.
     */
    public static final String BBS_ID = "bbs_id";
    public static final String BBS_USER_ID = "bbs_userId";
    public static final String BBS_CUSTOM_AVATAR = "bbs_customAvatar";
    public static final String BBS_ICON = "bbs_icon";
    public static final String BBS_NAME = "bbs_name";
    public static final String BBS_SEX = "bbs_sex";
    public static final String BBS_SCHOOL_NAME = "bbs_schoolName";
    public static final String BBS_CONTENT = "bbs_content";
    public static final String BBS_PHOTOS = "bbs_photos";
    public static final String BBS_REPLY = "bbs_reply";
    public static final String BBS_TYPE = "bbs_type";
    public static final String BBS_TIME = "bbs_time";


    /**
     * The comment_ columns hold BbsCommentInfo and are read back for every type except TYPE_LIKE.
     */
    public static final String COMMENT_ID = "comment_id";
    public static final String COMMENT_USER_ID = "comment_userId";
    public static final String COMMENT_CUSTOM_AVATAR = "comment_customAvatar";
    public static final String COMMENT_ICON = "comment_icon";
    public static final String COMMENT_NAME = "comment_name";
    public static final String COMMENT_SEX = "comment_sex";
    public static final String COMMENT_SCHOOL_NAME = "comment_schoolName";
    public static final String COMMENT_CONTENT = "comment_content";
    public static final String COMMENT_TIME = "comment_time";
    public static final String COMMENT_FLOOR = "comment_floor";


    /**
     * The reply_ columns hold BbsRelyInfo and are read back only for TYPE_REPLY and
     * TYPE_COMMENT_REPLY.
     */
    public static final String REPLY_ID = "reply_id";
    public static final String REPLY_USER_ID = "reply_userId";
    public static final String REPLY_CUSTOM_AVATAR = "reply_customAvatar";
    public static final String REPLY_ICON = "reply_icon";
    public static final String REPLY_NAME = "reply_name";
    public static final String REPLY_SEX = "reply_sex";
    public static final String REPLY_SCHOOL_NAME = "reply_schoolName";
    public static final String REPLY_CONTENT = "reply_content";
    public static final String REPLY_TO_USER_ID = "reply_toUserId";
    public static final String REPLY_TO_NAME = "reply_toName";
    public static final String REPLY_TIME = "reply_time";


    /**
     * There is no like id column, so a like is stored and read back with only the liker's profile
     * fields; these columns are read only for TYPE_LIKE.
     */
    public static final String LIKE_USER_ID = "like_userId";
    public static final String LIKE_CUSTOM_AVATAR = "like_customAvatar";
    public static final String LIKE_ICON = "like_icon";
    public static final String LIKE_NAME = "like_name";
    public static final String LIKE_SEX = "like_sex";
    public static final String LIKE_SCHOOL_NAME = "like_schoolName";


    /**
     * The offical_ columns are filled from getHotAndTop and read back into setHotAndTop for types
     * 7, 8, 9 and 10.
     */
    public static final String OFFICAL_USER_ID = "offical_userId";
    public static final String OFFICAL_CUSTOM_AVATAR = "offical_customAvatar";
    public static final String OFFICAL_ICON = "offical_icon";
    public static final String OFFICAL_VIP = "offical_vip";
    public static final String OFFICAL_NAME = "offical_name";
    public static final String OFFICAL_SEX = "offical_sex";
    public static final String OFFICAL_SCHOOL_NAME = "offical_schoolName";
    public static final String OFFICAL_MESSAGE = "offical_message";


    /**
     * Compared against the stored msg_type in the mapper. A value not listed here, such as 4,
     * takes the same path as TYPE_RESERVED and yields only share and comment.
     */
    public static int TYPE_RESERVED = 0;
    public static int TYPE_REPLY = 1;
    public static int TYPE_COMMENT_REPLY = 2;
    public static int TYPE_LIKE = 3;
    public static int TYPE_HOT = 7;
    public static int TYPE_TOP = 8;
    public static int TYPE_OFFICIAL = 9;
    public static int TYPE_NOTICE = 10;

    /**
     * One mapper instance serves every query; it keeps no state between rows.
     */
    private BbsMessageMapper mapper = new BbsMessageMapper();


    /**
     * The login user id is bound as a string; ordering by msg_time desc puts the newest notice
     * first.
     */
    private static String SELECT_BY_LOGIN_USER_SQL = "select * from msg_bbs where login_user_id=? order by msg_time desc";

    /**
     * The list is created here and handed to queryList together with mapper, so the caller gets an
     * empty list rather than null when queryList adds nothing.
     */
    public List<BbsNoticeInfo> findByLoginUser(long loginUserId) {
        List<BbsNoticeInfo> list = new ArrayList<BbsNoticeInfo>();
        queryList(SELECT_BY_LOGIN_USER_SQL, list, mapper, new String[]{String.valueOf(loginUserId)});
        return list;
    }

    /**
     * Flattens one notice into a row for the given login user. Each nested part is written only
     * when it is non-null; an absent part leaves its keys out of the ContentValues, so on insert
     * SQLite fills those columns with their defaults, or NULL if there are none.
     */
    private ContentValues toContentValues(BbsNoticeInfo bbsinfo, long loginUserId) {
        ContentValues values = new ContentValues();
        // Stamped on every row so rows can later be selected per login user.
        values.put(LOGIN_USER_ID, loginUserId);
        values.put(MSG_ID, bbsinfo.getId());
        values.put(MSG_TYPE, bbsinfo.getType());
        values.put(MSG_TIME, bbsinfo.getTime());
        // The state goes in through ContentValues and is read back as a nonzero test in the
        // mapper.
        values.put(MSG_STATE, bbsinfo.getState());

        BbsShareInfo bbsshareinfo = bbsinfo.getShare();
        if (bbsshareinfo != null) {
            values.put(BBS_ID, bbsshareinfo.getId());
            values.put(BBS_USER_ID, bbsshareinfo.getUserId());
            values.put(BBS_CUSTOM_AVATAR, bbsshareinfo.getCustomAvatar());
            values.put(BBS_ICON, bbsshareinfo.getIcon());
            values.put(BBS_NAME, bbsshareinfo.getName());
            values.put(BBS_SCHOOL_NAME, bbsshareinfo.getSchoolName());
            values.put(BBS_CONTENT, bbsshareinfo.getContent());
            values.put(BBS_TYPE, bbsshareinfo.getType());
            // When the share has no photos, the bbs_photos key is left out rather than written as
            // null.
            if (bbsshareinfo.getPhotos() != null) {
                values.put(BBS_PHOTOS, bbsshareinfo.getPhotos());
            }
            values.put(BBS_TIME, bbsshareinfo.getTime());
            values.put(BBS_REPLY, bbsshareinfo.getReply());
            values.put(BBS_SEX, bbsshareinfo.getSex());
        }

        BbsCommentInfo bbsCommentinfo = bbsinfo.getComment();
        if (bbsCommentinfo != null) {
            values.put(COMMENT_ID, bbsCommentinfo.getId());
            values.put(COMMENT_USER_ID, bbsCommentinfo.getUserId());
            values.put(COMMENT_CUSTOM_AVATAR, bbsCommentinfo.getCustomAvatar());
            values.put(COMMENT_ICON, bbsCommentinfo.getIcon());
            values.put(COMMENT_NAME, bbsCommentinfo.getName());
            values.put(COMMENT_SCHOOL_NAME, bbsCommentinfo.getSchoolName());
            values.put(COMMENT_CONTENT, bbsCommentinfo.getContent());
            values.put(COMMENT_FLOOR, bbsCommentinfo.getFloor());
            values.put(COMMENT_TIME, bbsCommentinfo.getTime());
            values.put(COMMENT_SEX, bbsCommentinfo.getSex());
        }

        // This is the notice's own BbsRelyInfo, separate from BbsShareInfo.getReply, which goes
        // into the bbs_reply column.
        BbsRelyInfo bbsReplyinfo = bbsinfo.getReply();
        if (bbsReplyinfo != null) {
            values.put(REPLY_ID, bbsReplyinfo.getId());
            values.put(REPLY_USER_ID, bbsReplyinfo.getUserId());
            values.put(REPLY_CUSTOM_AVATAR, bbsReplyinfo.getCustomAvatar());
            values.put(REPLY_ICON, bbsReplyinfo.getIcon());
            values.put(REPLY_NAME, bbsReplyinfo.getName());
            values.put(REPLY_SCHOOL_NAME, bbsReplyinfo.getSchoolName());
            values.put(REPLY_CONTENT, bbsReplyinfo.getContent());
            values.put(REPLY_TO_USER_ID, bbsReplyinfo.getToUserId());
            values.put(REPLY_TO_NAME, bbsReplyinfo.getToName());
            values.put(REPLY_TIME, bbsReplyinfo.getTime());
            values.put(REPLY_SEX, bbsReplyinfo.getSex());
        }

        // Only the liker's profile is kept, since a like carries no id to store.
        BbsLikeInfo bbsLikeinfo = bbsinfo.getLike();
        if (bbsLikeinfo != null) {
            values.put(LIKE_USER_ID, bbsLikeinfo.getUserId());
            values.put(LIKE_CUSTOM_AVATAR, bbsLikeinfo.getCustomAvatar());
            values.put(LIKE_ICON, bbsLikeinfo.getIcon());
            values.put(LIKE_NAME, bbsLikeinfo.getName());
            values.put(LIKE_SCHOOL_NAME, bbsLikeinfo.getSchoolName());
            values.put(LIKE_SEX, bbsLikeinfo.getSex());
        }


        // The hot/top part of the notice goes into the offical_ columns.
        BbsOfficalInfo bbsOfficalinfo = bbsinfo.getHotAndTop();
        if (bbsOfficalinfo != null) {
            values.put(OFFICAL_CUSTOM_AVATAR, bbsOfficalinfo.getCustomAvatar());
            values.put(OFFICAL_ICON, bbsOfficalinfo.getIcon());
            values.put(OFFICAL_VIP, bbsOfficalinfo.getVip());
            values.put(OFFICAL_NAME, bbsOfficalinfo.getName());
            values.put(OFFICAL_USER_ID, bbsOfficalinfo.getUserId());
            values.put(OFFICAL_SEX, bbsOfficalinfo.getSex());
            values.put(OFFICAL_SCHOOL_NAME, bbsOfficalinfo.getSchoolName());
            values.put(OFFICAL_MESSAGE, bbsOfficalinfo.getMessage());
        }


        return values;
    }

    /**
     * Reverses toContentValues for one cursor row. The share part is always built, even if its
     * columns were never written, so getShare is non-null after a read; for such columns getLong
     * and getInt yield 0 and getString yields null. The other parts depend on msg_type. For
     * example, type 2 yields share, comment and reply; type 3 yields share and like; type 9 yields
     * share, comment and hotAndTop.
     */
    private class BbsMessageMapper implements CursorTransferable<BbsNoticeInfo> {
        @Override
        public BbsNoticeInfo toObject(Cursor cur) {
            BbsNoticeInfo info = new BbsNoticeInfo();
            // getColumnIndex returns -1 for a column the result lacks, and reading at -1 fails, so
            // every constant read here must exist in the table.
            info.setId(cur.getLong(cur.getColumnIndex(MSG_ID)));
            info.setType(cur.getInt(cur.getColumnIndex(MSG_TYPE)));
            info.setTime(cur.getLong(cur.getColumnIndex(MSG_TIME)));
            // Booleans are stored as 1/0 by ContentValues; NULL reads as false.
            info.setState(cur.getInt(cur.getColumnIndex(MSG_STATE)) != 0);

            BbsShareInfo bbsShareInfo = new BbsShareInfo();
            bbsShareInfo.setId(cur.getLong(cur.getColumnIndex(BBS_ID)));
            bbsShareInfo.setContent(cur.getString(cur.getColumnIndex(BBS_CONTENT)));
            bbsShareInfo.setPhotos(cur.getString(cur.getColumnIndex(BBS_PHOTOS)));
            bbsShareInfo.setReply(cur.getLong(cur.getColumnIndex(BBS_REPLY)));
            bbsShareInfo.setType(cur.getInt(cur.getColumnIndex(BBS_TYPE)));
            bbsShareInfo.setTime(cur.getString(cur.getColumnIndex(BBS_TIME)));
            bbsShareInfo.setUserId(cur.getLong(cur.getColumnIndex(BBS_USER_ID)));
            bbsShareInfo.setName(cur.getString(cur.getColumnIndex(BBS_NAME)));
            bbsShareInfo.setSex(cur.getString(cur.getColumnIndex(BBS_SEX)));
            bbsShareInfo.setSchoolName(cur.getString(cur.getColumnIndex(BBS_SCHOOL_NAME)));
            // customAvatar is stored as an integer and decoded the same way as MSG_STATE.
            bbsShareInfo.setCustomAvatar(cur.getInt(cur.getColumnIndex(BBS_CUSTOM_AVATAR)) != 0);
            bbsShareInfo.setIcon(cur.getString(cur.getColumnIndex(BBS_ICON)));
            info.setShare(bbsShareInfo);

            // Same column as the type set on info above, read again here to choose which nested
            // parts to build.
            int type = cur.getInt(cur.getColumnIndex(MSG_TYPE));

            // Every type except like gets a comment object, including TYPE_RESERVED and the hot,
            // top, official and notice types.
            if (type != TYPE_LIKE) {
                BbsCommentInfo bbsCommentInfo = new BbsCommentInfo();
                bbsCommentInfo.setId(cur.getLong(cur.getColumnIndex(COMMENT_ID)));
                bbsCommentInfo.setContent(cur.getString(cur.getColumnIndex(COMMENT_CONTENT)));
                bbsCommentInfo.setTime(cur.getString(cur.getColumnIndex(COMMENT_TIME)));
                bbsCommentInfo.setFloor(cur.getInt(cur.getColumnIndex(COMMENT_FLOOR)));
                bbsCommentInfo.setUserId(cur.getLong(cur.getColumnIndex(COMMENT_USER_ID)));
                bbsCommentInfo.setName(cur.getString(cur.getColumnIndex(COMMENT_NAME)));
                bbsCommentInfo.setSex(cur.getString(cur.getColumnIndex(COMMENT_SEX)));
                bbsCommentInfo.setSchoolName(cur.getString(cur.getColumnIndex(COMMENT_SCHOOL_NAME)));
                bbsCommentInfo.setCustomAvatar(cur.getInt(cur.getColumnIndex(COMMENT_CUSTOM_AVATAR)) != 0);
                bbsCommentInfo.setIcon(cur.getString(cur.getColumnIndex(COMMENT_ICON)));
                info.setComment(bbsCommentInfo);

            }
            // Only the two reply types carry reply data.
            if (type == TYPE_REPLY || type == TYPE_COMMENT_REPLY) {
                BbsRelyInfo bbsRelyInfo = new BbsRelyInfo();
                bbsRelyInfo.setId(cur.getLong(cur.getColumnIndex(REPLY_ID)));
                bbsRelyInfo.setContent(cur.getString(cur.getColumnIndex(REPLY_CONTENT)));
                bbsRelyInfo.setTime(cur.getString(cur.getColumnIndex(REPLY_TIME)));
                bbsRelyInfo.setToUserId(cur.getLong(cur.getColumnIndex(REPLY_TO_USER_ID)));
                bbsRelyInfo.setToName(cur.getString(cur.getColumnIndex(REPLY_TO_NAME)));
                bbsRelyInfo.setUserId(cur.getLong(cur.getColumnIndex(REPLY_USER_ID)));
                bbsRelyInfo.setName(cur.getString(cur.getColumnIndex(REPLY_NAME)));
                bbsRelyInfo.setSex(cur.getString(cur.getColumnIndex(REPLY_SEX)));
                bbsRelyInfo.setSchoolName(cur.getString(cur.getColumnIndex(REPLY_SCHOOL_NAME)));
                bbsRelyInfo.setCustomAvatar(cur.getInt(cur.getColumnIndex(REPLY_CUSTOM_AVATAR)) != 0);
                bbsRelyInfo.setIcon(cur.getString(cur.getColumnIndex(REPLY_ICON)));
                info.setReply(bbsRelyInfo);


            }

            if (type == TYPE_LIKE) {
                BbsLikeInfo bbsLikeInfo = new BbsLikeInfo();
                bbsLikeInfo.setUserId(cur.getLong(cur.getColumnIndex(LIKE_USER_ID)));
                bbsLikeInfo.setName(cur.getString(cur.getColumnIndex(LIKE_NAME)));
                bbsLikeInfo.setSex(cur.getString(cur.getColumnIndex(LIKE_SEX)));
                bbsLikeInfo.setSchoolName(cur.getString(cur.getColumnIndex(LIKE_SCHOOL_NAME)));
                bbsLikeInfo.setCustomAvatar(cur.getInt(cur.getColumnIndex(LIKE_CUSTOM_AVATAR)) != 0);
                bbsLikeInfo.setIcon(cur.getString(cur.getColumnIndex(LIKE_ICON)));
                info.setLike(bbsLikeInfo);
            }

            // These four types share the offical_ columns and produce a hotAndTop part.
            if (type == TYPE_HOT || type == TYPE_TOP || type == TYPE_OFFICIAL || type == TYPE_NOTICE) {
                BbsOfficalInfo bbsOfficalInfo = new BbsOfficalInfo();
                bbsOfficalInfo.setCustomAvatar(cur.getInt(cur.getColumnIndex(OFFICAL_CUSTOM_AVATAR)) != 0);
                bbsOfficalInfo.setIcon(cur.getString(cur.getColumnIndex(OFFICAL_ICON)));
                bbsOfficalInfo.setVip(cur.getInt(cur.getColumnIndex(OFFICAL_VIP)) != 0);
                bbsOfficalInfo.setName(cur.getString(cur.getColumnIndex(OFFICAL_NAME)));
                bbsOfficalInfo.setUserId(cur.getLong(cur.getColumnIndex(OFFICAL_USER_ID)));
                bbsOfficalInfo.setSex(cur.getString(cur.getColumnIndex(OFFICAL_SEX)));
                bbsOfficalInfo.setSchoolName(cur.getString(cur.getColumnIndex(OFFICAL_SCHOOL_NAME)));
                bbsOfficalInfo.setMessage(cur.getString(cur.getColumnIndex(OFFICAL_MESSAGE)));
                info.setHotAndTop(bbsOfficalInfo);
            }

            return info;
        }
    }

    /**
     * Empties the whole table, covering the rows of every login user, then inserts each notice
     * stamped with loginUserId. The delete and the inserts run in one transaction so they are
     * committed together. setTransactionSuccessful must be called before endTransaction, or
     * Android rolls the changes back. An empty list leaves the table empty.
     */
    public void replaceAll(long loginUserId, List<BbsNoticeInfo> notices) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        db.delete(TABLE_MSG_BBS, null, null);
        for (BbsNoticeInfo info : notices) {
            db.insert(TABLE_MSG_BBS, null, toContentValues(info, loginUserId));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes the rows of every login user and returns whatever SQLiteDatabase.delete reports for
     * a null where clause.
     */
    public int deleteAll() {
        return getDatabase().delete(TABLE_MSG_BBS, null, null);
    }

}
