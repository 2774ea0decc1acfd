/*
 * Caches JSON response strings in the table t_cache, keyed by url and the current user id, with
 * the save time in milliseconds. One shared instance keeps the database handle obtained from
 * BaseDao. The user id is fetched from ApplicationPreference on each call, so reads and writes
 * follow whichever user is logged in at that moment. Writes are upserts: exists checks for a row,
 * then the code either inserts or updates; saveJsonAsync does this on a new thread, while
 * updateJson runs on the caller's thread. The home screen JSON is stored under a fixed key in
 * place of a url.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.db.BaseDao;
import com.belvaza.utils.TraceLog;

public class JsonCache extends BaseDao {
    private final String selectByUrlSql = "select * from t_cache where url=?";
    private static final String TABLE_CACHE = "t_cache";
    private static final String COLUMN_USER_ID = "userid";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_JSON = "json";
    private static final String COLUMN_DATE = "date";

    /**
     * Fixed key stored in the url column, so the home JSON uses the same table and lookup path as
     * ordinary urls.
     */
    private static final String HOME_URL_KEY = "URL_KEY_HOME";

    private static final String SELECT_BY_URL_AND_USER_SQL = "select * from t_cache where url=? and userid=?";
    private static final String DELETE_BY_USER_AND_URL_SQL = "delete from t_cache where userid=? and url=?";
    private static final String WHERE_URL_AND_USER = "url=? and userid=?";

    private SQLiteDatabase database;

    private static JsonCache instance;

    /**
     * Creates the instance on the first call; later calls return the same object and its database
     * handle.
     */
    public static JsonCache getInstance(){
        if(instance==null){
            instance = new JsonCache();
        }
        return instance;
    }

    private JsonCache(){
        super();
        database = getDatabase();
    }

    /**
     * Stamps the current user id and time, so every insert or update also refreshes date.
     */
    private ContentValues buildValues(String url,String json){
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, currentUserId());
        values.put(COLUMN_URL, url);
        values.put(COLUMN_JSON, json);
        values.put(COLUMN_DATE, System.currentTimeMillis());
        return values;
    }

    private String currentUserId(){
        return String.valueOf(BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getUserInfo().getId());
    }

    /**
     * True when the current user has at least one row for url; a null cursor counts as not found.
     */
    private boolean exists(String url){
        Cursor cursor = database.rawQuery(SELECT_BY_URL_AND_USER_SQL, new String[]{url,currentUserId()});
        boolean found = cursor != null && cursor.getCount() > 0;
        closeCursor(cursor);
        return found;
    }

    /**
     * Returns the json of the first row only, or null when no row matches or the query throws; the
     * cursor is closed in every case.
     */
    private String queryJson(String sql,String[] selectionArgs){

        String result = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql,selectionArgs);
            while(cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex(JsonCache.COLUMN_JSON));
                result = json;
                break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Removes the cached JSON of all users; a failure is logged and not rethrown.
     */
    public void clearAll(){

        try{
            database.delete(JsonCache.TABLE_CACHE,null,null);
        }catch (Exception e){
            TraceLog.errorWithThrowable(e,"clean error");
        }
    }

    /**
     * Does nothing when url or the user id is empty.
     */
    public void deleteJson(final String mUrl){
        TraceLog.debug("deleteJson---->" + mUrl);
        String userId = currentUserId();
        if(!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(userId)){
            database.execSQL(DELETE_BY_USER_AND_URL_SQL,new String[]{userId,mUrl});
        }
    }

    /**
     * A missing row is inserted on a background thread, so a getHomeJson called straight
     * afterwards may not see it yet; an existing row is updated at once on the caller's thread.
     */
    public void cacheHomeJson(String json){
        if(!exists(HOME_URL_KEY)){
            saveJsonAsync(HOME_URL_KEY,json);
        }
        else{
            updateJson(HOME_URL_KEY, json);
        }
    }

    /**
     * Returns at once; the empty-url check and the exists-then-write step both run on the new
     * thread.
     */
    public void saveJsonAsync(final String url,final String json){
        TraceLog.debug("insertJsonCache---->" + url);
        Thread saveThread = new Thread(){
            public void run(){
                if(!TextUtils.isEmpty(url)){
                    if(!exists(url)){
                        database.insert(TABLE_CACHE,null,buildValues(url,json));
                    }
                    else{
                        updateJson(url,json);
                    }
                }
            }
        };
        saveThread.start();
    }

    public String getHomeJson(){
        return getJson(HOME_URL_KEY);
    }

    /**
     * Returns null when the user id is empty, and also when no row matches.
     */
    public String getJson(final String url){
        TraceLog.debug("queryJson----->" + url);
        String currentUserId = currentUserId();
        if(!TextUtils.isEmpty(String.valueOf(currentUserId))){
            return queryJson(SELECT_BY_URL_AND_USER_SQL,new String[]{url,String.valueOf(currentUserId)});
        }
        TraceLog.debug("queryJson--failed-->");
        return null;
    }

    /**
     * Returns the number of rows changed: 0 for an empty url or when nothing matches. The userid,
     * url, json and date of the matching row are all rewritten.
     */
    public int updateJson(String url,String json){
        TraceLog.debug("updataCacheJsonData---->" + url);
        if(!TextUtils.isEmpty(url)){
            return database.update(TABLE_CACHE,buildValues(url,json),WHERE_URL_AND_USER, new String[]{url,currentUserId()});
        }
        return 0;
    }

}
