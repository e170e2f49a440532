/*
 * Lets the user pick a contact and one of its phone numbers, returning both with result code 21
 * and the extras name and number that AlarmDemo reads. All contacts are listed by display name
 * from a cursor the activity manages. A tap looks up that contact's phone rows, returning at once
 * for a single number, showing a toast for none and a choice dialog for several.
 */
package com.seltaVik;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class ContactListActivity extends ListActivity {
	/**
	 * Contacts cursor behind the list; list positions map one to one onto its rows.
	 */
	private Cursor c ;
	/**
	 * Phone rows of the last tapped contact; the dialog listener reads from this field.
	 */
	private Cursor phone;
	private String name,number;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		startManagingCursor(c);
		ListAdapter adapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_1, c,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME_PRIMARY }, new int[] { android.R.id.text1 });
		setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    c.moveToPosition(position);  
	    int idx = c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
	    name = c.getString(idx);	 	
	    // getPhone reads the id from the current row, so it must run after moveToPosition.
	    int idIndex = c.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
	    phone = getPhone(idIndex);
	    startManagingCursor(phone);
	    // No number leaves the screen open after a toast so another contact can be picked; exactly
	    // one number returns at once.
	    if(phone.getCount()<=1){
	    	if(phone.getCount()==0){
	    		Toast.makeText(getBaseContext(), "No phone", Toast.LENGTH_LONG).show();
	    	}else{
			    int numberIndex = phone.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
		    	phone.moveToFirst();
		        number = phone.getString(numberIndex);
	    	    Intent i = new Intent();
                i.putExtra("name", name);
                i.putExtra("number", number);
                this.setResult(21, i);
                finish();
	    			    	
	    	}
	    }else{
	    	// Two or more numbers: the choice is made in a dialog, which sets the result and
	    	// finishes by itself.
	    	insertPhoneView(phone,l);
	    }
      	Log.i("&&&",c.getString(idx));	    
	}
	
	private Cursor getPhone(int idIndex) {  
		// The id comes from c's current row and is joined into the selection text, e.g. CONTACT_ID
		// = 42.
		String contactId=c.getString(idIndex);  
		return getContentResolver().query(  
		  ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
		  null,  
		  ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,  
		  null,  
		  null); 
	}
	
	private void insertPhoneView(Cursor p,ListView l) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Two-line rows show the contact id on top and the number below; item 0 is preselected,
		// but nothing is returned until a row is tapped.
		ListAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, p,
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER },
				new int[] { android.R.id.text1, android.R.id.text2 });
		alertDialog.setTitle("select a phone number");
		alertDialog.setSingleChoiceItems(adapter, 0,
		  new DialogInterface.OnClickListener() {  
		   public void onClick(DialogInterface dialog, int which) {  
			    // phone is the same cursor passed in as p, so which indexes its rows directly.
			    phone.moveToPosition(which);  
			    int numberIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);  
			    Log.i("&&&",phone.getString(numberIndex));
			    ContactListActivity.this.number = phone.getString(numberIndex);  
	    		Intent i = new Intent();
	    		i.putExtra("name", ContactListActivity.this.name);
	    		i.putExtra("number", ContactListActivity.this.number);
	    		ContactListActivity.this.setResult(21,i);
	    		finish();
		   }  
		});
		alertDialog.show();
	}

}
