package com.selnorio.dev.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.taldeno.core.util.db.DataBaseOpenHelper;
import cn.taldeno.core.util.db.DataBaseService;

public class SelnorioDBService extends DataBaseService
{
	/**
	 * Opens the database named "selnorio" at schema version 1. The listener below supplies the
	 * create SQL, the index SQL and the upgrade hook.
	 */
	public SelnorioDBService(Context context)
	{
		super(context, "selnorio", 1, new DataBaseOpenHelper.DataBaseOpenListener()
		{
			@Override
			public void onVersionUpgrade(
					SQLiteDatabase db,
					int oldVersion,
					int newVersion)
			{

			}

			@Override
			public String[] getIndexSql()
			{
				// Both indexes name columns of the alarm table in getCreateSql, so table and
				// column names must be kept in step between the two arrays.
				String[] indexsqlArray =
				{
						"CREATE INDEX [IDX_ALARM_ADDTIME] ON [alarm]([addtime]  ASC)",
						"CREATE INDEX [IDX_ALARM_C_ID] ON [alarm]([customer_id]  ASC)" };
				return indexsqlArray;
			}

			@Override
			public String[] getCreateSql()
			{
				// IF NOT EXISTS lets this statement run on a database that already has the alarm
				// table without failing.
				String[] createSql =
				{
						"CREATE TABLE IF NOT EXISTS alarm (id integer primary key autoincrement,addtime long,message text,customer_id text,customer_name text,status int,uid text)" };
				return createSql;
			}
		});
	}

}
