package cn.taldeno.core.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database whose tables, indexes and upgrade steps come from a DataBaseOpenListener.
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

	public interface DataBaseOpenListener {
		/** Statements that create the tables, run when the database is first made. */
		String[] getCreateSql();

		/** Statements that create the indexes, run after the tables. */
		String[] getIndexSql();

		/** Brings a database at oldVersion up to newVersion. */
		void onVersionUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final DataBaseOpenListener listener;

	public DataBaseOpenHelper(Context context, String name, int version,
			DataBaseOpenListener listener) {
		super(context, name, null, version);
		this.listener = listener;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		execAll(db, listener.getCreateSql());
		execAll(db, listener.getIndexSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		listener.onVersionUpgrade(db, oldVersion, newVersion);
	}

	private static void execAll(SQLiteDatabase db, String[] sqls) {
		if (sqls != null) {
			for (String sql : sqls) {
				db.execSQL(sql);
			}
		}
	}
}
