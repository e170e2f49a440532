// Stand-in for the phone's contacts provider and media store, which Robolectric lacks: rows put in
// through insert are kept in an in-memory SQLite database, and queries run on it.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore.Audio;

/**
 * Serves content://com.android.contacts/contacts, .../data/phones and
 * content://media/external/audio/media, each from the table named by the uri's last segment.
 */
public class PhoneProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, "
				+ Contacts.DISPLAY_NAME_PRIMARY + " TEXT)");
		db.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY, "
				+ Phone.CONTACT_ID + " INTEGER, " + Phone.NUMBER + " TEXT)");
		db.execSQL("CREATE TABLE media (" + Audio.Media._ID + " INTEGER PRIMARY KEY, "
				+ Audio.Media.TITLE + " TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
	}

	@Override
	public String getType(Uri uri) {
		// Always null, unlike the real contacts provider and media store, which give a MIME type.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing and returns 0; the real providers delete matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
