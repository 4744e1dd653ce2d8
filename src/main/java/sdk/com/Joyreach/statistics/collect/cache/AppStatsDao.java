/*
 * Stores per-launch app usage records in a local SQLite table and turns them back into AppStats
 * objects. One process-wide instance opens the database once through the inner DbHelper. The
 * private insert, delete, query and update helpers wrap each SQLiteDatabase call and log
 * exceptions instead of throwing them. The public methods build a where clause keyed on the
 * start-time string, which is the table's primary key, or on the close status. They convert rows
 * through toContentValues and toAppStats, and rows whose run time fails the StatsManager check are
 * skipped on read.
 */
package sdk.com.Joyreach.statistics.collect.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import edu.weltedor.cap.statistics.app.bto.AppStats;

import java.util.ArrayList;
import java.util.Locale;

import sdk.com.Joyreach.statistics.config.StatsManager;

public class AppStatsDao {
	
	/**
	 * Created on the first getInstance call and kept for the life of the process; the Context
	 * given then is the one every database open uses.
	 */
	private static AppStatsDao instance = null;
	
	private Context context = null;
	private SQLiteDatabase database = null;
	private SQLiteOpenHelper dbHelper = null;
	
	private AppStatsDao(Context context){
		this.context = context;
	}
	
	/**
	 * Synchronized so two threads cannot both see null and open the database twice; later calls
	 * ignore their context argument.
	 */
	public static synchronized AppStatsDao getInstance(Context context){
		if(instance == null){
			instance = new AppStatsDao(context);
			instance.open();
		}
		return instance;
	}
	
	/**
	 * If opening fails, the exception is only logged and database stays null; each helper below
	 * then catches the resulting exception and returns 0 or null, so reads come back empty and
	 * writes report no change.
	 */
	public void open(){
		try {
			dbHelper = new DbHelper(context, "NorroroSDK_statistics_app", null, 1);
			database = dbHelper.getWritableDatabase();
			database.setLocale(Locale.CHINESE);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	public class DbHelper extends SQLiteOpenHelper {
		
		/**
		 * Start time is the primary key, so at most one row exists per start-time string; run time
		 * and close status are the only integer columns.
		 */
		private final static String CREATE_STATS_APP_TABLE = 
	        "CREATE TABLE stats_app_table(app_stats_start_time text PRIMARY KEY, app_stats_appid text, app_stats_packagename text, app_stats_ver text, app_stats_end_time text, app_stats_run_time INTEGER, app_stats_closestatus INTEGER, app_stats_log text) ";

		/*
		 * @param 上下文
		 * @param 数据库名字
		 * @param 工厂模型
		 * @param 数据库版本
		 */
		public DbHelper(Context _context,String dbName,SQLiteDatabase.CursorFactory _factory,int _version){
			super(_context, dbName, _factory, _version);
		}
		
		/**
		 * SQLiteOpenHelper calls this only when the database file does not exist yet; if creating
		 * the table fails it is only logged, and later queries fail inside the helpers.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try{
				db.execSQL(CREATE_STATS_APP_TABLE);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,int _newVersion) {
			try {
				//TODO 数据库版本变化后不能这样做，需要将原有表中数据全都倒入新表！
				_db.execSQL("drop table if exists " + "stats_app_table");
				onCreate(_db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the new row id, or -1 from SQLiteDatabase when the row is rejected, for example a
	 * second record whose start time is already stored; an exception gives 0.
	 */
	private long insert(ContentValues values){
		try {
			return database.insert("stats_app_table", null, values);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return 0;
	}
	
	private int delete(String whereClause) {
		try {
			return database.delete("stats_app_table", whereClause, null);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns every column of the rows matching whereClause, or all rows when it is null, or null
	 * on failure; the caller owns the cursor and must close it.
	 */
	private Cursor query(String whereClause) {
		Cursor cursor=null;
		try {
			cursor= database.query("stats_app_table", 
							new String[] {
										  "app_stats_start_time", 
										  "app_stats_appid", 
										  "app_stats_packagename", 
										  "app_stats_ver",
										  "app_stats_end_time", 
										  "app_stats_run_time", 
										  "app_stats_closestatus", 
										  "app_stats_log"
										 }, 
										 whereClause, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	private int updateRows(ContentValues values, String whereClause) {
		try {
			return database.update("stats_app_table", values, whereClause, null);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * The run time is cast to int and stored as the value StatsManager.parseTimestampDigit derives
	 * from it and the start time, not as the raw duration; toAppStats reads it back through
	 * checkTimestampDigit.
	 */
	private ContentValues toContentValues(AppStats as) {
		ContentValues values = new ContentValues();
		int runtimeDigit = StatsManager.parseTimestampDigit((int)as.getRunTime(),as.getStartTime());
		
		values.put("app_stats_start_time", as.getStartTime());
		values.put("app_stats_appid", as.getAppid());
		values.put("app_stats_packagename", as.getPackagename());
		values.put("app_stats_ver", as.getVer());
		values.put("app_stats_end_time", as.getEndTime());
		values.put("app_stats_run_time", runtimeDigit);
		values.put("app_stats_closestatus", as.getCloseStatus());
		values.put("app_stats_log", as.getLog());

		return values;
	}
	
	private AppStats toAppStats(Cursor cursor){
		AppStats as = new AppStats();
		/* 
		 * 检查运行时长的正确性，无效时为 -1
		 */
		String startTime = cursor.getString(cursor.getColumnIndex("app_stats_start_time"));
		int runtimeDigit = cursor.getInt(cursor.getColumnIndex("app_stats_run_time"));
		
		// A result of -1 marks the row invalid, so the method returns null instead of a
		// half-filled object and callers must check for it.
		runtimeDigit=StatsManager.checkTimestampDigit(runtimeDigit,startTime);
		
		if(-1==runtimeDigit){
			as=null;
		}else{
			as.setStartTime(startTime);
			as.setAppid(cursor.getString(cursor.getColumnIndexOrThrow("app_stats_appid")));
			as.setPackagename(cursor.getString(cursor.getColumnIndex("app_stats_packagename")));
			as.setVer(cursor.getString(cursor.getColumnIndex("app_stats_ver")));
			as.setEndTime(cursor.getString(cursor.getColumnIndex("app_stats_end_time")));
			as.setRunTime(runtimeDigit);
			as.setCloseStatus(cursor.getInt(cursor.getColumnIndex("app_stats_closestatus")));
			as.setLog(cursor.getString(cursor.getColumnIndex("app_stats_log")));
		}
		
		return as;
	}
	
/*****************************************以下为公开方法*****************************************************/

	public void save(AppStats as){
		// The insert result is dropped, so a duplicate start time or a failed open goes
		// unreported.
		insert(toContentValues(as));
	}

	/**
	 * Rewrites every column of the row whose start time matches; returns false when no row
	 * matches, since nothing is inserted then.
	 */
	public boolean updateStats(AppStats as){
		ContentValues values = toContentValues(as);
		int result = updateRows(values, "app_stats_start_time='" + as.getStartTime() + "'");
		return result > 0;
	}
	
	public boolean remove(AppStats as){
		int result = delete("app_stats_start_time='" + as.getStartTime() + "'");
		return result > 0;
	}
	
	/**
	 * Removes records in list order and stops at the first one that matches no row. For three
	 * records where the second is not found, the first is deleted, the third is kept and false is
	 * returned; an empty list also gives false.
	 */
	public boolean removeAll(ArrayList<AppStats> list){
		boolean flag = false;
		for(int i=0;i<list.size();i++){
			flag = remove(list.get(i));
			if(!flag){
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Looks up by start time only and ignores the argument's other fields; returns null when no
	 * row matches or when the stored run time fails the check.
	 */
	public AppStats find(AppStats as){
		AppStats target = null;
		Cursor result = query("app_stats_start_time='"+as.getStartTime()+"'");
		if(result != null) {
			if(result.getCount() > 0){
				result.moveToFirst();
				target = toAppStats(result);
			}
			result.close();
		}
		return target;
	}
	
	public Cursor queryAll(){
		Cursor cursor=null;
		
		try {
			cursor= query(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cursor;
	}
	
	/**
	 * Walks the whole table from the first row, skips rows toAppStats rejects and closes the
	 * cursor; returns an empty list rather than null when nothing is read.
	 */
	public ArrayList<AppStats> getAll(){
		ArrayList<AppStats> list = new ArrayList<AppStats>();
		AppStats target = null;
		Cursor result = queryAll();
		if(result != null) {
			if(result.getCount() > 0){
				result.moveToFirst();
				while(!result.isAfterLast()){
					target = toAppStats(result);
					if(target != null){
						list.add(target);
					}
					result.moveToNext();
				}
			}
			result.close();
		}
		return list;
	}
	
	/**
	 * Compares the integer column with the number written as a quoted string; the caller must
	 * close the returned cursor, which is null on failure.
	 */
	public Cursor queryByCloseStatus(int closeStatus){
		Cursor cursor = null;
		
		try {
			cursor = query("app_stats_closestatus='"+closeStatus+"'");
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		return cursor;
	}
	
	/**
	 * Same walk as getAll, limited to rows with the given close status.
	 */
	public ArrayList<AppStats> getByCloseStatus(int closeStatus){
		ArrayList<AppStats> list = new ArrayList<AppStats>();
		AppStats target = null;
		Cursor result = queryByCloseStatus(closeStatus);
		if(result != null) {
			if(result.getCount() > 0){
				result.moveToFirst();
				while(!result.isAfterLast()){
					target = toAppStats(result);
					if(target != null){
						list.add(target);
					}
					result.moveToNext();
				}
			}
			result.close();
		}
		return list;
	}
}
