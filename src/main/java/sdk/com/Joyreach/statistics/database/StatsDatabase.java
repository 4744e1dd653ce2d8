/*
 * Keeps per-ad statistics rows in a single SQLite table, one row per combination of action, icon
 * id, package name, both sources, SDK version and app version. saveLog looks the combination up
 * with findLog. It then either adds the new count and stay time to the found row through updateLog
 * or inserts a fresh row, and removeLog subtracts a sent log the same way, deleting the row once
 * nothing is left. The count is written packed with a check digit from the other numeric fields
 * and unpacked on every read, so rows whose digit does not match are not returned. All methods use
 * the one database opened by getInstance.
 */
package sdk.com.Joyreach.statistics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import edu.weltedor.cap.prom.bto.AdLogInfo;

import java.util.ArrayList;
import java.util.Locale;

import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.util.Logger;

public class StatsDatabase {

	/**
	 * Process-wide instance; the first caller's context is the one kept and used to open the
	 * database.
	 */
	private static StatsDatabase instance = null;
	private SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;
	private Context context;
	
	private StatsDatabase(Context paramContext){
		this.database = null;
		this.context = paramContext;
	}
	
	/**
	 * Synchronized so two threads cannot both create and open the database; later calls ignore
	 * their context argument.
	 */
	public static synchronized StatsDatabase getInstance(Context context){
		if(instance == null){
			instance = new StatsDatabase(context);
			instance.openDatabase();
		}
		return instance;
	}
	
	/**
	 * Failures are only printed, leaving database null, so later calls on it throw a
	 * NullPointerException.
	 */
	public void openDatabase(){
		try {
			// Database file name and schema version 1; raising the version runs onUpgrade, which
			// drops and recreates the table, discarding stored logs.
			this.dbHelper = new OpenHelper(this.context,
					"NorroroSDK_statistics_prom", null, 1);
			this.database = this.dbHelper.getWritableDatabase();
			this.database.setLocale(Locale.CHINESE);

		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context paramContext, String paramString,
				SQLiteDatabase.CursorFactory paramCursorFactory, int paramInt) {
			super(paramContext, paramString, paramCursorFactory, paramInt);
		}

		@Override
		public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
			// Runs only when the database file has no schema yet. The _id key is never read here;
			// rows are found by their seven identity columns instead.
			paramSQLiteDatabase
					.execSQL("CREATE TABLE statistics_prom_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, prom_stats_action INTEGER, prom_stats_packname text, prom_stats_app_ver INTEGER, prom_stats_sdk_ver INTEGER, prom_stats_num INTEGER, prom_stats_source1 INTEGER, prom_stats_source2 INTEGER, prom_stats_iconid INTEGER, prom_stats_staytime INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase paramSQLiteDatabase,
				int paramInt1, int paramInt2) {
			// Any version change drops the table with its rows rather than migrating them.
			paramSQLiteDatabase
					.execSQL("drop table if exists statistics_prom_table");

			try {
				onCreate(paramSQLiteDatabase);
			} catch (SQLException localSQLException) {
				localSQLException.printStackTrace();
			}
		}
	}

	public void insertLog(AdLogInfo paramAdLogInfo) {

		ContentValues localContentValues = new ContentValues();
		localContentValues.put("prom_stats_action", paramAdLogInfo.getAction());
		localContentValues.put("prom_stats_packname",
				paramAdLogInfo.getPackageName());
		localContentValues.put("prom_stats_app_ver",
				paramAdLogInfo.getAppVer());
		localContentValues.put("prom_stats_sdk_ver",
				paramAdLogInfo.getSdkVer());
		// Sum of the six numeric identity fields; packDigits combines it with the count so findLog
		// and getAllLogs can later check the stored value. The check compares against checkSum %
		// 10: action 1, app ver 10, sdk ver 2, icon 5 and sources 3 and 4 give 25, so digit 5.
		int checkSum = paramAdLogInfo.getAction() + paramAdLogInfo.getAppVer()
				+ paramAdLogInfo.getSdkVer() + paramAdLogInfo.getIconId()
				+ paramAdLogInfo.getSource1() + paramAdLogInfo.getSource2();
		localContentValues.put("prom_stats_num",
				StatsManager.packDigits(paramAdLogInfo.getNum(), checkSum));
		localContentValues.put("prom_stats_source1",
				paramAdLogInfo.getSource1());
		localContentValues.put("prom_stats_source2",
				paramAdLogInfo.getSource2());
		localContentValues.put("prom_stats_iconid",
				paramAdLogInfo.getIconId());
		localContentValues.put("prom_stats_staytime",
				paramAdLogInfo.getStayTime());
		try {
			// Insert failures are printed and dropped, so the caller never learns the log was not
			// stored.
			this.database.insert("statistics_prom_table", null,
					localContentValues);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Merges a log into storage. A stored row with num 3 and stay time 10 plus an incoming log
	 * with num 2 and stay time 5 leaves one row with num 5 and stay time 15. If findLog returns
	 * null, including when a matching row fails its check digit, a new row is inserted instead.
	 */
	public void saveLog(AdLogInfo paramAdLogInfo) {
		AdLogInfo localAdLogInfo = findLog(paramAdLogInfo);
		if (localAdLogInfo != null) {
			localAdLogInfo
					.setNum(localAdLogInfo.getNum() + paramAdLogInfo.getNum());
			localAdLogInfo.setStayTime(localAdLogInfo.getStayTime()
					+ paramAdLogInfo.getStayTime());
			updateLog(localAdLogInfo);
			return;
		}
		insertLog(paramAdLogInfo);
	}
	
	public AdLogInfo findLog(AdLogInfo paramAdLogInfo) {
		Cursor localCursor = null;
		AdLogInfo localAdLogInfo = null;

		StringBuilder localStringBuilder = new StringBuilder();
		// Numeric fields are appended as quoted literals, and only the package name goes through a
		// bind argument. The seven conditions must stay the same set as in updateLog and removeLog
		// so that all three address the same row.
		localStringBuilder.append("prom_stats_action='")
				.append(paramAdLogInfo.getAction()).append("' AND ");
		localStringBuilder.append("prom_stats_iconid='")
				.append(paramAdLogInfo.getIconId()).append("' AND ");
		localStringBuilder.append("prom_stats_packname=? AND ");
		localStringBuilder.append("prom_stats_source1='")
				.append(paramAdLogInfo.getSource1()).append("' AND ");
		localStringBuilder.append("prom_stats_source2='")
				.append(paramAdLogInfo.getSource2()).append("' AND ");
		localStringBuilder.append("prom_stats_sdk_ver='")
				.append(paramAdLogInfo.getSdkVer()).append("' AND ");
		localStringBuilder.append("prom_stats_app_ver='")
				.append(paramAdLogInfo.getAppVer()).append("'");

		try {
			// With distinct=true, even if several rows match, only the first one is read below.
			localCursor = this.database.query(true,
					"statistics_prom_table",
					new String[] { "prom_stats_action", "prom_stats_packname",
							"prom_stats_app_ver", "prom_stats_sdk_ver",
							"prom_stats_num", "prom_stats_source1",
							"prom_stats_source2", "prom_stats_iconid",
							"prom_stats_staytime" },
					localStringBuilder.toString(),
					new String[] { String.valueOf(paramAdLogInfo.getPackageName()) },
					null, null, null, null);
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
		}

		// A null cursor (the query threw) or an empty result falls through to return null.
		if (localCursor != null) {
			if (localCursor.getCount() > 0) {
				localCursor.moveToFirst();
				AdLogInfo info = new AdLogInfo();

				info.setAction(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_action")));
				info.setPackageName(localCursor.getString(localCursor
						.getColumnIndex("prom_stats_packname")));
				info.setAppVer(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_app_ver")));
				info.setSdkVer(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_sdk_ver")));
				info.setNum(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_num")));
				info.setSource1((short) localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_source1")));
				info.setSource2((short) localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_source2")));
				info.setIconId(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_iconid")));
				info.setStayTime(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_staytime")));

				// The stored count carries a check digit derived from the other fields
				int checkSum = info.getAction() + info.getAppVer() + info.getSdkVer()
						+ info.getIconId() + info.getSource1()
						+ info.getSource2();
				// splitDigits yields the count in [0] and the check digit in [1]. Only when the
				// digit equals checkSum % 10 is the unpacked count kept and the record returned;
				// otherwise the method returns null as if no row existed.
				int[] numAndDigit = StatsManager.splitDigits(info.getNum());
				if (numAndDigit[1] == checkSum % 10) {
					info.setNum(numAndDigit[0]);
					localAdLogInfo = info;
				}
			}
			// The cursor is closed in both the match and the mismatch case.
			localCursor.close();
		}
		return localAdLogInfo;

	}
	
	/**
	 * Returns an open cursor over every row with the count still packed, or null if the query
	 * threw; the caller must close it.
	 */
	public Cursor queryAll() {
		Cursor localCursor = null;
		try {
			localCursor = this.database.query(
					"statistics_prom_table",
					new String[] { "prom_stats_action", "prom_stats_packname",
							"prom_stats_app_ver", "prom_stats_sdk_ver",
							"prom_stats_num", "prom_stats_source1",
							"prom_stats_source2", "prom_stats_iconid",
							"prom_stats_staytime" }, null, null, null,
					null, null);
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
		}
		return localCursor;
	}
	
	/**
	 * Builds the list the uploader sends. Each row is unpacked and checked as in findLog, and rows
	 * failing the check are skipped with a debug line. The list is empty, never null, when there
	 * are no rows or the query failed.
	 */
	public ArrayList<AdLogInfo> getAllLogs() {
		ArrayList<AdLogInfo> localArrayList = new ArrayList<AdLogInfo>();
		Cursor localCursor = queryAll();
		if ((localCursor != null) && (localCursor.getCount() > 0)) {
			localCursor.moveToFirst();
			while (!localCursor.isAfterLast()) {
				AdLogInfo info = new AdLogInfo();
				info.setAction(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_action")));
				info.setPackageName(localCursor.getString(localCursor
						.getColumnIndex("prom_stats_packname")));
				info.setAppVer(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_app_ver")));
				info.setSdkVer(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_sdk_ver")));
				info.setNum(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_num")));
				info.setSource1((short) localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_source1")));
				info.setSource2((short) localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_source2")));
				info.setIconId(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_iconid")));
				info.setStayTime(localCursor.getInt(localCursor
						.getColumnIndex("prom_stats_staytime")));

				int checkSum = info.getAction() + info.getAppVer() + info.getSdkVer()
						+ info.getIconId() + info.getSource1()
						+ info.getSource2();
				int[] numAndDigit = StatsManager.splitDigits(info.getNum());
				if (numAndDigit[1] == checkSum % 10) {
					info.setNum(numAndDigit[0]);
					localArrayList.add(info);
				}else{
					Logger.d("StatsPromDBUtils", "r = null");
				}
				localCursor.moveToNext();
			}
		}
		if (localCursor != null) {
			localCursor.close();
		}
		return localArrayList;
	}
	
	/**
	 * Rewrites every column of the row matching the seven identity fields, re-packing the count
	 * with a fresh check digit. Returns true when at least one row changed, and false when none
	 * matched or the update threw.
	 */
	public boolean updateLog(AdLogInfo paramAdLogInfo) {
		boolean updated = false;
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("prom_stats_action",
				paramAdLogInfo.getAction());
		localContentValues.put("prom_stats_packname",
				paramAdLogInfo.getPackageName());
		localContentValues.put("prom_stats_app_ver",
				paramAdLogInfo.getAppVer());
		localContentValues.put("prom_stats_sdk_ver",
				paramAdLogInfo.getSdkVer());
		int checkSum = paramAdLogInfo.getAction() + paramAdLogInfo.getAppVer()
				+ paramAdLogInfo.getSdkVer() + paramAdLogInfo.getIconId()
				+ paramAdLogInfo.getSource1() + paramAdLogInfo.getSource2();
		localContentValues.put("prom_stats_num",
				StatsManager.packDigits(paramAdLogInfo.getNum(), checkSum));
		localContentValues.put("prom_stats_source1",
				paramAdLogInfo.getSource1());
		localContentValues.put("prom_stats_source2",
				paramAdLogInfo.getSource2());
		localContentValues.put("prom_stats_iconid",
				paramAdLogInfo.getIconId());
		localContentValues.put("prom_stats_staytime",
				paramAdLogInfo.getStayTime());

		try {
			StringBuilder localStringBuilder = new StringBuilder();
			localStringBuilder.append("prom_stats_action='")
					.append(paramAdLogInfo.getAction()).append("' AND ");
			localStringBuilder.append("prom_stats_packname=? AND ");
			localStringBuilder.append("prom_stats_app_ver='")
					.append(paramAdLogInfo.getAppVer()).append("' AND ");
			localStringBuilder.append("prom_stats_sdk_ver='")
					.append(paramAdLogInfo.getSdkVer()).append("' AND ");
			localStringBuilder.append("prom_stats_source1='")
					.append(paramAdLogInfo.getSource1()).append("' AND ");
			localStringBuilder.append("prom_stats_source2='")
					.append(paramAdLogInfo.getSource2()).append("' AND ");
			localStringBuilder.append("prom_stats_iconid='")
					.append(paramAdLogInfo.getIconId()).append("'");

			int rows = this.database.update("statistics_prom_table",
					localContentValues, localStringBuilder.toString(),
					new String[] { String.valueOf(paramAdLogInfo.getPackageName()) });
			if (rows > 0) {
				updated = true;
			}
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
		}

		return updated;
	}
	
	/**
	 * Takes a sent log's count and stay time off its row, so what was stored while the upload was
	 * on its way stays for the next one; a row with nothing left goes.
	 */
	public void removeLog(AdLogInfo paramAdLogInfo) {
		AdLogInfo localAdLogInfo = findLog(paramAdLogInfo);
		if (localAdLogInfo == null) {
			return;
		}
		// Stored num 5 and stay time 15 minus a sent num 2 and stay time 5 leaves 3 and 10, which
		// is written back. A stored 2 and 5 minus the same leaves 0 and 0, and the row is deleted.
		localAdLogInfo.setNum(localAdLogInfo.getNum() - paramAdLogInfo.getNum());
		localAdLogInfo.setStayTime(localAdLogInfo.getStayTime()
				- paramAdLogInfo.getStayTime());
		if (localAdLogInfo.getNum() > 0 || localAdLogInfo.getStayTime() > 0) {
			updateLog(localAdLogInfo);
			return;
		}
		try {
			// Binds all seven identity fields from the sent log; these equal the found row's
			// fields because findLog matched on them.
			this.database.delete("statistics_prom_table",
					"prom_stats_action=? AND prom_stats_packname=? AND prom_stats_app_ver=? AND prom_stats_sdk_ver=? AND prom_stats_source1=? AND prom_stats_source2=? AND prom_stats_iconid=?",
					new String[] { "" + paramAdLogInfo.getAction(),
							String.valueOf(paramAdLogInfo.getPackageName()),
							"" + paramAdLogInfo.getAppVer(), "" + paramAdLogInfo.getSdkVer(),
							"" + paramAdLogInfo.getSource1(), "" + paramAdLogInfo.getSource2(),
							"" + paramAdLogInfo.getIconId() });
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
		}
	}
	
	public void clearLogs() {
		String cmd = "delete from 'statistics_prom_table';select * from sqlite_sequence;update sqlite_sequence set seq=0 where name=statistics_prom_table";
		database.execSQL(cmd);
	}
	
}
