/*
 * Shows a title-sorted list of the media store's external audio and hands the tapped track back to
 * its caller. The cursor opened in onCreate stays open so the click handler can read the tapped
 * row's title.
 */
package com.seltaVik;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the phone's audio files by title and returns the chosen one's uri and title, with the
 * request code it was given ("requestCode": 22 for the ring, 23 for the voice) as result code.
 */
public class AudioList extends ListActivity {
	private Cursor c;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only _ID and TITLE are fetched, sorted by title; SimpleCursorAdapter needs the _id
		// column to be present.
		c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE }, null, null,
				MediaStore.Audio.Media.TITLE);
		// The activity closes and requeries the cursor along its own lifecycle, so it is never
		// closed here.
		startManagingCursor(c);
		ListAdapter adapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_1, c,
				new String[] { MediaStore.Audio.Media.TITLE }, new int[] { android.R.id.text1 });
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		c.moveToPosition(position);
		Intent i = new Intent();
		// The adapter's id is the row's _ID, so appending it gives the track's content uri, e.g.
		// .../audio/media/2 for id 2.
		i.putExtra("uri", ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString());
		i.putExtra("title", c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
		// The result code is the caller's requestCode extra, not RESULT_OK; without that extra it
		// is 0, the value of RESULT_CANCELED.
		setResult(getIntent().getIntExtra("requestCode", 0), i);
		finish();
	}
}
