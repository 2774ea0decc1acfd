/*
 * Stores each user's friend list in the t_friend table, where each row is keyed by owning user id
 * plus friend id. saveFriend acts as an upsert: hasFriend decides between an insert and
 * updateFriend, and both stamp the time column that getLastTime reads back. syncFriends applies a
 * list of changes by flag, deleting or saving each entry. addDefaultFriend seeds a fixed helper
 * friend for the logged-in user. The database handle is taken once in the constructor and shared
 * by the methods, apart from deleteAll, which fetches it again.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldatix.common.utils.DebugUtil;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.db.BaseDao;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;

import java.util.ArrayList;
import java.util.List;

/** 
 * 联系人表
 */
public class FriendDao extends BaseDao {

	/** 表名 */
	public static final String TABLE_NAME = "t_friend";
	
	/** 用户ID */
	public static final String COLUMN_USER_ID = "userid";

	/** 好友ID */
	public static final String COLUMN_ID = "id";

	/** 用户昵名 */
	public static final String COLUMN_FRIEND_NAME = "friendName";

	/** 用户昵名拼音 */
	public static final String COLUMN_FRIEND_NAME_PINYIN = "friendNamePinyin";

	/** 用户昵名简拼 */
	public static final String COLUMN_FRIEND_NAME_JIANPIN = "friendNameJianpin";

	/** 备注 */
	public static final String COLUMN_FRIEND_NICK_NAME = "friendNickName";

	/** 备注拼音 */
	public static final String COLUMN_FRIEND_NICK_NAME_PINYIN = "friendNickNamePinyin";

	/** 备注简拼 */
	public static final String COLUMN_FRIEND_NICK_NAME_JIANPIN = "friendNickNameJianpin";

	/** 性别 */
	public static final String COLUMN_SEX = "sex";

	/** 定制的姓名 */
	public static final String COLUMN_CUSTOM_NAME = "customName_";

	/** 自定义的用户头像 */
	public static final String COLUMN_CUSTOM_PIC = "customPic";

	/** 标识 */
	public static final String COLUMN_FLAG = "flag";

	/** 是否默认好友 */
	public static final String COLUMN_IS_DEFAULT = "isDefault";

	/** 默认好友ID */
	private static final long DEFAULT_FRIEND_ID = 66L;

	/** 时间 */
	public static final String COLUMN_TIME = "time";
	
	/**转换器*/
	public static final FriendCursorMapper CURSOR_MAPPER = new FriendCursorMapper();

	/** 联系人 */
	private static final String SQL_SELECT_BY_USER = String.format("SELECT * FROM %s WHERE %s=? ORDER BY %s desc, %s DESC, %s ASC" ,
					TABLE_NAME, COLUMN_USER_ID, COLUMN_IS_DEFAULT, COLUMN_FRIEND_NICK_NAME_PINYIN, COLUMN_FRIEND_NAME_PINYIN);

	/** 联系人 */
	private static final String SQL_SELECT_NON_DEFAULT = String.format("SELECT * FROM %s WHERE %s=? AND %s==0 ORDER BY %s DESC, %s ASC" ,
					TABLE_NAME, COLUMN_USER_ID, COLUMN_IS_DEFAULT, COLUMN_FRIEND_NICK_NAME_PINYIN, COLUMN_FRIEND_NAME_PINYIN);

	/**
	 * Binds the user id first, then the friend id.
	 */
	private static final String SQL_SELECT_BY_FRIEND_ID = String.format("SELECT * FROM " +
			"%s WHERE %s=? and %s=?", 
			TABLE_NAME, COLUMN_USER_ID,COLUMN_ID);
	
	private SQLiteDatabase db;
	
	public FriendDao(){
		db=getDatabase();
	}	

	/**
	 * 当前登录用户尚无默认好友时添加默认好友
	 */
	public void addDefaultFriend(){
		// The logged-in user comes from the bean factory; when there is no user, or the id is 0 or
		// less, nothing is added.
		LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

		// The presence check makes repeat calls harmless: once the default friend row exists for
		// this user, later calls do nothing.
		if (user != null && user.getId() > 0 && !hasFriend(user.getId(), DEFAULT_FRIEND_ID)) {
			FriendInfo data = new FriendInfo();

			data.setCustomName_("示例大学");
			data.setCustomPic("http://www.campus.example:80/campus/~/userPic/137285.jpg");
			data.setFlag("add");
			data.setFriendName("小助手");
			data.setFriendNamePinyin("xiaozhushou");
			data.setFriendNameJianpin("xzs");
			data.setFriendNickName("小助手");
			data.setFriendNickNameJianpin("xzs");
			data.setFriendNickNamePinyin("xiaozhushou");
			data.setId(DEFAULT_FRIEND_ID);
			data.setIsDefault(1);
			data.setSex("女");

			// The friend is saved with isDefault 1, so SQL_SELECT_BY_USER sorts it ahead of the
			// others and getNonDefaultFriends leaves it out.
			saveFriend(data, user.getId());
		}
	}
	
	/**
	 * Function: 查询某一用户下是否存在指定好友
	 */
	public boolean hasFriend(long userId, Long friendId){
		Cursor cursor =null;
		boolean flag = false;
		try {
			cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_USER_ID+"=? and " + COLUMN_ID+"=?"
					,new String[]{String.valueOf(userId), String.valueOf(friendId)}, null, null, null);
			// A freshly returned cursor sits before its first row, so isFirst() is false and the
			// result rests on the row count. Errors are logged and count as not present.
			if(cursor == null || cursor.isFirst()){
				return false;
			}
			cursor.moveToFirst();
			if(cursor.getCount()>0){
				flag=true;
			}

		} catch (Exception e) {
			DebugUtil.logError("checkExits",e.getMessage());
		}finally{
			closeCursor(cursor);
		}
		return flag;
	}

	/**
	 * 删除全部
	 */
	public int deleteAll(){
		// Deletes the rows of every user, not just the current one, and returns how many rows were
		// removed.
		return getDatabase().delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Function: 删除好友 
	 */
	public boolean deleteFriend(long friendId, long userId){
		// A friend that is not stored counts as already deleted, so true comes back with no
		// delete. Otherwise the result is true only if at least one row was removed.
		if(hasFriend(userId, friendId)){
			return db.delete(TABLE_NAME, COLUMN_ID + "=? and "+COLUMN_USER_ID+"=?", new String[]{String.valueOf(friendId),
					String.valueOf(userId)})>0;
		}
		
		return true;
	} 
	
	/**
	 * 根据用户ID删除好友
	 * @param userId
	 * @return
	 */
	public boolean deleteByUser(long userId){
		// Returns false when the user had no rows, even though nothing failed.
		return db.delete(TABLE_NAME, COLUMN_USER_ID + "=?", new String[]{String.valueOf(userId)}) > 0;
	};
	
	/**
	 * Function: 同步
	 */
	public void syncFriends(Long userId,List<FriendInfo> mds){
		
		// A null or empty list does nothing.
		if(mds ==null || mds.size()<1){
			return;
		}
		
		for(FriendInfo m:mds){
			// Entries flagged "del" are removed, and any other flag, including "add", is saved.
			// The flag must not be null, since equals is called on it.
			if(m.getFlag().equals("del")){
				deleteFriend(m.getId(),userId);
			}else{
				saveFriend(m, userId);
			}
		}
	}
	
	/**
	 * 获取搜索时间
	 */
	public long getLastTime(Long userId){
		
		Cursor cursor =null;
		try {
			// Fetches only the newest time for the user, using time DESC with a limit of 1. Since
			// saves and updates both stamp this column, the result is the moment of the latest
			// change to any of the user's stored friends.
			cursor = db.query(TABLE_NAME, new String[]{COLUMN_TIME}, COLUMN_USER_ID+"=?"
					,new String[]{String.valueOf(userId)}, null, null, COLUMN_TIME+" DESC","1");
			if(cursor == null || cursor.isFirst()){
				return 0;
			}
			cursor.moveToFirst();
			if(cursor.getCount() > 0){
				return cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIME));
			}

		} catch (Exception e) {
			DebugUtil.logError("getLastTime",e.getMessage());
			return 0;
		}finally{
			closeCursor(cursor);
		}
		
		// This return is reached when the cursor has no rows, so a user with no friends gets 0,
		// the same as on a query error.
		return 0;
		
	}
	
	/**
	 * 保存好友
	 * @param friend
	 * @param userid
	 */
	public long saveFriend(FriendInfo friend, long userid){
		// An existing friend is updated in place and the update's row count is returned. A new
		// friend is inserted, and the new row id, or -1 on failure, is returned.
		if(hasFriend(userid, friend.getId())){
			return updateFriend(friend, userid);
		}
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_ID,userid);
		values.put(COLUMN_ID, friend.getId());
		values.put(COLUMN_FRIEND_NAME, friend.getFriendName());
		values.put(COLUMN_FRIEND_NAME_PINYIN, friend.getFriendNamePinyin());
		values.put(COLUMN_FRIEND_NAME_JIANPIN, friend.getFriendNameJianpin());
		values.put(COLUMN_FRIEND_NICK_NAME, friend.getFriendNickName());
		values.put(COLUMN_FRIEND_NICK_NAME_PINYIN, friend.getFriendNickNamePinyin());
		values.put(COLUMN_FRIEND_NICK_NAME_JIANPIN, friend.getFriendNickNameJianpin());
		values.put(COLUMN_SEX, friend.getSex());
		values.put(COLUMN_CUSTOM_NAME, friend.getCustomName_());
		values.put(COLUMN_CUSTOM_PIC,friend.getCustomPic());
		values.put(COLUMN_FLAG, friend.getFlag());
		values.put(COLUMN_IS_DEFAULT, friend.getIsDefault());
		// The stored time is the moment of saving, not a value taken from the FriendInfo.
		values.put(COLUMN_TIME, System.currentTimeMillis());
		return db.insert(TABLE_NAME, null, values);
	}

		
	/**
	 * 查询联系人
	 */
	public List<FriendInfo> getFriends(Long userId){
		List<FriendInfo> list = new ArrayList<FriendInfo>();
		// Default friends come first, then the rest by nickname pinyin descending, then by name
		// pinyin ascending.
		queryList(SQL_SELECT_BY_USER,list,CURSOR_MAPPER,new String[]{userId.toString()});
		return list;
	}

	/**
	 *  查询不包括默认的联系人
 	 */
	public List<FriendInfo> getNonDefaultFriends(Long userId) {
		List<FriendInfo> list = new ArrayList<>();
		// Only rows with isDefault 0 are returned, in the same nickname and name pinyin order.
		queryList(SQL_SELECT_NON_DEFAULT,list,CURSOR_MAPPER,new String[]{userId.toString()});
		return list;
	}
	
	/**
	 * Function: 查询指定好友
	 */
	public FriendInfo getFriend(Long friendId, Long userId){
		List<FriendInfo> list = new ArrayList<FriendInfo>();
		// Arguments follow the SQL order, user id and then friend id, and both must be non-null
		// since toString is called on them. Null is returned when no row matches.
		queryList(SQL_SELECT_BY_FRIEND_ID,list,CURSOR_MAPPER,new String[]{userId.toString(), friendId.toString()});
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * Function: 修改联系人
	 */
	public long updateFriend(FriendInfo friend,Long userId){
			ContentValues values = new ContentValues();
			values.put(COLUMN_FRIEND_NAME, friend.getFriendName());
			values.put(COLUMN_FRIEND_NAME_PINYIN, friend.getFriendNamePinyin());
			values.put(COLUMN_FRIEND_NAME_JIANPIN, friend.getFriendNameJianpin());
			values.put(COLUMN_FRIEND_NICK_NAME, friend.getFriendNickName());
			values.put(COLUMN_FRIEND_NICK_NAME_PINYIN, friend.getFriendNickNamePinyin());
			values.put(COLUMN_FRIEND_NICK_NAME_JIANPIN, friend.getFriendNickNameJianpin());
			values.put(COLUMN_SEX, friend.getSex());
			values.put(COLUMN_CUSTOM_NAME, friend.getCustomName_());
			values.put(COLUMN_CUSTOM_PIC,friend.getCustomPic());
			values.put(COLUMN_FLAG, friend.getFlag());
			values.put(COLUMN_IS_DEFAULT, friend.getIsDefault());
			values.put(COLUMN_TIME, System.currentTimeMillis());
			// Matches on friend id and user id, which are never changed here, and returns the
			// number of rows updated.
			return db.update(TABLE_NAME, values, COLUMN_ID+"=? and "+COLUMN_USER_ID+"=?",  new String[]{
					String.valueOf(friend.getId()),String.valueOf(userId)});
	}

}
