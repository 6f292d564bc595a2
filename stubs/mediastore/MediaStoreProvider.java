// Stand-in for the device's media index (the "media" authority of MediaStore), which this host
// lacks: audio and video tables of the external and internal volumes in an in-memory SQLite
// database. It runs the caller's projection, selection, arguments and order, and takes inserts
// and deletes. A delete on MediaStore.Files "external" reaches every external table.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class MediaStoreProvider extends ContentProvider {

	private static final String[] TABLES = { "audio_external", "audio_internal", "video_external", "video_internal" };

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : TABLES)
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, title_key TEXT,"
					+ " artist TEXT, album TEXT, _display_name TEXT, _size INTEGER, duration INTEGER,"
					+ " date_added INTEGER, datetaken INTEGER, is_ringtone INTEGER, is_alarm INTEGER,"
					+ " is_notification INTEGER, is_music INTEGER)");
		return true;
	}

	/** content://media/VOLUME/KIND/media[/ID] is the table KIND_VOLUME. */
	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		return path.get(1) + "_" + path.get(0);
	}

	/** Narrows a selection to the row whose id ends the URI, if one does. */
	private static String withId(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 4)
			return selection;
		String byId = "_id = " + ContentUris.parseId(uri);
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (!"file".equals(uri.getPathSegments().get(1)))
			return db.delete(table(uri), withId(uri, selection), selectionArgs);
		int deleted = 0;
		for (String table : TABLES)
			if (table.endsWith("_" + uri.getPathSegments().get(0)))
				deleted += db.delete(table, selection, selectionArgs);
		return deleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, withId(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
