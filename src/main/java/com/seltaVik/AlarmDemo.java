/*
 * Lets the user schedule a fake incoming call from a contact name and number, a time from the
 * picker or a 5, 10, 20 or 30 minute quick offset, a ring, a recording and whether to log a missed
 * call. Picker changes and quick buttons both feed the shared Calendar c. OK copies the form
 * fields, packs them with c's time into an extras Bundle, sets an RTC_WAKEUP alarm that broadcasts
 * to AlarmReceiver, and closes the screen. Contact, ring and recording choices come back through
 * onActivityResult from ContactListActivity and AudioList.
 */
package com.seltaVik;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.wqmobile.sdk.widget.ADView;

import java.util.Calendar;

public class AlarmDemo extends Activity {
	Button selectContact;
	EditText ePhone, eContact;
	Button btn_ok, btn_5, btn_10, btn_20, btn_30, btn_reset, btn_close;
	TimePicker timePicker;
	/**
	 * Target time of the call. It starts as the moment the screen opened, so pressing OK without
	 * touching the picker or a quick button schedules the call for that moment.
	 */
	Calendar c;
	/**
	 * Date taken once in onCreate; picker changes keep this date, so an hour earlier than now is
	 * still set on that same day rather than the next.
	 */
	int year, month, day;
	String nameOfContact, phoneNumberOfContact;
	int hours, minutes, seconds;
	/**
	 * Quick-call delay in milliseconds, e.g. 5 * 60 * 1000 = 300000; it is applied only while
	 * quickSet is true.
	 */
	int offSet;
	boolean quickSet = false;
	/**
	 * Sent as the text "true" or "false" because InCallActivity compares this extra with
	 * equals("true").
	 */
	String addToLog = "false";
	/**
	 * The literal text "null" marks that no ring was chosen; InCallActivity then plays its bundled
	 * ringtone.
	 */
	String ringUri = "null", ringTitle = "default";
	String recordUri = "null" ,recordTitle = "default";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// c must exist before initTime reads the date from it and before the picker listener can
		// write into it.
		c = Calendar.getInstance();
		initTime();
		initPicker();	

		btn_ok = (Button) findViewById(R.id.button3);
		btn_5 = (Button) findViewById(R.id.five_min);
		btn_10 = (Button) findViewById(R.id.ten_min);
		btn_20 = (Button) findViewById(R.id.twenty_min);
		btn_30 = (Button) findViewById(R.id.thirty_min);
		selectContact = (Button) findViewById(R.id.add);
		btn_close = (Button) findViewById(R.id.btn_close);
		
		ePhone = (EditText) findViewById(R.id.phone);
		eContact = (EditText) findViewById(R.id.contact);
		btn_reset = (Button) findViewById(R.id.reset);
		initButtonListener();
		
		//广告
		ADView ad = (ADView) findViewById(R.id.adview);
		ad.Init(this.getResources().openRawResource(R.raw.wqappsetting));	
	}

	/**
	 * Branches on the result code the child activity sets, not on the request code:
	 * ContactListActivity returns 21 with name and number, while 22 and 23 are read as the uri and
	 * title of the ring and of the recording.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 21:
			ePhone.setText(data.getCharSequenceExtra("number"));
			eContact.setText(data.getCharSequenceExtra("name"));
			break;
		case 22:
			this.setRingUri((String)data.getCharSequenceExtra("uri"));
			this.setRingTitle((String)data.getCharSequenceExtra("title"));
			break;
		case 23:
			this.setSpeechRecordUri((String)data.getCharSequenceExtra("uri"));
			this.setSpeechRecordTitle((String)data.getCharSequenceExtra("title"));
			break;
		}
	}

	private void initButtonListener() {
		// A failure while wiring one listener is logged and leaves every later listener in this
		// block unset.
		try {
			btn_ok.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					nameOfContact = eContact.getText().toString();
					phoneNumberOfContact = ePhone.getText().toString();
					// Only the phone is required; an empty name is still scheduled and sent as an
					// empty string.
					if (phoneNumberOfContact.equals("")) {
						showToast("Please check the phone");
					} else {
						Intent intent = new Intent(AlarmDemo.this,
								AlarmReceiver.class);
						intent.setAction("call");
						// A quick call's time goes into c, so the alarm and callTime agree.
						if (quickSet)
							c.setTimeInMillis(System.currentTimeMillis() + offSet);
						intent.putExtras(packageIntent());
						// the following code will detect the time for calling
						// and add a schedule in android system
						AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
						// Request code 0 with the same action and receiver makes every scheduling
						// match the same PendingIntent, so FLAG_UPDATE_CURRENT swaps in the new
						// extras and the new alarm replaces any earlier pending one.
						PendingIntent sender = PendingIntent.getBroadcast(
								AlarmDemo.this, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						alarm.set(AlarmManager.RTC_WAKEUP,
								c.getTimeInMillis(), sender);
						quickSet = false;
						showToast("the call is scheduled");
						finish();
					}
				}
			});

			btn_reset.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ePhone.setText("");
					eContact.setText("");
				}
			});

			btn_5.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The offset is added to the clock only when OK is pressed, so pressing 5 min
					// and then OK at 10:00:00 sets c to 10:05:00; waiting before OK delays the
					// call.
					offSet = 5 * 60 * 1000;
					quickSet = true;
					btn_5.setSelectAllOnFocus(true);
					confirmQuickSet("5");
				}
			});
			btn_10.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					offSet = 10 * 60 * 1000;
					quickSet = true;
					confirmQuickSet("10");

				}
			});
			btn_20.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					offSet = 20 * 60 * 1000;
					quickSet = true;
					btn_20.setSelectAllOnFocus(true);
					confirmQuickSet("20");
				}
			});
			btn_30.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					offSet = 30 * 60 * 1000;
					quickSet = true;
					btn_20.setSelectAllOnFocus(true);
					confirmQuickSet("30");
				}
			});
			selectContact.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(AlarmDemo.this,
							ContactListActivity.class);
					// onActivityResult ignores this request code and matches on the result code 21
					// that ContactListActivity sets.
					startActivityForResult(intent, 21);
				}
			});
			btn_close.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					finish();
				}
				
			});
		} catch (Exception ex) {
			Log.e("error", ex.toString());
			ex.printStackTrace();
		}
	}

	private void confirmQuickSet(String s) {
		Toast.makeText(
				getBaseContext(),
				"You have setted the " + s
						+ "-min calling.Please click the OK button to start the call",
				Toast.LENGTH_LONG).show();
	}

	private void initTime() {
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	private void initPicker() {
		timePicker = (TimePicker) findViewById(R.id.timepick1);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			public void onTimeChanged(TimePicker arg0, int hourOfDay, int minute) {
				// Keeps the date from initTime and the seconds and milliseconds c had at creation;
				// any picker change also cancels a pending quick offset.
				c.set(year, month, day, hourOfDay, minute);
				quickSet = false;
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ring_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.ring:
			this.openAudioList(22);
			break;
		case R.id.record:
			this.openAudioList(23);
			break;
		case R.id.addlog:
			this.ifAddCallLog();
			break;
		case R.id.help:
			new AlertDialog.Builder(AlarmDemo.this).setTitle(
					getString(R.string.help)).setMessage(
					getString(R.string.feature)).setPositiveButton(
					getString(R.string.ok), null).show();
			break;
		case R.id.about:
			new AlertDialog.Builder(AlarmDemo.this).setTitle(
					getString(R.string.about)).setMessage(
					getString(R.string.information)).setPositiveButton(
					getString(R.string.ok), null).show();
			break;
		}
		return true;
	}

	private void openAudioList(int requestCode) {
		Intent i = new Intent(this,AudioList.class);
		// The request code is passed to AudioList as an extra as well, while the answer is routed
		// in onActivityResult by result code 22 or 23.
		i.putExtra("requestCode", requestCode);
		this.startActivityForResult(i, requestCode);
	}

	
	private void ifAddCallLog(){
		 //class  type  of  AlertDialog.Builder 
        AlertDialog.Builder builder=new AlertDialog.Builder(this); 
        final String[] str = {"add to call log","dont add to call log"};
        builder.setTitle("please select").setItems(str, new DialogInterface.OnClickListener(){ 
            public  void  onClick(DialogInterface dialog, int which){ 
                // Item 0 means log; any other item stores "false". If this dialog is never used
                // the default "false" is sent.
                addToLog = which==0?"true":"false";
                showToast("Your choice is\""+str[which]+"\"");
            } 
        }); 
        builder.create().show();
	}
	
	private void setRingUri(String s){
		ringUri = s;
		Toast.makeText(getBaseContext(), ringUri, Toast.LENGTH_LONG).show();
	}
	private void setRingTitle(String s){
		ringTitle = s;
	}
	private void setSpeechRecordUri(String s){
		recordUri = s;
	}
	private void setSpeechRecordTitle(String s){
		recordTitle = s;
	}		
	/**
	 * callTime is c's epoch milliseconds as decimal text; InCallActivity reads contact, phone,
	 * ringUri, addToLog and callTime from this bundle and uses callTime as the call log date.
	 */
	private Bundle packageIntent(){
		Bundle bundle = new Bundle();
		bundle.putString("contact", nameOfContact);
		bundle.putString("phone", phoneNumberOfContact);
		bundle.putString("ringTitle", ringTitle);
		bundle.putString("ringUri", ringUri);
		bundle.putString("recordUri", recordUri);
		bundle.putString("addToLog",addToLog);
		bundle.putString("callTime",Long.toString(c.getTimeInMillis()));
		return bundle;	
	}
	private void showToast(String s) {
		Toast.makeText(getBaseContext(), s, Toast.LENGTH_LONG).show();
	}

}
