package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.ncp.im.ChatAscComparator;
import com.drarara.mobile.ncp.im.SenderIdTransfer;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.drarara.mobile.ncp.im.entities.ChatMsgCenterBean;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.common.utils.DebugUtil;
import com.beldatix.mobile.core.sql.CursorTransferable;
import com.beldatix.mobile.core.support.SimpleCursorSet;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.db.BaseDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.drarara.campus.im.message.impl.GroupUserMessage;

/**
 * Data access for t_chatMessage. The queries match flg 1 rows on receiverId and flg 0 rows on
 * senderId. Rows stored through saveFailedMessage have flg -1. isGpChat is 1 on group rows, which
 * also carry CGroupId, and 0 on private rows.
 */
public class ChatMessageDao extends BaseDao {

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms. The long suffix keeps the product in long arithmetic.
     */
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24l;

    public static final String TABLE = "t_chatMessage";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MSG_ID = "msgId";
    public static final String COLUMN_SENDER_ID = "senderId";
    public static final String COLUMN_RECEIVER_ID = "receiverId";
    public static final String COLUMN_MSG = "msg";
    public static final String COLUMN_IS_READ = "isread";
    public static final String COLUMN_SEND_TIME = "sendTime";
    public static final String COLUMN_FLG = "flg";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_IS_GROUP = "isGpChat";
    public static final String COLUMN_GROUP_ID = "CGroupId";
    public static final String COLUMN_SENDER_NAME = "senderName";

    public static final String COLUMN_MEMBERS = "members";

    public static final String COLUMN_TYPE = "type";

    /**
     * The first %s is the table and the second the column. The unread queries below append further
     * conditions to this template.
     */
    private static final String QUERY_BY_COLUMN = "SELECT * FROM %s WHERE %s=?";

    private static final String QUERY_UNREAD_SENDERS = String.format(
            "select distinct(senderId) as user from %s where flg = 1 and receiverId = ? and isread = 0 and isGpChat =0 order by %s desc",
            ChatMessageDao.TABLE, COLUMN_ID);

    private static final String QUERY_RECENT_CONTACTS =
            "select std.* from %s std, "
                    + "(select receiverId as user, sendTime as time from %s where flg = 0 and senderId = ? "
                    + "union select senderId as user, sendTime as time from %s where flg = 1 and receiverId = ? order by sendTime desc ) recentUser "
                    + "where std.stuId = recentUser.user " + "order by recentUser.time desc";
    private static final String QUERY_RECENT_STUDENTS = String.format(
            QUERY_RECENT_CONTACTS, "t_student", ChatMessageDao.TABLE,
            ChatMessageDao.TABLE);

    private static final String QUERY_RECENT_PARTNERS = String
            .format("select receiverId as user from %s where flg = 0 and senderId = ? "
                            + "union select senderId as user from %s where flg = 1 and receiverId = ?",
                    ChatMessageDao.TABLE, ChatMessageDao.TABLE);

    /**
     * Every message touching one user: flg 0 rows matched on senderId and flg 1 rows matched on
     * receiverId. Both placeholders take the same id, and rows come newest id first.
     */
    private static final String QUERY_SENT_OR_RECEIVED = String.format(
            "SELECT * FROM %s WHERE ((%s=0 AND %s=?) OR (%s=1 AND %s=?)) ORDER BY %s DESC",
            ChatMessageDao.TABLE, COLUMN_FLG,
            COLUMN_SENDER_ID, COLUMN_FLG, COLUMN_RECEIVER_ID,
            COLUMN_ID);

    private static final String QUERY_PRIVATE_PAGE = String
            .format("SELECT * FROM %s WHERE ( %s=? AND %s=0 AND %s=? AND %s=1 )OR (%s=? AND %s=0 AND %s=? AND %s=0) AND  %s < ?  ORDER BY %s DESC",
                    TABLE, COLUMN_RECEIVER_ID, COLUMN_IS_GROUP, COLUMN_SENDER_ID, COLUMN_FLG,
                    COLUMN_RECEIVER_ID, COLUMN_IS_GROUP, COLUMN_SENDER_ID, COLUMN_FLG, COLUMN_ID, COLUMN_ID);

    /**
     * Binds four values in order. My id and peer id go to the flg 1 branch, then peer id and my id
     * to the flg 0 branch. Rows come newest sendTime first.
     */
    private static final String QUERY_PRIVATE_LATEST = String.format(
            "SELECT * FROM %s WHERE ( %s=? AND %s=? AND %s=1 AND %s=0 )"
            + "OR (%s=? AND %s=? AND %s=0 AND %s=0) ORDER BY %s DESC", TABLE,
            COLUMN_RECEIVER_ID, COLUMN_SENDER_ID, COLUMN_FLG, COLUMN_IS_GROUP,
            COLUMN_RECEIVER_ID, COLUMN_SENDER_ID, COLUMN_FLG, COLUMN_IS_GROUP,
            COLUMN_SEND_TIME);

    /**
     * Seven values bind in order: isread, then receiver and sender for each direction, then the
     * inclusive start and end of the sendTime range.
     */
    private static final String QUERY_PRIVATE_BETWEEN = String
            .format("SELECT * FROM %s WHERE %s=? AND ((%s=? AND %s=?) OR (%s=? AND %s=?)) AND (%s>=? AND %s<=?) ORDER BY %s DESC ",
                    TABLE, COLUMN_IS_READ, COLUMN_RECEIVER_ID, COLUMN_SENDER_ID,
                    COLUMN_RECEIVER_ID, COLUMN_SENDER_ID, COLUMN_SEND_TIME,
                    COLUMN_SEND_TIME, COLUMN_ID);

    /**
     * Expands to equality tests on flg, isread, receiverId and senderId, plus isGpChat=0. Four
     * values bind: flg, isread, receiver id, sender id.
     */
    private static final String QUERY_PRIVATE_UNREAD =
            String.format(QUERY_BY_COLUMN
                            + " AND %s=? AND %s=? AND %s=?"
                            + " AND %s=0 ORDER BY %s DESC",
                    TABLE,
                    COLUMN_FLG, COLUMN_IS_READ,
                    COLUMN_RECEIVER_ID, COLUMN_SENDER_ID,
                    COLUMN_IS_GROUP, COLUMN_ID);

    /**
     * Group rows of one group that either reached the user (flg 1) or came from the user (flg 0).
     * Binds the user id twice, then the group id.
     */
    private static final String QUERY_GROUP_FIRST =
            String.format(
                    "SELECT * FROM %s WHERE ((%s=1 and %s=?) or (%s=0 and %s=?))AND %s=? AND %s=1 ORDER BY %s DESC",
                    TABLE, COLUMN_FLG, COLUMN_RECEIVER_ID, COLUMN_FLG, COLUMN_SENDER_ID, COLUMN_GROUP_ID, COLUMN_IS_GROUP, COLUMN_ID);

    /**
     * Same shape as the private unread query, but matched on CGroupId and restricted to
     * isGpChat=1.
     */
    private static final String QUERY_GROUP_UNREAD =
            String.format(QUERY_BY_COLUMN
                            + " AND %s=? AND %s=? AND %s=?"
                            + " AND %s=1 ORDER BY %s DESC",
                    TABLE,
                    COLUMN_FLG, COLUMN_IS_READ,
                    COLUMN_RECEIVER_ID, COLUMN_GROUP_ID,
                    COLUMN_IS_GROUP, COLUMN_ID);

    /**
     * Values bind as: new isread value, flg, current isread, receiver id, sender id.
     */
    private static final String UPDATE_READ_PRIVATE =
            String.format("UPDATE %s SET %s=? WHERE %s=? AND %s=? AND %s=? AND %s=?",
                    TABLE, COLUMN_IS_READ, COLUMN_FLG, COLUMN_IS_READ,
                    COLUMN_RECEIVER_ID, COLUMN_SENDER_ID
            );

    /**
     * Same binding order as the private update, with the group id in place of the sender id.
     */
    private static final String UPDATE_READ_GROUP =
            String.format("UPDATE %s SET %s=? WHERE %s=? AND %s=? AND %s=? AND %s=?",
                    TABLE, COLUMN_IS_READ, COLUMN_FLG, COLUMN_IS_READ,
                    COLUMN_RECEIVER_ID, COLUMN_GROUP_ID);

    /**
     * Binds flg, isread, receiver id and isGpChat. The distinct senderId values are read through
     * SenderIdTransfer.
     */
    private static final String QUERY_UNREAD_SENDER_IDS =
            String.format("SELECT DISTINCT %s FROM %s WHERE %s=? AND %s=? AND %s=? AND %s=?",
                    COLUMN_SENDER_ID, TABLE, COLUMN_FLG, COLUMN_IS_READ, COLUMN_RECEIVER_ID,
                    COLUMN_IS_GROUP);
    /**
     * Returns CGroupId values, which is the column GroupIdTransfer reads.
     */
    private static final String QUERY_UNREAD_GROUP_IDS =
            String.format("SELECT DISTINCT %s FROM %s WHERE %s=? AND %s=? AND %s=? AND %s=1",
                    COLUMN_GROUP_ID, TABLE, COLUMN_FLG, COLUMN_IS_READ, COLUMN_RECEIVER_ID,
                    COLUMN_IS_GROUP);

    private static final String COUNT_PRIVATE_UNREAD =
            String.format("SELECT count(id) FROM %s WHERE %s=? AND %s=? AND %s=? AND %s=? AND %s=?",
                    TABLE, COLUMN_FLG, COLUMN_IS_READ, COLUMN_RECEIVER_ID,
                    COLUMN_SENDER_ID, COLUMN_IS_GROUP);

    private static final String COUNT_UNREAD_GROUP =
            String.format("SELECT count(id) FROM %s WHERE %s=? AND %s=? AND %s=? AND %s=? AND %s=?",
                    TABLE, COLUMN_FLG, COLUMN_IS_READ, COLUMN_RECEIVER_ID,
                    COLUMN_GROUP_ID, COLUMN_IS_GROUP);

    private static final String COUNT_UNREAD_RECEIVED =
            String.format("SELECT count(ID) FROM %s WHERE %s=? AND %s=? AND %s=?",
                    TABLE, COLUMN_FLG, COLUMN_IS_READ, COLUMN_RECEIVER_ID
            );

    /**
     * Binds the new status, then the msgId. Every row with that msgId is updated.
     */
    private static final String UPDATE_STATUS_BY_MSG
            = String.format("UPDATE %s SET %s=? WHERE %s=?",
            TABLE, COLUMN_STATUS, COLUMN_MSG_ID);

    /**
     * Builds one row per sender who has unread incoming private messages for the bound receiver.
     * The inner select counts rows with isGpChat 0, flg 1 and isread 0, grouped by senderId. The
     * outer part joins a matching message row and the t_student row whose id equals senderId. Both
     * placeholders take the same receiver id. getPrivateUnreadSummaries reads the aliases count,
     * msg, sendTime, stuName and stuId by name, so renaming one means changing both places.
     */
    private static final String QUERY_PRIVATE_SUMMARY
            = String.format("SELECT chat2.count, chat.%s AS msg, chat.%s AS sendTime,stu.%s AS stuName,stu.%s AS stuId FROM %s AS chat," +
                            " %s AS stu," +
                            " (SELECT COUNT(chat1.%s) as count,chat1.%s FROM %s as chat1 WHERE chat1.%s = 0 AND chat1.%s = 1 AND chat1.%s = 0 AND chat1.%s = ? GROUP BY chat1.%s) AS chat2 " +
                            "WHERE chat2.%s = chat.%s AND chat.%s = stu.%s AND chat.%s = 0 AND chat.%s = 1 AND chat.%s = 0 AND chat.%s = ? GROUP BY chat.%s ORDER BY chat.%s DESC",
                    COLUMN_MSG, COLUMN_SEND_TIME, "name", "id",
                    TABLE, "t_student", COLUMN_SENDER_ID, COLUMN_SENDER_ID, TABLE,
                    COLUMN_IS_GROUP, COLUMN_FLG, COLUMN_IS_READ, COLUMN_RECEIVER_ID, COLUMN_SENDER_ID,
                    COLUMN_SENDER_ID, COLUMN_SENDER_ID, COLUMN_SENDER_ID, "id",

                    COLUMN_IS_GROUP, COLUMN_FLG, COLUMN_IS_READ, COLUMN_RECEIVER_ID, COLUMN_SENDER_ID, COLUMN_ID
            );

    /**
     * Group counterpart of the private summary. It counts unread incoming group rows per CGroupId
     * and joins t_chat_group on _id. getGroupUnreadSummaries reads the aliases gName and gId.
     */
    private static final String QUERY_GROUP_SUMMARY
            = String.format("SELECT chat2.count, chat.%s AS msg, chat.%s AS sendTime,grp.%s AS gName,grp.%s AS gId FROM %s AS chat," +
                            " %s AS grp," +
                            " (SELECT COUNT(chat1.%s) as count,chat1.%s FROM %s as chat1 WHERE chat1.%s = 1 AND chat1.%s = 1 AND chat1.%s = 0 AND chat1.%s = ? GROUP BY chat1.%s) AS chat2 " +
                            "WHERE chat2.%s = chat.%s AND chat.%s = grp.%s AND chat.%s = 1 AND chat.%s = 1 AND chat.%s = 0 AND chat.%s = ? GROUP BY chat.%s ORDER BY chat.%s DESC",
                    COLUMN_MSG, COLUMN_SEND_TIME, "name", "_id",
                    TABLE, "t_chat_group", COLUMN_GROUP_ID, COLUMN_GROUP_ID, TABLE, COLUMN_IS_GROUP,
                    COLUMN_FLG, COLUMN_IS_READ, COLUMN_RECEIVER_ID, COLUMN_GROUP_ID, COLUMN_GROUP_ID,
                    COLUMN_GROUP_ID, COLUMN_GROUP_ID, "_id",

                    COLUMN_IS_GROUP, COLUMN_FLG, COLUMN_IS_READ, COLUMN_RECEIVER_ID, COLUMN_GROUP_ID, COLUMN_ID
            );


    /**
     * Writes one row and returns the new row id. Returns -1 without writing when the connection is
     * null or closed, and SQLiteDatabase.insert also returns -1 on a failed insert.
     */
    private long insertMessage(ChatMessageInfo info) {
        if (database != null && database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_MSG_ID, info.getMsgId());
            values.put(COLUMN_FLG, info.getFlg());
            values.put(COLUMN_SENDER_ID, info.getFrom());
            values.put(COLUMN_RECEIVER_ID, info.getTo());
            values.put(COLUMN_MSG, info.getMessage());
            // A send time of zero or below is replaced by the current time, so every row written
            // here has a positive sendTime.
            values.put(COLUMN_SEND_TIME, info.getSendTime() > 0 ? info.getSendTime() : System.currentTimeMillis());
            values.put(COLUMN_IS_READ, info.isRead());
            values.put(COLUMN_STATUS, info.getStatusCall());
            values.put(COLUMN_IS_GROUP, info.isGroup() ? 1 : 0);
            values.put(COLUMN_SENDER_NAME, info.getSendUsername());//群聊消息中，添加发言人的姓名
            values.put(COLUMN_TYPE, info.getOperateType());
            // CGroupId is written only for group messages; private rows leave it out of the
            // insert.
            if (info.isGroup()) {
                values.put(COLUMN_GROUP_ID, info.getGroupId());//群聊中表示群聊的ID
            }

            // Members are stored as a JSON string. ChatMessageTransfer parses the same column back
            // into a GroupUserMessage list, so both sides must keep the same format.
            values.put(COLUMN_MEMBERS, JSON.toJSONString(info.getMembers()));

            LogUtils.logDebug("-----------------> 数据库保存一条消息: " + info);
            LogUtils.logDebug("-----------------> 保存的ID: " + info.getMsgId());
            return database.insert(TABLE, null, values);
        } else {
            LogUtils.logDebug("-----------------> 数据库保存一条消息失败--->数据库已关闭: " + info);
        }

        return -1;
    }

    /**
     * Overwrites flg and the read state on the caller's object before inserting, so that object
     * reflects what was stored.
     */
    private long saveWithFlag(ChatMessageInfo info, int flg, boolean isRead) {
        info.setFlg(flg);
        info.setRead(isRead);
        return insertMessage(info);
    }

    public long saveReceivedMessage(ChatMessageInfo info) {
        return saveWithFlag(info, 0, true);
    }

    /**
     * This and saveAsReadMessage both store flg 1 and differ only in the read flag. Only isread 0
     * rows are picked up by the unread queries.
     */
    public long saveUnreadMessage(ChatMessageInfo info) {
        info.setFlg(1);
        info.setRead(false);
        return insertMessage(info);
    }

    public long saveAsReadMessage(ChatMessageInfo info) {
        info.setFlg(1);
        info.setRead(true);
        return insertMessage(info);
    }

    /**
     * Stores flg -1. getGroupMessages returns such group rows regardless of sender or receiver.
     */
    public long saveFailedMessage(ChatMessageInfo info) {
        info.setOperateType(info.getOperateType());
        return saveWithFlag(info, -1, true);
    }

    /**
     * Inserts a private flg 1 row that is unread and has status 1. The current time in
     * milliseconds serves as both msgId and sendTime, so two calls in the same millisecond share a
     * msgId.
     */
    public long saveTextMessage(long myId, long peerId, String name, String content) {
        if (database != null && database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_MSG_ID, System.currentTimeMillis());
            values.put(COLUMN_FLG, 1);
            values.put(COLUMN_SENDER_ID, myId);
            values.put(COLUMN_RECEIVER_ID, peerId);
            values.put(COLUMN_MSG, content);
            values.put(COLUMN_SEND_TIME, System.currentTimeMillis());
            values.put(COLUMN_IS_READ, 0);
            values.put(COLUMN_STATUS, 1);
            values.put(COLUMN_IS_GROUP, 0);
            values.put(COLUMN_SENDER_NAME, name);
            values.put(COLUMN_TYPE, 0);

            LogUtils.logDebug("-----------------> 数据库保存一条消息: " + name);
            return database.insert(TABLE, null, values);
        } else {
            LogUtils.logDebug("-----------------> 数据库保存一条消息失败--->数据库已关闭: " + name);
        }

        return -1;
    }

    /**
     * 将发出的消息状态更新成已发送
     *
     * @param msgId
     */
    public void markSent(String msgId) {
        // Status 1 is bound first because the SET value precedes the msgId placeholder.
        Object[] params = new Object[2];
        params[0] = 1;
        params[1] = msgId;

        execSqlWithArgs(UPDATE_STATUS_BY_MSG, params);
    }

    /**
     * 根据 数据库ID 更新 消息 发送状态
     *
     * @param id     数据库 消息ID
     * @param status 消息状态
     * @return
     */
    public long updateStatus(long id, int status) {
        // -1 marks a closed connection and is distinct from 0, which means no row had that id.
        if (database == null || !database.isOpen()) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, status);
        return database.update(TABLE, values, COLUMN_ID + "= ?", new String[]{String.valueOf(id)});
    }

    /**
     * 删除 peerId 发出的私聊记录
     *
     * @param peerId
     * @return
     */

    public boolean deleteSentMessages(Long peerId) {//发送
        // Matches senderId alone, so private rows sent by peerId to any receiver are removed.
        // Returns true when at least one row went.
        return database.delete(TABLE, COLUMN_SENDER_ID + "=? and " + COLUMN_IS_GROUP + "=?",
                new String[]{String.valueOf(peerId), "0"}) > 0;
    }

    /**
     * Removes rows sent from myId to peerId: receiverId binds peerId and senderId binds myId.
     */
    public boolean deleteConversationOneWay(Long myId, Long peerId) {//接受
        return database.delete(TABLE, COLUMN_RECEIVER_ID + "= ? and  " + COLUMN_SENDER_ID + "=?",
                new String[]{String.valueOf(peerId), String.valueOf(myId)}) > 0;
    }

    /**
     * 删除一组群聊的聊天记录
     *
     * @param groupId
     * @return
     */
    public boolean deleteGroupMessages(long groupId) {
        String whereClause =
                COLUMN_GROUP_ID + "=? and " + COLUMN_IS_GROUP + "=" + 1;
        return database.delete(TABLE, whereClause, new String[]{String.valueOf(groupId)}) > 0;
    }

    /**
     * 根据消息ID删除消息记录
     *
     * @param id
     * @return
     */
    public boolean deleteById(Long id){
        return database.delete(TABLE, COLUMN_ID + "= ?", new String[]{String.valueOf(id)}) > 0;
    }

    public boolean deleteByMsgId(long msgId) {
        // msgId is a long, so concatenating it into the where clause needs no binding.
        return database.delete(TABLE, COLUMN_MSG_ID + "=" + msgId, null) > 0;
    }

    /**
     * 删除双方之间的聊天记录
     *
     * @param myId
     * @param peerId
     * @return
     */
    public boolean deleteConversation(Long myId, Long peerId) {
        // Both directions are always deleted; the result is true when either call removed rows.
        return deleteConversationOneWay(myId, peerId) | deleteConversationOneWay(peerId, myId);
    }

    public boolean deleteMessageByMsgId(long msgId) {
        return database.delete(TABLE, COLUMN_MSG_ID + "=" + msgId, null) > 0;
    }

    /**
     * Counts unread rows addressed to userId for any flg, private and group alike.
     */
    public int getUnreadCountFor(long userId) {
        String[] whereArgs = new String[]{"0", String.valueOf(userId)};
        Cursor cursor = database.rawQuery(
                "select count(*) from "
                        + TABLE + " where " + ChatMessageDao.COLUMN_IS_READ + "=? and "
                        + ChatMessageDao.COLUMN_RECEIVER_ID + "=? ", whereArgs);
        if (cursor.moveToFirst()) {
            return cursor.getInt(0);
        }
        return 0;
    }

    /**
     * 查询全部消息的指定列
     *
     * @param columns
     * @return
     */
    public Cursor queryMessages(String... columns) {
        // The cursor is returned open and positioned on the first row when there is one. The
        // caller closes it.
        Cursor cursor = database.query(
                TABLE, columns, null, null, null, null, null);
        if (cursor != null) {
            if (!cursor.isFirst()) {
                cursor.moveToFirst();
            }
        }
        return cursor;
    }

    /**
     * Runs sql through queryInto and keeps only the first mapped row, or null when there is none.
     */
    public final <T> T queryFirst2(String sql, CursorTransferable<T> tran,
                                   String[] params) {
        List<T> container = new ArrayList<>();
        SimpleCursorSet cursorSet=new SimpleCursorSet();
        queryInto(sql, cursorSet, tran, container, params);
        if (container.size() > 0) {
            return container.get(0);
        }
        return null;
    }

    public final ChatMessageInfo findByMsgId(String msgId) {
        // msgId binds as a string. If several rows share it, the first mapped row wins.
        String sql = String.format(QUERY_BY_COLUMN, TABLE, COLUMN_MSG_ID);

        return queryFirst2(sql, chatMessageTransfer, new String[]{msgId});
    }

    public long getLastMessageId(Long myId, Long peerId) {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE, new String[]{"id"}
                    , "(receiverId=? and senderId=? and isGpChat= " + 0 + " and flg=1 )"
                            + " or" + " (receiverId=? and senderId=? and isGpChat= "
                            + 0 + " and flg=0)",
                    new String[]{String.valueOf(myId), String.valueOf(peerId), String.valueOf(peerId), String.valueOf(myId)},
                    null, null, COLUMN_ID + " DESC", null);
            if (cursor == null) {
                return 0;
            }
            if (cursor.isFirst()) {
                return 0;
            }
            // When nothing matches, moveToFirst is false and the read below throws. The catch then
            // logs, and the method returns 0, the same value as for no row.
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        } catch (Exception e) {
            DebugUtil.logError("getAllChatMsgs", e.getMessage());
        } finally {
            /**
             * 在try块中打开Cursor/Connection/ResultSet等资源,在finally中释放。这样做的目的是保证资源一定可以被释放，从而避免资源泄漏。
             */
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * 查询聊天记录
     *
     * @param userId
     * @param peerId
     * @param offset
     * @param maxId
     * @return
     */

    public List<ChatMessageInfo> getHistoryMessages(Long userId, Long peerId, Long maxId, int offset) {
        List<ChatMessageInfo> messageBeen = new ArrayList<>();
        Cursor cursor = null;
        try {
            // maxId is an exclusive upper bound on id, and offset is passed as the LIMIT. The call
            // returns at most offset rows below maxId, newest first.
            cursor = database.query(
                    TABLE, new String[]{COLUMN_ID, COLUMN_MSG_ID, COLUMN_SENDER_ID, COLUMN_IS_READ, COLUMN_RECEIVER_ID, COLUMN_MSG, COLUMN_FLG, COLUMN_STATUS, COLUMN_SEND_TIME, COLUMN_TYPE}
                    , "((receiverId=? and senderId=? and isGpChat= " + 0 + " and flg=1 )"
                            + " or" + " (receiverId=? and senderId=? and isGpChat= "
                            + 0 + " and flg=0)) and id<?",
                    new String[]{String.valueOf(userId), String.valueOf(peerId), String.valueOf(peerId), String.valueOf(userId), String.valueOf(maxId)},
                    null, null, COLUMN_ID + " DESC", String.valueOf(offset));
            if (cursor == null) {
                return messageBeen;
            }
            if (cursor.isFirst()) {
                return messageBeen;
            }
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    ChatMessageInfo chatMessageBean = new ChatMessageInfo();
                    chatMessageBean.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    chatMessageBean.setMsgId(cursor.getString(cursor.getColumnIndex(COLUMN_MSG_ID)));
                    chatMessageBean.setFlg(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_FLG)));
                    chatMessageBean.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_SENDER_ID)));
                    chatMessageBean.setTo(cursor.getString(cursor.getColumnIndex(COLUMN_RECEIVER_ID)));
                    chatMessageBean.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MSG)));
                    chatMessageBean.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEND_TIME)));
                    // The single sendTime column fills both the time and the sendTime fields.
                    chatMessageBean.setSendTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEND_TIME)));
                    chatMessageBean.setRead(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_IS_READ)) == 1);
                    chatMessageBean.setStatusCall(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_STATUS)));
                    chatMessageBean.setOperateType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                    messageBeen.add(chatMessageBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugUtil.logError("getAllChatMsgs", e.getMessage());
        } finally {
            /**
             * 在try块中打开Cursor/Connection/ResultSet等资源,在finally中释放。这样做的目的是保证资源一定可以被释放，从而避免资源泄漏。
             */
            closeCursor(cursor);
        }
        return messageBeen;
    }

    public List<ChatMessageInfo> getRecentMessages(Long myId) {
        List<ChatMessageInfo> messages = new ArrayList<>();
        String[] params = {String.valueOf(myId), String.valueOf(myId)};
        queryList(QUERY_SENT_OR_RECEIVED, messages, chatMessageTransfer, params);
        return messages;
    }

    /**
     * Counts every flg 1 row for the receiver, read or unread, by taking the row count of the
     * cursor. An empty result gives 0.
     */
    public int getUnreadCount(Long userId) {
        Cursor cursor = null;
        try {
            cursor = database.query(
                    TABLE, new String[]{COLUMN_MSG_ID}
                    , "flg=1 and receiverId=?", new String[]{String.valueOf(userId)}, null, null, null);
            if (cursor == null) {
                return 0;
            }
            if (cursor.isFirst()) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getCount();
        } catch (Exception e) {
            DebugUtil.logError("getUnReadCount", e.getMessage());
        } finally {
            /**
             * 在try块中打开Cursor/Connection/ResultSet等资源,在finally中释放。这样做的目的是保证资源一定可以被释放，从而避免资源泄漏。
             */
            closeCursor(cursor);
        }
        return 0;
    }

    public int getAllMessageCount() {
        Cursor cursor = null;
        try {
            cursor = database.query(
                    TABLE, new String[]{COLUMN_MSG_ID}
                    , null, null, null, null, null);
            if (cursor == null) {
                return 0;
            }
            if (cursor.isFirst()) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getCount();
        } catch (Exception e) {
            DebugUtil.logError("getAllCount", e.getMessage());
        } finally {
            /**
             * 在try块中打开Cursor/Connection/ResultSet等资源,在finally中释放。这样做的目的是保证资源一定可以被释放，从而避免资源泄漏。
             */
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Five values bind in placeholder order; maxId is last and bounds id from above.
     */
    public List<ChatMessageInfo> getChatMessagesPage(final Long myId, final Long peerId, final int lsize, final int maxId) {
        List<ChatMessageInfo> messages = new ArrayList<>();
        String[] params = {String.valueOf(myId), String.valueOf(peerId), String.valueOf(myId), String.valueOf(peerId), String.valueOf(maxId)};
        queryList(QUERY_PRIVATE_PAGE, messages, chatMessageTransfer, params);
        return messages;
    }

    public List<ChatMessageInfo> getGroupMessages(String chatId, Long peerId, Long maxId, int offset) {
        List<ChatMessageInfo> messageBeen = new ArrayList<>();
        Cursor cursor = null;
        try {
            // peerId here is the local user's id. It matches receiverId on incoming group rows and
            // senderId on outgoing ones. flg -1 rows of the group match with no user filter.
            // chatId binds three times, once per branch.
            cursor = database.query(
                    TABLE, new String[]{" * "},
                    "((receiverId=? and isGpChat= " + 1 + " and CGroupId =? and flg=1 )"
                            + " or" + " (senderId=? and isGpChat= "
                            + 1 + " and CGroupId =? and flg=0)"
                            + " or" + " (isGpChat= "
                            + 1 + " and CGroupId =? and flg= -1 )) and id<?",
                    new String[]{String.valueOf(peerId), chatId, String.valueOf(peerId), chatId, chatId, String.valueOf(maxId)},
                    null, null, COLUMN_ID + " DESC", String.valueOf(offset));
            if (cursor == null) {
                return messageBeen;
            }
            if (cursor.isFirst()) {
                return messageBeen;
            }
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    ChatMessageInfo chatMessageBean = new ChatMessageInfo();
                    chatMessageBean.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    chatMessageBean.setMsgId(cursor.getString(cursor.getColumnIndex(COLUMN_MSG_ID)));
                    chatMessageBean.setFlg(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_FLG)));
                    chatMessageBean.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_SENDER_ID)));
                    chatMessageBean.setTo(cursor.getString(cursor.getColumnIndex(COLUMN_RECEIVER_ID)));
                    chatMessageBean.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MSG)));
                    chatMessageBean.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEND_TIME)));
                    chatMessageBean.setSendTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEND_TIME)));
                    chatMessageBean.setRead(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_IS_READ)) == 1);
                    chatMessageBean.setStatusCall(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_STATUS)));
                    chatMessageBean.setGroup(true);
                    chatMessageBean.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ID)));
                    chatMessageBean.setSendUsername(cursor.getString(cursor.getColumnIndex(COLUMN_SENDER_NAME)));
                    chatMessageBean.setS(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MSG_ID)));
                    chatMessageBean.setD(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SEND_TIME)));
                    chatMessageBean.setOperateType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
                    messageBeen.add(chatMessageBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            DebugUtil.logError("getAllChatMsgs", e.getMessage());
        } finally {
            /**
             * 在try块中打开Cursor/Connection/ResultSet等资源,在finally中释放。这样做的目的是保证资源一定可以被释放，从而避免资源泄漏。
             */
            closeCursor(cursor);
        }
        return messageBeen;
    }

    /**
     * 获取最近联系人信息
     *
     * @param userId
     * @return
     */

    public List<UserInfo> getChatContacts(long userId) {
        List<Long> unreadStudentIdList = new ArrayList<Long>();
        queryList(QUERY_UNREAD_SENDERS, unreadStudentIdList,
                userIdTransfer, new String[]{String.valueOf(userId)});

        String userIdStr = String.valueOf(userId);
        String[] params = {userIdStr, userIdStr};
        List<UserInfo> contactsList = new ArrayList<UserInfo>();
        queryList(QUERY_RECENT_STUDENTS, contactsList,
                StudentDao.rowMapper, params);
        // haveUnread is only ever set to true here. Contacts missing from the unread list keep
        // whatever the mapper gave them.
        if (unreadStudentIdList.size() > 0) {
            for (UserInfo student : contactsList) {
                if (unreadStudentIdList.contains(student.getID())) {
                    student.setHaveUnread(true);
                }
            }
        }
        return contactsList;
    }

    /**
     * 获取最近会话对方 列表
     *
     * @param userId
     * @return
     */

    public List<Long> getChatPartnerIds(long userId) {
        List<Long> peerIdList = new ArrayList<Long>();
        String userIdStr = String.valueOf(userId);
        String[] params = {userIdStr, userIdStr};
        queryList(QUERY_RECENT_PARTNERS, peerIdList,
                userIdTransfer, params);
        return peerIdList;
    }


    /**
     * Maps one full row, including members and isGpChat, so queries used with it must select every
     * column read here.
     */
    class ChatMessageTransfer implements CursorTransferable<ChatMessageInfo> {

        @Override
        public ChatMessageInfo toObject(Cursor cursor) {
            ChatMessageInfo chatMessageBean = new ChatMessageInfo();
            chatMessageBean.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            chatMessageBean.setMsgId(cursor.getString(cursor.getColumnIndex(COLUMN_MSG_ID)));
            chatMessageBean.setFlg(cursor.getInt(cursor.getColumnIndex(COLUMN_FLG)));
            chatMessageBean.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_SENDER_ID)));
            chatMessageBean.setTo(cursor.getString(cursor.getColumnIndex(COLUMN_RECEIVER_ID)));
            chatMessageBean.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MSG)));
            chatMessageBean.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEND_TIME)));
            chatMessageBean.setSendTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEND_TIME)));
            chatMessageBean.setRead(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ)) == 1);
            chatMessageBean.setStatusCall(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
            chatMessageBean.setOperateType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
            // The group id is read only for group rows; private rows keep the defaults of
            // ChatMessageInfo.
            if (cursor.getInt(cursor.getColumnIndex(COLUMN_IS_GROUP)) == 1) {
                chatMessageBean.setGroup(true);
                chatMessageBean.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ID)));
            }
            chatMessageBean.setSendUsername(cursor.getString(cursor.getColumnIndex(COLUMN_SENDER_NAME)));

            chatMessageBean.setMembers(JSON.parseArray(cursor.getString(cursor.getColumnIndex(COLUMN_MEMBERS)), GroupUserMessage.class));
            return chatMessageBean;
        }
    }

    class GroupIdTransfer implements CursorTransferable<String> {

        @Override
        public String toObject(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_ID));
        }
    }

    /**
     * Reads the alias "user", so any query mapped with this must name its id column user.
     */
    class UserIdTransfer implements CursorTransferable<Long> {

        @Override
        public Long toObject(Cursor cursor) {
            return cursor.getLong(cursor.getColumnIndex("user"));
        }
    }


    /**
     * Returns the highest-id row from listGroupMessagesFor, or null when the group has no row
     * involving myId. Read state is not part of that query.
     */
    public ChatMessageInfo getFirstUnreadGroupMessage(long myId, String groupId) {

        List<ChatMessageInfo> msgs = listGroupMessagesFor(myId, groupId);
        if (msgs != null && msgs.size() > 0) {
            return msgs.get(0);
        }

        return null;
    }

    public List<ChatMessageInfo> listGroupMessagesFor(long myId, String groupId) {
        List<ChatMessageInfo> currentMessages = new ArrayList<>();
        // Binds myId for the flg 1 receiver branch, myId for the flg 0 sender branch, then the
        // group id.
        String[] whereParams = new String[]{
                String.valueOf(myId),
                String.valueOf(myId),
                String.valueOf(groupId)
        };

        queryList(QUERY_GROUP_FIRST, currentMessages,
                chatMessageTransfer, whereParams);

        return currentMessages;
    }

    public ChatMessageInfo getLatestMessage(long myId, long peerId) {
        List<ChatMessageInfo> currentMessages = new ArrayList<>();
        String[] whereArgs = new String[]{
                String.valueOf(myId),
                String.valueOf(peerId),
                String.valueOf(peerId),
                String.valueOf(myId),
        };

        queryList(QUERY_PRIVATE_LATEST, currentMessages,
                chatMessageTransfer, whereArgs);

        // Ordered by sendTime descending, so the first element is the latest. Null when there is
        // no row.
        if (currentMessages.size() > 0) {
            return currentMessages.get(0);
        }

        return null;
    }

    /**
     * The window covers the last 86,400,000 ms. For example, an endTime of 1,000,000,000 gives a
     * startTime of 913,600,000.
     */
    public List<ChatMessageInfo> getRecentDayMessages(long userId, long peerId) {
        long endTime = new Date().getTime();
        long startTime = endTime - ONE_DAY_MILLIS;
        LogUtils.logDebug("start = " + startTime + ", endTime = " + endTime);
        return getMessagesBetween(userId, peerId, startTime, endTime);
    }

    /**
     * 从一个起始时间到结束时间的全部已读聊天记录
     *
     * @param userId
     * @param peerId
     * @param startTime
     * @param endTime
     * @return
     */
    public List<ChatMessageInfo> getMessagesBetween(long userId, long peerId, long startTime, long endTime) {
        List<ChatMessageInfo> messages = new ArrayList<>();
        String[] whereArgs = new String[]{
                "1",
                String.valueOf(userId),
                String.valueOf(peerId),
                String.valueOf(peerId),
                String.valueOf(userId),
                String.valueOf(startTime),
                String.valueOf(endTime)
        };

        queryList(QUERY_PRIVATE_BETWEEN, messages,
                chatMessageTransfer, whereArgs);

        return messages;
    }

    public List<ChatMessageInfo> listUnreadGroupMessages(long myId, String groupId) {
        List<ChatMessageInfo> currentMessages = new ArrayList<>();
        // Binds flg 1, isread 0, receiver myId, then the group id.
        String[] whereArgs = new String[]{
                "1",
                "0",
                String.valueOf(myId),
                String.valueOf(groupId),
        };

        queryList(QUERY_GROUP_UNREAD, currentMessages,
                chatMessageTransfer, whereArgs);

        return currentMessages;
    }

    public int countUnreadGroupMessages(long myId, String groupId) {
        // The final "1" binds isGpChat, so only group rows are counted.
        String[] whereArgs = new String[]{
                "1",
                "0",
                String.valueOf(myId),
                groupId,
                "1"
        };

        return count(COUNT_UNREAD_GROUP, whereArgs);
    }

    /**
     * 查询有未读消息的群ID集合
     *
     * @param myId
     * @return
     */
    public List<String> getUnreadGroupIds(long myId) {
        LogUtils.logDebug("查询用户 '" + myId + "' 的未读信息发送人集合 ");
        List<String> groupList = new ArrayList<>();
        LogUtils.logDebug(senderIdTransfer.toString());
        queryList(QUERY_UNREAD_GROUP_IDS, groupList,
                groupIdTransfer,
                new String[]{"1", "0", String.valueOf(myId)});
        return groupList;
    }

    public int countUnreadMessages(long myId, long peerId) {
        // Binds flg 1, isread 0, receiver myId, sender peerId, isGpChat 0.
        String[] whereParams = new String[]{
                "1",
                "0",
                String.valueOf(myId),
                String.valueOf(peerId),
                "0"
        };

        return count(COUNT_PRIVATE_UNREAD, whereParams);
    }

    /**
     * 查未读的消息列表
     *
     * @param myId   收件人ID
     * @param peerId 发件人ID
     * @return
     */
    public List<ChatMessageInfo> listUnreadMessages(long myId, long peerId) {
        List<ChatMessageInfo> currentMessages = new ArrayList<>();
        String[] whereParams = new String[]{
                "1",
                "0",
                String.valueOf(myId),
                String.valueOf(peerId),
        };

        queryList(QUERY_PRIVATE_UNREAD, currentMessages,
                chatMessageTransfer, whereParams);

        return currentMessages;
    }

    /**
     * 查询所有的未读信息数量
     *
     * @param receiverId 收件人
     * @return
     */
    public int countUnreadReceived(long receiverId) {
        // Counts unread incoming rows for the receiver, group and private alike.
        String[] whereParams = new String[]{
                "1",
                "0",
                String.valueOf(receiverId)
        };

        return count(COUNT_UNREAD_RECEIVED, whereParams);
    }

    public List<Long> getUnreadSenderIds(long myId) {
        LogUtils.logDebug("查询用户 '" + myId + "' 的未读信息发送人集合 ");
        List<Long> haveUnreadStudent = new ArrayList<>();
        LogUtils.logDebug(senderIdTransfer.toString());
        // Binds flg 1, isread 0, receiver myId, isGpChat 0, so only private senders are listed.
        queryList(QUERY_UNREAD_SENDER_IDS, haveUnreadStudent,
                senderIdTransfer,
                new String[]{"1", "0", String.valueOf(myId), "0"});
        return haveUnreadStudent;
    }


    /**
     * 加载 私人聊天 聊天  的聊天记录
     *
     * @return
     */

    public List<ChatMessageInfo> loadConversation(long myId, long peerId, int num) {
        LogUtils.logDebug("查询用户 '" + myId + "' 的未读信息，对方是: " + peerId);
        List<ChatMessageInfo> msgList = null;
        if (null != database && database.isOpen()) {
            // The read-state update runs inside a transaction. On any exception
            // setTransactionSuccessful is skipped, so endTransaction rolls the update back. The
            // history below is still loaded either way.
            database.beginTransaction();
            try {
                // 先查询对方给我的未读信息
                listUnreadMessages(myId, peerId);
                // 把对方给我的未读信息设置成已读
                Object[] params = new Object[5];
                // Values follow the placeholder order of UPDATE_READ_PRIVATE: set isread 1 where
                // flg is 1, isread is 0, receiver is myId and sender is peerId.
                params[0] = 1;
                params[1] = 1;
                params[2] = 0;
                params[3] = myId;
                params[4] = peerId;
                execSqlWithArgs(UPDATE_READ_PRIVATE, params);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.logDebug("更新未读聊天记录状态，事务失败");
            } finally {
                database.endTransaction();
            }
            // 查询当前聊天记录
            List<ChatMessageInfo> newMsgList=getHistoryMessages(myId, peerId, 9000000000000000000L, 15);

            // maxId is 9,000,000,000,000,000,000, so any lower id qualifies, and the limit is 15.
            // That gives the 15 newest rows, which arrive newest first and are sorted ascending
            // before returning.
            LogUtils.logDebug("最近聊天记录: " + newMsgList.size());
            // 按升序排列
            Collections.sort(newMsgList, chatAscComparator);
            return newMsgList;
        }
        // Null, not an empty list, when the connection is null or closed.
        return msgList;
    }

    /**
     * 加载聊天记录
     *
     * @return
     */
    public List<ChatMessageInfo> loadGroupConversation(String chatId, long studentId, int num) {
        LogUtils.logDebug("查询用户 '" + studentId + "' 的未读信息，对方是: " + chatId);
        List<ChatMessageInfo> msgList = null;
        if ((null != database) && (database.isOpen())) {
            database.beginTransaction();
            try {
                // 先查询对方给我的未读信息
                listUnreadGroupMessages(studentId, chatId);
                // 把对方给我的未读信息设置成已读
                Object[] params = {1, 1, 0, studentId, chatId};
                // Values follow UPDATE_READ_GROUP: set isread 1 where flg is 1, isread is 0,
                // receiver is studentId and CGroupId is chatId.
                execSqlWithArgs(UPDATE_READ_GROUP, params);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.logDebug("更新未读聊天记录状态，事务失败");
            } finally {
                database.endTransaction();
            }
            // 查询当前聊天记录
            List<ChatMessageInfo> newMsgList = getGroupMessages(chatId, studentId, 9000000000000000000L, 15);
            // Same 15-row window as the private load, built from getGroupMessages with the local
            // user's id.
            LogUtils.logDebug("最近聊天记录: " + newMsgList.size());
            // 按升序排列
            Collections.sort(newMsgList, chatAscComparator);
            return newMsgList;
        }
        return msgList;
    }

    /**
     * These fields are set when the DAO is constructed, and the connection below is fetched once
     * at that point. Methods that check isOpen return -1 or null instead of writing once it has
     * closed.
     */
    private ChatAscComparator chatAscComparator = new ChatAscComparator();

    private SenderIdTransfer senderIdTransfer = new SenderIdTransfer();
    private ChatMessageTransfer chatMessageTransfer = new ChatMessageTransfer();
    private UserIdTransfer userIdTransfer = new UserIdTransfer();
    private GroupIdTransfer groupIdTransfer = new GroupIdTransfer();


    /**
     * 全局的连接对象
     */
    private SQLiteDatabase database = getDatabase();


    public List<ChatMsgCenterBean> getGroupUnreadSummaries(Long myId) {
        List<ChatMsgCenterBean> core = new ArrayList<ChatMsgCenterBean>();
        Cursor cursor = null;
        try {
            // Both placeholders take myId: one for the counting subquery, one for the outer match.
            cursor = database.rawQuery(QUERY_GROUP_SUMMARY, new String[]{myId.toString(), myId.toString()});
            if (cursor == null) {
                return core;
            }

            if (cursor.isFirst()) {
                return core;
            }
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    ChatMsgCenterBean center = new ChatMsgCenterBean();
                    center.setCount(cursor.getInt(cursor.getColumnIndex("count")));//未读数
                    center.setSendTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEND_TIME)));
                    center.setMsg(cursor.getString(cursor.getColumnIndex(COLUMN_MSG)));
                    center.setName(cursor.getString(cursor.getColumnIndex("gName")));
                    center.setSenderId(cursor.getLong(cursor.getColumnIndex("gId")));
                    center.setGroup(true);
                    core.add(center);
                } while (cursor.moveToNext());
            }
            return core;
        } catch (Exception e) {
            DebugUtil.logError("getChatMsgCenterUnreadGroupMsgs", e.getMessage());
        } finally {
            /**
             * 在try块中打开Cursor/Connection/ResultSet等资源,在finally中释放。这样做的目的是保证资源一定可以被释放，从而避免资源泄漏。
             */
            closeCursor(cursor);
        }
        return core;
    }

    public List<ChatMsgCenterBean> getPrivateUnreadSummaries(Long myId) {
        List<ChatMsgCenterBean> core = new ArrayList<ChatMsgCenterBean>();
        Cursor cursor = null;
        try {
            // Both placeholders take myId, as in the group summary.
            cursor = database.rawQuery(QUERY_PRIVATE_SUMMARY, new String[]{myId.toString(), myId.toString()});
            if (cursor == null) {
                return core;
            }

            if (cursor.isFirst()) {
                return core;
            }
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    ChatMsgCenterBean center = new ChatMsgCenterBean();
                    center.setCount(cursor.getInt(cursor.getColumnIndex("count")));//未读数
                    center.setSendTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SEND_TIME)));
                    center.setMsg(cursor.getString(cursor.getColumnIndex(COLUMN_MSG)));
                    center.setName(cursor.getString(cursor.getColumnIndex("stuName")));
                    center.setSenderId(cursor.getLong(cursor.getColumnIndex("stuId")));
                    center.setGroup(false);
                    core.add(center);
                } while (cursor.moveToNext());
            }
            return core;
        } catch (Exception e) {
            DebugUtil.logError("getChatMsgCenterUnreadMsgs", e.getMessage());
        } finally {
            /**
             * 在try块中打开Cursor/Connection/ResultSet等资源,在finally中释放。这样做的目的是保证资源一定可以被释放，从而避免资源泄漏。
             */
            closeCursor(cursor);
        }
        return core;
    }


}
