package jp.co.garrovia.chiri4taku;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The answer records: ans_one and ans_4taku each hold the ids of the questions answered right.
 */
public class MyDBHelper extends SQLiteOpenHelper {

	public MyDBHelper(Context context) {
		super(context, "answer.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table ans_one (_id integer primary key autoincrement, value integer);");
		db.execSQL("create table ans_4taku (_id integer primary key autoincrement, value integer);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
