/*
 * Keeps share statistics in a local SQLite table and reads them back as ShareStatistics objects.
 * getInstance creates the single store and opens the database on first use; later calls return the
 * same object and ignore their context. getAllStats goes through queryAll and queryStats and turns
 * each row into an object with cursorToStats, dropping rows that fail its check. clear empties the
 * table and resets its id counter.
 */
package sdk.com.Joyreach.statistics.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import edu.weltedor.cap.statistics.share.bto.ShareStatistics;

import java.util.ArrayList;
import java.util.Locale;

import sdk.com.Joyreach.statistics.config.StatsManager;

public class StatsShareStore {
	
	private static StatsShareStore instance = null;
	private Context context = null;
	private SQLiteDatabase database = null;
	private SQLiteOpenHelper dbHelper = null;

	private StatsShareStore(Context context){
		this.context = context;
	}
	
	/**
	 * Synchronized so that two threads cannot both see null and open the database twice.
	 */
	public static synchronized StatsShareStore getInstance(Context context){
		if(null == instance){
			instance = new StatsShareStore(context);
			instance.open();
		}
		return instance;
	}
	
	public void open(){
		// Exceptions are only printed. On failure, database stays null, and later queries get a
		// null cursor from queryStats.
		try {
			dbHelper = new StatsShareDbHelper(context, "NorroroSDK_statistics_share", null, 1);
			database = dbHelper.getWritableDatabase();
			database.setLocale(Locale.CHINESE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null where selects every row. Any query error is printed and yields a null cursor, which
	 * callers must check.
	 */
	private Cursor queryStats(String where){
		Cursor cursor = null;
		try {
			cursor = database.query("stats_share_table", 
					new String[]{"share_stats_userid", "share_stats_type"
					, "share_stats_count", "share_stats_result"}, where, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	private ShareStatistics cursorToStats(Cursor cursor) {
		ShareStatistics statistics = new ShareStatistics();
		int statsCount = cursor.getInt(cursor.getColumnIndex("share_stats_count"));
		int statsType = cursor.getInt(cursor.getColumnIndex("share_stats_type"));
		// splitDigits breaks the stored count into two parts. The second part must equal the row's
		// type, and the first part is the real share count.
		int[] splitCounts = StatsManager.splitDigits(statsCount);
		// rows whose stored count does not match their type are skipped
		if(splitCounts[1] != statsType) {
			statistics = null;
		}
		else {
			statistics.setUserId(cursor.getInt(cursor.getColumnIndex("share_stats_userid")));
			statistics.setShareType(statsType);
			statistics.setShareCount(splitCounts[0]);
			statistics.setShareResult(cursor.getInt(cursor.getColumnIndex("share_stats_result")));
		}
		return statistics;
	}

	public class StatsShareDbHelper extends SQLiteOpenHelper {

		public StatsShareDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// Because _id is AUTOINCREMENT, SQLite keeps its last value in sqlite_sequence,
				// which clear resets.
				db.execSQL("CREATE TABLE stats_share_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, share_stats_userid INTEGER, share_stats_type INTEGER, share_stats_count INTEGER, share_stats_result INTEGER) ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				// Any version change drops the table and every stored row before recreating it.
				db.execSQL("drop table if exists stats_share_table");
				onCreate(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/*************************************************************************************
	 * Export interfaces
	 **************************************************************************************/
	
	public void clear(){
		// execSQL runs a single statement, so the delete and the id reset go one by one.
		String strSQL = "delete from 'stats_share_table'";
		database.execSQL(strSQL);
		// Without this reset, the next inserted row would continue numbering after the deleted
		// ones.
		database.execSQL("update sqlite_sequence set seq=0 where name='stats_share_table'");
	}
	
	public Cursor queryAll() {
		Cursor cursor = null;
		try {
			cursor = queryStats(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public ArrayList<ShareStatistics> getAllStats() {
		ArrayList<ShareStatistics> shareStatsList = new ArrayList<ShareStatistics>();
		Cursor cursor = queryAll();
		// When the query fails or finds no rows, the method returns an empty list, never null.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ShareStatistics entity = cursorToStats(cursor);
				if (entity != null) {
					shareStatsList.add(entity);
				}
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			// The cursor is closed here, so callers only get plain objects and never an open
			// cursor.
			cursor.close();
		}
		return shareStatsList;
	}
}
