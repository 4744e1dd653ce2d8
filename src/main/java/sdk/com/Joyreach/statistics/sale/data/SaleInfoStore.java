package sdk.com.Joyreach.statistics.sale.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Singleton over the SQLite table of sale statistics; SaleStatsManager keeps a single record in
 * it.
 */
public class SaleInfoStore {

	private static SaleInfoStore instance = null;
	private Context context = null;
	private SQLiteDatabase database = null;
	private SQLiteOpenHelper dbHelper = null;

	private SaleInfoStore(Context context) {
		this.context = context;
	}

	/**
	 * The first context is kept for the store's lifetime.
	 */
	public static synchronized SaleInfoStore getInstance(Context context) {
		if (null == instance) {
			instance = new SaleInfoStore(context);
			instance.open();
		}
		return instance;
	}

	/**
	 * If opening fails, database stays null. insert and update then do nothing, and getAll returns
	 * an empty list.
	 */
	public void open() {
		try {
			// Version 1. Raising it runs onUpgrade, which drops the table and every stored record.
			dbHelper = new SaleInfoDbHelper(context, "NorroroSDK_statistics_sale", null, 1);
			database = dbHelper.getWritableDatabase();
			database.setLocale(Locale.CHINESE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class SaleInfoDbHelper extends SQLiteOpenHelper {

		public SaleInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// Column names must match toContentValues and the projection in getAll.
				db.execSQL("CREATE TABLE stats_sale_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, sale_stats_imsi text, sale_stats_active_time text, sale_stats_stay_time INTEGER, sale_stats_active_state INTEGER) ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				db.execSQL("drop table if exists stats_sale_table");
				onCreate(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private ContentValues toContentValues(StatsSaleInfo info) {
		ContentValues values = new ContentValues();
		values.put("sale_stats_imsi", info.getIMSI());
		values.put("sale_stats_active_time", info.getActiveTime());
		values.put("sale_stats_stay_time", info.getStayTime());
		values.put("sale_stats_active_state", info.getActiveState());
		return values;
	}

	/*************************************************************************************
	 * Export interfaces
	 **************************************************************************************/

	public void insert(StatsSaleInfo info) {
		try {
			database.insert("stats_sale_table", null, toContentValues(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites every row, as the table holds one record.
	 */
	public void update(StatsSaleInfo info) {
		try {
			// A null where clause rewrites every row. On an empty table nothing happens, so the
			// record must be inserted first.
			database.update("stats_sale_table", toContentValues(info), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<StatsSaleInfo> getAll() {
		ArrayList<StatsSaleInfo> list = new ArrayList<StatsSaleInfo>();
		Cursor cursor = null;
		try {
			cursor = database.query("stats_sale_table", new String[] { "sale_stats_imsi",
					"sale_stats_active_time", "sale_stats_stay_time", "sale_stats_active_state" },
					null, null, null, null, "_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				StatsSaleInfo info = new StatsSaleInfo();
				// Column indexes follow the projection array order above.
				info.setIMSI(cursor.getString(0));
				info.setActiveTime(cursor.getString(1));
				info.setStayTime(cursor.getInt(2));
				info.setActiveState(cursor.getInt(3));
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
}
