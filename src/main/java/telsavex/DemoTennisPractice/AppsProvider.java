/*
 * A content provider over one SQLite table of app rows, each holding an id, three name forms and a
 * score stored as text. onCreate only builds the open helper, so the database file and table are
 * made on the first query or write. Every operation ignores the Uri path and acts on the whole
 * table through the caller's selection. Each write notifies observers of CONTENT_URI, and each
 * query cursor watches the caller's uri, so a cursor queried on CONTENT_URI hears later writes.
 */
package telsavex.DemoTennisPractice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One table of app names and scores, shared by the apps of the series.
 */
public class AppsProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://telsavex.provider.AppsScore/apps");
	private static final String TABLE = "apps";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "appsscore.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Score is TEXT, so readers parse it themselves; the score board parses it as a
				// long.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " name TEXT, name_tw TEXT, name_cn TEXT, score TEXT)");
			}
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		Cursor c = helper.getReadableDatabase().query(TABLE, projection, selection, args, null, null, sort);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert gives -1 on failure; the caller then gets null and no change is
		// announced.
		if(id < 0) return null;
		notifyChange();
		// The returned uri ends in the new _id, e.g. .../apps/3, which callers can pass back as an
		// "_id=?" argument.
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int n = helper.getWritableDatabase().update(TABLE, values, selection, args);
		// Observers are told even when no row matched and n is 0.
		notifyChange();
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = helper.getWritableDatabase().delete(TABLE, selection, args);
		notifyChange();
		return n;
	}

	@Override
	public String getType(Uri uri) {
		// The same directory MIME type is given for every uri, single-row ones included.
		return "vnd.android.cursor.dir/vnd.telsavex.apps";
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	}
}
