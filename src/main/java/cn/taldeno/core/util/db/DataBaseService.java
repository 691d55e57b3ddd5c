package cn.taldeno.core.util.db;

import android.content.Context;
import android.database.Cursor;

/**
 * Runs queries and statements on one database, opened through a DataBaseOpenHelper.
 */
public class DataBaseService {

	/** Reads the rows of a query; what it returns is what query returns. */
	public interface DBQuery {
		Object onQueryResult(Cursor cursor);
	}

	private final DataBaseOpenHelper dbOpenHelper;

	public DataBaseService(Context context, String name, int version,
			DataBaseOpenHelper.DataBaseOpenListener listener) {
		dbOpenHelper = new DataBaseOpenHelper(context, name, version, listener);
	}

	/**
	 * Runs the query with its ? bound to args and hands the cursor to dbQuery, then closes it.
	 */
	public Object query(String sql, String[] args, DBQuery dbQuery) {
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(sql, args);
		try {
			return dbQuery.onQueryResult(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Runs one statement that returns no rows, its ? bound to args.
	 */
	public void execute(String sql, Object[] args) {
		dbOpenHelper.getWritableDatabase().execSQL(sql, args);
	}

	public DataBaseOpenHelper getDbOpenHelper() {
		return dbOpenHelper;
	}
}
