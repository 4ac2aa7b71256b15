/*
 * Gives read-only access to the quiz database by copying chiri.db from the app's assets into the
 * app's database folder, then opening that copy directly. Callers must run createEmptyDataBase
 * before openDataBase, because the open call passes no create flag and needs the file to exist
 * already.
 */
package jp.co.garrovia.chiri4taku;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The quiz database (tables quiz_one and quiz), shipped in assets and copied to the app's
 * database folder on first use.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "chiri.db";
	private final Context mContext;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	// DBがまだ無ければassetsからコピーする
	public void createEmptyDataBase() throws IOException {
		File dbFile = mContext.getDatabasePath(DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		// On a first run the database folder may not exist yet, and the FileOutputStream below
		// would fail without it.
		dbFile.getParentFile().mkdirs();
		InputStream in = mContext.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(dbFile);
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * This goes around getReadableDatabase and opens the path itself, so this call never drives
	 * onCreate or onUpgrade below.
	 */
	public SQLiteDatabase openDataBase() throws SQLException {
		return SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
